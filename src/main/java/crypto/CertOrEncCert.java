/*
 * Wraps a tagged choice between a certificate and an encrypted certificate, and keeps the original
 * tagged object for encoding.
 */
package crypto;

public class CertOrEncCert extends ASN1Encodable {

    public DerObject certificate;

    public DerObject encryptedCert;

    private final TaggedChoice choice;

    public CertOrEncCert(TaggedChoice choice) {
        this.choice = choice;
        // Tag 0 holds the plain certificate; any other tag is parsed as the encrypted form, which
        // is a sequence.
        if (choice.getTagNo() == 0)
            certificate = choice.getObject();
        else
            encryptedCert = ASN1Sequence.getInstance(choice, choice.isExplicit());
    }

    public static CertOrEncCert getInstance(Object obj) {
        if (obj == null || obj instanceof CertOrEncCert)
            return (CertOrEncCert) obj;
        return new CertOrEncCert(TaggedChoice.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        return choice;
    }
}
