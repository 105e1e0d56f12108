/*
 * Holds a salt and an iteration count, built from values or parsed from a sequence, and written as
 * salt then count.
 */
package crypto;

public class PbeParameters extends ASN1Encodable {

    public DerOctetString salt;

    public ASN1Integer iterationCount;

    public PbeParameters(byte[] salt, int iterationCount) {
        this.salt = new DerOctetString(salt);
        this.iterationCount = new ASN1Integer(iterationCount);
    }

    /**
     * Elements are read by position, salt first and count second, so the input needs at least two
     * elements.
     */
    public PbeParameters(ASN1Sequence seq) {
        salt = DerOctetString.getInstance(seq.getObjectAt(0));
        iterationCount = ASN1Integer.getInstance(seq.getObjectAt(1));
    }

    /**
     * null gives null and an existing instance is returned unchanged; anything else must convert
     * to a sequence.
     */
    public static PbeParameters getInstance(Object obj) {
        if (obj == null || obj instanceof PbeParameters)
            return (PbeParameters) obj;
        return new PbeParameters(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(salt);
        v.add(iterationCount);
        return new DerSequence(v);
    }
}
