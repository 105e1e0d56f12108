package crypto;

/**
 * Variable length, hexadecimal value (as a byte buffer).
 */
final public class HexValue extends BaseRecord
{

    /*------------------------------------------------------------------------
      Instantiation
    ------------------------------------------------------------------------*/

    /**
     * Default constructor.
     */
    public HexValue()
    {
        // Set this datum's tag.
        header.setValue(Tags.TAG.HEX);
    }


    /**
     * Minimalistic existing datum storage handle constructor.
     *
     * @param session Session object.
     * @param handle  Existing datum storage object handle.
     *
     */
    HexValue(Pkcs11Session session, long handle)
        throws TokenException
    {
        // Super-class constructor.
        super(session, handle);

        // Set this datum's tag.
        header.setValue(Tags.TAG.HEX);
    }


    /**
     * Creates an instance of this datum for an existing storage handle.
     *
     * @throws TokenException Thrown when the instance cannot be created.
     */
    private static Codec create(Pkcs11Session session, long handle)
        throws TokenException
    {
        // Goes through the handle constructor, which registers the HEX tag again.
        return new HexValue(session, handle);
    }


    /**
     * Sets this record's values in the given field TreeMap.
     */
    private static void registerFields(HexValue object)
    {
        // Argument check.
        if (null == object) throw new NullPointerException("Argument \"object\" must not be null.");

        // Place this record's values in the field vector.
        object.fields.put(AbstractValue.VALUE, object.hexValue);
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

        // Place this record's values in the field TreeMap.
        registerFields(this);
    }


    /*------------------------------------------------------------------------
      Member data
    ------------------------------------------------------------------------*/

    protected HexString hexValue;

    /*------------------------------------------------------------------------
      Member access
    ------------------------------------------------------------------------*/


    /**
     * Test for content equivalence of this datum.
     *
     * @param o <CODE>Object</CODE> with which to compare this value.
     *
     * @return <CODE>true</CODE> if the given object is considered equivalent to this datum, <CODE>false</CODE> otherwise.
     */
    public final boolean equals(Object o)
    {
        boolean result;

        // instanceof is false for null, so equals(null) returns false. Because the class is final,
        // only HexValue instances get past this.
        if (false == (o instanceof HexValue))
        {
            result = false;
        }
        else
        {
            // In the test below, && binds tighter than ||. The result is true for the same
            // instance, or when both the base fields and the hex value match.
            HexValue v;

            // Cast the given object to this datum's type.
            v = (HexValue)o;

            // Test for identical objects, or compare values.
            result = (this == v) || (super.equals(v)) && hexValue.equals(v.hexValue);
        }

        return result;
    }


    /**
     * Overloads the <CODE>clone()</CODE> method.
     */
    public final Object clone()
    {
        // The contained HexString is copied so the clone does not share it with the original.
        // registerFields then replaces the HEX_VALUE entry so it refers to that copy.
        HexValue newValue;

        // Call the super-classes <CODE>clone()</CODE> method.
        newValue = (HexValue)super.clone();

        // Clone the contained objects.
        newValue.hexValue = (HexString)hexValue.clone();

        // Place this record's values in the field vector (again).
        registerFields(newValue);

        // At this point the clone's HEX_VALUE entry refers to its own HexString.
        return newValue;
    }

    private HexString getHexValue()
    {
        return hexValue;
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

        // First print out the super-classes version.
        buf.append(super.toString());
        // Output is the base summary, a newline, then "  Value (hex): " and the value, with no
        // trailing newline.
        buf.append(Formatting.LINE_SEPARATOR);

        // Build the remainder of the return string.
        buf.append("  ");
        buf.append("Value (hex): ");
        buf.append(hexValue.toString());

        return buf.toString();
    }


}
// EOF
