/*
 * Holds a salt, an iteration count and an optional key length, parsed from a sequence and written
 * back as two or three elements.
 */
package crypto;

public class Pbkdf2Params extends ASN1Encodable {

    public DerOctetString salt;

    public ASN1Integer iterations;

    public ASN1Integer keyLength;

    public Pbkdf2Params(ASN1Sequence seq) {
        salt = DerOctetString.getInstance(seq.getObjectAt(0));
        iterations = ASN1Integer.getInstance(seq.getObjectAt(1));
        // A third element that is itself a sequence is not taken as the key length and is not
        // kept, so toASN1Object then writes only salt and iterations.
        if (seq.size() > 2 && !(seq.getObjectAt(2).getDERObject() instanceof ASN1Sequence))
            keyLength = ASN1Integer.getInstance(seq.getObjectAt(2));
    }

    public static Pbkdf2Params getInstance(Object obj) {
        if (obj == null || obj instanceof Pbkdf2Params)
            return (Pbkdf2Params) obj;
        return new Pbkdf2Params(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(salt);
        v.add(iterations);
        // keyLength is null unless parsing found it, so it is written only in that case.
        if (keyLength != null)
            v.add(keyLength);
        return new DerSequence(v);
    }
}
