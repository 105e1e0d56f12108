package crypto;

import java.math.BigInteger;

/**
 * KCDSA private key x; its public key is g^(x^-1 mod q) mod p.
 */
public class ElGamalPrivateKey extends NybergRueppelKey {
    public final BigInteger x;

    public ElGamalPrivateKey(BigInteger x, NybergRueppelParameters params) {
        super(params);
        this.x = x;
    }
}
