/*
 * Encrypted content info: a content type, an encryption algorithm and optional encrypted content.
 * It is read from and written to a sequence in which the content is an implicit [0] octet string.
 */
package crypto;

public class EncryptedContentInfo extends ASN1Encodable {

    public ASN1ObjectIdentifier contentType;

    public AlgorithmIdentifier contentEncryptionAlgorithm;

    public DerOctetString encryptedContent;

    public EncryptedContentInfo(ASN1ObjectIdentifier contentType, AlgorithmIdentifier contentEncryptionAlgorithm, DerOctetString encryptedContent) {
        this.contentType = contentType;
        this.contentEncryptionAlgorithm = contentEncryptionAlgorithm;
        this.encryptedContent = encryptedContent;
    }

    public static EncryptedContentInfo getInstance(Object obj) {
        if (obj == null || obj instanceof EncryptedContentInfo)
            return (EncryptedContentInfo) obj;
        ASN1Sequence seq = ASN1Sequence.getInstance(obj);
        return new EncryptedContentInfo(ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0)), AlgorithmIdentifier.getInstance(seq.getObjectAt(1)),
                seq.size() > 2 ? DerOctetString.getInstance((TaggedChoice) seq.getObjectAt(2), false) : null);
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(contentType);
        v.add(contentEncryptionAlgorithm);
        // Absent content is left out rather than encoded as empty, so getInstance reads it back as
        // null.
        if (encryptedContent != null)
            v.add(new ASN1TaggedObject(false, 0, encryptedContent));
        return new DerSequence(v);
    }
}
