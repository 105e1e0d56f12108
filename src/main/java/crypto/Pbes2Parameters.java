/*
 * Holds a key-derivation algorithm and an encryption scheme, parsed from and written as a
 * two-element sequence in that order.
 */
package crypto;

public class Pbes2Parameters extends ASN1Encodable {

    public AlgorithmIdentifier keyDerivation;

    public EncryptionScheme encryptionScheme;

    public Pbes2Parameters(ASN1Sequence seq) {
        keyDerivation = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
        // The second element is used as it is when it is already an EncryptionScheme; otherwise it
        // is parsed from a sequence.
        encryptionScheme = seq.getObjectAt(1) instanceof EncryptionScheme ? (EncryptionScheme) seq.getObjectAt(1)
                : new EncryptionScheme(ASN1Sequence.getInstance(seq.getObjectAt(1)));
    }

    /**
     * null gives null and an existing instance is returned unchanged; anything else must convert
     * to a sequence.
     */
    public static Pbes2Parameters getInstance(Object obj) {
        if (obj == null || obj instanceof Pbes2Parameters)
            return (Pbes2Parameters) obj;
        return new Pbes2Parameters(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(keyDerivation);
        v.add(encryptionScheme);
        return new DerSequence(v);
    }
}
