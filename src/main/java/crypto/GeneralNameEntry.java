/*
 * Holds a tagged name choice as a tag number and a value, with tag and name as duplicate views of
 * the same two. getInstance picks the value type from the tag number. toASN1Object tags the value
 * back using explicit tagging for tag 4 only, the same rule the parser applies.
 */
package crypto;

public class GeneralNameEntry extends ASN1Encodable {

    public final int tagNo;

    public final int tag;

    public final Asn1Convertible value;

    public final Asn1Convertible name;

    public GeneralNameEntry(int tagNo, Asn1Convertible value) {
        this.tagNo = tagNo;
        this.tag = tagNo;
        this.value = value;
        this.name = value;
    }

    /** rfc822Name, dNSName and URI take the string itself, directoryName a "CN=..., C=..." string. */
    public GeneralNameEntry(int tagNo, String value) {
        // Tag 4 builds a distinguished name from the string; every other tag, including 7 and 8,
        // wraps the string as an IA5 string.
        this(tagNo, tagNo == 4 ? (Asn1Convertible) new DistinguishedName(value, (byte) 0) : new DerIa5String(value));
    }

    public static GeneralNameEntry getInstance(Object obj) {
        if (obj == null || obj instanceof GeneralNameEntry)
            return (GeneralNameEntry) obj;
        TaggedChoice t = TaggedChoice.getInstance(obj);
        // Tags 0, 3 and 5 stay raw sequences, 1, 2 and 6 become IA5 strings, 7 an octet string and
        // 8 an object identifier. Any tag outside 0 to 8 throws.
        switch (t.tagNo) {
        case 0:
        case 3:
        case 5:
            return new GeneralNameEntry(t.tagNo, ASN1Sequence.getInstance(t, false));
        case 1:
        case 2:
        case 6:
            return new GeneralNameEntry(t.tagNo, DerIa5String.getInstance(t, false));
        case 4:
            // This is the only case that reads an explicit tag, so the name sits inside the tag's
            // own wrapper.
            return new GeneralNameEntry(t.tagNo, DistinguishedName.getInstance(t, true));
        case 7:
            return new GeneralNameEntry(t.tagNo, DerOctetString.getInstance(t, false));
        case 8:
            return new GeneralNameEntry(t.tagNo, ASN1ObjectIdentifier.getInstance(t, false));
        default:
            throw new IllegalArgumentException("unknown tag: " + t.tagNo);
        }
    }

    @Override
    public DerObject toASN1Object() {
        return new ASN1TaggedObject(tagNo == 4, tagNo, value);
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
