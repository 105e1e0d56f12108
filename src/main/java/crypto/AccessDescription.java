/*
 * Models a two-part ASN.1 structure: a general name followed by a sequence of values. It is built
 * either from parts or by decoding a two-element sequence through getInstance. toASN1Object writes
 * the name and then the values into a DER sequence, in the same order the decoding constructor
 * reads them, so a decoded object re-encodes with its parts in place.
 */
package crypto;

import java.util.Enumeration;
import java.util.Vector;

public final class AccessDescription
    extends ASN1Encodable {

    private AccessDescription(final String typ,
        final Vector vals) {
        this.type = new GeneralName(typ);
        // Vector.elementAt(0) throws ArrayIndexOutOfBoundsException on an empty vector, and only
        // this first element decides the branch below.
        Object obj = vals.elementAt(0);
        ASN1EncodableVector dv = new ASN1EncodableVector();

        // When the first element is not an Integer, nothing is added and an empty sequence is
        // stored. When it is, every element is cast to Integer, so a mixed vector throws
        // ClassCastException partway through.
        if (obj instanceof Integer) {
            for (Enumeration e = vals.elements(); e.hasMoreElements(); ) {
                Integer in = (Integer) e.nextElement();
                ASN1Enumerated asnemv = new ASN1Enumerated(in.intValue());
                dv.add(asnemv);
            }
        }

        this.values = new DerSequence(dv);
    }

    private AccessDescription(final String typ,
        final ASN1Sequence accseqval) {
        this.type = new GeneralName(typ);
        this.values = accseqval;
    }

    private AccessDescription(final int intType,
        final String type,
        final ASN1Sequence accseqval) {
        this.type = new GeneralName(intType, type);
        this.values = accseqval;
    }

    /**
     * Constructor ASN1Sequence.
     * @param dec ASN1Sequence
     */
    private AccessDescription(final ASN1Sequence dec) {
        // Exactly two elements are required, with the name at index 0 and the values at index 1; a
        // size of 1 or 3 is rejected here.
        if (dec.size() != 2) {
            throw new IllegalArgumentException("Bad sequence size: "
                + dec.size());
        }

        this.type = GeneralName.getInstance(dec.getObjectAt(0));
        this.values = ASN1Sequence.getInstance(dec.getObjectAt(1));
    }

    /**
     * Get AccessDescription Object.
     * @param obj Object
     * @return AccessDescription
     */
    public static AccessDescription getInstance(final Object obj) {
        // An existing instance is returned as is; null and any other type fall through to the
        // exception.
        if (obj instanceof AccessDescription) {
            return (AccessDescription) obj;
        } else if (obj instanceof ASN1Sequence) {
            ASN1Sequence asnequ = (ASN1Sequence) obj;
            return new AccessDescription(asnequ);
        } else {
            throw new IllegalArgumentException("unknown object in getInstance.");
        }
    }

    /**
     * Get GeneralName.
     * @return GeneralName
     */
    private GeneralName getType() {
        return this.type;
    }

    /**
     * Get ASN1Sequence.
     * @return ASN1Sequence
     */
    private ASN1Sequence getValues() {
        return this.values;
    }

    /**
     * Convert DerSequence.
     * @return DerObject
     */
    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();

        v.add(this.type);
        v.add(this.values);

        return new DerSequence(v);
    }

    private GeneralName type;

    private ASN1Sequence values;
}
