package crypto;

/**
 * Rijndael; the 128-bit block (AES) is computed by the JDK, other block sizes by BouncyCastle.
 */
public final class RijndaelEngine extends JceBlockEngine {
    public RijndaelEngine() {
        this(128);
    }

    public RijndaelEngine(int blockBits) {
        super("Rijndael", "AES", blockBits / 8,
                blockBits == 128 ? null : new org.bouncycastle.crypto.engines.RijndaelEngine(blockBits));
    }
}
