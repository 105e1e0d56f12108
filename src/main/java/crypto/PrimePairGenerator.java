/*
 * Callers must set size, certainty and random before generating. Each round draws a prime q, then
 * tries up to 4*size candidates r for a prime p, starting over with a new q if none fit.
 */
package crypto;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * KCDSA domain parameters: a qBits-bit prime q, a size-bit prime p = 2qr + 1, and
 * g = h^(2r) mod p != 1. Candidates for q and r are random seeds stretched through digest.
 */
public final class PrimePairGenerator {
    public int size;
    public int certainty;
    public SecureRandom random;
    public Digest2 digest = new Sha256Digest();
    public int qBits = 256;

    public final NybergRueppelParameters generateParameters() {
        BigInteger two = BigInteger.valueOf(2L);
        while (true) {
            BigInteger q = seeded(qBits).setBit(qBits - 1).setBit(0);
            if (!q.isProbablePrime(certainty))
                continue;
            for (int i = 0; i < 4 * size; i++) {
                BigInteger r = seeded(size - qBits - 1).setBit(size - qBits - 2);
                BigInteger p = two.multiply(q).multiply(r).add(BigInteger.ONE);
                // With size 2048 and qBits 256, r has 1791 bits and 2qr+1 has 2047 or 2048 bits,
                // so the length check rejects the shorter values.
                if (p.bitLength() != size || !p.isProbablePrime(certainty))
                    continue;
                BigInteger g;
                do {
                    BigInteger h = new BigInteger(size - 1, random).add(two);
                    g = h.modPow(two.multiply(r), p);
                } while (g.equals(BigInteger.ONE));
                return new NybergRueppelParameters(p, q, g);
            }
        }
    }

    private BigInteger seeded(int bits) {
        int len = digest.getDigestSize();
        byte[] seed = new byte[len];
        random.nextBytes(seed);
        // Blocks hash(seed || counter) are joined to ceil(bits/8) bytes, then shifted right to
        // drop the extra bits. For example, 1791 bits take 224 bytes and a 1-bit shift.
        byte[] out = new byte[(bits + 7) / 8];
        byte[] block = new byte[len];
        for (int off = 0, counter = 0; off < out.length; off += len, counter++) {
            digest.update(seed, 0, seed.length);
            digest.update((byte) counter);
            digest.doFinal(block, 0);
            System.arraycopy(block, 0, out, off, Math.min(len, out.length - off));
        }
        return new BigInteger(1, out).shiftRight(out.length * 8 - bits);
    }
}
