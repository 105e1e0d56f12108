/*
 * Encodes version 0, the subject, the public key info and the attributes under implicit tag 0,
 * always in that order.
 */
package crypto;

public class CertRequestInfo extends ASN1Encodable {

    private final DistinguishedName subject;

    private final PublicKeyInfo subjectPKInfo;

    private final ASN1Set attributes;

    public CertRequestInfo(DistinguishedName subject, PublicKeyInfo subjectPKInfo, ASN1Set attributes) {
        this.subject = subject;
        this.subjectPKInfo = subjectPKInfo;
        // A null set becomes an empty set, so the tagged attributes field is always written.
        this.attributes = attributes == null ? new DerSet() : attributes;
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(0));
        v.add(subject);
        v.add(subjectPKInfo);
        v.add(new ASN1TaggedObject(false, 0, attributes));
        return new DerSequence(v);
    }
}
