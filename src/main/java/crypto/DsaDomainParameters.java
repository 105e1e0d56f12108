/*
 * Holds the DSA group, fixed at construction: prime modulus p, subgroup order q and generator g.
 */
package crypto;

import java.math.BigInteger;

public final class DsaDomainParameters implements CipherParameters {
    public final BigInteger p;
    public final BigInteger q;
    public final BigInteger g;

    public DsaDomainParameters(BigInteger p, BigInteger q, BigInteger g) {
        this.p = p;
        this.q = q;
        this.g = g;
    }
}
