/*
 * Parses a reply made of optional CA certificates and a sequence of responses; getResponses
 * decodes each response only when it is called.
 */
package crypto;

public class CertRepMessage extends ASN1Encodable {

    public ASN1Sequence caPubs;

    public ASN1Sequence response;

    public CertRepMessage(ASN1Sequence seq) {
        // With two or more elements, the first is an explicitly tagged CA list and the last is
        // always the response list; the middle element of a three-element sequence is not read.
        if (seq.size() > 1)
            caPubs = ASN1Sequence.getInstance(TaggedChoice.getInstance(seq.getObjectAt(0)), true);
        response = ASN1Sequence.getInstance(seq.getObjectAt(seq.size() - 1));
    }

    public static CertRepMessage getInstance(Object obj) {
        if (obj == null || obj instanceof CertRepMessage)
            return (CertRepMessage) obj;
        return new CertRepMessage(ASN1Sequence.getInstance(obj));
    }

    public CertResponse[] getResponses() {
        CertResponse[] responses = new CertResponse[response.size()];
        for (int i = 0; i < responses.length; i++)
            responses[i] = CertResponse.getInstance(response.getObjectAt(i));
        return responses;
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        if (caPubs != null)
            v.add(new ASN1TaggedObject(true, 1, caPubs));
        v.add(response);
        return new DerSequence(v);
    }
}
