package crypto;

public final class BlockUtil {
    private BlockUtil() {
    }

    public static void copyBytes(byte[] dst, byte[] src, int len) {
        System.arraycopy(src, 0, dst, 0, Math.min(len, Math.min(dst.length, src.length)));
    }

    /**
     * The first len bytes of data, XORed with the repeated iv when one is given.
     */
    public static byte[] transform(byte[] data, int len, byte[] iv) {
        byte[] out = new byte[Math.max(0, Math.min(len, data == null ? 0 : data.length))];
        for (int i = 0; i < out.length; i++)
            out[i] = (byte) (data[i] ^ (iv == null || iv.length == 0 ? 0 : iv[i % iv.length]));
        return out;
    }
}
