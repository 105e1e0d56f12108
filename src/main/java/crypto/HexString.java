package crypto;

/**
 * An attribute whose value is a byte array, shown in hexadecimal.
 */
public class HexString extends AbstractValue {

    public HexString(Long type) {
        super(type);
    }

    @Override
    public String toString() {
        return attribute.value == null ? "<NULL_PTR>" : HexBits.toHexString((byte[]) attribute.value);
    }
}
