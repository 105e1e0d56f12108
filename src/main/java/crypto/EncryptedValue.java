/*
 * An encrypted value scanned from a sequence. A [2]-tagged implicit bit string becomes encSymmKey
 * and an untagged bit string becomes encValue. Other elements are ignored, and the sequence is
 * kept for re-encoding.
 */
package crypto;

public class EncryptedValue extends ASN1Encodable {

    public ASN1BitString encSymmKey;

    public ASN1BitString encValue;

    private final ASN1Sequence seq;

    public EncryptedValue(ASN1Sequence seq) {
        this.seq = seq;
        for (int i = 0; i < seq.size(); i++) {
            DerObject o = seq.getObjectAt(i).getDERObject();
            // If several untagged bit strings appear, the last one is kept.
            if (o instanceof TaggedChoice && ((TaggedChoice) o).getTagNo() == 2)
                encSymmKey = ASN1BitString.getInstance((TaggedChoice) o, false);
            else if (o instanceof ASN1BitString)
                encValue = (ASN1BitString) o;
        }
    }

    public static EncryptedValue getInstance(Object obj) {
        if (obj == null || obj instanceof EncryptedValue)
            return (EncryptedValue) obj;
        return new EncryptedValue(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        return seq;
    }
}
