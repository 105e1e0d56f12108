/*
 * Holds a UTF8String value, storing the text as UTF-8 bytes under the UTF8_STRING tag through
 * AsnString. getInstance returns an existing instance or unwraps convertibles.
 */
package crypto;

import java.nio.charset.StandardCharsets;

public class DerUtf8String extends AsnString {

    public DerUtf8String(String string) {
        super(UTF8_STRING, string.getBytes(StandardCharsets.UTF_8));
    }

    public DerUtf8String(byte[] bytes) {
        super(UTF8_STRING, bytes);
    }

    public static DerUtf8String getInstance(Object obj) {
        if (obj == null || obj instanceof DerUtf8String)
            return (DerUtf8String) obj;
        if (obj instanceof Asn1Convertible && !(obj instanceof DerObject))
            return getInstance(((Asn1Convertible) obj).getDERObject());
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    public static DerUtf8String getInstance(TaggedChoice obj, boolean explicit) {
        DerObject o = obj.getObject();
        if (explicit || o instanceof DerUtf8String)
            return getInstance(o);
        // With implicit tagging, the octet string's bytes are rewrapped as they are, without
        // decoding.
        return new DerUtf8String(DerOctetString.getInstance(o).getOctets());
    }
}
