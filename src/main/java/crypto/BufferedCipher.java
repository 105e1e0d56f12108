/*
 * Adapts a BlockCipher2 to BouncyCastle's buffered block cipher through an anonymous engine. The
 * engine forwards every call except init, so keying happens only on the wrapped cipher. Callers
 * call init, then processBytes any number of times, then doFinal; reset drops any buffered input.
 */
package crypto;

import org.bouncycastle.crypto.InvalidCipherTextException;

/**
 * Feeds a BlockCipher2 piecemeal, producing output only for whole blocks; the buffering itself
 * is BouncyCastle's.
 */
public abstract class BufferedCipher {
    protected final BlockCipher2 cipher;
    protected final org.bouncycastle.crypto.BufferedBlockCipher buffered;

    protected BufferedCipher(BlockCipher2 cipher, boolean padded) {
        this.cipher = cipher;
        // The adapter's init is empty because BufferedCipher.init keys the wrapped cipher
        // directly, so the null parameters passed to it reach nothing.
        org.bouncycastle.crypto.BlockCipher engine = new org.bouncycastle.crypto.BlockCipher() {
            public void init(boolean forEncryption, org.bouncycastle.crypto.CipherParameters params) {
            }

            public String getAlgorithmName() {
                return BufferedCipher.this.cipher.getAlgorithmName();
            }

            public int getBlockSize() {
                return BufferedCipher.this.cipher.getBlockSize();
            }

            public int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
                return BufferedCipher.this.cipher.processBlock(in, inOff, out, outOff);
            }

            public void reset() {
                BufferedCipher.this.cipher.reset();
            }
        };
        // The padded variant uses BouncyCastle's default PKCS7 padding, and when decrypting it
        // holds the last block back until doFinal.
        buffered = padded ? new org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher(engine)
                : new org.bouncycastle.crypto.BufferedBlockCipher(engine);
    }

    public final void init(boolean forEncryption, CipherParameters params) throws IllegalArgumentException {
        cipher.init(forEncryption, params);
        buffered.init(forEncryption, null);
    }

    public final int getOutputSize(int len) {
        // For example, padded encryption of 20 bytes with 16-byte blocks and an empty buffer gives
        // 20 % 16 = 4, so the result is 20 - 4 + 16 = 32.
        return buffered.getOutputSize(len);
    }

    public final int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff) {
        return buffered.processBytes(in, inOff, len, out, outOff);
    }

    public final int doFinal(byte[] out, int outOff) throws CryptoException2 {
        try {
            return buffered.doFinal(out, outOff);
        } catch (InvalidCipherTextException | org.bouncycastle.crypto.DataLengthException e) {
            // Padding errors and length errors both surface as CryptoException2 carrying the
            // library's message.
            throw new CryptoException2("(fendetra) " + e.getMessage());
        }
    }

    public final void reset() {
        buffered.reset();
    }
}
