/*
 * Hash engine with a 64-byte buffer. update collects bytes and compresses each full block into the
 * five-word chaining state h. doFinal pads, compresses the last block, writes 20 bytes and resets.
 * x is scratch that compress rebuilds on every call, which is why the copy constructor copies h,
 * buf, bufOff and byteCount but not x.
 */
package crypto;

/**
 * HAS-160 (TTAS.KO-12.0011/R2): 512-bit blocks, little-endian words, 80 steps in four rounds,
 * each round reading the 16 message words and four words made by XOR of four of them.
 */
public final class Has160Digest implements Digest2 {
    /**
     * Left rotation applied to a, indexed by step number 0 to 19 within each round.
     */
    private static final int[] ROT = {5, 11, 7, 15, 6, 13, 8, 14, 7, 12, 9, 11, 8, 15, 6, 12, 9, 14, 5, 13};
    /**
     * Rotation applied to b at every step, one amount per round.
     */
    private static final int[] ROT2 = {10, 17, 25, 30};
    private static final int[] K = {0, 0x5A827999, 0x6ED9EBA1, 0x8F1BBCDC};
    /**
     * For each round, the x index read at each step. Positions 0, 5, 10 and 15 read the derived
     * words 18, 19, 16 and 17, and the four entries after each of those name the words it
     * combines.
     */
    private static final int[][] ORDER = {
            {18, 0, 1, 2, 3, 19, 4, 5, 6, 7, 16, 8, 9, 10, 11, 17, 12, 13, 14, 15},
            {18, 3, 6, 9, 12, 19, 15, 2, 5, 8, 16, 11, 14, 1, 4, 17, 7, 10, 13, 0},
            {18, 12, 5, 14, 7, 19, 0, 9, 2, 11, 16, 4, 13, 6, 15, 17, 8, 1, 10, 3},
            {18, 7, 2, 13, 8, 19, 3, 14, 9, 4, 16, 15, 10, 5, 0, 17, 11, 6, 1, 12}};

    private final int[] h = new int[5];
    private final int[] x = new int[20];
    private final byte[] buf = new byte[64];
    private int bufOff;
    /**
     * Counts every byte fed, padding included, which is why doFinal reads it before padding.
     */
    private long byteCount;

    public Has160Digest() {
        reset();
    }

    public Has160Digest(Has160Digest t) {
        System.arraycopy(t.h, 0, h, 0, 5);
        System.arraycopy(t.buf, 0, buf, 0, 64);
        bufOff = t.bufOff;
        byteCount = t.byteCount;
    }

    @Override
    public final String getAlgorithmName() {
        return "HAS160";
    }

    @Override
    public final int getDigestSize() {
        return 20;
    }

    @Override
    public final void update(byte in) {
        buf[bufOff++] = in;
        byteCount++;
        if (bufOff == 64) {
            compress();
            bufOff = 0;
        }
    }

    @Override
    public final void update(byte[] in, int inOff, int len) {
        for (int i = 0; i < len; i++)
            update(in[inOff + i]);
    }

    @Override
    public final int doFinal(byte[] out, int outOff) {
        // For 3 bytes of input this gives 24.
        long bitLength = byteCount << 3;
        update((byte) 0x80);
        // Padding runs through update, so if 0x80 lands past offset 55 the block fills and
        // compresses, and the zeros continue in a fresh block up to 56. For example, 60 data bytes
        // get 0x80 and three zeros, then 56 zeros in the next block.
        while (bufOff != 56)
            update((byte) 0);
        // The length goes in little-endian and is written straight into buf, so bufOff stays at 56
        // and byteCount is not bumped.
        for (int i = 0; i < 8; i++)
            buf[56 + i] = (byte) (bitLength >>> (8 * i));
        compress();
        for (int i = 0; i < 20; i++)
            out[outOff + i] = (byte) (h[i >> 2] >>> (8 * (i & 3)));
        reset();
        return 20;
    }

    @Override
    public final void reset() {
        h[0] = 0x67452301;
        h[1] = 0xEFCDAB89;
        h[2] = 0x98BADCFE;
        h[3] = 0x10325476;
        h[4] = 0xC3D2E1F0;
        bufOff = 0;
        byteCount = 0;
    }

    private void compress() {
        for (int i = 0; i < 16; i++)
            x[i] = (buf[4 * i] & 0xFF) | (buf[4 * i + 1] & 0xFF) << 8 | (buf[4 * i + 2] & 0xFF) << 16 | (buf[4 * i + 3] & 0xFF) << 24;
        int a = h[0], b = h[1], c = h[2], d = h[3], e = h[4];
        for (int round = 0; round < 4; round++) {
            int[] order = ORDER[round];
            // x[16 + g] is the XOR of the g-th run of four words in the round's order
            for (int g = 0; g < 4; g++)
                x[16 + g] = x[order[5 * g + 1]] ^ x[order[5 * g + 2]] ^ x[order[5 * g + 3]] ^ x[order[5 * g + 4]];
            for (int j = 0; j < 20; j++) {
                int f;
                // Round 0 lets b choose bits from c or d, round 2 uses c XOR (b OR NOT d), and
                // rounds 1 and 3 use plain XOR.
                if (round == 0)
                    f = (b & c) | (~b & d);
                else if (round == 2)
                    f = c ^ (b | ~d);
                else
                    f = b ^ c ^ d;
                int t = Integer.rotateLeft(a, ROT[j]) + f + e + x[order[j]] + K[round];
                e = d;
                d = c;
                c = Integer.rotateLeft(b, ROT2[round]);
                b = a;
                a = t;
            }
        }
        h[0] += a;
        h[1] += b;
        h[2] += c;
        h[3] += d;
        h[4] += e;
    }
}
