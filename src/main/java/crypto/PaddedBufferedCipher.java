package crypto;

/**
 * A BufferedCipher with PKCS#5/PKCS#7 padding added on encryption and checked on decryption.
 */
public final class PaddedBufferedCipher extends BufferedCipher {
    public PaddedBufferedCipher(BlockCipher2 cipher) {
        super(cipher, true);
    }
}
