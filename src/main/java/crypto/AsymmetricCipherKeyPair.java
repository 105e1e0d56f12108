/*
 * Pairs a public and a private key parameter object; both references are stored as given and never
 * change.
 */
package crypto;

public final class AsymmetricCipherKeyPair {
    public final CipherParameters publicKey;
    public final CipherParameters privateKey;

    public AsymmetricCipherKeyPair(CipherParameters publicKey, CipherParameters privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }
}
