/*
 * Wraps an octet string value as a byte array, taken either directly or from the DER encoding of
 * another object, and writes it with the OCTET_STRING tag. The getInstance methods unwrap tagged
 * choices and convertible objects until they reach a DerOctetString. The implicit-tag variant also
 * joins the octets of each element of a sequence into one array.
 */
package crypto;

import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;

public class DerOctetString extends BasicOcspResponse {

    /**
     * The array is stored as given, not copied, so later changes by the caller show in encoding,
     * hashing and equality.
     */
    final byte[] octets;

    public DerOctetString(byte[] octets) {
        this.octets = octets;
    }

    public DerOctetString(Asn1Convertible obj) {
        try {
            this.octets = obj.getDERObject().getEncoded();
        }
        catch (IOException e) {
            // The IOException is replaced by an unchecked exception that keeps only its message.
            throw new IllegalArgumentException("error processing object: " + e.getMessage());
        }
    }

    public static DerOctetString getInstance(Object obj) {
        // Null is returned as null.
        if (obj == null || obj instanceof DerOctetString)
            return (DerOctetString) obj;
        if (obj instanceof TaggedChoice)
            return getInstance(((TaggedChoice) obj).getObject());
        // Only convertibles that are not already DerObjects are unwrapped; a DerObject of another
        // type falls through to the exception.
        if (obj instanceof Asn1Convertible && !(obj instanceof DerObject))
            return getInstance(((Asn1Convertible) obj).getDERObject());
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    public static DerOctetString getInstance(TaggedChoice obj, boolean explicit) {
        DerObject o = obj.getObject();
        // With explicit tagging, or when the inner object is already an octet string, the inner
        // object is used as is.
        if (explicit || o instanceof DerOctetString)
            return getInstance(o);
        // A sequence inner object is treated as segments whose octets are joined in order; for
        // example, segments {01 02} and {03} give {01 02 03}.
        if (o instanceof ASN1Sequence) {
            byte[] all = new byte[0];
            for (Enumeration e = ((ASN1Sequence) o).getObjects(); e.hasMoreElements(); ) {
                byte[] part = getInstance(e.nextElement()).getOctets();
                // The array grows by the part's length, and the part is then copied into the new
                // tail.
                all = Arrays.copyOf(all, all.length + part.length);
                System.arraycopy(part, 0, all, all.length - part.length, part.length);
            }
            return new DerOctetString(all);
        }
        throw new IllegalArgumentException("illegal object in getInstance: " + o.getClass().getName());
    }

    public byte[] getOctets() {
        return octets;
    }

    @Override
    void encode(Asn1OutputStream out) throws IOException {
        out.writeEncoded(0, OCTET_STRING, octets);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(octets);
    }

    @Override
    boolean asn1Equals(DerObject o) {
        return o instanceof DerOctetString && Arrays.equals(octets, ((DerOctetString) o).octets);
    }

    @Override
    public String toString() {
        return "#" + HexBits.toHexString(octets);
    }
}
