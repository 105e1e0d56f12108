package crypto;

import java.math.BigInteger;

/**
 * KCDSA domain parameters: primes p and q with q dividing p - 1, and g of order q.
 */
public class NybergRueppelParameters implements CipherParameters {
    public final BigInteger p;
    public final BigInteger q;
    public final BigInteger g;

    public NybergRueppelParameters(BigInteger p, BigInteger q, BigInteger g) {
        this.p = p;
        this.q = q;
        this.g = g;
    }
}
