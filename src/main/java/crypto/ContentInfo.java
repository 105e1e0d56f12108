/*
 * Models a two-field sequence made of a content-type identifier and optional content, and converts
 * it in both directions. Parsing reads the type from element 0 and unwraps the tagged element 1 if
 * it is present. Encoding writes the type and wraps any content in tag 0.
 */
package crypto;

public class ContentInfo extends ASN1Encodable {

    public ASN1ObjectIdentifier contentType;

    public Asn1Convertible content;

    public ContentInfo(ASN1ObjectIdentifier contentType, Asn1Convertible content) {
        this.contentType = contentType;
        this.content = content;
    }

    public ContentInfo(ASN1Sequence seq) {
        contentType = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0));
        // A one-element sequence leaves content null, and toASN1Object then omits the tag.
        if (seq.size() > 1)
            content = ((TaggedChoice) seq.getObjectAt(1)).getObject();
    }

    public static ContentInfo getInstance(Object obj) {
        if (obj == null || obj instanceof ContentInfo)
            return (ContentInfo) obj;
        return new ContentInfo(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(contentType);
        if (content != null)
            v.add(new ASN1TaggedObject(0, content));
        return new DerSequence(v);
    }
}
