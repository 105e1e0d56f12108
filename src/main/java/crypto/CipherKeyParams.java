package crypto;

/**
 * Key parameters that copy the key on construction; getKey returns that copy itself.
 */
public class CipherKeyParams implements CipherParameters {
    private final byte[] key;

    public CipherKeyParams(byte[] key) {
        this.key = key.clone();
    }

    public final byte[] getKey() {
        return key;
    }
}
