/*
 * Parses and writes a CMP status: an integer followed by optional free text and failure bits.
 */
package crypto;

public class PkiStatusInfo extends ASN1Encodable {

    public ASN1Integer status;

    public PkiFreeText statusString;

    public ASN1BitString failInfo;

    public PkiStatusInfo(ASN1Sequence seq) {
        status = ASN1Integer.getInstance(seq.getObjectAt(0));
        for (int i = 1; i < seq.size(); i++) {
            // The two optional elements are told apart by type, not by position. Any sequence
            // becomes statusString and anything else is read as a bit string, with a later element
            // of the same kind replacing an earlier one.
            DerObject o = seq.getObjectAt(i).getDERObject();
            if (o instanceof ASN1Sequence)
                statusString = PkiFreeText.getInstance(o);
            else
                failInfo = ASN1BitString.getInstance(o);
        }
    }

    public static PkiStatusInfo getInstance(Object obj) {
        if (obj == null || obj instanceof PkiStatusInfo)
            return (PkiStatusInfo) obj;
        return new PkiStatusInfo(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(status);
        if (statusString != null)
            v.add(statusString);
        if (failInfo != null)
            v.add(failInfo);
        return new DerSequence(v);
    }
}
