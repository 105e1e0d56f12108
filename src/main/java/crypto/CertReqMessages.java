/*
 * Encodes one or more certificate request messages as a sequence in array order; the
 * single-message constructor wraps its message in a one-element array.
 */
package crypto;

public class CertReqMessages extends ASN1Encodable {

    private final CertReqMsg[] messages;

    public CertReqMessages(CertReqMsg message) {
        this(new CertReqMsg[] { message });
    }

    public CertReqMessages(CertReqMsg[] messages) {
        this.messages = messages;
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (CertReqMsg m : messages)
            v.add(m);
        return new DerSequence(v);
    }
}
