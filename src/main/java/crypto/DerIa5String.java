/*
 * Represents an ASN.1 IA5String stored as bytes. String input is encoded as US-ASCII, so non-ASCII
 * characters become '?'. getInstance unwraps a non-DerObject Asn1Convertible to its DER form and
 * retries. The tagged variant reads raw octets when the tagging is implicit.
 */
package crypto;

import java.nio.charset.StandardCharsets;

public class DerIa5String extends AsnString {

    public DerIa5String(String string) {
        super(IA5_STRING, string.getBytes(StandardCharsets.US_ASCII));
    }

    public DerIa5String(byte[] bytes) {
        super(IA5_STRING, bytes);
    }

    public static DerIa5String getInstance(Object obj) {
        if (obj == null || obj instanceof DerIa5String)
            return (DerIa5String) obj;
        if (obj instanceof Asn1Convertible && !(obj instanceof DerObject))
            return getInstance(((Asn1Convertible) obj).getDERObject());
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    public static DerIa5String getInstance(TaggedChoice obj, boolean explicit) {
        DerObject o = obj.getObject();
        if (explicit || o instanceof DerIa5String)
            return getInstance(o);
        return new DerIa5String(DerOctetString.getInstance(o).getOctets());
    }
}
