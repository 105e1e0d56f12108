/*
 * A JdkDigest built with the names SHA256 and SHA-256; the second constructor starts from another
 * instance.
 */
package crypto;

public final class Sha256Digest extends JdkDigest {
    public Sha256Digest() {
        super("SHA256", "SHA-256");
    }

    public Sha256Digest(Sha256Digest t) {
        super(t);
    }
}
