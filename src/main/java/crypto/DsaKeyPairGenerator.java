/*
 * setParameters must be called before generateKeyPair, which takes the random source and group
 * from the stored parameters.
 */
package crypto;

import java.math.BigInteger;

/**
 * DSA key pairs: x uniform in [1, q-1], y = g^x mod p.
 */
public final class DsaKeyPairGenerator {
    private DsaKeyGenerationParameters param;

    public final void setParameters(DsaKeyGenerationParameters param) {
        this.param = param;
    }

    public final AsymmetricCipherKeyPair generateKeyPair() {
        DsaDomainParameters params = param.params;
        BigInteger x;
        do {
            // Rejection sampling: draw as many random bits as q has, and redraw on 0 or on any
            // value at or above q. This keeps x uniform, with fewer than two draws expected.
            x = new BigInteger(params.q.bitLength(), param.random);
        } while (x.signum() == 0 || x.compareTo(params.q) >= 0);
        BigInteger y = params.g.modPow(x, params.p);
        return new AsymmetricCipherKeyPair(new DsaPublicKey(y, params), new DsaPrivateKey(x, params));
    }
}
