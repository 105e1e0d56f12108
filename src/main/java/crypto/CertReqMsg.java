/*
 * Encodes a request message as the request, then an optional proof of possession, then optional
 * registration info as a nested sequence.
 */
package crypto;

public class CertReqMsg extends ASN1Encodable {

    private final CertRequest certReq;

    private final ProofOfPossession pop;

    private final AttributeTypeAndValue[] regInfo;

    public CertReqMsg(CertRequest certReq, ProofOfPossession pop, AttributeTypeAndValue[] regInfo) {
        this.certReq = certReq;
        this.pop = pop;
        this.regInfo = regInfo;
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(certReq);
        if (pop != null)
            v.add(pop);
        // A null array leaves the field out, while an empty array still writes an empty sequence.
        if (regInfo != null) {
            ASN1EncodableVector r = new ASN1EncodableVector();
            for (AttributeTypeAndValue a : regInfo)
                r.add(a);
            v.add(new DerSequence(r));
        }
        return new DerSequence(v);
    }
}
