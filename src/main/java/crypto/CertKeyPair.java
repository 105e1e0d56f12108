package crypto;

/**
 * A private key object and the certificate object that shares its id.
 */
public final class CertKeyPair {

    final KeyObject keyObject;

    final Attribute2 certificateObject;

    CertKeyPair(KeyObject keyObject, Attribute2 certificateObject) {
        this.keyObject = keyObject;
        this.certificateObject = certificateObject;
    }
}
