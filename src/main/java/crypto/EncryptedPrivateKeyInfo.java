/*
 * Encrypted private key info: an algorithm identifier and the encrypted key bytes as an octet
 * string. It is read from or written as a two-element sequence in that order.
 */
package crypto;

public class EncryptedPrivateKeyInfo extends ASN1Encodable {

    public AlgorithmIdentifier algorithm;

    public DerOctetString encryptedData;

    public EncryptedPrivateKeyInfo(AlgorithmIdentifier algorithm, byte[] encryptedData) {
        this.algorithm = algorithm;
        // The bytes are wrapped as given by DerOctetString, which does not copy them.
        this.encryptedData = new DerOctetString(encryptedData);
    }

    public EncryptedPrivateKeyInfo(ASN1Sequence seq) {
        algorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
        // Element 1 must already be an octet string or convert to one; any further elements are
        // ignored.
        encryptedData = DerOctetString.getInstance(seq.getObjectAt(1));
    }

    public static EncryptedPrivateKeyInfo getInstance(Object obj) {
        if (obj == null || obj instanceof EncryptedPrivateKeyInfo)
            return (EncryptedPrivateKeyInfo) obj;
        return new EncryptedPrivateKeyInfo(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(algorithm);
        v.add(encryptedData);
        return new DerSequence(v);
    }
}
