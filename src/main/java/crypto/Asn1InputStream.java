/*
 * Parses BER/DER bytes into ASN.1 objects, one top-level object per readObject call. Each object's
 * tag and length are read first. Definite-length contents are read in full and then either decoded
 * as a primitive or, if constructed, parsed recursively with a nested stream bounded to those
 * bytes. Indefinite-length contents are read element by element until an end-of-contents marker.
 * Tagged and application-class values become ASN1TaggedObject instances, which the getInstance
 * overloads later reinterpret.
 */
package crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Asn1InputStream extends FilterInputStream {

    /**
     * Sentinel compared by identity to mark an end-of-contents item; readObject never returns it.
     */
    private static final Asn1Object END_OF_CONTENTS = new DerSequence();

    /**
     * Largest length accepted; for a byte array it is the array length, so a declared length
     * longer than the input fails before any buffer is allocated.
     */
    private final int limit;

    public Asn1InputStream(byte[] input) {
        this(new ByteArrayInputStream(input), input.length);
    }

    public Asn1InputStream(InputStream in) {
        this(in, Integer.MAX_VALUE);
    }

    Asn1InputStream(InputStream in, int limit) {
        super(in);
        this.limit = limit;
    }

    public Asn1Object readObject() throws IOException {
        Asn1Object obj = readNext();
        // End-of-contents is only valid inside an indefinite-length value, where readNext consumes
        // it itself.
        if (obj == END_OF_CONTENTS)
            throw new IOException("unexpected end-of-contents marker");
        return obj;
    }

    private Asn1Object readNext() throws IOException {
        int tag = read();
        if (tag < 0)
            return null;
        int tagNo = tag & 0x1f;
        // Low five bits all set mean the tag number follows as base-128 bytes with continuation
        // bits.
        if (tagNo == 0x1f) {
            tagNo = 0;
            int b;
            do {
                b = read();
                if (b < 0)
                    throw new EOFException("EOF found inside tag value.");
                // Checked before shifting, so adding seven more bits cannot overflow the int.
                if (tagNo > (Integer.MAX_VALUE >> 7))
                    throw new IOException("tag number too large");
                tagNo = (tagNo << 7) | (b & 0x7f);
            } while ((b & 0x80) != 0);
        }
        int length = readLength();
        // A tag byte of 0 with zero length is the end-of-contents marker.
        if (tag == 0) {
            if (length != 0)
                throw new IOException("malformed end-of-contents marker");
            return END_OF_CONTENTS;
        }
        // Indefinite length, signalled by -1 from readLength, is allowed only for constructed
        // values.
        if (length < 0) {
            if ((tag & DerObject.CONSTRUCTED) == 0)
                throw new IOException("indefinite length primitive encoding encountered");
            ASN1EncodableVector v = new ASN1EncodableVector();
            for (Asn1Object o = readNext(); o != END_OF_CONTENTS; o = readNext()) {
                if (o == null)
                    throw new EOFException("EOF found before end-of-contents marker");
                v.add(o);
            }
            return buildConstructed(tag, tagNo, v);
        }
        byte[] bytes = new byte[length];
        int off = 0;
        // read may return fewer bytes than asked, so the loop runs until the contents are
        // complete.
        while (off < length) {
            int n = read(bytes, off, length - off);
            if (n < 0)
                throw new EOFException("EOF found when length bytes expected");
            off += n;
        }
        if ((tag & DerObject.CONSTRUCTED) == 0)
            return buildPrimitive(tag, tagNo, bytes);
        // The nested stream's readObject returns null when the contents run out, which ends the
        // loop.
        Asn1InputStream ain = new Asn1InputStream(new ByteArrayInputStream(bytes), length);
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (DerObject o = ain.readObject(); o != null; o = ain.readObject())
            v.add(o);
        return buildConstructed(tag, tagNo, v);
    }

    private int readLength() throws IOException {
        int length = read();
        if (length < 0)
            throw new EOFException("EOF found when length expected");
        if (length == 0x80)
            return -1;
        // In long form the low seven bits count the big-endian length octets, at most four, so
        // 0x82 0x01 0x00 gives 256.
        if (length > 127) {
            int size = length & 0x7f;
            if (size > 4)
                throw new IOException("DER length more than 4 bytes: " + size);
            length = 0;
            for (int i = 0; i < size; i++) {
                int next = read();
                if (next < 0)
                    throw new EOFException("EOF found reading length");
                length = (length << 8) + next;
            }
            // Four octets with the top bit set overflow to a negative int and are rejected, as are
            // lengths beyond the limit.
            if (length < 0 || length > limit)
                throw new IOException("corrupted stream - out of bounds length found: " + length);
        }
        else if (length > limit) {
            throw new IOException("corrupted stream - out of bounds length found: " + length);
        }
        return length;
    }

    private static Asn1Object buildConstructed(int tag, int tagNo, ASN1EncodableVector v) throws IOException {
        // A single element is read as explicitly tagged, and any other count becomes an implicit
        // tag over a DerSequence; this is why ASN1Sequence and ASN1Set accept explicit objects
        // when asked for implicit ones.
        if ((tag & DerObject.TAGGED) != 0 || (tag & DerObject.APPLICATION) != 0) {
            if (v.size() == 1)
                return new ASN1TaggedObject(true, tagNo, v.get(0));
            return new ASN1TaggedObject(false, tagNo, new DerSequence(v));
        }
        switch (tagNo) {
        case DerObject.SEQUENCE:
            return new DerSequence(v);
        case DerObject.SET:
            return new DerSet(v, false);
        case DerObject.OCTET_STRING:
            // A constructed OCTET STRING is the concatenation of its segments' octets.
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            for (int i = 0; i != v.size(); i++) {
                if (!(v.get(i) instanceof DerOctetString))
                    throw new IOException("unknown object in constructed OCTET STRING");
                bOut.write(((DerOctetString) v.get(i)).getOctets());
            }
            return new DerOctetString(bOut.toByteArray());
        default:
            throw new IOException("unknown constructed tag " + tagNo + " encountered");
        }
    }

    private static Asn1Object buildPrimitive(int tag, int tagNo, byte[] bytes) throws IOException {
        // An implicitly tagged primitive keeps its raw contents as an octet string, which
        // ASN1ObjectIdentifier.getInstance later decodes.
        if ((tag & DerObject.TAGGED) != 0 || (tag & DerObject.APPLICATION) != 0)
            return new ASN1TaggedObject(false, tagNo, new DerOctetString(bytes));
        try {
            switch (tagNo) {
            case DerObject.BOOLEAN:
                if (bytes.length != 1)
                    throw new IOException("malformed BOOLEAN");
                return new DerBoolean(bytes[0] != 0);
            case DerObject.INTEGER:
                return new ASN1Integer(bytes);
            case DerObject.BIT_STRING:
                // The first byte counts unused trailing bits, 0 to 7, and an empty bit string must
                // have 0; contents 06 C0 give data C0 with 6 unused bits.
                if (bytes.length == 0 || (bytes[0] & 0xff) > 7 || (bytes.length == 1 && bytes[0] != 0))
                    throw new IOException("malformed BIT STRING");
                byte[] data = new byte[bytes.length - 1];
                System.arraycopy(bytes, 1, data, 0, data.length);
                return new ASN1BitString(data, bytes[0]);
            case DerObject.OCTET_STRING:
                return new DerOctetString(bytes);
            case DerObject.NULL:
                if (bytes.length != 0)
                    throw new IOException("malformed NULL");
                return AsnConstants.INSTANCE;
            case DerObject.OBJECT_IDENTIFIER:
                return new ASN1ObjectIdentifier(bytes);
            case DerObject.ENUMERATED:
                return new ASN1Enumerated(bytes);
            case DerObject.UTC_TIME:
                // ISO-8859-1 maps each byte to exactly one character.
                return new DerUtcTime(new String(bytes, "ISO-8859-1"));
            case DerObject.GENERALIZED_TIME:
                return new DerGeneralizedTime(new String(bytes, "ISO-8859-1"));
            case DerObject.UTF8_STRING:
                return new DerUtf8String(bytes);
            case DerObject.PRINTABLE_STRING:
                return new DerPrintableString(bytes);
            case DerObject.IA5_STRING:
                return new DerIa5String(bytes);
            case DerObject.GENERAL_STRING:
                return new DerGeneralString(bytes);
            case DerObject.NUMERIC_STRING:
            case DerObject.T61_STRING:
            case DerObject.VISIBLE_STRING:
            case DerObject.UNIVERSAL_STRING:
            case DerObject.BMP_STRING:
                return new AsnString(tagNo, bytes);
            default:
                throw new IOException("unknown tag " + tagNo + " encountered");
            }
        }
        catch (IllegalArgumentException e) {
            // Constructor rejections, such as a malformed identifier, are reported as IOException
            // like other parse errors.
            throw new IOException("malformed encoding: " + e.getMessage());
        }
    }
}
