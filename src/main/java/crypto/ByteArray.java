package crypto;

/**
 * An attribute whose value is a byte array.
 */
public class ByteArray extends AbstractValue {

    public ByteArray(Long type) {
        super(type);
    }

    public final byte[] getBytes() {
        return (byte[]) attribute.value;
    }

    public final void setBytes(byte[] value) {
        attribute.value = value;
        present = true;
    }
}
