package crypto;

/**
 * An attribute whose value is a number.
 */
public class LengthValue extends AbstractValue {

    public LengthValue(Long type) {
        super(type);
    }

    public final Long getValue() {
        return (Long) attribute.value;
    }

    public final void setValue(Long value) {
        attribute.value = value;
        present = true;
    }
}
