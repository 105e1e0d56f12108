package crypto;

/**
 * A private key object and the certificate object that shares its id.
 */
public final class CertKeyPair {

    final KeyObject keyObject;

    final CertificateObject certificateObject;

    CertKeyPair(KeyObject keyObject, CertificateObject certificateObject) {
        this.keyObject = keyObject;
        this.certificateObject = certificateObject;
    }
}
