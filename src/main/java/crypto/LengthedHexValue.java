package crypto;

/**
 * Variable length, hexadecimal value (as a byte buffer) with a <CODE>LengthValue</CODE> value member giving the exact
 * value length.
 */


final public class LengthedHexValue extends BaseRecord
{

    /*------------------------------------------------------------------------
      Instantiation
    ------------------------------------------------------------------------*/

    /**
     * Default constructor.
     */
    public LengthedHexValue()
    {
        // Set this datum's tag.
        header.setValue(Tags.TAG.LENGTHED_HEX);
    }


    /**
     * Minimalistic existing handle constructor.
     *
     * @param session Session object.
     * @param handle  Existing datum storage object handle.
     *
     */
    LengthedHexValue(Pkcs11Session session, long handle)
        throws TokenException
    {
        // Super-class constructor.
        super(session, handle);

        // Set this datum's tag.
        header.setValue(Tags.TAG.LENGTHED_HEX);
    }


    /**
     * Creates an instance of this datum for an existing storage handle.
     *
     * @throws TokenException Thrown when the instance cannot be created.
     */
    private static Codec create(Pkcs11Session session, long handle)
        throws TokenException
    {
        // Goes through the handle constructor, which registers the LENGTHED_HEX tag again.
        return new LengthedHexValue(session, handle);
    }


    /**
     * Sets this record's values in the given field vector.
     */
    private static void registerFields(LengthedHexValue object)
    {
        // Argument check.
        if (null == object) throw new NullPointerException("Argument \"object\" must not be null.");

        // Place this record's values in the field vector.
        object.fields.put(AbstractValue.VALUE, object.hexValue);
        // The map holds the member objects themselves, so a change made through either the map or
        // the member is seen by both. put replaces any entry under the same key, so calling this
        // again re-points both keys.
        object.fields.put(AbstractValue.VALUE_LENGTH, object.length);
    }


    /**
     * Initializes the values of this datum.
     */
    protected final void initialize()
    {
        // Super-class initialize first.
        super.initialize();

        // Initialize the contained objects.
        hexValue = new HexString(AbstractValue.VALUE);
        // Both members must exist before registerFields, or null would be put under their keys.
        length = new LengthValue(AbstractValue.VALUE_LENGTH);

        // Place this record's values in the field vector.
        registerFields(this);

    }

    /*------------------------------------------------------------------------
      Member data
    ------------------------------------------------------------------------*/

    /**
     * Hexadecimal value of this datum.
     */
    protected HexString hexValue;


    /**
     * <CODE>LengthValue</CODE> object set to the total size of this datum's hexadecimal value when stored in the
     * hardware security module (HSM).
     */
    protected LengthValue length;

    /*------------------------------------------------------------------------
      Member access
    ------------------------------------------------------------------------*/


    /**
     * Test for duplicate references of this datum.
     *
     * @param o <CODE>Object</CODE> with which to compare this value.
     *
     * @return <CODE>true</CODE> if the given object is considered equivalent to this datum, <CODE>false</CODE> otherwise.
     */
    public final boolean equals(Object o)
    {
        boolean result;

        // instanceof is false for null, so equals(null) returns false. Because the class is final,
        // only LengthedHexValue instances get past this; the base fields, hex value and length
        // must all match.
        if (false == (o instanceof LengthedHexValue))
        {
            result = false;
        }
        else
        {
            LengthedHexValue v;

            // Cast the given object to this datum's type.
            v = (LengthedHexValue)o;

            // Test for identical objects, otherwise compare values.
            result = (this == v) || ((super.equals(v)) &&

                    (hexValue.equals(v.hexValue)) &&
                    (length.equals(v.length))
            );
        }

        return result;
    }


    /**
     * Overloads the <CODE>clone()</CODE> method.
     */
    public final Object clone()
    {
        LengthedHexValue newValue;

        // Call the super-classes <CODE>clone()</CODE> method.
        newValue = (LengthedHexValue)super.clone();

        // Clone the contained objects.
        newValue.hexValue = (HexString)hexValue.clone();
        // The contained objects are copied so the clone and the original do not share them. This
        // must come before registerFields, or the clone's entries would still refer to the
        // original's members.
        newValue.length = (LengthValue)length.clone();

        // Place this record's values in the field vector (again).
        registerFields(newValue);

        return newValue;
    }

    private HexString getHexValue()
    {
        return hexValue;
    }

    private LengthValue getLength()
    {
        return length;
    }

    /*------------------------------------------------------------------------
      Key operations
    ------------------------------------------------------------------------*/


    /**
     * Writes this object's values through the given session.
     *
     * @param session Session information object.
     *
     * @throws TokenException Thrown when writing any value fails.
     */
    public final void write(Pkcs11Session session)
        throws TokenException
    {
        // Inherited write to store the values of <CODE>BaseRecord</CODE>.
        super.write(session);

        // Write this class' values to the HSM.
        Codec.encode(session, handle, hexValue);
        // Base values go first, then the hex value, then the length, all under this record's tag.
        // If a later write throws, nothing here undoes the ones already written.
        Codec.encode(session, handle, length);
    }


    /**
     * Creates and returns a string summary of this class and it's contained values.
     *
     * @return Object content string summary.
     */
    public final String toString()
    {
        StringBuffer buf;

        // Start with a clean slate.
        buf = new StringBuffer(1024);

        // First print out the superclasses version.
        buf.append(super.toString());
        buf.append(Formatting.LINE_SEPARATOR);

        // Build the remainder of the return string.
        buf.append("  ");
        buf.append("Value (hex): ");
        buf.append(hexValue.toString());
        buf.append(Formatting.LINE_SEPARATOR);

        buf.append("  ");
        buf.append("Value Length (dec): ");
        // The length is printed as a decimal number and ends the string with no trailing newline.
        buf.append(length.getValue());

        return buf.toString();
    }


}
// EOF
