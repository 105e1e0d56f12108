/*
 * The PKCS#7/CMS SignerInfo structure, parsed from a sequence or built from parts, and encoded in
 * the same field order. Authenticated attributes sit before the signature algorithm, and
 * unauthenticated attributes come last; both are optional and implicitly tagged. The building
 * constructor never sets unauthenticated attributes.
 */
package crypto;

import java.util.Enumeration;

public class SignerInfo extends ASN1Encodable {

    public ASN1Integer version;

    public IssuerAndSerialHolder signerIdentifier;

    public AlgorithmIdentifier digestAlgorithm;

    public ASN1Set authenticatedAttributes;

    public AlgorithmIdentifier digestEncryptionAlgorithm;

    public DerOctetString encryptedDigest;

    public ASN1Set unauthenticatedAttributes;

    public SignerInfo(IssuerAndSerialHolder signerIdentifier, AlgorithmIdentifier digestAlgorithm, ASN1Set authenticatedAttributes,
            AlgorithmIdentifier digestEncryptionAlgorithm, DerOctetString encryptedDigest) {
        // The version follows the signer identifier form: 3 when its id is a tagged choice (the
        // CMS subject-key-identifier form), 1 otherwise (issuer and serial).
        this.version = new ASN1Integer(signerIdentifier.id instanceof TaggedChoice ? 3 : 1);
        this.signerIdentifier = signerIdentifier;
        this.digestAlgorithm = digestAlgorithm;
        this.authenticatedAttributes = authenticatedAttributes;
        this.digestEncryptionAlgorithm = digestEncryptionAlgorithm;
        this.encryptedDigest = encryptedDigest;
    }

    public SignerInfo(ASN1Sequence seq) {
        Enumeration e = seq.getObjects();
        version = ASN1Integer.getInstance(e.nextElement());
        signerIdentifier = IssuerAndSerialHolder.getInstance(e.nextElement());
        digestAlgorithm = AlgorithmIdentifier.getInstance(e.nextElement());
        Object obj = e.nextElement();
        // A tagged element between the digest algorithm and the signature algorithm is taken as
        // the authenticated attributes; its tag number is not checked.
        if (obj instanceof TaggedChoice) {
            authenticatedAttributes = ASN1Set.getInstance((TaggedChoice) obj, false);
            obj = e.nextElement();
        }
        digestEncryptionAlgorithm = AlgorithmIdentifier.getInstance(obj);
        encryptedDigest = DerOctetString.getInstance(e.nextElement());
        // Anything after the encrypted digest is taken as the unauthenticated attributes, and the
        // cast requires it to be tagged.
        if (e.hasMoreElements())
            unauthenticatedAttributes = ASN1Set.getInstance((TaggedChoice) e.nextElement(), false);
    }

    public static SignerInfo getInstance(Object obj) {
        if (obj == null || obj instanceof SignerInfo)
            return (SignerInfo) obj;
        return new SignerInfo(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(version);
        v.add(signerIdentifier);
        v.add(digestAlgorithm);
        // Attributes go between the two algorithm identifiers so that the parsing constructor
        // reads them back in place.
        if (authenticatedAttributes != null)
            v.add(new ASN1TaggedObject(false, 0, authenticatedAttributes));
        v.add(digestEncryptionAlgorithm);
        v.add(encryptedDigest);
        if (unauthenticatedAttributes != null)
            v.add(new ASN1TaggedObject(false, 1, unauthenticatedAttributes));
        return new DerSequence(v);
    }
}
