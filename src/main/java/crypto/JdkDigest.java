/*
 * Adapts a JDK MessageDigest, found by its standard name, to the Digest2 interface, so subclasses
 * only supply names. Every update goes straight to the wrapped digest. doFinal writes the hash and
 * also leaves the digest ready for a new message.
 */
package crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A Digest2 computed by the JDK's MessageDigest of the given standard name.
 */
public abstract class JdkDigest implements Digest2 {
    private final String name;
    /**
     * Holds all running hash state. The copy constructor clones it, so the two instances can go on
     * from the same point independently.
     */
    private final MessageDigest md;

    protected JdkDigest(String name, String jdkName) {
        this.name = name;
        try {
            md = MessageDigest.getInstance(jdkName);
        } catch (NoSuchAlgorithmException e) {
            // A name the JDK lacks fails at construction as an unchecked exception, rather than
            // later on first use.
            throw new IllegalStateException(e);
        }
    }

    protected JdkDigest(JdkDigest t) {
        name = t.name;
        try {
            md = (MessageDigest) t.md.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final String getAlgorithmName() {
        return name;
    }

    @Override
    public final int getDigestSize() {
        return md.getDigestLength();
    }

    @Override
    public final void update(byte in) {
        md.update(in);
    }

    @Override
    public final void update(byte[] in, int inOff, int len) {
        md.update(in, inOff, len);
    }

    @Override
    public final int doFinal(byte[] out, int outOff) {
        // MessageDigest.digest resets the digest after computing, so the next update starts a new
        // message without calling reset.
        byte[] result = md.digest();
        // out needs room for getDigestSize bytes from outOff, for example 16 bytes for Md2Digest.
        System.arraycopy(result, 0, out, outOff, result.length);
        return result.length;
    }

    @Override
    public final void reset() {
        md.reset();
    }
}
