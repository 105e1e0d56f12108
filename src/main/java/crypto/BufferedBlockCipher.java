package crypto;

import com.fendetra.exception.FendetraIllegalArgumentException;

/**
 * A wrapper class that allows block ciphers to be used to process data in
 * a piecemeal fashion. The BufferedBlockCipher outputs a block only when the
 * buffer is full.
 */
public final class BufferedBlockCipher
{
    protected byte[]            buf;
    protected int               bufOff;

    protected BlockCodec cipher;

    /**
     * create a buffered cipher around the given block cipher.
     */
    private BufferedBlockCipher(
        BlockCodec cipher,
        int bufSizeBytes) {
    	this.cipher = cipher;

        // Only an odd size is rejected; the size is not checked against the cipher's block length.
        if ( bufSizeBytes % 2 != 0 ) {
        	throw new FendetraIllegalArgumentException ("(pkilib) buffer size not multiple of input block size");
        }

        buf = new byte[bufSizeBytes];
        bufOff = 0;
    }

    /**
     * process a single byte, producing an output block if necessary.
     *
     * @param in the input byte.
     * @param out the space for any output that might be produced.
     * @param outOff the offset from which the output will be copied.
     * @return the number of output bytes copied to out.
     */
    private int processByte(
        byte      in,
        byte[]  out,
        int     outOff)
    {
        int resultLen = 0;

        buf[bufOff++] = in;

        if (bufOff == buf.length)
        {
            // Every full buffer goes to decryptBlock, so this wrapper only decrypts.
            resultLen = cipher.decryptBlock(buf, 0, buf.length, out, outOff);
            bufOff = 0;
        }

        return resultLen;
    }

    /**
     * process an array of bytes.
     *
     * @param in the input byte.
     * @param inOff the offset from which the input will be copied.
     * @param len the length of the input data.
     * @param out the space for any output that might be produced.
     * @param outOff the offset from which the output will be copied.
     * @return the number of output bytes copied to out.
     */
    private int processBytes(
        byte[]    in,
        int     inOff,
        int     len,
        byte[]  out,
        int     outOff)
    {
        if (len < 0)
        {
            throw new FendetraIllegalArgumentException("(pkilib) Can't have a negative input length!");
        }

        int resultLen = 0;
        int gapLen = buf.length - bufOff;

        // The bulk path runs only when the input fills or overflows the buffer. For example, with buffer 16
        // and 4 held, 30 bytes in: 12 fill the buffer, 16 pass straight through, and 2 are kept.
        if (len >= gapLen)
        {
        	System.arraycopy(in, inOff, buf, bufOff, gapLen);

            resultLen += cipher.decryptBlock(
                buf, 0, buf.length, out, outOff);

            bufOff = 0;
            len -= gapLen;
            inOff += gapLen;
            // Advances by decryptBlock's return value, so the second call writes after the first
            // call's output.
            outOff += resultLen;

            int block_size = len - len % buf.length;
            resultLen +=  cipher.decryptBlock(
                in, inOff, block_size, out, outOff);

            len -= block_size;
            inOff += block_size;
        }

        if (len != 0)
        {
        	// Leftover bytes wait in the buffer for the next call.
        	System.arraycopy(in, inOff, buf, bufOff, len);
            bufOff += len;
        }

        return resultLen;
    }

} // class BufferedBlockCipher
