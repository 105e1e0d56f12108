/*
 * Adapts block ciphers to BlockCipher2. A subclass passes a name, a JCA algorithm name, a block
 * size and an optional BouncyCastle engine. init keys whichever backend applies, and processBlock
 * encrypts or decrypts exactly one block at the given offsets. init must be called before
 * processBlock.
 */
package crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * One block at a time through the JDK's ECB/NoPadding cipher, or through a BouncyCastle engine
 * where the JDK has none.
 */
public abstract class JceBlockEngine implements BlockCipher2 {
    private final String name;
    private final String jceName;
    private final int blockSize;
    private final org.bouncycastle.crypto.BlockCipher bcEngine;
    private Cipher cipher;
    private boolean initialised;

    protected JceBlockEngine(String name, String jceName, int blockSize, org.bouncycastle.crypto.BlockCipher bcEngine) {
        this.name = name;
        this.jceName = jceName;
        this.blockSize = blockSize;
        this.bcEngine = bcEngine;
    }

    @Override
    public final void init(boolean forEncryption, CipherParameters params) throws IllegalArgumentException {
        if (!(params instanceof CipherKeyParams))
            throw new IllegalArgumentException("(fendetra) invalid parameter passed to " + name + " init");
        byte[] key = ((CipherKeyParams) params).getKey();
        // A supplied engine takes precedence, and the JCA cipher is then never created.
        if (bcEngine != null) {
            bcEngine.init(forEncryption, new org.bouncycastle.crypto.params.KeyParameter(key));
        } else {
            try {
                // ECB without padding keeps blocks independent, so each call handles one block and
                // no chaining carries over between calls.
                cipher = Cipher.getInstance(jceName + "/ECB/NoPadding");
                cipher.init(forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, jceName));
            } catch (GeneralSecurityException e) {
                // Key or algorithm errors from the JCA surface as IllegalArgumentException with
                // the provider's message.
                throw new IllegalArgumentException("(fendetra) " + name + " key rejected: " + e.getMessage());
            }
        }
        initialised = true;
    }

    @Override
    public final String getAlgorithmName() {
        return name;
    }

    @Override
    public final int getBlockSize() {
        return blockSize;
    }

    @Override
    public final int processBlock(byte[] in, int inOff, byte[] out, int outOff) throws PssEncodingException, IllegalStateException {
        if (!initialised)
            throw new IllegalStateException("(fendetra) " + name + " not initialised");
        // Both buffers must hold a full block from their offsets. With 16-byte blocks and a
        // 32-byte input, inOff 17 fails because 17 + 16 = 33.
        if (inOff + blockSize > in.length || outOff + blockSize > out.length)
            throw new PssEncodingException("(fendetra) buffer too short");
        if (bcEngine != null)
            return bcEngine.processBlock(in, inOff, out, outOff);
        try {
            // Returns the number of bytes the cipher reports writing.
            return cipher.update(in, inOff, blockSize, out, outOff);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /**
     * Does nothing; neither backend is reset here.
     */
    @Override
    public final void reset() {
    }
}
