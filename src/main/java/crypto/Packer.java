/*
 * Static helpers for big-endian byte packing and for comparing arrays through
 * MessageDigest.isEqual.
 */
package crypto;

import java.security.MessageDigest;

public final class Packer {

    private Packer() {
    }

    /**
     * Reads 8 bytes from off as a big-endian long; six zero bytes followed by 01 02 give 0x0102.
     * The array needs at least off + 8 bytes.
     */
    public static long readLong(byte[] bs, int off) {
        long n = 0;
        for (int i = 0; i < 8; i++)
            n = (n << 8) | (bs[off + i] & 0xffL);
        return n;
    }

    /**
     * Writes n as 4 big-endian bytes, so 0x01020304 becomes 01 02 03 04.
     */
    public static void writeInt(byte[] bs, int off, int n) {
        for (int i = 0; i < 4; i++)
            bs[off + i] = (byte) (n >>> (24 - 8 * i));
    }

    public static boolean isEqual(byte[] a, byte[] b) {
        return MessageDigest.isEqual(a, b);
    }
}
