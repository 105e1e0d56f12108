/*
 * Base for DER-encodable values. It holds the universal tag numbers, plus the constructed,
 * application and tagged flag bits that subclasses OR into tag bytes. Each instance is its own
 * ASN.1 object, so toASN1Object needs no conversion. Subclasses supply encode, which writes their
 * own tag and content.
 */
package crypto;

import java.io.IOException;

public abstract class DerObject extends ASN1Encodable {

    static final int BOOLEAN = 0x01;
    static final int INTEGER = 0x02;
    static final int BIT_STRING = 0x03;
    static final int OCTET_STRING = 0x04;
    static final int NULL = 0x05;
    static final int OBJECT_IDENTIFIER = 0x06;
    static final int ENUMERATED = 0x0a;
    static final int UTF8_STRING = 0x0c;
    static final int SEQUENCE = 0x10;
    static final int SET = 0x11;
    static final int NUMERIC_STRING = 0x12;
    static final int PRINTABLE_STRING = 0x13;
    static final int T61_STRING = 0x14;
    static final int IA5_STRING = 0x16;
    static final int UTC_TIME = 0x17;
    static final int GENERALIZED_TIME = 0x18;
    static final int VISIBLE_STRING = 0x1a;
    static final int GENERAL_STRING = 0x1b;
    static final int UNIVERSAL_STRING = 0x1c;
    static final int BMP_STRING = 0x1e;
    /**
     * These are flag bits rather than tag numbers and are ORed with a tag; for example,
     * CONSTRUCTED | SEQUENCE gives the 0x30 byte that EnvelopeState expects.
     */
    static final int CONSTRUCTED = 0x20;
    static final int APPLICATION = 0x40;
    static final int TAGGED = 0x80;

    @Override
    public DerObject toASN1Object() {
        return this;
    }

    abstract void encode(Asn1OutputStream out) throws IOException;
}
