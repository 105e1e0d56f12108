/*
 * Holds a BIT STRING's content bytes together with its count of unused pad bits, and writes them
 * as a DER BIT STRING whose first content byte is that count. getInstance returns an existing
 * instance or converts anything convertible, and the tagged variant unpacks an implicitly tagged
 * value from its octets. The static helpers turn an int into bytes, lowest byte first, and derive
 * a pad count from it.
 */
package crypto;

import java.io.IOException;
import java.util.Arrays;

public class ASN1BitString extends Asn1Object {

    public final byte[] data;

    public final byte[] bytes;

    /**
     * The fields data, bytes and value all refer to the same array that was passed to the
     * constructor.
     */
    public final byte[] value;

    protected int padBits;

    public ASN1BitString(byte[] data) {
        this(data, 0);
    }

    public ASN1BitString(byte[] data, int padBits) {
        // Pad bits must lie in 0..7, and an empty string may have none: (empty, 0) passes and
        // (empty, 3) throws.
        if (padBits < 0 || padBits > 7 || (data.length == 0 && padBits != 0))
            throw new IllegalArgumentException("bad pad bits: " + padBits);
        this.data = data;
        this.bytes = data;
        this.value = data;
        this.padBits = padBits;
    }

    static byte[] toBytes(int bitString) {
        // Drops high zero bytes but keeps at least one: 0x0100 gives the two bytes {0x00, 0x01},
        // and 0 gives {0x00}.
        int bytes = 4;
        while (bytes > 1 && (bitString & (0xff << ((bytes - 1) * 8))) == 0)
            bytes--;
        byte[] result = new byte[bytes];
        for (int i = 0; i < bytes; i++)
            result[i] = (byte) (bitString >> (i * 8));
        return result;
    }

    static int padBitsOf(int bitString) {
        byte[] bytes = toBytes(bitString);
        // Looks at the last byte from toBytes, which is the highest nonzero byte. For 0x0180 that
        // byte is 0x01, giving 0 pad bits; an all-zero value gives 7.
        int last = bytes[bytes.length - 1] & 0xff;
        if (last == 0)
            return 7;
        return Integer.numberOfTrailingZeros(last);
    }

    public static ASN1BitString getInstance(Object obj) {
        if (obj == null || obj instanceof ASN1BitString)
            return (ASN1BitString) obj;
        if (obj instanceof Asn1Convertible && !(obj instanceof DerObject))
            return getInstance(((Asn1Convertible) obj).getDERObject());
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    public static ASN1BitString getInstance(TaggedChoice obj, boolean explicit) {
        DerObject o = obj.getObject();
        if (explicit || o instanceof ASN1BitString)
            return getInstance(o);
        byte[] bytes = DerOctetString.getInstance(o).getOctets();
        // In the implicit form, the first octet is the pad-bit count and the remaining octets are
        // the content.
        return new ASN1BitString(Arrays.copyOfRange(bytes, 1, bytes.length), bytes[0]);
    }

    public byte[] getBytes() {
        return data;
    }

    public int getPadBits() {
        return padBits;
    }

    public int intValue() {
        int value = 0;
        // Reads at most the first four bytes, with the first byte as the lowest: {0x01, 0x02}
        // gives 0x0201.
        for (int i = 0; i != data.length && i != 4; i++)
            value |= (data[i] & 0xff) << (8 * i);
        return value;
    }

    @Override
    void encode(Asn1OutputStream out) throws IOException {
        byte[] bytes = new byte[data.length + 1];
        bytes[0] = (byte) padBits;
        System.arraycopy(data, 0, bytes, 1, data.length);
        out.writeEncoded(0, BIT_STRING, bytes);
    }

    @Override
    public int hashCode() {
        // The pad count is mixed into the hash, matching asn1Equals, which compares both the pad
        // count and the content.
        return Arrays.hashCode(data) ^ padBits;
    }

    @Override
    boolean asn1Equals(DerObject o) {
        return o instanceof ASN1BitString && padBits == ((ASN1BitString) o).padBits
            && Arrays.equals(data, ((ASN1BitString) o).data);
    }

    @Override
    public String toString() {
        return HexBits.toHexString(data);
    }
}
