/*
 * Reads and writes a private-key container: version 0, the algorithm, the key's DER inside an
 * octet string, and optional attributes under implicit tag 0.
 */
package crypto;

import java.io.IOException;

public class PrivateKeyInfo extends ASN1Encodable {

    public AlgorithmIdentifier algorithm;

    public DerObject privateKey;

    public ASN1Set attributes;

    public PrivateKeyInfo(AlgorithmIdentifier algorithm, Asn1Convertible privateKey) {
        this.algorithm = algorithm;
        // Only the key's DER form is kept, and toASN1Object wraps it again in an octet string.
        this.privateKey = privateKey.getDERObject();
    }

    public PrivateKeyInfo(ASN1Sequence seq) {
        if (ASN1Integer.getInstance(seq.getObjectAt(0)).getValue().intValue() != 0)
            throw new IllegalArgumentException("wrong version for private key info");
        algorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
        try {
            // The octet string's bytes are parsed into an ASN.1 object; a parse failure becomes an
            // IllegalArgumentException.
            privateKey = Asn1Object.getInstance(DerOctetString.getInstance(seq.getObjectAt(2)).getOctets());
        }
        catch (IOException e) {
            throw new IllegalArgumentException("Error recoverying private key from sequence");
        }
        if (seq.size() > 3)
            attributes = ASN1Set.getInstance((TaggedChoice) seq.getObjectAt(3), false);
    }

    public static PrivateKeyInfo getInstance(Object obj) {
        if (obj == null || obj instanceof PrivateKeyInfo)
            return (PrivateKeyInfo) obj;
        // A byte array is parsed as DER first, and an IOException is rethrown as
        // IllegalArgumentException.
        if (obj instanceof byte[]) {
            try {
                return new PrivateKeyInfo(ASN1Sequence.fromByteArray((byte[]) obj));
            }
            catch (IOException e) {
                throw new IllegalArgumentException("unable to parse encoded private key info");
            }
        }
        return new PrivateKeyInfo(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(0));
        v.add(algorithm);
        v.add(new DerOctetString(privateKey));
        if (attributes != null)
            v.add(new ASN1TaggedObject(false, 0, attributes));
        return new DerSequence(v);
    }
}
