/*
 * Builds a sequence in one of two shapes: a request id, a template and optional controls, or
 * request info, a signature algorithm and a signature. The elements are gathered at construction.
 */
package crypto;

public class CertRequest extends ASN1Encodable {

    private final ASN1EncodableVector v = new ASN1EncodableVector();

    public CertRequest(int certReqId, CertTemplate certTemplate, Controls controls) {
        v.add(new ASN1Integer(certReqId));
        v.add(certTemplate);
        if (controls != null)
            v.add(controls);
    }

    public CertRequest(Asn1Convertible requestInfo, AlgorithmIdentifier signatureAlgorithm, ASN1BitString signature) {
        v.add(requestInfo);
        v.add(signatureAlgorithm);
        v.add(signature);
    }

    @Override
    public DerObject toASN1Object() {
        return new DerSequence(v);
    }
}
