/*
 * Pairs an object identifier with one single value rather than a set. It is parsed from, and
 * encoded back to, a two-element sequence.
 */
package crypto;

public class AttributeTypeAndValue extends ASN1Encodable {

    public ASN1ObjectIdentifier type;

    public ASN1Encodable value;

    public AttributeTypeAndValue(ASN1ObjectIdentifier type, ASN1Encodable value) {
        this.type = type;
        this.value = value;
    }

    public AttributeTypeAndValue(ASN1Sequence seq) {
        if (seq.size() != 2)
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        this.type = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0));
        // The second element is cast directly, so an element that is not an ASN1Encodable throws
        // ClassCastException.
        this.value = (ASN1Encodable) seq.getObjectAt(1);
    }

    public static AttributeTypeAndValue getInstance(Object obj) {
        // Null input yields null, and an existing instance is returned as it is.
        if (obj == null || obj instanceof AttributeTypeAndValue)
            return (AttributeTypeAndValue) obj;
        return new AttributeTypeAndValue(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(type);
        v.add(value);
        return new DerSequence(v);
    }
}
