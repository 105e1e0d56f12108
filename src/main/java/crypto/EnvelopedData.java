/*
 * Holds an enveloped-data structure as three fields (version, recipient set, encrypted content)
 * and converts between them and a DER sequence. getInstance parses a sequence into the fields, and
 * toASN1Object writes them back in that order.
 */
package crypto;

public class EnvelopedData extends ASN1Encodable {

    public ASN1Integer version;

    public ASN1Set recipientInfos;

    public EncryptedContentInfo encryptedContentInfo;

    public EnvelopedData(ASN1Set recipientInfos, EncryptedContentInfo encryptedContentInfo) {
        this.version = new ASN1Integer(0);
        this.recipientInfos = recipientInfos;
        this.encryptedContentInfo = encryptedContentInfo;
    }

    public static EnvelopedData getInstance(Object obj) {
        if (obj == null || obj instanceof EnvelopedData)
            return (EnvelopedData) obj;
        ASN1Sequence seq = ASN1Sequence.getInstance(obj);
        // When element 1 is a tagged object it is skipped, so recipients sit at index 2 and
        // content at 3; otherwise they sit at 1 and 2. The tagged element is not stored, so
        // re-encoding emits only the three fields.
        int i = seq.getObjectAt(1) instanceof TaggedChoice ? 2 : 1;
        EnvelopedData data = new EnvelopedData(ASN1Set.getInstance(seq.getObjectAt(i)), EncryptedContentInfo.getInstance(seq.getObjectAt(i + 1)));
        // Replaces the zero version that the constructor set with the parsed one.
        data.version = ASN1Integer.getInstance(seq.getObjectAt(0));
        return data;
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(version);
        v.add(recipientInfos);
        v.add(encryptedContentInfo);
        return new DerSequence(v);
    }
}
