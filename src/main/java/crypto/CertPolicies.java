package crypto;

public class CertPolicies extends ASN1Encodable {

    public final PolicyEntry[] accessDescriptions;

    public final PolicyEntry[] policies;

    public CertPolicies(ASN1Sequence seq) {
        accessDescriptions = new PolicyEntry[seq.size()];
        for (int i = 0; i != accessDescriptions.length; i++)
            accessDescriptions[i] = PolicyEntry.getInstance(seq.getObjectAt(i));
        policies = accessDescriptions;
    }

    public static CertPolicies getInstance(Object obj) {
        if (obj == null || obj instanceof CertPolicies)
            return (CertPolicies) obj;
        return new CertPolicies(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (int i = 0; i != policies.length; i++)
            v.add(policies[i]);
        return new DerSequence(v);
    }
}
