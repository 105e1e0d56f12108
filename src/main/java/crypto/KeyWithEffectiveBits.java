/*
 * Cipher parameters holding a private copy of key bytes together with an effective key size in
 * bits.
 */
package crypto;

public final class KeyWithEffectiveBits
        implements CipherParameters {
    public byte key[];
    public int effectiveKeyBits;

    private KeyWithEffectiveBits(byte key[]) {
        // The default is eight bits per byte up to 128 bytes and 1024 above that, so a 16-byte key
        // gives 128.
        this(key, key.length <= 128 ? key.length * 8 : 1024);
    }

    public KeyWithEffectiveBits(byte key[], int effectiveKeyBits) {
        this.key = new byte[key.length];
        this.effectiveKeyBits = effectiveKeyBits;
        System.arraycopy(key, 0, this.key, 0, key.length);
    }

    private byte[] getKey() {
        return key;
    }

    private int getEffectiveKeyBits() {
        return effectiveKeyBits;
    }
}
