/*
 * Emits only a tag and a length with no body, so a caller can write the announced bytes itself.
 * header builds such a prefix followed by bytes that are already known.
 */
package crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ContentLength extends DerOctetString {

    public final int length;

    public ContentLength(int length) {
        super(new byte[0]);
        this.length = length;
    }

    @Override
    void encode(Asn1OutputStream out) throws IOException {
        out.write(TAGGED);
        out.writeLength(length);
    }

    /**
     * The length covers known plus following. For example, 5 known bytes and 20 following write
     * the length 25 and then the 5 bytes.
     */
    static byte[] header(int tag, byte[] known, int following) throws IOException {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        Asn1OutputStream out = new Asn1OutputStream(bOut);
        out.write(tag);
        out.writeLength(known.length + following);
        out.write(known);
        return bOut.toByteArray();
    }
}
