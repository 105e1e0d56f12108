/*
 * Parses a sequence of tagged subtree lists into permitted and excluded sequences of
 * GeneralSubtreeEntry. Encoding hands back the original input sequence instead of rebuilding it.
 */
package crypto;

public class NameConstraintsInfo extends ASN1Encodable {

    private final ASN1Sequence seq;

    /**
     * Stays an empty sequence when the input has no entry tagged 0; excludedSubtrees does the same
     * for tag 1.
     */
    public ASN1Sequence permittedSubtrees = new DerSequence();

    public ASN1Sequence excludedSubtrees = new DerSequence();

    public NameConstraintsInfo(ASN1Sequence seq) {
        this.seq = seq;
        for (int i = 0; i != seq.size(); i++) {
            TaggedChoice t = TaggedChoice.getInstance(seq.getObjectAt(i));
            ASN1Sequence trees = ASN1Sequence.getInstance(t, false);
            ASN1EncodableVector v = new ASN1EncodableVector();
            for (int j = 0; j != trees.size(); j++)
                v.add(new GeneralSubtreeEntry(ASN1Sequence.getInstance(trees.getObjectAt(j))));
            // Tags other than 0 and 1 are skipped, and a repeated tag overwrites the earlier list.
            if (t.tagNo == 0)
                permittedSubtrees = new DerSequence(v);
            else if (t.tagNo == 1)
                excludedSubtrees = new DerSequence(v);
        }
    }

    @Override
    public DerObject toASN1Object() {
        // Returns the input sequence, so assigning permittedSubtrees or excludedSubtrees does not
        // change the encoding.
        return seq;
    }
}
