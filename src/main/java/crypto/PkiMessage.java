/*
 * Holds a CMP message made of a header, a body and an optional protection bit string, read from
 * and written to a DER sequence.
 */
package crypto;

public class PkiMessage extends ASN1Encodable {

    public PkiHeader header;

    public PkiBody body;

    public ASN1BitString protection;

    /**
     * Tag number used when writing protection; it stays 0 unless the four-argument constructor
     * sets it.
     */
    private int protectionTag;

    public PkiMessage(PkiHeader header, PkiBody body) {
        this.header = header;
        this.body = body;
    }

    public PkiMessage(PkiHeader header, PkiBody body, ASN1BitString protection, byte protectionTag) {
        this(header, body);
        this.protection = protection;
        this.protectionTag = protectionTag;
    }

    public PkiMessage(ASN1Sequence seq) {
        this(PkiHeader.getInstance(seq.getObjectAt(0)), PkiBody.getInstance(seq.getObjectAt(1)));
        for (int i = 2; i < seq.size(); i++) {
            TaggedChoice t = TaggedChoice.getInstance(seq.getObjectAt(i));
            // Only a tag 0 element is taken as protection; other trailing tagged elements are
            // dropped, so they are not re-encoded.
            if (t.getTagNo() == 0)
                protection = ASN1BitString.getInstance(t, true);
        }
    }

    public static PkiMessage getInstance(Object obj) {
        if (obj == null || obj instanceof PkiMessage)
            return (PkiMessage) obj;
        return new PkiMessage(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(header);
        v.add(body);
        if (protection != null)
            v.add(new ASN1TaggedObject(true, protectionTag, protection));
        return new DerSequence(v);
    }
}
