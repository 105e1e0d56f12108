package com.fendetra.uscrypto.symm;

/**
 * A symmetric key with its parameter, the IV.
 */
public class SecretKey {
    private final byte[] key;
    private final byte[] param;

    public SecretKey(byte[] key, byte[] param) {
        this.key = key;
        this.param = param;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getParam() {
        return param;
    }
}
