/*
 * Packs bytes into int words, most significant byte first, and unpacks them again. Reads past the
 * end of an array use zero bytes, and writes stop at the end of the output array. Hex decoding is
 * done by BouncyCastle.
 */
package crypto;

import org.bouncycastle.util.encoders.Hex;

/**
 * Hex text to bytes, and bytes to and from big-endian 32-bit words. The trailing offset argument
 * of the word methods is added to the byte position.
 */
public final class ByteCodec {
    private ByteCodec() {
    }

    public static byte[] toBytes(String hex) {
        return Hex.decode(hex);
    }

    public static byte[] decodeHex(String hex) {
        return Hex.decode(hex);
    }

    public static int[] toWords(byte[] in, int len) {
        // (len + 3) / 4 rounds up, so the 5 bytes 01 02 03 04 05 give the words 0x01020304 and
        // 0x05000000.
        int[] words = new int[(len + 3) / 4];
        for (int i = 0; i < words.length; i++)
            getWord(words, i, in, i * 4, 0);
        return words;
    }

    public static byte[] wordsToBytes(int[] words, int len, int off) {
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++)
            out[i] = getByte(words, off + i);
        return out;
    }

    public static void putWord(byte[] out, int outOff, int[] words, int index, int off) {
        for (int i = 0; i < 4 && off + outOff + i < out.length; i++)
            out[off + outOff + i] = (byte) (words[index] >>> (24 - 8 * i));
    }

    public static void getWord(int[] words, int index, byte[] in, int inOff, int off) {
        int w = 0;
        for (int i = 0; i < 4; i++) {
            int p = off + inOff + i;
            w = w << 8 | (p < in.length ? in[p] & 0xFF : 0);
        }
        words[index] = w;
    }

    public static void copyWords(int[] dst, int[] src, int srcIndex, int byteLen) {
        int n = Math.min(Math.min(dst.length, src.length - srcIndex), (byteLen + 3) / 4);
        // Skips the copy when srcIndex lies past the end of src, where n would be negative and
        // System.arraycopy would throw.
        if (n > 0)
            System.arraycopy(src, srcIndex, dst, 0, n);
    }

    public static void setByte(int[] words, int pos, byte b) {
        int shift = 24 - 8 * (pos & 3);
        // Byte position 6 selects word 1 with a shift of 8, so only bits 8 to 15 of that word are
        // replaced.
        words[pos >> 2] = words[pos >> 2] & ~(0xFF << shift) | (b & 0xFF) << shift;
    }

    private static byte getByte(int[] words, int pos) {
        return (byte) (words[pos >> 2] >>> (24 - 8 * (pos & 3)));
    }

    public static int readPadLength(int[] block) {
        // Reads the low byte of the last word as an unsigned value from 0 to 255; an empty array
        // throws ArrayIndexOutOfBoundsException.
        return getByte(block, block.length * 4 - 1) & 0xFF;
    }
}
