/*
 * Encrypting pads a block and hands it to the inner engine; decrypting runs the engine first and
 * then checks and strips the padding. init must run before processBlock, since the direction and
 * key-type flags it sets choose the block sizes and the padding branch.
 */
package crypto;

import java.security.SecureRandom;

/**
 * PKCS#1 v1.5 padding around an RSA engine: block type 1 under a private key, type 2 (random
 * non-zero bytes) under a public key.
 */
public final class Pkcs1Encoding implements AsymmetricBlockCipher {
    private final AsymmetricBlockCipher engine;
    private boolean forEncryption;
    private boolean forPrivateKey;
    private SecureRandom random;

    public Pkcs1Encoding(AsymmetricBlockCipher cipher) {
        this.engine = cipher;
    }

    @Override
    public final void init(boolean forEncryption, CipherParameters param) {
        CipherParameters key = param;
        // A new SecureRandom is the default on every init; a ParametersWithRandom replaces it and
        // also supplies the inner key.
        random = new SecureRandom();
        if (param instanceof ParametersWithRandom) {
            random = ((ParametersWithRandom) param).getRandom();
            key = ((ParametersWithRandom) param).parameters;
        }
        engine.init(forEncryption, key);
        this.forEncryption = forEncryption;
        // The key must be RsaKeyParameters; its private flag picks the block type written and the
        // block type expected when decoding.
        this.forPrivateKey = ((RsaKeyParameters) key).isPrivate;
    }

    @Override
    public final int getInputBlockSize() {
        // Ten bytes go to overhead: the type byte, at least eight padding bytes and the zero
        // separator. With an engine input size of 127, at most 117 data bytes fit.
        return forEncryption ? engine.getInputBlockSize() - 10 : engine.getInputBlockSize();
    }

    @Override
    public final int getOutputBlockSize() {
        return forEncryption ? engine.getOutputBlockSize() : engine.getOutputBlockSize() - 10;
    }

    @Override
    public final byte[] processBlock(byte[] in, int inOff, int len) throws CryptoException2 {
        return forEncryption ? encodeBlock(in, inOff, len) : decodeBlock(in, inOff, len);
    }

    private byte[] encodeBlock(byte[] in, int inOff, int len) throws CryptoException2 {
        if (len > getInputBlockSize())
            throw new CryptoException2("(fendetra) input data too large");
        byte[] block = new byte[engine.getInputBlockSize()];
        if (forPrivateKey) {
            block[0] = 0x01;
            // Padding fills from index 1 up to the separator; for 117 data bytes in a 127-byte
            // block that is indices 1 to 8.
            for (int i = 1; i != block.length - len - 1; i++)
                block[i] = (byte) 0xFF;
        } else {
            block[0] = 0x02;
            for (int i = 1; i != block.length - len - 1; i++) {
                do {
                    // Zero bytes are redrawn so that the separator is the first zero after the
                    // type byte.
                    block[i] = (byte) random.nextInt();
                } while (block[i] == 0);
            }
        }
        block[block.length - len - 1] = 0x00;
        System.arraycopy(in, inOff, block, block.length - len, len);
        return engine.processBlock(block, 0, block.length);
    }

    private byte[] decodeBlock(byte[] in, int inOff, int len) throws CryptoException2 {
        byte[] block = engine.processBlock(in, inOff, len);
        if (block.length < 11 || block[0] != 0x00)
            throw new CryptoException2("(fendetra) block incorrect");
        byte type = block[1];
        if (type != (forPrivateKey ? 2 : 1))
            throw new CryptoException2("(fendetra) unknown block type");
        int start = 2;
        while (start < block.length && block[start] != 0) {
            if (type == 1 && block[start] != (byte) 0xFF)
                throw new CryptoException2("(fendetra) block padding incorrect");
            start++;
        }
        start++;
        // If no zero is found, start ends at length plus one; a start below 11 means fewer than
        // eight padding bytes.
        if (start > block.length || start < 11)
            throw new CryptoException2("(fendetra) no data in block");
        return java.util.Arrays.copyOfRange(block, start, block.length);
    }
}
