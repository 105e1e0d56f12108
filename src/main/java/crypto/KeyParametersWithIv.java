/*
 * Pairs cipher parameters with an IV copied at construction, so later changes to the caller's
 * array are not seen. Both getters return the same held array, and a null iv throws from clone.
 */
package crypto;

public final class KeyParametersWithIv implements CipherParameters {
    public CipherParameters parameters;
    private final byte[] iv;

    public KeyParametersWithIv(CipherParameters parameters, byte[] iv) {
        this.parameters = parameters;
        this.iv = iv.clone();
    }

    public final byte[] getIv() {
        return iv;
    }

    public final byte[] getIV() {
        return iv;
    }
}
