/*
 * Holds an ASN.1 string as its tag and raw content bytes. It decodes the text according to the tag
 * and writes the same bytes back unchanged under that tag. Equality and hashing use both the tag
 * and the content.
 */
package crypto;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class AsnString extends Asn1Object {

    final int tag;

    final byte[] bytes;

    /**
     * The array is stored as given, not copied, so callers must not change it afterwards.
     */
    AsnString(int tag, byte[] bytes) {
        this.tag = tag;
        this.bytes = bytes;
    }

    public static AsnString getInstance(Object obj) {
        if (obj == null || obj instanceof AsnString)
            return (AsnString) obj;
        // A convertible that is not already a DER object is converted and checked again; any other
        // type throws.
        if (obj instanceof Asn1Convertible && !(obj instanceof DerObject))
            return getInstance(((Asn1Convertible) obj).getDERObject());
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    public String getString() {
        switch (tag) {
        case UTF8_STRING:
            return new String(bytes, StandardCharsets.UTF_8);
        case BMP_STRING:
            return new String(bytes, StandardCharsets.UTF_16BE);
        case UNIVERSAL_STRING:
            return new String(bytes, Charset.forName("UTF-32BE"));
        // Any other tag is read one byte per character as ISO-8859-1.
        default:
            return new String(bytes, StandardCharsets.ISO_8859_1);
        }
    }

    public byte[] getOctets() {
        return bytes.clone();
    }

    @Override
    void encode(Asn1OutputStream out) throws IOException {
        out.writeEncoded(0, tag, bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes) ^ tag;
    }

    @Override
    boolean asn1Equals(DerObject o) {
        return o instanceof AsnString && ((AsnString) o).tag == tag && Arrays.equals(bytes, ((AsnString) o).bytes);
    }

    @Override
    public String toString() {
        return getString();
    }
}
