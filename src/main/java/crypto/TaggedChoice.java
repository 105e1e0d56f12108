/*
 * Base for tagged ASN.1 objects: a tag number, an explicit/implicit flag and the wrapped object.
 * Equality compares all three, with the inner object compared in DER form, and hashCode combines
 * tag and inner object.
 */
package crypto;

public abstract class TaggedChoice extends Asn1Object {

    public final int tagNo;

    /**
     * Always equal to tagNo; both are set from the same argument.
     */
    public final int tagNumber;

    final boolean explicit;

    final Asn1Convertible obj;

    TaggedChoice(boolean explicit, int tagNo, Asn1Convertible obj) {
        this.explicit = explicit;
        this.tagNo = tagNo;
        this.tagNumber = tagNo;
        this.obj = obj;
    }

    public static TaggedChoice getInstance(Object obj) {
        if (obj == null || obj instanceof TaggedChoice)
            return (TaggedChoice) obj;
        throw new IllegalArgumentException("unknown object in getInstance: " + obj.getClass().getName());
    }

    /**
     * Only explicit unwrapping is supported, and the inner object must itself be a TaggedChoice or
     * getInstance throws; implicit requests always throw.
     */
    public static TaggedChoice getInstance(TaggedChoice obj, boolean explicit) {
        if (explicit)
            return getInstance(obj.getObject());
        throw new IllegalArgumentException("implicitly tagged tagged object");
    }

    public int getTagNo() {
        return tagNo;
    }

    public boolean isExplicit() {
        return explicit;
    }

    public DerObject getObject() {
        return obj.getDERObject();
    }

    @Override
    public int hashCode() {
        // tagNo·31 plus the inner hash. The explicit flag is left out, which stays consistent with
        // equality because equal objects share tag and inner object.
        return tagNo * 31 + getObject().hashCode();
    }

    @Override
    boolean asn1Equals(DerObject o) {
        if (!(o instanceof TaggedChoice))
            return false;
        TaggedChoice other = (TaggedChoice) o;
        return tagNo == other.tagNo && explicit == other.explicit && getObject().equals(other.getObject());
    }

    @Override
    public String toString() {
        return "[" + tagNo + "]" + obj;
    }
}
