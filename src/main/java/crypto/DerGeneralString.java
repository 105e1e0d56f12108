/*
 * Represents an ASN.1 GeneralString stored as bytes. String input is encoded as ISO-8859-1, so
 * characters outside that range become '?'. getInstance unwraps a non-DerObject Asn1Convertible to
 * its DER form and retries. The tagged variant reads raw octets when the tagging is implicit.
 */
package crypto;

import java.nio.charset.StandardCharsets;

public class DerGeneralString extends AsnString {

    public DerGeneralString(String string) {
        super(GENERAL_STRING, string.getBytes(StandardCharsets.ISO_8859_1));
    }

    public DerGeneralString(byte[] bytes) {
        super(GENERAL_STRING, bytes);
    }

    public static DerGeneralString getInstance(Object obj) {
        if (obj == null || obj instanceof DerGeneralString)
            return (DerGeneralString) obj;
        if (obj instanceof Asn1Convertible && !(obj instanceof DerObject))
            return getInstance(((Asn1Convertible) obj).getDERObject());
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    public static DerGeneralString getInstance(TaggedChoice obj, boolean explicit) {
        DerObject o = obj.getObject();
        if (explicit || o instanceof DerGeneralString)
            return getInstance(o);
        return new DerGeneralString(DerOctetString.getInstance(o).getOctets());
    }
}
