package com.fendetra.uscrypto.asymm;

/**
 * The public key as an X.509 SubjectPublicKeyInfo and the private key as a PKCS#8 PrivateKeyInfo.
 */
public class KeyPair {
    private final byte[] publicKey;
    private final byte[] privateKey;

    public KeyPair(byte[] publicKey, byte[] privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public byte[] getPublickeyValue() {
        return publicKey;
    }

    public byte[] getPrivatekeyValue() {
        return privateKey;
    }
}
