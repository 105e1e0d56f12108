/*
 * Encodes bytes as standard Base64 text with '=' padding and decodes such text back, writing to an
 * OutputStream and returning how many bytes were written. The constructor fills DECODE_TABLE from
 * ENCODE_TABLE, so both decode methods depend on it having run. The byte-array and String decoders
 * follow the same steps. They trim trailing whitespace and decode each full four-character group
 * before the last four, skipping whitespace between characters. They then hand the final four
 * characters to decodeTail, which yields one, two or three bytes depending on where padding
 * appears.
 */
package crypto;

import java.io.IOException;
import java.io.OutputStream;

public class Base64Encoder implements Base64Codec2 {
    protected final byte[]
    ENCODE_TABLE = {
            'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P',
            'Q','R','S','T','U','V','W','X','Y','Z',
            'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p',
            'q','r','s','t','u','v','w','x','y','z',
            '0','1','2','3','4','5','6','7','8','9',
            '+','/'
    };
    protected byte PAD = (byte) '=';
    /**
     * Indexed by character code: each alphabet character's code holds its 6-bit value, so 'A' maps
     * to 0 and '/' to 63.
     */
    protected final byte[] DECODE_TABLE = new byte[128];
    protected final void initDecodeTable() {
        for( int i = 0 ; i < ENCODE_TABLE.length ; i++ ) {
            DECODE_TABLE[ ENCODE_TABLE[i] ] = (byte) i;
        }
    }
    public Base64Encoder() {
        initDecodeTable();
    }

    /**
     * encode the input data producing a base 64 encoded byte array.
     *
     * @return the number of bytes produced.
     */
    @Override
    public final int encode(
        byte[]  data,
        int     off,
        int     length,
        OutputStream  out)
        throws IOException
    {
        // Each 3 input bytes become 4 characters; modulus counts the 0, 1 or 2 leftover bytes that
        // the switch below pads out to a full group.
        int modulus = length % 3;
        int dataLength = (length - modulus);
        int a1, a2, a3;

        for (int i = off; i < off + dataLength; i += 3) {
            a1 = data[i] & 0xff;
            a2 = data[i + 1] & 0xff;
            a3 = data[i + 2] & 0xff;

            // Splits the 24 bits of a1, a2 and a3 into four 6-bit indices, high bits first; & 0x3f
            // drops the bits that came from the neighbouring byte.
            out.write(ENCODE_TABLE[(a1 >>> 2) & 0x3f]);
            out.write(ENCODE_TABLE[((a1 << 4) | (a2 >>> 4)) & 0x3f]);
            out.write(ENCODE_TABLE[((a2 << 2) | (a3 >>> 6)) & 0x3f]);
            out.write(ENCODE_TABLE[a3 & 0x3f]);
        }

        switch (modulus) {
        // One leftover byte yields two characters and two pads; e.g. 'M' (77) gives indices 77 >>>
        // 2 = 19 and (77 << 4) & 0x3f = 16, so "TQ==".
        case 1:
            a1 = data[off + dataLength] & 0xff;
            out.write(ENCODE_TABLE[(a1 >>> 2) & 0x3f]);
            out.write(ENCODE_TABLE[(a1 << 4) & 0x3f]);
            out.write(PAD);
            out.write(PAD);
            break;
        // Two leftover bytes carry 16 bits, which fill three characters, so only one pad is
        // written.
        case 2:
            a1 = data[off + dataLength] & 0xff;
            a2 = data[off + dataLength + 1] & 0xff;
            out.write(ENCODE_TABLE[(a1 >>> 2) & 0x3f]);
            out.write(ENCODE_TABLE[((a1 << 4) | (a2 >>> 4)) & 0x3f]);
            out.write(ENCODE_TABLE[(a2 << 2) & 0x3f]);
            out.write(PAD);
            break;
        }

        // Four characters per full group plus four for a padded group; e.g. length 5 gives modulus
        // 2, dataLength 3, and 4 + 4 = 8.
        return (dataLength / 3) * 4 + ((modulus == 0) ? 0 : 4);
    }

    /**
     * Only newline, carriage return, tab and space count as whitespace for both decoders.
     */
    private static boolean ignore(char c) {
        return (c == '\n' || c =='\r' || c == '\t' || c == ' ');
    }

