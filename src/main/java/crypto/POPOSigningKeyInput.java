/*
 * Encodes a sender name under tag 0, followed by a public key, as a two-element sequence.
 */
package crypto;

public class POPOSigningKeyInput extends ASN1Encodable {

    private final GeneralNameEntry sender;

    private final PublicKeyInfo publicKey;

    public POPOSigningKeyInput(GeneralNameEntry sender, PublicKeyInfo publicKey) {
        this.sender = sender;
        this.publicKey = publicKey;
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1TaggedObject(true, 0, sender));
        v.add(publicKey);
        return new DerSequence(v);
    }
}
