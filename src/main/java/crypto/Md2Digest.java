/*
 * Computes MD2 through JdkDigest; the copy constructor clones the running state.
 */
package crypto;

public final class Md2Digest extends JdkDigest {
    public Md2Digest() {
        super("MD2", "MD2");
    }

    public Md2Digest(Md2Digest t) {
        super(t);
    }
}
