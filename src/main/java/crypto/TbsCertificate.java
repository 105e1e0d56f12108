/*
 * Parses an X.509 TBSCertificate sequence by position into public fields and keeps the original
 * sequence. toASN1Object returns that sequence unchanged, so later edits to the fields do not
 * affect encoding.
 */
package crypto;

public class TbsCertificate extends ASN1Encodable {

    private final ASN1Sequence seq;

    /**
     * Kept when no [0] version element is present.
     */
    public ASN1Integer version = new ASN1Integer(0);

    public ASN1Integer serialNumber;

    public AlgorithmIdentifier signature;

    public DistinguishedName issuer;

    public Time notBefore;

    public Time notAfter;

    public DistinguishedName subject;

    public PublicKeyInfo subjectPublicKeyInfo;

    public ExtensionTable extensions = new ExtensionTable();

    public TbsCertificate(ASN1Sequence seq) {
        this.seq = seq;
        int i = 0;
        // An explicit [0] version can only be the first element; when it is present, every later
        // index shifts by one.
        if (seq.getObjectAt(0) instanceof TaggedChoice)
            version = ASN1Integer.getInstance((TaggedChoice) seq.getObjectAt(i++), true);
        serialNumber = ASN1Integer.getInstance(seq.getObjectAt(i++));
        signature = AlgorithmIdentifier.getInstance(seq.getObjectAt(i++));
        issuer = DistinguishedName.getInstance(seq.getObjectAt(i++));
        ASN1Sequence validity = ASN1Sequence.getInstance(seq.getObjectAt(i++));
        notBefore = Time.getInstance(validity.getObjectAt(0));
        notAfter = Time.getInstance(validity.getObjectAt(1));
        subject = DistinguishedName.getInstance(seq.getObjectAt(i++));
        subjectPublicKeyInfo = PublicKeyInfo.getInstance(seq.getObjectAt(i++));
        // Every remaining element must be tagged or getInstance throws; only tag 3 becomes the
        // extensions, and other tags are read and ignored.
        for (; i < seq.size(); i++) {
            TaggedChoice extra = TaggedChoice.getInstance(seq.getObjectAt(i));
            if (extra.tagNo == 3)
                extensions = ExtensionTable.getInstance(extra, true);
        }
    }

    public static TbsCertificate getInstance(Object obj) {
        if (obj == null || obj instanceof TbsCertificate)
            return (TbsCertificate) obj;
        return new TbsCertificate(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        return seq;
    }
}
