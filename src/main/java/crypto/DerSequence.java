/*
 * Builds a SEQUENCE from nothing, one element, or a vector whose elements are added in index
 * order.
 */
package crypto;

public class DerSequence extends ASN1Sequence {

    public DerSequence() {
    }

    public DerSequence(Asn1Convertible obj) {
        addObject(obj);
    }

    public DerSequence(ASN1EncodableVector v) {
        for (int i = 0; i != v.size(); i++)
            addObject(v.get(i));
    }
}
