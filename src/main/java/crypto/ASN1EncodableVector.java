/*
 * An ordered list of Asn1Convertible items backed by a raw Vector; get casts each element back and
 * throws for an index out of range.
 */
package crypto;

import java.util.Vector;

public class ASN1EncodableVector {

    private final Vector v = new Vector();

    public void add(Asn1Convertible obj) {
        v.addElement(obj);
    }

    public Asn1Convertible get(int i) {
        return (Asn1Convertible) v.elementAt(i);
    }

    public int size() {
        return v.size();
    }
}
