/*
 * Parses a three-element certificate: the to-be-signed part, the signature algorithm and the
 * signature bits. tbs, tbsCert and tbsCertificate are three names for one parsed object. Encoding
 * returns the original sequence.
 */
package crypto;

public class CertificateInfo extends ASN1Encodable {

    private final ASN1Sequence seq;

    public final TbsCertificate tbs;

    public final TbsCertificate tbsCert;

    public final TbsCertificate tbsCertificate;

    public final AlgorithmIdentifier signatureAlgorithm;

    public final ASN1BitString signatureValue;

    public CertificateInfo(ASN1Sequence seq) {
        // Any other size is rejected before anything is parsed.
        if (seq.size() != 3)
            throw new IllegalArgumentException("sequence wrong size for a certificate");
        this.seq = seq;
        this.tbs = new TbsCertificate(ASN1Sequence.getInstance(seq.getObjectAt(0)));
        this.tbsCert = tbs;
        this.tbsCertificate = tbs;
        this.signatureAlgorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
        this.signatureValue = ASN1BitString.getInstance(seq.getObjectAt(2));
    }

    public static CertificateInfo getInstance(Object obj) {
        if (obj == null || obj instanceof CertificateInfo)
            return (CertificateInfo) obj;
        return new CertificateInfo(ASN1Sequence.getInstance(obj));
    }

    public static CertificateInfo getInstance(TaggedChoice obj, boolean explicit) {
        // explicit says whether the tag wraps the sequence or replaces the sequence's own tag.
        return getInstance(ASN1Sequence.getInstance(obj, explicit));
    }

    public int getVersion() {
        // One is added to the stored value, so a stored 2 reports version 3.
        return tbs.version.getValue().intValue() + 1;
    }

    @Override
    public DerObject toASN1Object() {
        return seq;
    }
}
