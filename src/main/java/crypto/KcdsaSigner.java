/*
 * Signs and verifies whole messages with KCDSA on a key's domain parameters, and gives or takes
 * the pair (R, S) as BigIntegers. init must run first, and setDigest before either operation,
 * because hashZM and hashW both feed the one shared Digest2 and each ends with doFinal. Signing
 * hashes Z and the message once, then loops over fresh nonces until S is nonzero. Verifying
 * rebuilds W' from y and compares its hash with R.
 */
package crypto;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.util.BigIntegers;

/**
 * KCDSA (TTAS.KO-12.0001) over the whole message, with the digest set by setDigest.
 * Z = y mod 2^512 as 64 bytes; signing: W = g^k mod p, R = H(W), E = (R xor H(Z || M)) mod q,
 * S = x(k - E) mod q. Verifying: W' = y^S g^E mod p, accepted when H(W') = R.
 */
public final class KcdsaSigner implements Signer {
    private static final int Z_LENGTH = 64;

    private NybergRueppelParameters params;
    private BigInteger x;
    private BigInteger y;
    private SecureRandom random;
    /**
     * Shared by hashZM and hashW, which run one after the other and each finish with doFinal, so
     * neither sees the other's input.
     */
    private Digest2 digest;

    @Override
    public final void init(boolean forSigning, CipherParameters param) {
        if (forSigning) {
            // Used when the parameters come without a ParametersWithRandom wrapper; otherwise the
            // supplied source replaces it.
            random = new SecureRandom();
            if (param instanceof ParametersWithRandom) {
                random = ((ParametersWithRandom) param).getRandom();
                param = ((ParametersWithRandom) param).parameters;
            }
            ElGamalPrivateKey key = (ElGamalPrivateKey) param;
            params = key.params;
            x = key.x;
            // y is derived as g to the power of x's inverse mod q, so a signer needs only the
            // private key to build Z. x must be invertible mod q or modInverse throws.
            y = params.g.modPow(x.modInverse(params.q), params.p);
        } else {
            ElGamalPublicKey key = (ElGamalPublicKey) param;
            params = key.params;
            // Clearing x makes generateSignature refuse to run on an instance set up for
            // verifying.
            x = null;
            y = key.y;
        }
    }

    @Override
    public final BigInteger[] generateSignature(byte[] message) {
        if (x == null)
            throw new IllegalStateException("(fendetra) KCDSA signer not initialised for signing");
        // H(Z || M) does not depend on k, so it is computed once outside the retry loop.
        byte[] h = hashZM(message);
        while (true) {
            // Draws q.bitLength() random bits and rejects 0 and values at or above q, so k lies in
            // 1..q-1. Since q has its top bit set at that length, about half or more of all draws
            // pass.
            BigInteger k = new BigInteger(params.q.bitLength(), random);
            if (k.signum() == 0 || k.compareTo(params.q) >= 0)
                continue;
            byte[] r = hashW(params.g.modPow(k, params.p));
            // The two digest-size arrays are XORed as unsigned bytes, and the resulting number is
            // reduced mod q.
            BigInteger e = xor(r, h).mod(params.q);
            BigInteger s = x.multiply(k.subtract(e)).mod(params.q);
            // A zero S sends the loop back for a new k, since verifySignature rejects S = 0.
            if (s.signum() != 0)
                return new BigInteger[]{new BigInteger(1, r), s};
        }
    }

    @Override
    public final boolean verifySignature(byte[] message, BigInteger r, BigInteger s) {
        int len = digest.getDigestSize();
        // Rejects a negative R, an R wider than the digest, and any S outside 1..q-1 before any
        // modular work; for example, a 20-byte digest allows R of at most 160 bits.
        if (r.signum() < 0 || r.bitLength() > len * 8 || s.signum() <= 0 || s.compareTo(params.q) >= 0)
            return false;
        // Left-pads R to exactly the digest length, so that xor and the final comparison line up
        // byte for byte with hashW's output.
        byte[] rBytes = BigIntegers.asUnsignedByteArray(len, r);
        BigInteger e = xor(rBytes, hashZM(message)).mod(params.q);
        // For a genuine signature, y^S g^E = g^(x^-1 x (k - E) + E) = g^k mod p, so hashing it
        // reproduces R.
        BigInteger w = y.modPow(s, params.p).multiply(params.g.modPow(e, params.p)).mod(params.p);
        return java.util.Arrays.equals(hashW(w), rBytes);
    }

    @Override
    public final void setDigest(Digest2 digest) {
        this.digest = digest;
    }

    private byte[] hashZM(byte[] message) {
        // Z is the low 512 bits of y, written as exactly 64 unsigned bytes and zero-padded on the
        // left when y is shorter.
        byte[] z = BigIntegers.asUnsignedByteArray(Z_LENGTH, y.mod(BigInteger.ONE.shiftLeft(Z_LENGTH * 8)));
        digest.update(z, 0, z.length);
        digest.update(message, 0, message.length);
        byte[] h = new byte[digest.getDigestSize()];
        digest.doFinal(h, 0);
        return h;
    }

    private byte[] hashW(BigInteger w) {
        // W is written at p's byte length, for example 256 bytes for a 2048-bit p, so an equal W
        // hashes the same when signing and when verifying.
        byte[] wBytes = BigIntegers.asUnsignedByteArray((params.p.bitLength() + 7) / 8, w);
        digest.update(wBytes, 0, wBytes.length);
        byte[] r = new byte[digest.getDigestSize()];
        digest.doFinal(r, 0);
        return r;
    }

    private static BigInteger xor(byte[] a, byte[] b) {
        // The output length follows a. Both callers pass two arrays of digest size, so b is never
        // shorter.
        byte[] c = new byte[a.length];
        for (int i = 0; i < c.length; i++)
            c[i] = (byte) (a[i] ^ b[i]);
        return new BigInteger(1, c);
    }
}
