package crypto;

/**
 * A symmetric cipher working on whole byte arrays: processBytes returns what is ready,
 * processFinal the rest.
 */
public abstract class AbstractCipher {
    public abstract void init(BlockCipher3.CipherDirection direction, byte[] key);

    public abstract void init(BlockCipherBase.Direction direction, byte[] key);

    public abstract void initWithIv(BlockCipherBase.Direction direction, byte[] key, byte[] iv);

    public abstract String getAlgorithmName();

    public abstract int getBlockSize();

    public abstract int getOutputSize(int len);

    public abstract void setParameters(CipherKeyParams keyParameters);

    public abstract byte[] processBytes(byte[] input);

    public abstract byte[] processFinal(byte[] input);

    public abstract byte[] getIv();

    public abstract void reset();

    public abstract void release();
}
