/*
 * Pairs an object identifier with an optional value. Parsing reads the value only when a second
 * element exists, and encoding omits it while it is null, so a type-only instance round-trips as a
 * one-element sequence.
 */
package crypto;

public class InfoTypeAndValue extends ASN1Encodable {

    public ASN1ObjectIdentifier infoType;

    public DerObject infoValue;

    public InfoTypeAndValue(ASN1ObjectIdentifier infoType) {
        this.infoType = infoType;
    }

    public InfoTypeAndValue(ASN1Sequence seq) {
        infoType = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0));
        if (seq.size() > 1)
            infoValue = seq.getObjectAt(1).getDERObject();
    }

    public static InfoTypeAndValue getInstance(Object obj) {
        if (obj == null || obj instanceof InfoTypeAndValue)
            return (InfoTypeAndValue) obj;
        return new InfoTypeAndValue(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(infoType);
        if (infoValue != null)
            v.add(infoValue);
        return new DerSequence(v);
    }
}
