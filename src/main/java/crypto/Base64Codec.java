package crypto;

import com.fendetra.exception.FendetraRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * <i>BASE64 Content-Transfer-Encoding</i> 인코딩/디코딩 하는 클래스
 */
public final class Base64Codec
{
    /**
     * One shared encoder for all static calls; its decode table is filled once in its constructor.
     */
    private static final Base64Codec2 CODEC = new Base64Encoder();

    /**
     * byte[]로 넘어온 값을 base64로 인코딩한다.
     *
     * @param data  byte[]데이터
     * @return byte[]  인코딩을 거친 데이터
     */
    public static byte[] encode(byte[] data)
    {
        // Exact padded output size; for example, 5 bytes give (5+2)/3*4 = 8 characters.
        final int length = (data.length + 2) / 3 * 4;
        ByteArrayOutputStream out;

        out = new ByteArrayOutputStream(length);

        try {
            CODEC.encode(data, 0, data.length, out);
        } catch (IOException e) {
            // The checked IOException is rethrown as an unchecked library exception.
            throw new FendetraRuntimeException("(pkilib) exception encoding base64 string: " + e);
        }

        return out.toByteArray();
    }

    /**
     * byte[]로 넘어온 값을 base64로 인코딩한다.
     *
     * @param out
     * @return int  인코딩한 사이즈
     * @exception IOException
     */
    private static int encodeTo(byte[] data, OutputStream out) throws IOException
    {
        return CODEC.encode(data, 0, data.length, out);
    }

    /**
     * byte[]로 넘어온 값을 base64로 인코딩한다.
     *
     * @param data 인코딩할 byte[]
     * @param off
     * @param length
     * @param out
     * @return int  인코딩한 사이즈
     * @exception IOException
     */
    private static int encodeTo(byte[] data, int off, int length, OutputStream out) throws IOException
    {
        return CODEC.encode(data, off, length, out);
    }

    /**
     * base64 인코딩된 데이터를 바이트로 디코딩한다.
     *
     * @param data  인코딩된 byte[]
     * @return byte[]  디코딩된 데이터
     */
    public static byte[] decode(byte[] data)
    {
        // Initial capacity only. Padding and whitespace change the real size; for example, 8
        // characters with one pad decode to 5 bytes, not 6.
        final int length = data.length / 4 * 3;
        ByteArrayOutputStream out;

        out = new ByteArrayOutputStream(length);

        try {
            // Decodes the whole array starting at index 0.
            CODEC.decode(data, data.length, out);
        } catch (IOException e) {
            throw new FendetraRuntimeException("(pkilib) exception decoding base64 string: " + e);
        }

        return out.toByteArray();
    }

    /**
     * base64 인코딩된 스트링을 바이트로 디코딩한다.
     *
     * @param data  인코딩된 string
     * @return byte[]  디코딩된 데이터
     */
    public static byte[] decode(String data)
    {
        final int length = data.length() / 4 * 3;
        ByteArrayOutputStream out;

        out = new ByteArrayOutputStream(length);

        try {
            CODEC.decode(data, out);
        } catch (IOException e) {
            throw new FendetraRuntimeException("(pkilib) exception decoding base64 string: " + e);
        }

        return out.toByteArray();
    }

    /**
     * base64 인코딩된 스트링을 바이트로 디코딩한다.
     *
     * @param data  String  데이터
     * @param    OutputStream   outputStream stream
     * @return int  디코딩된 byte 사이즈
     * @exception IOException
     */
    private static int decodeTo(String data, OutputStream out) throws IOException
    {
        return CODEC.decode(data, out);
    }

}
