/*
 * The PKCS#7 SignedData structure. The sequence constructor reads version, digest algorithms and
 * content info in order, then any tagged certificate or CRL sets, then signer infos. toASN1Object
 * writes the same order, with optional sets implicitly tagged [0] and [1]. encapContentInfo always
 * refers to the same object as contentInfo and is not encoded separately.
 */
package crypto;

import java.util.Enumeration;

public class SignedData extends ASN1Encodable {

    public ASN1Integer version;

    public ASN1Set digestAlgorithms;

    public ContentInfo contentInfo;

    public ContentInfo encapContentInfo;

    public ASN1Set certificates;

    public ASN1Set crls;

    public ASN1Set signerInfos;

    public SignedData(ASN1Set digestAlgorithms, ContentInfo contentInfo, ASN1Set certificates, ASN1Set signerInfos) {
        // New structures always get version 1, whatever the content.
        this.version = new ASN1Integer(1);
        this.digestAlgorithms = digestAlgorithms;
        this.contentInfo = contentInfo;
        this.encapContentInfo = contentInfo;
        this.certificates = certificates;
        this.signerInfos = signerInfos;
    }

    public SignedData(ASN1Sequence seq) {
        Enumeration e = seq.getObjects();
        version = ASN1Integer.getInstance(e.nextElement());
        digestAlgorithms = ASN1Set.getInstance(e.nextElement());
        contentInfo = ContentInfo.getInstance(e.nextElement());
        encapContentInfo = contentInfo;
        Object obj = e.nextElement();
        // Tag 0 is certificates and any other tag is CRLs; a repeated tag replaces the earlier
        // set. The loop stops at the first untagged element, which becomes signerInfos.
        while (obj instanceof TaggedChoice) {
            TaggedChoice tagged = (TaggedChoice) obj;
            if (tagged.getTagNo() == 0)
                certificates = ASN1Set.getInstance(tagged, false);
            else
                crls = ASN1Set.getInstance(tagged, false);
            obj = e.nextElement();
        }
        signerInfos = ASN1Set.getInstance(obj);
    }

    public static SignedData getInstance(Object obj) {
        if (obj == null || obj instanceof SignedData)
            return (SignedData) obj;
        return new SignedData(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(version);
        v.add(digestAlgorithms);
        v.add(contentInfo);
        if (certificates != null)
            v.add(new ASN1TaggedObject(false, 0, certificates));
        if (crls != null)
            v.add(new ASN1TaggedObject(false, 1, crls));
        v.add(signerInfos);
        return new DerSequence(v);
    }
}
