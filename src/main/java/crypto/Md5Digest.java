/*
 * Computes MD5 by passing the 4-byte words that GeneralDigest hands to processWord into a JDK
 * MessageDigest, always one word behind. processLength feeds only the message bytes of the held
 * word, and processBlock takes the digest. doFinal copies the digest out and resets both layers.
 */
package crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 on the GeneralDigest word buffer; the JDK computes the hash. The last word reaching
 * processWord is held back, because after finish it carries the padding, of which processLength
 * tells how many bytes are message.
 */
public final class Md5Digest extends GeneralDigest {
    private final MessageDigest md;
    private final byte[] lastWord = new byte[4];
    /**
     * Tells whether lastWord holds a word not yet given to md.
     */
    private boolean hasLastWord;
    private byte[] result;

    public Md5Digest() {
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public Md5Digest(Md5Digest t) {
        super(t);
        try {
            md = (MessageDigest) t.md.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        // Copies the held word and its flag, so a copy continues the same message from the same
        // point.
        System.arraycopy(t.lastWord, 0, lastWord, 0, 4);
        hasLastWord = t.hasLastWord;
    }

    @Override
    public final String getAlgorithmName() {
        return "MD5";
    }

    @Override
    public final int getDigestSize() {
        return 16;
    }

    @Override
    public final void update(byte[] in) {
        update(in, 0, in.length);
    }

    @Override
    protected final void processWord(byte[] in, int inOff) {
        // A newer word has arrived, so the held one is not the last and goes to md now.
        if (hasLastWord)
            md.update(lastWord, 0, 4);
        System.arraycopy(in, inOff, lastWord, 0, 4);
        hasLastWord = true;
    }

    @Override
    protected final void processLength(long bitLength) {
        // The byte count mod 4 picks how much of the held word is message. A 6-byte message gives
        // 48 >>> 3 = 6 and 6 & 3 = 2 bytes; a length that is a multiple of 4 gives 0 bytes.
        md.update(lastWord, 0, (int) ((bitLength >>> 3) & 3));
        hasLastWord = false;
    }

    @Override
    protected final void processBlock() {
        // md.digest also resets md, and result keeps the 16 bytes for doFinal to copy.
        result = md.digest();
    }

    @Override
    public final int doFinal(byte[] out) {
        return doFinal(out, 0);
    }

    @Override
    public final int doFinal(byte[] out, int outOff) {
        finish();
        System.arraycopy(result, 0, out, outOff, 16);
        // Resetting after output lets the instance hash a new message straight away.
        reset();
        return 16;
    }

    @Override
    public final void reset() {
        super.reset();
        md.reset();
        hasLastWord = false;
    }
}
