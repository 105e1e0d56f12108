/*
 * Converts between Java chars and UTF-8 bytes, changes the case of ASCII letters, narrows chars to
 * bytes and splits strings on a delimiter. All methods are static and keep no state. decodeUtf8
 * works in two passes: the first sizes the char array from the lead bytes and the second fills it.
 * encodeUtf8 writes into a growing ByteArrayOutputStream instead.
 */
package crypto;

import com.fendetra.exception.FendetraIllegalStateException;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

public final class StringCodec {
  /**
   * UTF-8 byte를 문자열로 변환한다.
   *
   * @param in   UTF-8 byte 배열
   */
    private static String decodeUtf8(byte[] in) {
        int i = 0;
        int j = 0;
        int outSize = 0;

        // First pass: a lead byte of 0xF0 or above means a 4-byte sequence that needs two chars (a
        // surrogate pair); every other sequence needs one char.
        while (i < in.length) {
            outSize++;
            if ((in[i] & 0xF0) == 0xF0) {
                outSize++;
                i += 4;
            }
            else if ((in[i] & 0xE0) == 0xE0) {
                i += 3;
            }
            else if ((in[i] & 0xC0) == 0xC0) {
                i += 2;
            }
            else
                i += 1;
        }

        char res[] = new char[outSize];

        i = 0;

        while (i < in.length) {
            int u;
            if ((in[i] & 0xF0) == 0xF0) {
                u = ((in[i] & 0x07) << 18) | ((in[i + 1] & 0x3F) << 12) |
                        ((in[i + 2] & 0x3F) << 6) | (in[i + 3] & 0x3F);
                // Splits a code point above U+FFFF into two surrogates; e.g. U+1F600 minus 0x10000
                // is 0xF600, giving 0xD83D and 0xDE00.
                u -= 0x10000;
                char b1 = (char)(0xD800 | (u >> 10));
                char b2 = (char)(0xDC00 | (u & 0x3FF));
                res[j++] = b1;
                // The high surrogate is stored here; the low one goes through the shared store
                // after the branches.
                u = b2;
                i += 4;
            }
            else if ((in[i] & 0xE0) == 0xE0) {
                u = ((in[i] & 0x0F) << 12) | ((in[i + 1] & 0x3F) << 6) | (in[i + 2] & 0x3F);
                i += 3;
            }
            else if ((in[i] & 0xD0) == 0xD0) {
                u = ((in[i] & 0x1F) << 6) | (in[i + 1] & 0x3F);
                i += 2;
            }
            else if ((in[i] & 0xC0) == 0xC0) {
                u = ((in[i] & 0x1F) << 6) | (in[i + 1] & 0x3F);
                i += 2;
            }
            else {
                // Any other lead byte is taken as one char holding its unsigned value.
                u = in[i] & 0xFF;
                i += 1;
            }
            res[j++] = (char)u;
        }
        
        return new String(res);
    }

    private static byte[] toUtf8Bytes(
        String string)
    {
        char[]  in = string.toCharArray();

        return encodeUtf8(in);
    }

