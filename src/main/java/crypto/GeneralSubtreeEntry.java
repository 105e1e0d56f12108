/*
 * Parses only the first element, as the base name, and re-encodes the original sequence unchanged,
 * so later elements pass through uninterpreted.
 */
package crypto;

public class GeneralSubtreeEntry extends ASN1Encodable {

    private final ASN1Sequence seq;

    public final GeneralNameEntry base;

    public GeneralSubtreeEntry(ASN1Sequence seq) {
        this.seq = seq;
        this.base = GeneralNameEntry.getInstance(seq.getObjectAt(0));
    }

    @Override
    public DerObject toASN1Object() {
        return seq;
    }
}
