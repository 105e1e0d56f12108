/*
 * Writes DER tag-length-value encodings. Objects reach it through writeObject, which asks each
 * convertible for its DER form, and those forms call writeEncoded with their tag and finished
 * contents.
 */
package crypto;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

public class Asn1OutputStream extends FilterOutputStream {

    public Asn1OutputStream(OutputStream os) {
        super(os);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Passes the whole array through at once instead of FilterOutputStream's byte-at-a-time
        // default.
        out.write(b, off, len);
    }

    void writeLength(int length) throws IOException {
        // Lengths up to 127 use one byte; longer ones write a byte count with the high bit set and
        // then the length bytes big-endian, so 300 becomes 82 01 2C.
        if (length > 127) {
            int size = 1;
            for (int val = length >>> 8; val != 0; val >>>= 8)
                size++;
            write(size | 0x80);
            for (int i = (size - 1) * 8; i >= 0; i -= 8)
                write(length >> i);
        }
        else {
            write(length);
        }
    }

    void writeEncoded(int flags, int tagNo, byte[] bytes) throws IOException {
        if (tagNo < 31) {
            write(flags | tagNo);
        }
        else {
            write(flags | 0x1f);
            // Five seven-bit groups cover any int tag number; groups are filled from the end, so
            // 200 becomes 81 48.
            byte[] stack = new byte[5];
            int pos = stack.length;
            stack[--pos] = (byte) (tagNo & 0x7f);
            while (tagNo > 127) {
                tagNo >>>= 7;
                stack[--pos] = (byte) (tagNo & 0x7f | 0x80);
            }
            write(stack, pos, stack.length - pos);
        }
        writeLength(bytes.length);
        write(bytes);
    }

    public void writeObject(Object obj) throws IOException {
        // A null object is written as an ASN.1 NULL.
        if (obj == null)
            AsnConstants.INSTANCE.encode(this);
        else if (obj instanceof Asn1Convertible)
            ((Asn1Convertible) obj).getDERObject().encode(this);
        else
            throw new IOException("object not Asn1Convertible");
    }

    static byte[] encodeAll(Enumeration e) throws IOException {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        Asn1OutputStream aOut = new Asn1OutputStream(bOut);
        while (e.hasMoreElements())
            aOut.writeObject(e.nextElement());
        return bOut.toByteArray();
    }
}
