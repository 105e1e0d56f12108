/*
 * Parses a policy entry: an OID and an optional second element kept as a raw sequence, re-encoded
 * in the same order.
 */
package crypto;

public class PolicySeqWrapper extends ASN1Encodable {

    public final PolicyOid policyId;

    public final PolicyOid policyIdentifier;

    public ASN1Sequence set;

    public PolicySeqWrapper(ASN1Sequence seq) {
        // The OID is rebuilt as a PolicyOid from its id string; policyIdentifier is the same
        // object under another name.
        policyId = new PolicyOid(ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0)).id);
        policyIdentifier = policyId;
        if (seq.size() > 1)
            set = ASN1Sequence.getInstance(seq.getObjectAt(1));
    }

    public static PolicySeqWrapper getInstance(Object obj) {
        if (obj == null || obj instanceof PolicySeqWrapper)
            return (PolicySeqWrapper) obj;
        return new PolicySeqWrapper(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(policyId);
        if (set != null)
            v.add(set);
        return new DerSequence(v);
    }
}
