/*
 * Puts BouncyCastle's RIPEMD-160 digest behind the Digest2 interface. Every call is forwarded to
 * one owned instance. The copy constructor duplicates another instance's running state, so both
 * can go on hashing separately.
 */
package crypto;

import org.bouncycastle.crypto.digests.RIPEMD160Digest;

public final class Ripemd160Digest implements Digest2 {
    private final RIPEMD160Digest digest;

    public Ripemd160Digest() {
        digest = new RIPEMD160Digest();
    }

    public Ripemd160Digest(Ripemd160Digest t) {
        digest = new RIPEMD160Digest(t.digest);
    }

    @Override
    public final String getAlgorithmName() {
        return "RIPEMD160";
    }

    @Override
    public final int getDigestSize() {
        return digest.getDigestSize();
    }

    @Override
    public final void update(byte in) {
        digest.update(in);
    }

    @Override
    public final void update(byte[] in, int inOff, int len) {
        digest.update(in, inOff, len);
    }

    @Override
    public final int doFinal(byte[] out, int outOff) {
        return digest.doFinal(out, outOff);
    }

    @Override
    public final void reset() {
        digest.reset();
    }
}
