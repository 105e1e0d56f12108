package crypto;

/**
 * Version information that contains the major and minor values of a cryptographic module or of an encrypted key.
 */


public class Version implements Cloneable
{

    /*------------------------------------------------------------------------
      Instantiation
    ------------------------------------------------------------------------*/

    /**
     * Default constructor.
     */
    public Version()
    {
    }

    /**
     * Fully specified constructor.
     *
     * @param ckVersion Reference to a byte-based version object.
     *
     * @throws NullPointerException Thrown when the given argument (<CODE>ckVersion</CODE>) is <CODE>null</CODE>.
     */
    protected Version(VersionSource ckVersion)
    {
        // Argument check.
        if (null == ckVersion) throw new NullPointerException("Argument \"ckVersion\" must not be null.");

        // Both bytes are copied by value, so later changes to ckVersion do not reach this object.
        major = ckVersion.major;
        minor = ckVersion.minor;
    }

    /**
     * Overloaded implementation of the <CODE>clone()</CODE> method.
     */
    public Object clone()
    {
        try
        {
            // Both fields are primitive bytes, so the field-by-field copy from Object.clone() is
            // already a full copy.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // Version implements Cloneable, so this branch is not expected. Wrapping keeps clone()
            // free of checked exceptions.
            throw new TokenRuntimeException("An unexpected clone exception occurred.", e);
        }
    }

    /*------------------------------------------------------------------------
      Member data
    ------------------------------------------------------------------------*/

    public byte major;
    public byte minor;

    /*------------------------------------------------------------------------
      Member access
    ------------------------------------------------------------------------*/



    private byte getMajor()
    {
        return major;
    }


    private byte getMinor()
    {
        return minor;
    }


    /*------------------------------------------------------------------------
      Object overrides
    ------------------------------------------------------------------------*/

    /**
     * String representation, which is typically formatted as major.minor, e.g. "1.12".
     * @return String.
     */
    public String toString()
    {
        StringBuffer buf;

        buf = new StringBuffer();
        // Masking with 0xFF prints the byte as unsigned 0 to 255, e.g. (byte)-1 prints "255".
        buf.append((int)(major & 0xFF));
        buf.append('.');
        // Pads single-digit minors to two digits, e.g. major 1 and minor 5 give "1.05".
        if ((minor & 0xFF) < 10){
            buf.append('0');
        }
        buf.append((int)(minor & 0xFF));

        return buf.toString();
    }


    /**
     * Overloaded comparator that tests if the current version is the same as the given one.
     *
     * @param o Reference to an object to compare with.
     *
     * @return <CODE>true</CODE> if the given object is equivalent to this one, <CODE>false</CODE> otherwise.
     */
    public boolean equals(Object o)
    {
        boolean result;

        // Don't waste time if we can help it.
        if (false == (o instanceof Version))
        {
            result = false;
        }
        else
        {
            Version v;

            v = (Version)o;

            // Test for identical object references.
            result = (this == v) || (((v.major == major) && (v.minor == minor)));
        }

        return result;
    }

    public int hashCode()
    {
        // Uses the same two fields as equals, so equal versions hash alike. Collisions are
        // allowed, e.g. 1.2 and 2.1 both hash to 3.
        return major ^ minor;
    }
}
