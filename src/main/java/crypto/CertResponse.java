/*
 * Parses a response into a request id, a status and, when present, a certified key pair. Encoding
 * returns the parsed sequence unchanged.
 */
package crypto;

public class CertResponse extends ASN1Encodable {

    public ASN1Integer certReqId;

    public PkiStatusInfo status;

    public CertifiedKeyPair certifiedKeyPair;

    private final ASN1Sequence seq;

    public CertResponse(ASN1Sequence seq) {
        this.seq = seq;
        certReqId = ASN1Integer.getInstance(seq.getObjectAt(0));
        status = PkiStatusInfo.getInstance(seq.getObjectAt(1));
        // The third element is read as a key pair only when it is a sequence; otherwise
        // certifiedKeyPair stays null.
        if (seq.size() > 2 && seq.getObjectAt(2).getDERObject() instanceof ASN1Sequence)
            certifiedKeyPair = CertifiedKeyPair.getInstance(seq.getObjectAt(2));
    }

    public static CertResponse getInstance(Object obj) {
        if (obj == null || obj instanceof CertResponse)
            return (CertResponse) obj;
        return new CertResponse(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        return seq;
    }
}
