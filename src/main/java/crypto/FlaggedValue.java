package crypto;

/**
 * A wrapper for PKCS #11 boolean flag values, built on the information elements of {@link AbstractValue}.
 */


public class FlaggedValue extends AbstractValue
{

    /*------------------------------------------------------------------------
      Instantiation
    ------------------------------------------------------------------------*/

    /**
     * Default constructor.
     */
    FlaggedValue()
    {
    }


    /**
     * Minimalistic object instantiation.
     *
     * @param command PKCS #11 command responsible for the creation of this value.
     */
    public FlaggedValue(Long command)
    {
        // Superclass constructor.
        super(command);
    }


    /*------------------------------------------------------------------------
      Member access
    ------------------------------------------------------------------------*/


    /**
     * Stores the given flag value in the value element of this AbstractValue derivative.
     *
     * @param flag The <CODE>Boolean</CODE> flag value to set.
     */
    private void setFlag(Boolean flag)
    {
        // A null flag is stored as given, and flagSet still becomes true. flagSet therefore
        // records that a set happened, not that the flag holds a value.
        attribute.value = flag;
        present = true;
    }

    private Boolean getFlag()
    {
        // The cast succeeds for a stored Boolean or null.
        return (Boolean)attribute.value;
    }
}
// EOF
