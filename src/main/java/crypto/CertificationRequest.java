/*
 * Encodes a signed certification request as a sequence of the request info, the signature
 * algorithm and the signature, in that order. All three are stored as given, and no signing
 * happens here.
 */
package crypto;

public class CertificationRequest extends ASN1Encodable {

    private final CertRequestInfo info;

    private final AlgorithmIdentifier signatureAlgorithm;

    private final ASN1BitString signature;

    public CertificationRequest(CertRequestInfo info, AlgorithmIdentifier signatureAlgorithm, ASN1BitString signature) {
        this.info = info;
        this.signatureAlgorithm = signatureAlgorithm;
        this.signature = signature;
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(info);
        v.add(signatureAlgorithm);
        v.add(signature);
        return new DerSequence(v);
    }
}
