/*
 * Wraps a sequence whose first element is parsed as a status info. The sequence is kept as
 * received and returned unchanged by toASN1Object, so any later elements survive re-encoding
 * without being interpreted.
 */
package crypto;

public class ErrorMessageContent extends ASN1Encodable {

    public PkiStatusInfo pkiStatusInfo;

    private final ASN1Sequence seq;

    public ErrorMessageContent(ASN1Sequence seq) {
        this.seq = seq;
        pkiStatusInfo = PkiStatusInfo.getInstance(seq.getObjectAt(0));
    }

    public static ErrorMessageContent getInstance(Object obj) {
        if (obj == null || obj instanceof ErrorMessageContent)
            return (ErrorMessageContent) obj;
        return new ErrorMessageContent(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        return seq;
    }
}
