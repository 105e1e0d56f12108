/*
 * Contract for a keyed asymmetric cipher: call init first, then processBlock for each block.
 */
package crypto;

public interface AsymmetricBlockCipher {
    void init(boolean forEncryption, CipherParameters param);

    int getInputBlockSize();

    int getOutputBlockSize();

    byte[] processBlock(byte[] in, int inOff, int len) throws CryptoException2;
}
