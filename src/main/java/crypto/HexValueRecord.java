package crypto;

/**
 * A record that carries a hexadecimal value field together with a field holding the length of
 * that value.
 */
public final class HexValueRecord extends BaseRecord {

    /**
     * Holds the field containing the hexadecimal value field.
     */
    protected HexString hexValue;

    /**
     * Holds the field containing the hexadecimal value's length.
     */
    protected LengthValue valueLength;

    /**
     * Constructs a new default instance of the HexValueRecord class.
     */
    public HexValueRecord() {
        super();

        // Set after super() so this record's tag is the last one assigned.
        header.setValue(Tags.DEFAULT.valueRecord);
    }

    /**
     * This constructor creates and initializes a new HexValueRecord class instance by reading a
     * sequence of bytes from the given Pkcs11Session at the given offset.
     *
     * @param source an object of type Pkcs11Session and specifies the source for byte input.
     * @param offset an offset within the given source
     * @throws TokenException if the record cannot be read from the given source.
     */
    HexValueRecord(Pkcs11Session source, long offset) throws TokenException {
        super(source, offset);

        // Set after the base has read from the source, so it replaces any tag held at that point.
        header.setValue(Tags.DEFAULT.valueRecord);
    }

    /**
     * This static method creates and returns a new HexValueRecord instance as a Codec by reading a
     * sequence of bytes from the given Pkcs11Session at the given offset.
     *
     * @param source an object of type Pkcs11Session and specifies the source for byte input.
     * @param offset an offset within the given source
     * @throws TokenException if the record cannot be read from the given source.
     */
    private static Codec create(Pkcs11Session source, long offset) throws TokenException {
        Codec value = new HexValueRecord(source, offset);
        return value;
    }

    /**
     * This method registers the value fields of the given HexValueRecord object in its field map.
     *
     * @param object an object of type HexValueRecord on which to perform the operation.
     * @throws NullPointerException if the required argument is null.
     */
    private static void putFields(HexValueRecord object) {
        if (object != null) {
            // Each field is stored under the same key it was constructed with in initialize().
            object.fields.put(AbstractValue.VALUE, object.hexValue);
            object.fields.put(AbstractValue.VALUE_LENGTH, object.valueLength);
        } else {
            throw new NullPointerException("Argument \"object\" must not be null.");
        }
    }

    @Override
    protected void initialize() {
        super.initialize();

        hexValue = new HexString(AbstractValue.VALUE);
        valueLength = new LengthValue(AbstractValue.VALUE_LENGTH);

        // Runs only after both fields are created, so the map never receives null entries from
        // here.
        putFields(this);
    }

    /**
     * This method creates and returns a copy of this HexValueRecord class instance.
     *
     * @return an object of type HexValueRecord.
     */
    @Override
    public Object clone() {
        // super.clone() is followed by copying both fields so the clone never shares a HexString
        // or LengthValue with this record.
        HexValueRecord object = (HexValueRecord) super.clone();
        object.hexValue = (HexString) hexValue.clone();
        object.valueLength = (LengthValue) valueLength.clone();
        // Re-registers the copied fields so lookups through the clone's field map reach its own
        // copies, not this record's.
        putFields(object);
        return object;
    }

    @Override
    public boolean equals(Object value) {
        boolean out = false;

        // A null or non-HexValueRecord argument fails this test and yields false.
        if (value instanceof HexValueRecord) {
            HexValueRecord object = (HexValueRecord) value;

            if (this == object) {
                out = true;
            } else {
                out = (super.equals(object)
                        && (hexValue.equals(object.hexValue))
                        && (valueLength.equals(object.valueLength)));
            }
        }

        return out;
    }

    /**
     * This method returns the hexadecimal value field.
     *
     * @return a HexString object from the hexValue field.
     */
    private HexString getHexValue() {
        return hexValue;
    }

    /**
     * This method returns the field that holds the length of the value.
     *
     * @return the LengthValue object of the valueLength field.
     */
    private LengthValue getValueLength() {
        return valueLength;
    }

    @Override
    public void write(Pkcs11Session source) throws TokenException {
        // The base part goes out first, then the value, then its length.
        super.write(source);
        Codec.encode(source, handle, hexValue);
        Codec.encode(source, handle, valueLength);
    }

    @Override
    public String toString() {
        // Only the starting capacity; the buffer grows if the text is longer.
        int length = 1024;
        String newLine = Formatting.LINE_SEPARATOR;
        String indent = "  ";
        StringBuffer sb = new StringBuffer(length);

        sb.append(super.toString());
        sb.append(newLine);
        sb.append(indent);
        sb.append("Value (hex): ");
        sb.append(getHexValue().toString());
        sb.append(newLine);
        sb.append(indent);
        sb.append("Value Length (dec): ");
        sb.append(getValueLength().getValue());

        return sb.toString();
    }

}
