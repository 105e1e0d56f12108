/*
 * Holds one policy mapping pair, the issuer-domain OID and then the subject-domain OID, parsed
 * from and written as a two-element sequence.
 */
package crypto;

public class PolicyMappingEntry extends ASN1Encodable {

    public final ASN1ObjectIdentifier issuerDomainPolicy;

    public final ASN1ObjectIdentifier subjectDomainPolicy;

    public PolicyMappingEntry(ASN1Sequence seq) {
        // Anything other than exactly two elements is rejected before either OID is read.
        if (seq.size() != 2)
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        issuerDomainPolicy = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0));
        subjectDomainPolicy = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(1));
    }

    public static PolicyMappingEntry getInstance(Object obj) {
        if (obj == null || obj instanceof PolicyMappingEntry)
            return (PolicyMappingEntry) obj;
        // A tagged input is unwrapped as an explicitly tagged sequence; any other input must
        // already be a sequence.
        if (obj instanceof TaggedChoice)
            return new PolicyMappingEntry(ASN1Sequence.getInstance((TaggedChoice) obj, true));
        return new PolicyMappingEntry(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(issuerDomainPolicy);
        v.add(subjectDomainPolicy);
        return new DerSequence(v);
    }
}
