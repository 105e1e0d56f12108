/*
 * Models a key-transport recipient entry: version, recipient identifier, key encryption algorithm
 * and encrypted key. It is read from and written to a four-element sequence in that order.
 */
package crypto;

public class KeyTransRecipientInfo extends ASN1Encodable {

    public ASN1Integer version;

    public RecipientIdentifier rid;

    /**
     * Set to the same object as rid. Only rid is written by toASN1Object, so changing this field
     * alone does not alter the encoding.
     */
    public RecipientIdentifier recipientId;

    public AlgorithmIdentifier keyEncryptionAlgorithm;

    public DerOctetString encryptedKey;

    public KeyTransRecipientInfo(RecipientIdentifier rid, AlgorithmIdentifier keyEncryptionAlgorithm, DerOctetString encryptedKey) {
        // The version follows the identifier's form: 2 when rid.id is a TaggedChoice, otherwise 0.
        this.version = new ASN1Integer(rid.id instanceof TaggedChoice ? 2 : 0);
        this.rid = rid;
        this.recipientId = rid;
        this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
        this.encryptedKey = encryptedKey;
    }

    public KeyTransRecipientInfo(ASN1Sequence seq) {
        this(RecipientIdentifier.getInstance(seq.getObjectAt(1)), AlgorithmIdentifier.getInstance(seq.getObjectAt(2)),
                DerOctetString.getInstance(seq.getObjectAt(3)));
        // The version read from the input replaces the one the delegated constructor derived, so
        // re-encoding keeps the original value.
        version = ASN1Integer.getInstance(seq.getObjectAt(0));
    }

    /**
     * null gives null and an existing instance is returned unchanged; anything else must convert
     * to a sequence.
     */
    public static KeyTransRecipientInfo getInstance(Object obj) {
        if (obj == null || obj instanceof KeyTransRecipientInfo)
            return (KeyTransRecipientInfo) obj;
        return new KeyTransRecipientInfo(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(version);
        v.add(rid);
        v.add(keyEncryptionAlgorithm);
        v.add(encryptedKey);
        return new DerSequence(v);
    }
}
