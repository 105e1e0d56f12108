/*
 * Encodes only the fields that are set: the serial number under implicit tag 1 and the public key
 * under implicit tag 6. An empty template gives an empty sequence.
 */
package crypto;

public class CertTemplate extends ASN1Encodable {

    public ASN1Enumerated serialNumber;

    public PublicKeyInfo publicKey;

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        if (serialNumber != null)
            v.add(new ASN1TaggedObject(false, 1, serialNumber));
        if (publicKey != null)
            v.add(new ASN1TaggedObject(false, 6, publicKey));
        return new DerSequence(v);
    }
}
