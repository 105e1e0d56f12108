/*
 * Encodes a proof-of-possession signature as an optional tagged input, the algorithm identifier
 * and the signature bits, in that order.
 */
package crypto;

public class POPOSigningKey extends ASN1Encodable {

    private final POPOSigningKeyInput poposkInput;

    private final AlgorithmIdentifier algorithmIdentifier;

    private final ASN1BitString signature;

    public POPOSigningKey(POPOSigningKeyInput poposkInput, AlgorithmIdentifier algorithmIdentifier, ASN1BitString signature) {
        this.poposkInput = poposkInput;
        this.algorithmIdentifier = algorithmIdentifier;
        this.signature = signature;
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        // With no input, the sequence holds only the algorithm and signature. Otherwise the input
        // comes first under tag 0, built with the flag false, whereas POPOSigningKeyInput passes
        // true for its sender.
        if (poposkInput != null)
            v.add(new ASN1TaggedObject(false, 0, poposkInput));
        v.add(algorithmIdentifier);
        v.add(signature);
        return new DerSequence(v);
    }
}
