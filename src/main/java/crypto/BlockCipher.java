package crypto;

/**
 * init must run before processBlock, or processBlock throws IllegalStateException. Each call
 * handles exactly one block of getBlockSize() bytes, read from in at inOff and written to out at
 * outOff. The key comes in as raw bytes.
 */
public interface BlockCipher {
    /**
     * Initialize the cipher.
     *
     * @param forEncryption if true the cipher is initialized for
     *                      encryption, if false for decryption.
     * @param params        the key and other data required by the cipher.
     * @throws IllegalArgumentException if the params argument is
     *                                  inappropriate.
     */
    void init(boolean forEncryption, byte[] params)
        throws IllegalArgumentException;

    /**
     * Return the name of the algorithm the cipher implements.
     * @return the name of the algorithm the cipher implements.
     */
    String getAlgorithmName();

    /**
     * Return the block size for this cipher (in bytes).
     * @return the block size for this cipher in bytes.
     */
    int getBlockSize();

    /**
     * Process a block.
     *
     * @param in    the input buffer.
     * @param inOff offset into the in array where the data starts.
     * @param out   the output buffer.
     * @param outOff offset into the out array the output will start at.
     * @throws IllegalStateException if the cipher isn't initialised.
     * @return the number of bytes processed and produced.
     */
    int processBlock(byte[] in, int inOff, byte[] out, int outOff)
        throws IllegalStateException;

    /**
     * Reset the cipher.
     */
    void reset();
}
