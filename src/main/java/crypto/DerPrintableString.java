/*
 * Holds a PrintableString value, storing the text as US-ASCII bytes under the PRINTABLE_STRING tag
 * through AsnString. getInstance returns an existing instance or unwraps convertibles. An
 * implicitly tagged value is read as an octet string and its bytes are rewrapped.
 */
package crypto;

import java.nio.charset.StandardCharsets;

public class DerPrintableString extends AsnString {

    public DerPrintableString(String string) {
        // Characters outside US-ASCII become the charset's replacement byte; this constructor
        // makes no PrintableString character check.
        super(PRINTABLE_STRING, string.getBytes(StandardCharsets.US_ASCII));
    }

    public DerPrintableString(byte[] bytes) {
        super(PRINTABLE_STRING, bytes);
    }

    public static DerPrintableString getInstance(Object obj) {
        if (obj == null || obj instanceof DerPrintableString)
            return (DerPrintableString) obj;
        if (obj instanceof Asn1Convertible && !(obj instanceof DerObject))
            return getInstance(((Asn1Convertible) obj).getDERObject());
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    public static DerPrintableString getInstance(TaggedChoice obj, boolean explicit) {
        DerObject o = obj.getObject();
        if (explicit || o instanceof DerPrintableString)
            return getInstance(o);
        return new DerPrintableString(DerOctetString.getInstance(o).getOctets());
    }
}
