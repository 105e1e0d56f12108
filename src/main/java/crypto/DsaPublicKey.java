/*
 * Pairs the public value y with the domain parameters handed to DsaKey.
 */
package crypto;

import java.math.BigInteger;

public final class DsaPublicKey extends DsaKey {
    public final BigInteger y;

    public DsaPublicKey(BigInteger y, DsaDomainParameters params) {
        super(params);
        this.y = y;
    }
}
