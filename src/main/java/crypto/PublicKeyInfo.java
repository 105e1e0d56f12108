/*
 * Holds an algorithm and a key bit string, parsed from and written as a two-element sequence.
 */
package crypto;

public class PublicKeyInfo extends ASN1Encodable {

    public AlgorithmIdentifier algorithm;

    public ASN1BitString key;

    public PublicKeyInfo(AlgorithmIdentifier algorithm, byte[] key) {
        this.algorithm = algorithm;
        this.key = new ASN1BitString(key);
    }

    public PublicKeyInfo(AlgorithmIdentifier algorithm, Asn1Convertible key) {
        this.algorithm = algorithm;
        // An encodable key is stored as its DER bytes, so getPublicKey can parse it back.
        this.key = new ASN1BitString(key.getDERObject().getDEREncoded());
    }

    public PublicKeyInfo(ASN1Sequence seq) {
        if (seq.size() != 2)
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        this.algorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
        this.key = ASN1BitString.getInstance(seq.getObjectAt(1));
    }

    public static PublicKeyInfo getInstance(Object obj) {
        if (obj == null || obj instanceof PublicKeyInfo)
            return (PublicKeyInfo) obj;
        return new PublicKeyInfo(ASN1Sequence.getInstance(obj));
    }

    public static PublicKeyInfo getInstance(TaggedChoice obj, boolean explicit) {
        // The explicit flag decides whether the tag wraps the sequence or replaces the sequence's
        // own tag.
        return getInstance(ASN1Sequence.getInstance(obj, explicit));
    }

    public AlgorithmIdentifier getAlgorithm() {
        return algorithm;
    }

    public Asn1Object getPublicKey() throws java.io.IOException {
        // Parses the bit string's bytes as one ASN.1 object; a byte-array key that is not DER
        // fails here with an IOException.
        return new Asn1InputStream(key.data).readObject();
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(algorithm);
        v.add(key);
        return new DerSequence(v);
    }
}
