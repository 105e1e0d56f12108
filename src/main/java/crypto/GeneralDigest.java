package crypto;

/**
 * Collects input into 4-byte words and hands each full word to processWord. Subclasses supply
 * word, length and block processing.
 */
public abstract class GeneralDigest implements Digest3
{
    private static final int BYTE_LENGTH = 64;

    private byte[] xBuf;
    private int xBufOff;

    private long byteCount;

    protected GeneralDigest()
    {
        // update and finish rely on this length of 4 for word boundaries.
        xBuf = new byte[4];
        xBufOff = 0;
    }

    protected GeneralDigest(GeneralDigest t)
    {
        xBuf = new byte[t.xBuf.length];
        System.arraycopy(t.xBuf, 0, xBuf, 0, t.xBuf.length);

        xBufOff = t.xBufOff;
        byteCount = t.byteCount;
    }

    /**
     * update the message digest with a single byte.
     *
     * @param in the input byte to be entered.
     */
    @Override
    public final void update(byte in)
    {
        xBuf[xBufOff++] = in;

        if (xBufOff == xBuf.length)
        {
            processWord(xBuf, 0);
            xBufOff = 0;
        }

        byteCount++;
    }

    /**
     * update the message digest with a block of bytes.
     *
     * @param in the byte array containing the data.
     * @param inOff the offset into the byte array where the data starts.
     * @param len the length of the data.
     */
    @Override
    public final void update(byte[] in, int inOff, int len)
    {
        //
        // fill the current word
        //
        while ((xBufOff != 0) && (len > 0))
        {
            update(in[inOff]);

            inOff++;
            len--;
        }

        //
        // process whole words.
        //
        while (len > xBuf.length)
        {
            processWord(in, inOff);

            inOff += xBuf.length;
            len -= xBuf.length;
            byteCount += xBuf.length;
        }

        //
        // load in the remainder.
        //
        while (len > 0)
        {
            update(in[inOff]);

            inOff++;
            len--;
        }
    }

    public final void finish()
    {
        // The bit length is taken before padding, so pad bytes are not counted; for example, 3
        // bytes give 24.
        long    bitLength = (byteCount << 3);

        //
        // add the pad bytes.
        //
        update((byte)128);

        // After the 0x80 marker, zeros fill up to the next word boundary. If the marker itself
        // completes a word, no zeros are added.
        while (xBufOff != 0)
        {
            update((byte)0);
        }

        processLength(bitLength);

        processBlock();
    }

    
    @Override
    public void reset()
    {
        // Clears only the count and word buffer; subclasses reset their own state.
        byteCount = 0;

        xBufOff = 0;
        for ( int i = 0; i < xBuf.length; i++ ) {
            xBuf[i] = 0;
        }
    }

    @Override
    public final int getByteLength()
    {
        return BYTE_LENGTH;
    }

    protected abstract void processWord(byte[] in, int inOff);

    protected abstract void processLength(long bitLength);

    protected abstract void processBlock();
}
