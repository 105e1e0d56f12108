/*
 * Parses a certified key pair and decodes only its first element as the certificate choice. Later
 * elements stay only in the kept sequence, which encoding returns unchanged.
 */
package crypto;

public class CertifiedKeyPair extends ASN1Encodable {

    public CertOrEncCert certOrEncCert;

    private final ASN1Sequence seq;

    public CertifiedKeyPair(ASN1Sequence seq) {
        this.seq = seq;
        certOrEncCert = CertOrEncCert.getInstance(seq.getObjectAt(0));
    }

    public static CertifiedKeyPair getInstance(Object obj) {
        if (obj == null || obj instanceof CertifiedKeyPair)
            return (CertifiedKeyPair) obj;
        return new CertifiedKeyPair(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        return seq;
    }
}