    /**
     * 문자열을 UTF-8 byte로 변환한다.
     *
     * @param in   변환할 문자 배열
     */
    public static byte[] encodeUtf8(
        char[]  in)
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        for (int i = 0; i < in.length; )
        {
            // Below 128 one byte is written; below 0x800 two bytes carry 5 and 6 bits, e.g. 'é'
            // (0xE9) gives 0xC3 0xA9.
            if (in[i] < 128)
            {
                bOut.write((byte)in[i]);
            }
            else if (in[i] < 0x800)
            {
                bOut.write((byte)(0xc0 | (in[i] >> 6)));
                bOut.write((byte)(0x80 | (in[i] & 0x3f)));
            }
            // surrogate pair
            else if (in[i] >= 0xD800 && in[i] <= 0xDfff)
            {
                // in error - can only happen, if the Java String class has a
                // bug.
                if (i + 1 >= in.length)
                {
                    throw new FendetraIllegalStateException("(pkilib) invalid UTF-16 codepoint");
                }
                // A surrogate pair uses two chars: i moves past the high one here and past the low
                // one at the loop end.
                char    high = in[i++];
                char    low = in[i];

                // in error - can only happen, if the Java String class has a
                // bug.
                if (high > 0xDBFF)
                {
                    throw new FendetraIllegalStateException("(pkilib) invalid UTF-16 codepoint");
                }

                // Rebuilds the code point, e.g. 0xD83D and 0xDE00 give 0xF600 + 0x10000 = 0x1F600,
                // which is written as F0 9F 98 80.
                int     codePoint = ((high & 0x3FF) << 10) | (low & 0x3FF);

                codePoint += 0x10000;

                bOut.write((byte)(0xf0 | (codePoint >> 18)));
                bOut.write((byte)(0x80 | ((codePoint >> 12) & 0x3f)));
                bOut.write((byte)(0x80 | ((codePoint >> 6) & 0x3f)));
                bOut.write((byte)(0x80 | (codePoint & 0x3f)));
            }
            else
            {
                // Remaining chars up to 0xFFFF take three bytes carrying 4, 6 and 6 bits.
                bOut.write((byte)(0xe0 | (in[i] >> 12)));
                bOut.write((byte)(0x80 | ((in[i] >> 6) & 0x3f)));
                bOut.write((byte)(0x80 | (in[i] & 0x3f)));
            }
            i++;
        }

        return bOut.toByteArray();
    }
    
    /**
     * lower case 문자열을 upper case 문자열로 변환한다.
     *
     * @param data  문자열
     * @return String  변환된 문자열
     */
    public static String toUpperAscii(String data) {
        boolean changed = false;

        char[] chars = data.toCharArray();

        for (int i = 0; i != chars.length; i++)
        {
            char ch = chars[i];

            // Only 'a' to 'z' change; every other char, including non-ASCII letters, is kept as
            // is.
            if ('a' <= ch && 'z' >= ch)
            {
                changed = true;

                chars[i] = (char)(ch - 'a' + 'A');
            }
        }

        // When nothing changed, data itself is returned instead of a new string.
        if (changed) {
            return new String(chars);
        }
        else {
            return data;
        }
    }

    /**
     * upper case 문자열을 lower case 문자열로 변환한다.
     *
     * @param data  문자열
     * @return String  변환된 문자열
     */
    public static String toLowerAscii(String data) {
        boolean changed = false;

        char[] chars = data.toCharArray();

        for (int i = 0; i != chars.length; i++)
        {
            char ch = chars[i];

            // Only 'A' to 'Z' change; as in toUpperAscii, data itself is returned when nothing
            // changed.
            if ('A' <= ch && 'Z' >= ch)
            {
                changed = true;

                chars[i] = (char)(ch - 'A' + 'a');
            }
        }

        if (changed) {
            return new String(chars);
        }
        else {
            return data;
        }
    }

    private static byte[] toRawBytes(char[] cArray) {
        byte[] arr = new byte[cArray.length];

        for (int i = 0; i != arr.length; i++) {
            // The cast keeps only the low 8 bits of each char, so chars above 0xFF lose their high
            // byte.
            arr[i] = (byte)cArray[i];
        }

        return arr;
    }

    private static byte[] toRawBytes(String str) {
        byte[] arr = new byte[str.length()];

        for (int i = 0; i != arr.length; i++) {
            arr[i] = (byte)str.charAt(i);
        }

        return arr;
    }

    private static String[] split(String input, char delimiter) {
        Vector  v = new Vector();
        boolean moreTokens = true;

        while (moreTokens) {
            int tokenLocation = input.indexOf(delimiter);

            // For "a,b,c" with ',' each pass cuts off the text before the delimiter, giving "a",
            // "b", and finally "c" once no delimiter remains.
            if (tokenLocation > 0) {
                v.addElement(input.substring(0, tokenLocation));
                input = input.substring(tokenLocation + 1);
            } else {
                moreTokens = false;
                v.addElement(input);
            }
        }

        String res[] = new String[v.size()];

        for (int i = 0; i != res.length; i++) {
            res[i] = (String)v.elementAt(i);
        }

        return res;
    }
}
