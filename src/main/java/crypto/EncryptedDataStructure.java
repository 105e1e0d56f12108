/*
 * A version and an encrypted content info, encoded as a two-element sequence with the version
 * first.
 */
package crypto;

public class EncryptedDataStructure extends ASN1Encodable {

    public ASN1Integer version;

    public EncryptedContentInfo encryptedContentInfo;

    public EncryptedDataStructure(EncryptedContentInfo encryptedContentInfo, byte version) {
        this.version = new ASN1Integer(version);
        this.encryptedContentInfo = encryptedContentInfo;
    }

    public static EncryptedDataStructure getInstance(Object obj) {
        if (obj == null || obj instanceof EncryptedDataStructure)
            return (EncryptedDataStructure) obj;
        ASN1Sequence seq = ASN1Sequence.getInstance(obj);
        // The content info is element 1; it appears first here only because of constructor
        // argument order.
        return new EncryptedDataStructure(EncryptedContentInfo.getInstance(seq.getObjectAt(1)),
                ASN1Integer.getInstance(seq.getObjectAt(0)).getValue().byteValue());
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(version);
        v.add(encryptedContentInfo);
        return new DerSequence(v);
    }
}
