package crypto;

public class PolicyEntry extends ASN1Encodable {

    public final ASN1ObjectIdentifier accessMethod;

    public final ASN1ObjectIdentifier policyId;

    public final GeneralNameEntry accessLocation;

    public final GeneralNameEntry location;

    public final GeneralNameEntry qualifier;

    public PolicyEntry(ASN1Sequence seq) {
        if (seq.size() != 2)
            throw new IllegalArgumentException("wrong number of elements in sequence");
        accessMethod = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0));
        policyId = accessMethod;
        accessLocation = GeneralNameEntry.getInstance(seq.getObjectAt(1));
        location = accessLocation;
        qualifier = accessLocation;
    }

    public static PolicyEntry getInstance(Object obj) {
        if (obj == null || obj instanceof PolicyEntry)
            return (PolicyEntry) obj;
        return new PolicyEntry(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(accessMethod);
        v.add(accessLocation);
        return new DerSequence(v);
    }
}
