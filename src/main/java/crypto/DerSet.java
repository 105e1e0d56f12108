/*
 * Builds a SET from nothing, one element or a vector. The public vector constructor always sorts
 * the elements, while the package-private one lets callers skip sorting.
 */
package crypto;

import java.io.IOException;

public class DerSet extends ASN1Set {

    public DerSet() {
    }

    public DerSet(Asn1Convertible obj) {
        addObject(obj);
    }

    public DerSet(ASN1EncodableVector v) {
        this(v, true);
    }

    DerSet(ASN1EncodableVector v, boolean needsSorting) {
        for (int i = 0; i != v.size(); i++)
            addObject(v.get(i));
        if (needsSorting) {
            try {
                sort();
            }
            catch (IOException e) {
                // If sorting fails while encoding an element, an unchecked exception carries the
                // message.
                throw new IllegalArgumentException("cannot encode set element: " + e.getMessage());
            }
        }
    }
}
