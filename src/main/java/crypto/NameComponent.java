/*
 * Wraps one ASN.1 set of attribute type-and-value pairs. getTypesAndValues converts each element
 * in set order, and encoding returns the set unchanged.
 */
package crypto;

public class NameComponent extends ASN1Encodable {

    private final ASN1Set set;

    public NameComponent(ASN1Set set) {
        this.set = set;
    }

    public NameComponent(AttributeTypeAndValue typeAndValue) {
        // A single pair becomes a one-element set.
        this.set = new DerSet(typeAndValue);
    }

    /**
     * null gives null and an existing instance is returned unchanged; anything else must convert
     * to a set.
     */
    public static NameComponent getInstance(Object obj) {
        if (obj == null || obj instanceof NameComponent)
            return (NameComponent) obj;
        return new NameComponent(ASN1Set.getInstance(obj));
    }

    public AttributeTypeAndValue[] getTypesAndValues() {
        AttributeTypeAndValue[] values = new AttributeTypeAndValue[set.size()];
        for (int i = 0; i != values.length; i++)
            values[i] = AttributeTypeAndValue.getInstance(set.getObjectAt(i));
        return values;
    }

    @Override
    public DerObject toASN1Object() {
        return set;
    }
}
