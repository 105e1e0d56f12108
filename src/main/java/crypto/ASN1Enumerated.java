/*
 * Stores an ENUMERATED value as big-endian two's-complement bytes, the form BigInteger.toByteArray
 * gives, and writes them unchanged as the DER content. getInstance converts an ASN1Integer by
 * value and unwraps other convertibles, and the tagged variant reads implicitly tagged content
 * from its octets.
 */
package crypto;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;

public class ASN1Enumerated extends Asn1Object {

    final byte[] bytes;

    public ASN1Enumerated(int value) {
        this(BigInteger.valueOf(value));
    }

    public ASN1Enumerated(BigInteger value) {
        bytes = value.toByteArray();
    }

    ASN1Enumerated(byte[] bytes) {
        if (bytes.length == 0)
            throw new IllegalArgumentException("empty ENUMERATED");
        // The array is cloned, so later changes to the caller's array do not alter this value.
        // Empty content is rejected because the value needs at least one byte.
        this.bytes = bytes.clone();
    }

    public static ASN1Enumerated getInstance(Object obj) {
        if (obj == null || obj instanceof ASN1Enumerated)
            return (ASN1Enumerated) obj;
        if (obj instanceof ASN1Integer)
            return new ASN1Enumerated(((ASN1Integer) obj).getValue());
        if (obj instanceof Asn1Convertible && !(obj instanceof DerObject))
            return getInstance(((Asn1Convertible) obj).getDERObject());
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    public static ASN1Enumerated getInstance(TaggedChoice obj, boolean explicit) {
        DerObject o = obj.getObject();
        if (explicit || o instanceof ASN1Enumerated)
            return getInstance(o);
        return new ASN1Enumerated(DerOctetString.getInstance(o).getOctets());
    }

    public BigInteger getValue() {
        // The bytes are read as signed, so {0xFF} comes back as -1.
        return new BigInteger(bytes);
    }

    @Override
    void encode(Asn1OutputStream out) throws IOException {
        out.writeEncoded(0, ENUMERATED, bytes);
    }

    @Override
    public int hashCode() {
        // Adding 1 keeps this hash distinct from that of an ASN1Integer holding the same bytes.
        return Arrays.hashCode(bytes) + 1;
    }

    @Override
    boolean asn1Equals(DerObject o) {
        return o instanceof ASN1Enumerated && Arrays.equals(bytes, ((ASN1Enumerated) o).bytes);
    }

    @Override
    public String toString() {
        return getValue().toString();
    }
}
