/*
 * Encodes proof of possession as NULL under implicit tag 0 when no signature is given. Otherwise
 * it encodes the signing-key structure under implicit tag 1.
 */
package crypto;

public class ProofOfPossession extends ASN1Encodable {

    private final POPOSigningKey signature;

    public ProofOfPossession() {
        this.signature = null;
    }

    public ProofOfPossession(POPOSigningKey signature) {
        this.signature = signature;
    }

    @Override
    public DerObject toASN1Object() {
        if (signature == null)
            return new ASN1TaggedObject(false, 0, AsnConstants.DER_NULL);
        return new ASN1TaggedObject(false, 1, signature);
    }
}
