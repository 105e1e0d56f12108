/*
 * Writes an enveloped-data body straight to an ASN.1 stream instead of building a sequence object.
 * The encrypted-content fields go into one buffer, which is wrapped in a constructed-sequence
 * header. That result follows the version and recipients in a second buffer, and the second buffer
 * is wrapped again by the same header call.
 */
package crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class EnvelopedDataPayload extends DerObject {

    public ASN1Integer version = new ASN1Integer(0);

    public ASN1Set recipientInfos;

    public EncryptedContentInfo encryptedContentInfo;

    public int contentLength;

    public EnvelopedDataPayload(ASN1Set recipientInfos, EncryptedContentInfo encryptedContentInfo, int contentLength) {
        this.recipientInfos = recipientInfos;
        this.encryptedContentInfo = encryptedContentInfo;
        this.contentLength = contentLength;
    }

    @Override
    void encode(Asn1OutputStream out) throws IOException {
        // Each header comes from ContentLength.header, built from the tag, the finished buffer
        // bytes and contentLength, so an inner encoding must be complete before its header can be
        // made.
        ByteArrayOutputStream eci = new ByteArrayOutputStream();
        Asn1OutputStream aOut = new Asn1OutputStream(eci);
        aOut.writeObject(encryptedContentInfo.contentType);
        aOut.writeObject(encryptedContentInfo.contentEncryptionAlgorithm);
        aOut.writeObject(encryptedContentInfo.encryptedContent);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        aOut = new Asn1OutputStream(body);
        aOut.writeObject(version);
        aOut.writeObject(recipientInfos);
        aOut.write(ContentLength.header(CONSTRUCTED | SEQUENCE, eci.toByteArray(), contentLength));
        out.write(ContentLength.header(CONSTRUCTED | SEQUENCE, body.toByteArray(), contentLength));
    }
}
