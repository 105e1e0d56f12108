/*
 * Copies from the start of src into dst, never past len or the end of either array.
 */
package crypto;

public final class BlockUtil {
    private BlockUtil() {
    }

    public static void copyBytes(byte[] dst, byte[] src, int len) {
        System.arraycopy(src, 0, dst, 0, Math.min(len, Math.min(dst.length, src.length)));
    }
}
