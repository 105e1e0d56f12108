/*
 * Represents an ASN.1 object identifier as dotted-decimal text. It is built either from a
 * validated string or from base-128 DER content bytes, and it encodes back to those bytes. The
 * text is the single source of truth: encoding splits it into arcs, and equality and hashing
 * compare it directly. That works because both constructors yield only one canonical spelling per
 * identifier.
 */
package crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

public class ASN1ObjectIdentifier extends Asn1Object {

    public final String id;

    /**
     * Always holds the same string as id.
     */
    public final String value;

    public ASN1ObjectIdentifier(String id) {
        // Requires a first arc of 0 to 2, at least one more arc and no leading zeros; when the
        // first arc is below 2, the second must be under 40, so "1.39" passes, "1.40" throws and
        // "2.999" passes.
        if (id == null || !id.matches("[0-2](\\.(0|[1-9][0-9]*))+")
                || (id.charAt(0) != '2' && new BigInteger(id.split("\\.")[1]).compareTo(BigInteger.valueOf(40)) >= 0))
            throw new IllegalArgumentException("string " + id + " not an OID");
        this.id = id;
        this.value = id;
    }

    ASN1ObjectIdentifier(byte[] bytes) {
        if (bytes.length == 0 || (bytes[bytes.length - 1] & 0x80) != 0)
            throw new IllegalArgumentException("malformed OBJECT IDENTIFIER");
        StringBuilder sb = new StringBuilder();
        BigInteger value = BigInteger.ZERO;
        boolean first = true;
        for (int i = 0; i != bytes.length; i++) {
            int b = bytes[i] & 0xff;
            // A 0x80 byte opening a subidentifier would be a leading zero group, which DER
            // forbids.
            if (value.signum() == 0 && b == 0x80)
                throw new IllegalArgumentException("malformed OBJECT IDENTIFIER");
            value = value.shiftLeft(7).or(BigInteger.valueOf(b & 0x7f));
            if ((b & 0x80) == 0) {
                if (first) {
                    // The first subidentifier packs two arcs as first*40+second, with 80 and above
                    // meaning arc 2; for bytes 2A 86 48, 42 gives "1.2" and 6*128+72 gives ".840".
                    int arc = value.compareTo(BigInteger.valueOf(80)) >= 0 ? 2 : value.intValue() / 40;
                    sb.append(arc).append('.').append(value.subtract(BigInteger.valueOf(arc * 40)));
                    first = false;
                }
                else {
                    sb.append('.').append(value);
                }
                value = BigInteger.ZERO;
            }
        }
        this.id = sb.toString();
        this.value = id;
    }

    public static ASN1ObjectIdentifier getInstance(Object obj) {
        if (obj == null || obj instanceof ASN1ObjectIdentifier)
            return (ASN1ObjectIdentifier) obj;
        if (obj instanceof Asn1Convertible && !(obj instanceof DerObject))
            return getInstance(((Asn1Convertible) obj).getDERObject());
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    public static ASN1ObjectIdentifier getInstance(TaggedChoice obj, boolean explicit) {
        DerObject o = obj.getObject();
        if (explicit || o instanceof ASN1ObjectIdentifier)
            return getInstance(o);
        // Implicit tagging leaves only the raw content bytes, which Asn1InputStream hands over as
        // an octet string, so they are decoded as an identifier body.
        return new ASN1ObjectIdentifier(DerOctetString.getInstance(o).getOctets());
    }

    public String getId() {
        return id;
    }

    @Override
    void encode(Asn1OutputStream out) throws IOException {
        String[] arcs = id.split("\\.");
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        // Rebuilds the packed first subidentifier, so "1.2.840" writes 42 and then 840.
        writeArc(bOut, new BigInteger(arcs[1]).add(BigInteger.valueOf(Integer.parseInt(arcs[0]) * 40)));
        for (int i = 2; i < arcs.length; i++)
            writeArc(bOut, new BigInteger(arcs[i]));
        out.writeEncoded(0, OBJECT_IDENTIFIER, bOut.toByteArray());
    }

    private static void writeArc(ByteArrayOutputStream out, BigInteger arc) {
        // Needs ceil(bitLength/7) seven-bit groups, at least one so arc 0 still writes a byte; 840
        // (10 bits) gives 2 groups, 0x86 then 0x48, with the high bit set on all but the last.
        int groups = (arc.bitLength() + 6) / 7;
        if (groups == 0)
            groups = 1;
        for (int i = groups - 1; i >= 0; i--) {
            int b = arc.shiftRight(i * 7).intValue() & 0x7f;
            out.write(i == 0 ? b : b | 0x80);
        }
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    boolean asn1Equals(DerObject o) {
        return o instanceof ASN1ObjectIdentifier && id.equals(((ASN1ObjectIdentifier) o).id);
    }

    @Override
    public String toString() {
        return id;
    }
}