    /**
     * decode the base 64 encoded byte data writing it to the given output stream,
     * whitespace characters will be ignored.
     *
     * @return the number of bytes produced.
     */
    @Override
    public final int decode(
        byte[]  data,
        int     length,
        OutputStream  out)
        throws IOException
    {
        byte    b1, b2, b3, b4;
        int     outLen = 0;


        int     end = 0 + length;

        int endIndex = end;
        // Trailing whitespace is dropped first so that the last four characters handed to
        // decodeTail are data or padding.
        while (endIndex > 0) {
            if (!ignore((char)data[endIndex-1])) {
                break;
            }
            endIndex--;
        }


        if (endIndex == 0) {
            return 0;
        }

        // The body loop stops before the last four characters, which decodeTail handles together
        // with padding. Empty or whitespace-only input yields no bytes; other input with fewer
        // than four characters throws when the tail is read.
        int i = skipWhitespace( data, 0, endIndex-4);
        for (; i < endIndex - 4; ) {
            b1 = DECODE_TABLE[data[i++]];

            i = skipWhitespace( data, i, endIndex-4);

            b2 = DECODE_TABLE[data[i++]];

            i = skipWhitespace( data, i, endIndex-4);

            b3 = DECODE_TABLE[data[i++]];

            i = skipWhitespace( data, i, endIndex-4);

            b4 = DECODE_TABLE[data[i++]];

            // Rebuilds three bytes from four 6-bit values; out.write keeps only the low 8 bits, so
            // bits shifted above them fall away.
            out.write((b1 << 2) | (b2 >> 4));
            out.write((b2 << 4) | (b3 >> 2));
            out.write((b3 << 6) | b4);

            outLen += 3;

            i = skipWhitespace( data, i, endIndex-4);
        }

        outLen += decodeTail(
            out, (char)data[endIndex - 4], (char)data[endIndex - 3],
                (char)data[endIndex - 2], (char)data[endIndex - 1]);

        return outLen;
    }

    private int decodeTail(
        OutputStream out, char c1, char c2, char c3, char c4) throws IOException {
        // '=' in the third place means the group carries one byte; e.g. "TQ==" gives (19 << 2) |
        // (16 >> 4) = 77, which is 'M'.
        if (c3 == PAD) {
            byte b1 = DECODE_TABLE[c1];
            byte b2 = DECODE_TABLE[c2];

            out.write((b1 << 2) | (b2 >> 4));

            return 1;
        } else if (c4 == PAD) {
            byte b1 = DECODE_TABLE[c1];
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];

            out.write((b1 << 2) | (b2 >> 4));
            out.write((b2 << 4) | (b3 >> 2));

            return 2;
        } else {
            byte b1 = DECODE_TABLE[c1];
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];
            byte b4 = DECODE_TABLE[c4];

            out.write((b1 << 2) | (b2 >> 4));
            out.write((b2 << 4) | (b3 >> 2));
            out.write((b3 << 6) | b4);

            return 3;
        }
    }

    /**
     * Returns the first index from index onward whose byte is not whitespace, or endIndex if none
     * is found before it.
     */
    private static int skipWhitespace(byte[] data, int index, int endIndex) {
        for (; index < endIndex; index++) {
            if (!ignore((char)data[index])) {
                break;
            }
        }
        return index;
    }

    /**
     * decode the base 64 encoded String data writing it to the given output stream,
     * whitespace characters will be ignored.
     *
     * @return the number of bytes produced.
     */
    @Override
    public final int decode(
        String  data,
        OutputStream  out)
        throws IOException
    {
        byte    b1, b2, b3, b4;
        int     outLen = 0;


        // Same steps as the byte-array decode, but characters are read from the String with
        // charAt.
        int     end = data.length();

        int endIndex = end;
        while (endIndex > 0) {
            if (!ignore(data.charAt(endIndex -1))) {
                break;
            }
            endIndex--;
        }

        if (endIndex == 0) {
            return 0;
        }

        int i = skipWhitespace( data, 0, endIndex - 4);
        for (; i < endIndex - 4; ) {
            b1 = DECODE_TABLE[data.charAt(i++)];
            i = skipWhitespace( data, i, endIndex - 4);

            b2 = DECODE_TABLE[data.charAt(i++)];
            i = skipWhitespace( data, i, endIndex - 4);

            b3 = DECODE_TABLE[data.charAt(i++)];
            i = skipWhitespace( data, i, endIndex - 4);

            b4 = DECODE_TABLE[data.charAt(i++)];

            out.write((b1 << 2) | (b2 >> 4));
            out.write((b2 << 4) | (b3 >> 2));
            out.write((b3 << 6) | b4);

            outLen += 3;

            i = skipWhitespace( data, i, endIndex - 4);
        }

        outLen += decodeTail(
            out, data.charAt(endIndex - 4), data.charAt(endIndex - 3),
                data.charAt(endIndex - 2), data.charAt(endIndex - 1));

        return outLen;
    }

    /**
     * String version of the whitespace skip: returns the first non-whitespace index before
     * endIndex, or endIndex itself.
     */
    private static int skipWhitespace(String data, int index, int endIndex) {
        for (; index < endIndex; index++) {
            if (!ignore(data.charAt(index))) {
                break;
            }
        }
        return index;
    }
}
