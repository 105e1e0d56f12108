/*
 * Stores an INTEGER as big-endian two's-complement bytes and writes them unchanged as DER content.
 * getInstance returns an existing instance, converts an ASN1Enumerated by value and unwraps other
 * convertibles; the tagged variant reads implicitly tagged content from its octets.
 */
package crypto;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;

public class ASN1Integer extends Asn1Object {

    final byte[] bytes;

    public ASN1Integer(int value) {
        this(BigInteger.valueOf(value));
    }

    public ASN1Integer(BigInteger value) {
        // For example, 128 becomes {0x00, 0x80}: the leading zero byte keeps the value positive.
        bytes = value.toByteArray();
    }

    ASN1Integer(byte[] bytes) {
        if (bytes.length == 0)
            throw new IllegalArgumentException("empty INTEGER");
        this.bytes = bytes.clone();
    }

    public static ASN1Integer getInstance(Object obj) {
        if (obj == null || obj instanceof ASN1Integer)
            return (ASN1Integer) obj;
        if (obj instanceof ASN1Enumerated)
            return new ASN1Integer(((ASN1Enumerated) obj).getValue());
        if (obj instanceof Asn1Convertible && !(obj instanceof DerObject))
            return getInstance(((Asn1Convertible) obj).getDERObject());
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    public static ASN1Integer getInstance(TaggedChoice obj, boolean explicit) {
        DerObject o = obj.getObject();
        if (explicit || o instanceof ASN1Integer)
            return getInstance(o);
        return new ASN1Integer(DerOctetString.getInstance(o).getOctets());
    }

    public BigInteger getValue() {
        // Reads the bytes as signed, so {0x80} is -128.
        return new BigInteger(bytes);
    }

    public BigInteger getPositiveValue() {
        // Reads the same bytes as unsigned, so {0x80} gives 128.
        return new BigInteger(1, bytes);
    }

    @Override
    void encode(Asn1OutputStream out) throws IOException {
        out.writeEncoded(0, INTEGER, bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    boolean asn1Equals(DerObject o) {
        // Equality compares the stored bytes directly, so the same number stored with an extra
        // leading byte compares unequal.
        return o instanceof ASN1Integer && Arrays.equals(bytes, ((ASN1Integer) o).bytes);
    }

    @Override
    public String toString() {
        return getValue().toString();
    }
}
