/*
 * Holds one tagged CMP body choice: the tag number and its content, each reachable under two field
 * names that the constructor sets to the same value.
 */
package crypto;

public class PkiBody extends ASN1Encodable {

    public final int tag;

    public final int type;

    public final ASN1Encodable value;

    public final ASN1Encodable content;

    public PkiBody(int tag, ASN1Encodable value) {
        this.tag = tag;
        this.type = tag;
        this.value = value;
        this.content = value;
    }

    public static PkiBody getInstance(Object obj) {
        if (obj == null || obj instanceof PkiBody)
            return (PkiBody) obj;
        TaggedChoice t = TaggedChoice.getInstance(obj);
        return new PkiBody(t.getTagNo(), t.getObject());
    }

    @Override
    public DerObject toASN1Object() {
        // Encoding wraps the value in an explicit tag carrying the stored number.
        return new ASN1TaggedObject(true, tag, value);
    }
}
