/*
 * Writes a content-info header whose lengths also count contentLength bytes that are not held
 * here. The caller can then stream that content right after this encoding.
 */
package crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ContentInfoWrapper extends DerObject {

    public ASN1ObjectIdentifier contentType;

    public Asn1Convertible content;

    public int contentLength;

    public ContentInfoWrapper(ASN1ObjectIdentifier contentType, Asn1Convertible content, int contentLength) {
        this.contentType = contentType;
        this.content = content;
        this.contentLength = contentLength;
    }

    @Override
    void encode(Asn1OutputStream out) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Asn1OutputStream aOut = new Asn1OutputStream(body);
        aOut.writeObject(contentType);
        // Both headers add contentLength to the bytes already written. For example, content
        // encoding to 10 bytes with contentLength 100 gives a tagged length of 110.
        aOut.write(ContentLength.header(CONSTRUCTED | TAGGED, content.getDERObject().getEncoded(), contentLength));
        out.write(ContentLength.header(CONSTRUCTED | SEQUENCE, body.toByteArray(), contentLength));
    }
}
