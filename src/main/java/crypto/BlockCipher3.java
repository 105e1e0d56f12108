package crypto;

/**
 * A block cipher keyed by raw bytes and a direction, working on whole arrays of blocks.
 */
public abstract class BlockCipher3 {
    public enum CipherDirection {
        ENCRYPT, DECRYPT
    }

    protected byte[] key;
    protected byte[] iv;

    public abstract void init(CipherDirection mode, byte[] params);

    public abstract void reset();

    public abstract String getAlgorithmName();

    public abstract int[] getOutputWords();

    public abstract int getBlockSize();

    public abstract int getIvSize();

    public abstract int processBlocks(byte[] in, int inOff, byte[] out, int outOff) throws IllegalStateException;

    public abstract int doFinal(int[] output, int outOffset);

    public final byte[] getKey() {
        return key;
    }

    public final byte[] getIv() {
        return iv;
    }
}
