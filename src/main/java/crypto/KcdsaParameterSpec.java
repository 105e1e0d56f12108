/*
 * Holds the KCDSA values p, q and g as an AlgorithmParameterSpec, with no check of how they
 * relate; the fields and getters give the same objects.
 */
package crypto;

import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;

public final class KcdsaParameterSpec implements AlgorithmParameterSpec {
    public final BigInteger p;
    public final BigInteger q;
    public final BigInteger g;

    public KcdsaParameterSpec(BigInteger p, BigInteger q, BigInteger g) {
        this.p = p;
        this.q = q;
        this.g = g;
    }

    public final BigInteger getP() {
        return p;
    }

    public final BigInteger getQ() {
        return q;
    }

    public final BigInteger getG() {
        return g;
    }
}
