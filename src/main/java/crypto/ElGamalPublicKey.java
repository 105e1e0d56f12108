/*
 * A KCDSA public value y with its group parameters; ElGamalKeyPairGenerator sets y to g^(x^-1 mod
 * q) mod p.
 */
package crypto;

import java.math.BigInteger;

public class ElGamalPublicKey extends NybergRueppelKey {
    public final BigInteger y;

    public ElGamalPublicKey(BigInteger y, NybergRueppelParameters params) {
        super(params);
        this.y = y;
    }
}
