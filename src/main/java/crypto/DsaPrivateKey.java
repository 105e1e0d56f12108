/*
 * Pairs the private value x with the domain parameters handed to DsaKey.
 */
package crypto;

import java.math.BigInteger;

public final class DsaPrivateKey extends DsaKey {
    public final BigInteger x;

    public DsaPrivateKey(BigInteger x, DsaDomainParameters params) {
        super(params);
        this.x = x;
    }
}
