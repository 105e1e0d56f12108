/*
 * The PKCS#7 signed-and-enveloped structure. getInstance parses a sequence, and toASN1Object
 * writes it back as version, recipient infos, digest algorithms, encrypted content and signer
 * infos. Certificates ([0]) and CRLs ([1]) are optional, implicitly tagged and written only when
 * set.
 */
package crypto;

public class SignedAndEnvelopedData extends ASN1Encodable {

    public ASN1Integer version;

    public ASN1Set recipientInfos;

    public ASN1Set digestAlgorithms;

    public EncryptedContentInfo encryptedContentInfo;

    public ASN1Set certificates;

    /**
     * First entry of certificates, or null when the set is absent or empty; only the constructor
     * sets it.
     */
    public Asn1Convertible certificate;

    public ASN1Set crls;

    public ASN1Set signerInfos;

    public SignedAndEnvelopedData(ASN1Set recipientInfos, ASN1Set digestAlgorithms, EncryptedContentInfo encryptedContentInfo, ASN1Set certificates,
            ASN1Set signerInfos) {
        // New structures get version 1; getInstance replaces this with the parsed version
        // afterwards.
        this.version = new ASN1Integer(1);
        this.recipientInfos = recipientInfos;
        this.digestAlgorithms = digestAlgorithms;
        this.encryptedContentInfo = encryptedContentInfo;
        this.certificates = certificates;
        this.certificate = certificates == null || certificates.size() == 0 ? null : certificates.getObjectAt(0);
        this.signerInfos = signerInfos;
    }

    public static SignedAndEnvelopedData getInstance(Object obj) {
        if (obj == null || obj instanceof SignedAndEnvelopedData)
            return (SignedAndEnvelopedData) obj;
        ASN1Sequence seq = ASN1Sequence.getInstance(obj);
        ASN1Set certs = null;
        // Four fixed elements occupy indexes 0 to 3, so optional tagged elements can begin at 4.
        int i = 4;
        if (seq.getObjectAt(i) instanceof TaggedChoice && ((TaggedChoice) seq.getObjectAt(i)).getTagNo() == 0)
            certs = ASN1Set.getInstance((TaggedChoice) seq.getObjectAt(i++), false);
        ASN1Set crls = null;
        // Any tagged element that follows is taken as the CRLs, whatever its tag number.
        if (seq.getObjectAt(i) instanceof TaggedChoice)
            crls = ASN1Set.getInstance((TaggedChoice) seq.getObjectAt(i++), false);
        // Further tagged elements are skipped and not kept. For [v, r, d, e, [0]certs, sigs], i
        // ends at 5, crls stays null and signerInfos is read from index 5.
        while (seq.getObjectAt(i) instanceof TaggedChoice)
            i++;
        SignedAndEnvelopedData data = new SignedAndEnvelopedData(ASN1Set.getInstance(seq.getObjectAt(1)), ASN1Set.getInstance(seq.getObjectAt(2)),
                EncryptedContentInfo.getInstance(seq.getObjectAt(3)), certs, ASN1Set.getInstance(seq.getObjectAt(i)));
        data.version = ASN1Integer.getInstance(seq.getObjectAt(0));
        data.crls = crls;
        return data;
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(version);
        v.add(recipientInfos);
        v.add(digestAlgorithms);
        v.add(encryptedContentInfo);
        // Implicit tags, matching the way getInstance reads them.
        if (certificates != null)
            v.add(new ASN1TaggedObject(false, 0, certificates));
        if (crls != null)
            v.add(new ASN1TaggedObject(false, 1, crls));
        v.add(signerInfos);
        return new DerSequence(v);
    }
}
