/*
 * Holds one typed attribute with a flag for whether its value is set, and supports shallow copies
 * and value-based equality.
 */
package crypto;

import java.util.Arrays;
import java.util.Objects;

/**
 * An attribute of a PKCS#11 object: its type, its value and whether the value is present.
 */
public class AbstractValue implements Cloneable {

    /** CKA_CLASS */
    public static final Long CLASS = Long.valueOf(0x0L);

    /** CKA_VALUE */
    public static final Long VALUE = Long.valueOf(0x11L);

    /** CKA_ID */
    public static final Long ID = Long.valueOf(0x102L);

    /** CKA_VALUE_LEN */
    public static final Long VALUE_LENGTH = Long.valueOf(0x161L);

    protected Attribute attribute;

    protected boolean present;

    protected boolean mode;

    AbstractValue() {
        attribute = new Attribute();
    }

    public AbstractValue(Long type) {
        this();
        attribute.tag = type.longValue();
    }

    @Override
    public Object clone() {
        try {
            AbstractValue copy = (AbstractValue) super.clone();
            copy.attribute = new Attribute();
            copy.attribute.tag = attribute.tag;
            copy.attribute.value = attribute.value;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;

        if (obj instanceof AbstractValue) {
            AbstractValue o = (AbstractValue) obj;

            // Two unset values are equal by tag alone, and a set value never equals an unset one;
            // two set values must also agree on mode and, deeply, on value, so equal byte arrays
            // match.
            if (this == o) isEqual = true;
            else if (!present && !o.present) isEqual = attribute.tag == o.attribute.tag;
            else if (present && o.present) {
                isEqual = mode == o.mode && attribute.tag == o.attribute.tag
                        && Objects.deepEquals(attribute.value, o.attribute.value);
            }
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Mixes the tag's low 32 bits with a deep hash of the value, so array contents rather than
        // array identity count.
        return (int) attribute.tag ^ Arrays.deepHashCode(new Object[] { attribute.value });
    }

    static final class Attribute {
        long tag;
        Object value;
    }
}
