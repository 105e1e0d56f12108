/*
 * Represents an ASN.1 BOOLEAN with shared TRUE and FALSE instances, and decodes it from plain or
 * tagged objects. Encoding writes one content byte, 0xff for true and 0 for false. Equality and
 * hash depend only on the value.
 */
package crypto;

import java.io.IOException;

public class DerBoolean extends Asn1Object {

    public static final DerBoolean TRUE = new DerBoolean(true);

    public static final DerBoolean FALSE = new DerBoolean(false);

    private final boolean value;

    public DerBoolean(boolean value) {
        this.value = value;
    }

    public static DerBoolean getInstance(Object obj) {
        if (obj == null || obj instanceof DerBoolean)
            return (DerBoolean) obj;
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    public static DerBoolean getInstance(TaggedChoice obj, boolean explicit) {
        DerObject o = obj.getObject();
        if (explicit || o instanceof DerBoolean)
            return getInstance(o);
        // Implicit tagging leaves raw octets, and only the first byte is read. Any nonzero byte
        // counts as true, and empty octets throw ArrayIndexOutOfBoundsException.
        return new DerBoolean(DerOctetString.getInstance(o).getOctets()[0] != 0);
    }

    public boolean isTrue() {
        return value;
    }

    @Override
    void encode(Asn1OutputStream out) throws IOException {
        out.writeEncoded(0, BOOLEAN, new byte[] { (byte) (value ? 0xff : 0) });
    }

    @Override
    public int hashCode() {
        return value ? 1 : 0;
    }

    @Override
    boolean asn1Equals(DerObject o) {
        return o instanceof DerBoolean && ((DerBoolean) o).value == value;
    }

    @Override
    public String toString() {
        return value ? "TRUE" : "FALSE";
    }
}
