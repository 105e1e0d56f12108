/*
 * A JdkDigest built with the names SHA512 and SHA-512; the second constructor starts from another
 * instance.
 */
package crypto;

public final class SHA512Digest extends JdkDigest {
    public SHA512Digest() {
        super("SHA512", "SHA-512");
    }

    public SHA512Digest(SHA512Digest t) {
        super(t);
    }
}
