/*
 * setParameters must be called before generateKeyPair.
 */
package crypto;

import java.math.BigInteger;

/**
 * KCDSA key pairs (TTAS.KO-12.0001): x uniform in [1, q-1], y = g^(x^-1 mod q) mod p.
 */
public final class ElGamalKeyPairGenerator {
    private ElGamalKeyGenerationParameters param;

    public final void setParameters(ElGamalKeyGenerationParameters param) {
        this.param = param;
    }

    public final AsymmetricCipherKeyPair generateKeyPair() {
        NybergRueppelParameters params = param.params;
        BigInteger x;
        do {
            // Uses the same rejection sampling as the DSA generator, so x is nonzero and below q.
            x = new BigInteger(params.q.bitLength(), param.random);
        } while (x.signum() == 0 || x.compareTo(params.q) >= 0);
        // The exponent is the inverse of x mod q, not x itself; for example, q = 11 and x = 3 give
        // exponent 4, since 3·4 = 12 ≡ 1.
        BigInteger y = params.g.modPow(x.modInverse(params.q), params.p);
        return new AsymmetricCipherKeyPair(new ElGamalPublicKey(y, params), new ElGamalPrivateKey(x, params));
    }
}
