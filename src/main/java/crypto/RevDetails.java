/*
 * Encodes a revocation request entry: the certificate template, followed by the reason bits only
 * when reason is set.
 */
package crypto;

public class RevDetails extends ASN1Encodable {

    private final CertTemplate certDetails;

    public ASN1BitString reason;

    public RevDetails(CertTemplate certDetails) {
        this.certDetails = certDetails;
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(certDetails);
        if (reason != null)
            v.add(reason);
        return new DerSequence(v);
    }
}
