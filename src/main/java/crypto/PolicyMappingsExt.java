/*
 * Parses a sequence of policy mappings, checking each one through PolicyMappingEntry, and
 * re-encodes the checked entries in their original order.
 */
package crypto;

public class PolicyMappingsExt extends ASN1Encodable {

    private final ASN1EncodableVector mappings = new ASN1EncodableVector();

    public PolicyMappingsExt(ASN1Sequence seq) {
        for (int i = 0; i != seq.size(); i++)
            mappings.add(PolicyMappingEntry.getInstance(seq.getObjectAt(i)).toASN1Object());
    }

    @Override
    public DerObject toASN1Object() {
        return new DerSequence(mappings);
    }
}
