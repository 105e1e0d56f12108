/*
 * A JdkDigest built with the names SHA1 and SHA-1; the second constructor starts from another
 * instance.
 */
package crypto;

public final class Sha1Digest2 extends JdkDigest {
    public Sha1Digest2() {
        super("SHA1", "SHA-1");
    }

    public Sha1Digest2(Sha1Digest2 t) {
        super(t);
    }
}
