/*
 * Pairs an algorithm object identifier with optional parameters, read from and written as a one-
 * or two-element sequence. getInstance also accepts a bare identifier or a dotted string, which
 * yield no parameters.
 */
package crypto;

public class AlgorithmIdentifier extends ASN1Encodable {

    public ASN1ObjectIdentifier objectId;

    public Asn1Convertible parameters;

    public AlgorithmIdentifier(ASN1ObjectIdentifier objectId) {
        this.objectId = objectId;
    }

    public AlgorithmIdentifier(ASN1ObjectIdentifier objectId, Asn1Convertible parameters) {
        this.objectId = objectId;
        this.parameters = parameters;
    }

    public AlgorithmIdentifier(ASN1Sequence seq) {
        // An empty sequence or more than two elements throws; one element leaves parameters null.
        if (seq.size() < 1 || seq.size() > 2)
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        this.objectId = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0));
        if (seq.size() == 2)
            this.parameters = seq.getObjectAt(1);
    }

    public static AlgorithmIdentifier getInstance(Object obj) {
        if (obj == null || obj instanceof AlgorithmIdentifier)
            return (AlgorithmIdentifier) obj;
        if (obj instanceof ASN1ObjectIdentifier)
            return new AlgorithmIdentifier((ASN1ObjectIdentifier) obj);
        if (obj instanceof String)
            return new AlgorithmIdentifier(new ASN1ObjectIdentifier((String) obj));
        return new AlgorithmIdentifier(ASN1Sequence.getInstance(obj));
    }

    public static AlgorithmIdentifier getInstance(TaggedChoice obj, boolean explicit) {
        // Tagged input is first resolved to a sequence under the same explicit or implicit rules
        // as ASN1Sequence.
        return getInstance(ASN1Sequence.getInstance(obj, explicit));
    }

    public ASN1ObjectIdentifier getAlgorithm() {
        return objectId;
    }

    public ASN1ObjectIdentifier getObjectId() {
        return objectId;
    }

    public Asn1Convertible getParameters() {
        return parameters;
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(objectId);
        // Null parameters are left out rather than written as a NULL value, so an identifier
        // without parameters round-trips as a one-element sequence.
        if (parameters != null)
            v.add(parameters);
        return new DerSequence(v);
    }
}
