/*
 * A distribution point read from a sequence of tagged fields. Only tag 0 is decoded, as an
 * explicitly tagged name, and the original sequence is kept for re-encoding.
 */
package crypto;

public class DistributionPointEntry extends ASN1Encodable {

    private final ASN1Sequence seq;

    public DistPointName distributionPoint;

    public DistributionPointEntry(ASN1Sequence seq) {
        this.seq = seq;
        for (int i = 0; i != seq.size(); i++) {
            TaggedChoice t = TaggedChoice.getInstance(seq.getObjectAt(i));
            // Other tags are passed over; distributionPoint stays null when no tag 0 is present.
            if (t.tagNo == 0)
                distributionPoint = new DistPointName(TaggedChoice.getInstance(t, true));
        }
    }

    @Override
    public DerObject toASN1Object() {
        return seq;
    }
}
