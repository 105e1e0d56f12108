/*
 * Models an attribute as a type identifier plus a set of values. It is built either from one value
 * or by parsing a two-element sequence, and it encodes back as that same two-element sequence.
 */
package crypto;

public class Attribute extends ASN1Encodable {

    public final ASN1ObjectIdentifier attrType;

    public final ASN1Set attrValues;

    public Attribute(ASN1ObjectIdentifier attrType, Asn1Convertible value) {
        this.attrType = attrType;
        // A single value is wrapped in a one-element set.
        this.attrValues = new DerSet(value);
    }

    public Attribute(ASN1Sequence seq) {
        // Exactly two elements are required: the type, then the value set.
        if (seq.size() != 2)
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        attrType = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0));
        attrValues = ASN1Set.getInstance(seq.getObjectAt(1));
    }

    public static Attribute getInstance(Object obj) {
        if (obj == null || obj instanceof Attribute)
            return (Attribute) obj;
        return new Attribute(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(attrType);
        v.add(attrValues);
        return new DerSequence(v);
    }
}
