/*
 * A JdkDigest built with the names SHA384 and SHA-384; the second constructor starts from another
 * instance.
 */
package crypto;

public final class SHA384Digest extends JdkDigest {
    public SHA384Digest() {
        super("SHA384", "SHA-384");
    }

    public SHA384Digest(SHA384Digest t) {
        super(t);
    }
}
