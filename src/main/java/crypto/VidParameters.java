/*
 * Encodes a sequence of a signature algorithm identifier with NULL parameters, the encrypted VID
 * and the salt, in that order. The algorithm is resolved from its name when the object is built,
 * so unknown names fail early.
 */
package crypto;

public class VidParameters extends ASN1Encodable {

    private final AlgorithmIdentifier algorithm;

    private final DerOctetString encryptedVid;

    private final DerOctetString salt;

    public VidParameters(String algorithm, byte[] encryptedVid, byte[] salt) {
        this.algorithm = new AlgorithmIdentifier(signatureOid(algorithm), AsnConstants.NULL_PARAMS);
        this.encryptedVid = new DerOctetString(encryptedVid);
        this.salt = new DerOctetString(salt);
    }

    static ASN1ObjectIdentifier signatureOid(String name) {
        // Lowercases the name and drops "encryption", so "SHA256WithRSAEncryption" and
        // "sha256WithRSA" both match "sha256withrsa"; only the three names below are accepted.
        switch (name.toLowerCase().replace("encryption", "")) {
        case "md5withrsa":
            return AlgorithmOids.md5WithRsa;
        case "sha1withrsa":
            return AlgorithmOids.sha1WithRsa;
        case "sha256withrsa":
            return AlgorithmOids.sha256WithRsa;
        default:
            throw new IllegalArgumentException("unknown signature algorithm: " + name);
        }
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(algorithm);
        v.add(encryptedVid);
        v.add(salt);
        return new DerSequence(v);
    }
}
