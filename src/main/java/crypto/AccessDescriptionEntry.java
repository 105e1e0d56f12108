/*
 * Models an access description as a two-element sequence: an object identifier naming the access
 * method, followed by a general name giving its location. It is parsed from and rebuilt into that
 * order.
 */
package crypto;

public class AccessDescriptionEntry extends ASN1Encodable {

    public final ASN1ObjectIdentifier accessMethod;

    public final GeneralNameEntry accessLocation;

    public AccessDescriptionEntry(ASN1Sequence seq) {
        // Rejects any count other than two before reading the elements.
        if (seq.size() != 2)
            throw new IllegalArgumentException("wrong number of elements in sequence");
        accessMethod = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0));
        accessLocation = GeneralNameEntry.getInstance(seq.getObjectAt(1));
    }

    public static AccessDescriptionEntry getInstance(Object obj) {
        if (obj == null || obj instanceof AccessDescriptionEntry)
            return (AccessDescriptionEntry) obj;
        return new AccessDescriptionEntry(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(accessMethod);
        v.add(accessLocation);
        return new DerSequence(v);
    }
}
