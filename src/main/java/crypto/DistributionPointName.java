package crypto;

import java.util.Enumeration;
import java.util.Vector;

public final class DistributionPointName
    extends ASN1Encodable {

    public ASN1Sequence reasons;

    public ASN1Sequence distributionPoint;

    /**
     * Constructor.
     * @param seq ASN1Sequence
     */
    public DistributionPointName(final ASN1Sequence seq) {
        // Tag [0] fills distributionPoint and tag [1] fills reasons. Other tags are skipped, a
        // repeated tag keeps the last value, and an empty sequence leaves both fields null.
        TaggedChoice choice = null;

        for (Enumeration e = seq.getObjects(); e.hasMoreElements(); ) {
            choice = TaggedChoice.getInstance(e.nextElement());

            switch (choice.tagNo) {
            case 0:
                // Both decoding here and encoding in toASN1Object pass false for the tag mode, so
                // the two stay in step.
                this.distributionPoint = ASN1Sequence.getInstance(choice,
                    false);
                break;
            case 1:
                this.reasons = ASN1Sequence.getInstance(choice, false);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Constructor DistributionPointName.
     * @param distribution Vector
     * @param rsn          Vector
     */
    private DistributionPointName(final Vector distribution,
        final Vector rsn) {

        if (distribution != null) {
            this.distributionPoint = toSequence(distribution);
        }

        if (rsn != null) {
            this.reasons = toSequence(rsn);
        }
    }

    /**
     * Convert Vector.
     * @param vector Vector
     * @return DerSequence
     */
    private static DerSequence toSequence(final Vector vector) {
        // Every element must be an Asn1Convertible, or the cast throws ClassCastException. An empty
        // Vector gives an empty list.
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (Enumeration e = vector.elements(); e.hasMoreElements(); ) {
            v.add((Asn1Convertible) e.nextElement());
        }

        return new DerSequence(v);
    }

    /**
     * Get ASN1Sequence.
     * @return ASN1Sequence
     */
    private ASN1Sequence getDistributionPoint() {
        return this.distributionPoint;
    }

    /**
     * Get ASN1Sequence.
     * @return ASN1Sequence
     */
    private ASN1Sequence getReasons() {
        return this.reasons;
    }

    /**
     * Convert ASN1Object.
     * @return DerObject
     */
    @Override
    public DerObject toASN1Object() {
        // Writes [0] before [1] and omits absent fields. An object with neither field encodes as
        // an empty list.
        ASN1EncodableVector v = new ASN1EncodableVector();
        if (this.distributionPoint != null) {
            v.add(new ASN1TaggedObject(false, 0, this.distributionPoint));
        }

        if (this.reasons != null) {
            v.add(new ASN1TaggedObject(false, 1, this.reasons));
        }

        return new DerSequence(v);
    }
}
