/*
 * Encodes revocation details in array order; the array is stored without copying, so later changes
 * to it appear in the encoding.
 */
package crypto;

public class RevReqContent extends ASN1Encodable {

    private final RevDetails[] details;

    public RevReqContent(RevDetails details) {
        this(new RevDetails[] { details });
    }

    public RevReqContent(RevDetails[] details) {
        this.details = details;
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (RevDetails d : details)
            v.add(d);
        return new DerSequence(v);
    }
}
