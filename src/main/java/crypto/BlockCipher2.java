package crypto;

/**
 * A block cipher keyed by CipherParameters; processBlock handles one block of getBlockSize()
 * bytes.
 */
public interface BlockCipher2 {
    void init(boolean forEncryption, CipherParameters params) throws IllegalArgumentException;

    String getAlgorithmName();

    int getBlockSize();

    int processBlock(byte[] in, int inOff, byte[] out, int outOff) throws PssEncodingException, IllegalStateException;

    void reset();
}
