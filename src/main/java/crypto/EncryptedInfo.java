/*
 * Holds an ASN.1 structure made of a version integer, an optional object identifier, an algorithm
 * identifier and a bit-string payload. Objects come from decoding a sequence of three or four
 * elements, either directly or from an implicitly tagged choice. toASN1Object writes the fields
 * back in the same order and adds the identifier only when it is set. The output therefore has
 * four elements exactly when the decoder would read an identifier.
 */
package crypto;

public final class EncryptedInfo
    extends ASN1Encodable {

    public static final int KIND_ZERO = 0;

    public static final int KIND_ONE = 1;

    public static final int KIND_TWO = 2;

    private EncryptedInfo(final int version,
        final String algo,
        final AlgorithmIdentifier type,
        final byte[] payload) {

        this.version = new ASN1Integer(version);
        // Only version KIND_TWO (2) stores the identifier; for 0 or 1 the algo string is ignored
        // and the identifier stays null.
        if (version == KIND_TWO) {
            this.identifier = new ASN1ObjectIdentifier(algo);
        }

        this.algorithm = type;
        this.payload = new ASN1BitString(payload);
    }

    /**
     * Constructor.
     * @param sequence ASN1Sequence
     */
    private EncryptedInfo(final ASN1Sequence sequence) {
        int sequenceStart = 0;

        if (sequence.size() > 4 || sequence.size() < 3) {
            throw new IllegalArgumentException("Bad sequence size: "
                + sequence.size());
        }

        this.version = ASN1Integer.getInstance(sequence.getObjectAt(0));

        // The identifier is recognised by sequence size, not by version. With four elements it
        // sits at index 1 and sequenceStart becomes 1, so the algorithm is read from index 2 and
        // the payload from 3; with three elements they come from 1 and 2.
        if (sequence.size() == 4) {
            this.identifier = ASN1ObjectIdentifier.getInstance(sequence.
                getObjectAt(1));
            ++sequenceStart;
        }

        this.algorithm = AlgorithmIdentifier.getInstance(sequence.getObjectAt(
            1 + sequenceStart));
        this.payload = ASN1BitString.getInstance(sequence.getObjectAt(2 +
            sequenceStart));
    }

    /**
     * Get EncryptedInfo.
     * @param obj Object
     * @return EncryptedInfo
     */
    private static EncryptedInfo getInstance(final Object obj) {
        // A null argument returns null rather than throwing.
        if ((obj == null) || (obj instanceof EncryptedInfo)) {
            return (EncryptedInfo) obj;
        }

        if (obj instanceof ASN1Sequence) {
            return new EncryptedInfo((ASN1Sequence) obj);
        }

        throw new
            IllegalArgumentException("illegal object in getInstance: "
                + obj.getClass().getName());
    }

    /**
     * Get EncryptedInfo.
     * @param obj TaggedChoice
     * @return EncryptedInfo
     */
    public static EncryptedInfo getInstance(final TaggedChoice obj) {
        // false reads the tagged content as implicitly tagged, so the sequence itself carries the
        // fields; a null sequence yields a null result.
        ASN1Sequence sequence = ASN1Sequence.getInstance(obj, false);
        if ((sequence == null) || ((Object) sequence) instanceof EncryptedInfo) {
            return (EncryptedInfo) (Object) sequence;
        }

        if (sequence instanceof ASN1Sequence) {
            return new EncryptedInfo((ASN1Sequence) sequence);
        }

        throw new IllegalArgumentException("illegal object in getInstance: "
            + sequence.getClass().getName());
    }

    /**
     * Get ASN1Integer.
     * @return ASN1Integer
     */
    private ASN1Integer getVersion() {
        return this.version;
    }

    /**
     * Get ASN1ObjectIdentifier.
     * @return ASN1ObjectIdentifier
     */
    private ASN1ObjectIdentifier getIdentifier() {
        return this.identifier;
    }

    /**
     * Get AlgorithmIdentifier.
     * @return AlgorithmIdentifier
     */
    private AlgorithmIdentifier getAlgorithm() {
        return this.algorithm;
    }

    /**
     * Get ASN1BitString.
     * @return ASN1BitString
     */
    private ASN1BitString getPayload() {
        return this.payload;
    }

    /**
     * Convert ASN1Object.
     * @return DerObject
     */
    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector sequence = new ASN1EncodableVector();
        sequence.add(this.version);
        if (this.identifier != null) {
            sequence.add(this.identifier);
        }

        sequence.add(this.algorithm);
        sequence.add(this.payload);

        return new DerSequence(sequence);
    }

    ASN1Integer version;

    ASN1ObjectIdentifier identifier;

    AlgorithmIdentifier algorithm;

    ASN1BitString payload;
}
