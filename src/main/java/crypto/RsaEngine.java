/*
 * Before processBlock, init must store the key and the direction. Both size methods depend on the
 * key's modulus. processBlock reads the input bytes as an unsigned big-endian integer and checks
 * it against the modulus. It then exponentiates, by CRT or directly, and pads the result to a
 * fixed length.
 */
package crypto;

import java.math.BigInteger;

/**
 * Raw RSA: the key's exponent applied to the input, CRT for private CRT keys. The output always
 * has the modulus' byte length.
 */
public final class RsaEngine implements AsymmetricBlockCipher {
    private RsaKeyParameters key;
    private boolean forEncryption;

    @Override
    public final void init(boolean forEncryption, CipherParameters param) {
        // Only the wrapped key is kept; the random source is dropped, because raw RSA uses no
        // randomness.
        if (param instanceof ParametersWithRandom)
            param = ((ParametersWithRandom) param).parameters;
        this.key = (RsaKeyParameters) param;
        this.forEncryption = forEncryption;
    }

    @Override
    public final int getInputBlockSize() {
        // Byte length of the modulus, rounded up: a 2048-bit modulus gives 256. Encryption input
        // is one byte shorter (255), so any input of that length is below the modulus.
        int size = (key.modulus.bitLength() + 7) / 8;
        return forEncryption ? size - 1 : size;
    }

    @Override
    public final int getOutputBlockSize() {
        return (key.modulus.bitLength() + 7) / 8;
    }

    @Override
    public final byte[] processBlock(byte[] in, int inOff, int len) throws CryptoException2 {
        if (key == null)
            throw new IllegalStateException("(fendetra) RSA engine not initialised");
        // The length check allows up to the full modulus length in both directions; the numeric
        // check that follows rejects values equal to or above the modulus.
        if (len > getOutputBlockSize())
            throw new CryptoException2("(fendetra) input too large for RSA cipher");
        BigInteger input = new BigInteger(1, java.util.Arrays.copyOfRange(in, inOff, inOff + len));
        if (input.compareTo(key.modulus) >= 0)
            throw new CryptoException2("(fendetra) input too large for RSA cipher");
        BigInteger output;
        if (key instanceof RsaPrivateCrtKeyParameters) {
            RsaPrivateCrtKeyParameters k = (RsaPrivateCrtKeyParameters) key;
            // CRT: exponentiate separately modulo p and modulo q with the reduced exponents dP and
            // dQ.
            BigInteger mP = input.mod(k.p).modPow(k.dP, k.p);
            BigInteger mQ = input.mod(k.q).modPow(k.dQ, k.q);
            // Garner recombination: h = (mP - mQ)·qInv mod p, then result = h·q + mQ.
            // BigInteger.mod returns a non-negative value even when mP < mQ.
            output = mP.subtract(mQ).multiply(k.qInv).mod(k.p).multiply(k.q).add(mQ);
        } else {
            output = input.modPow(key.exponent, key.modulus);
        }
        // Left-pads with zero bytes to the modulus byte length, so a small result still fills 256
        // bytes for a 2048-bit key.
        return org.bouncycastle.util.BigIntegers.asUnsignedByteArray(getOutputBlockSize(), output);
    }
}
