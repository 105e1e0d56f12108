/*
 * Encodes a context-tagged value. Explicit tagging wraps the inner object's full encoding in a
 * constructed tag. Implicit tagging strips the inner tag and length and writes the contents under
 * the new tag number, keeping the inner constructed bit.
 */
package crypto;

import java.io.IOException;

public class ASN1TaggedObject extends TaggedChoice {

    public ASN1TaggedObject(int tagNo, Asn1Convertible obj) {
        super(true, tagNo, obj);
    }

    public ASN1TaggedObject(boolean explicit, int tagNo, Asn1Convertible obj) {
        super(explicit, tagNo, obj);
    }

    @Override
    void encode(Asn1OutputStream out) throws IOException {
        byte[] inner = getObject().getEncoded();
        if (explicit) {
            out.writeEncoded(CONSTRUCTED | TAGGED, tagNo, inner);
            return;
        }
        // Skips the inner tag bytes, including any high-tag-number continuation bytes, and then
        // the length bytes.
        int pos = 1;
        if ((inner[0] & 0x1f) == 0x1f)
            while ((inner[pos++] & 0x80) != 0) {
            }
        int lenByte = inner[pos++] & 0xff;
        if (lenByte > 127)
            pos += lenByte & 0x7f;
        byte[] contents = new byte[inner.length - pos];
        System.arraycopy(inner, pos, contents, 0, contents.length);
        out.writeEncoded((inner[0] & CONSTRUCTED) | TAGGED, tagNo, contents);
    }
}
