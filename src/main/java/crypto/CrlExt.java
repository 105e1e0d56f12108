/*
 * Exposes a DER-encoded CRL through the JCA X509CRL API. The constructor finds tbsCertList fields
 * by position, using offset to skip an optional version integer. It detects the optional
 * nextUpdate, revoked list and tagged extensions by their types. Other accessors decode fields on
 * demand, and revoked entries are rebuilt as CrlEntry objects on each lookup. Extension queries go
 * through static helpers that CrlEntry also uses, and isRevoked applies a check date if
 * setCheckDate was called first.
 */
package crypto;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class CrlExt extends X509CRL {

    private static final ASN1ObjectIdentifier ISSUING_DISTRIBUTION_POINT = new ASN1ObjectIdentifier("2.5.29.28");

    private final ASN1Sequence seq;

    private final ASN1Sequence tbs;

    /**
     * 1 when the TBS starts with a version integer, else 0. Every positional index into tbs adds
     * it.
     */
    private final int offset;

    private final DistinguishedName issuer;

    private final Time nextUpdate;

    private final ASN1Sequence revoked;

    private ExtensionTable extensions = new ExtensionTable();

    /**
     * Optional cutoff for isRevoked. When null, any listed serial counts as revoked.
     */
    private Date checkDate;

    public CrlExt(ASN1Sequence seq) {
        this.seq = seq;
        this.tbs = ASN1Sequence.getInstance(seq.getObjectAt(0));
        // When the version is absent, the signature algorithm, issuer and thisUpdate sit one slot
        // earlier: at offset, offset+1 and offset+2.
        this.offset = tbs.getObjectAt(0).getDERObject() instanceof ASN1Integer ? 1 : 0;
        this.issuer = DistinguishedName.getInstance(tbs.getObjectAt(offset + 1));
        // i walks the optional trailing fields in order and advances only when a field is
        // consumed. With a version and no nextUpdate, index 4 is tested first as a time and then
        // as the revoked sequence.
        int i = offset + 3;
        DerObject o = i < tbs.size() ? tbs.getObjectAt(i).getDERObject() : null;
        this.nextUpdate = o instanceof DerUtcTime || o instanceof DerGeneralizedTime ? Time.getInstance(tbs.getObjectAt(i++)) : null;
        o = i < tbs.size() ? tbs.getObjectAt(i).getDERObject() : null;
        // An absent revoked list becomes an empty sequence, so lookups need no null check.
        this.revoked = o instanceof ASN1Sequence ? ASN1Sequence.getInstance(tbs.getObjectAt(i++)) : new DerSequence();
        // Any element left after the revoked list is read as the explicitly tagged extension
        // table.
        if (i < tbs.size())
            this.extensions = ExtensionTable.getInstance(TaggedChoice.getInstance(tbs.getObjectAt(i)), true);
    }

    public CrlExt(InputStream in) throws IOException {
        this(ASN1Sequence.getInstance(new Asn1InputStream(in).readObject()));
    }

    public CrlExt(byte[] der) throws IOException {
        this(ASN1Sequence.getInstance(new Asn1InputStream(der).readObject()));
    }

    public static CrlExt getInstance(Object obj) {
        if (obj == null || obj instanceof CrlExt)
            return (CrlExt) obj;
        return new CrlExt(ASN1Sequence.getInstance(obj));
    }

    public void setCheckDate(Date checkDate) {
        this.checkDate = checkDate;
    }

    public boolean isIndirectCrl() {
        Extension idp = extensions.getExtension(ISSUING_DISTRIBUTION_POINT);
        if (idp == null)
            return false;
        ASN1Sequence s = ASN1Sequence.getInstance(Extension.parseValue(idp));
        // Scans the issuing distribution point sequence for the field tagged [4] and returns its
        // boolean. A missing extension or field gives false.
        for (int i = 0; i != s.size(); i++) {
            TaggedChoice t = TaggedChoice.getInstance(s.getObjectAt(i));
            if (t.tagNo == 4)
                return DerBoolean.getInstance(t, false).isTrue();
        }
        return false;
    }

    public String getIssuingDistPoint() {
        Extension idp = extensions.getExtension(ISSUING_DISTRIBUTION_POINT);
        if (idp == null)
            return null;
        ASN1Sequence s = ASN1Sequence.getInstance(Extension.parseValue(idp));
        for (int i = 0; i != s.size(); i++) {
            TaggedChoice t = TaggedChoice.getInstance(s.getObjectAt(i));
            DistPointName name;
            // Only a [0] field whose name has type 0 is searched. The first general name tagged 6
            // is returned as a string, and the result is null if there is none.
            if (t.tagNo == 0 && (name = new DistPointName(TaggedChoice.getInstance(t, true))).type == 0) {
                GeneralNameEntry[] names = ((GeneralNameList) name.name).getNames();
                for (int j = 0; j < names.length; j++)
                    if (names[j].tagNo == 6)
                        return AsnString.getInstance(names[j].value).getString();
            }
        }
        return null;
    }

    public Principal getIssuerPrincipal() {
        // Formats with DnUtil.formatReverse, while getIssuerDN applies DnUtil.format to the same
        // RDNs.
        return new PrincipalAdapter(DnUtil.formatReverse(issuer.getRdns()));
    }

    /** The authority key identifier as X509CertificateAdapter.getAuthorityKeyInfo gives it: key id, issuer name, serial. */
    public String[] getIssuerParts() {
        Extension ext = extensions.getExtension(Extension.AUTHORITY_KEY_ID);
        // With no authority key identifier extension the result is null, not an array.
        if (ext == null)
            return null;
        AuthorityKeyId aki = AuthorityKeyId.getInstance(Extension.parseValue(ext));
        // Slots stay null for parts the extension lacks. The key id becomes unsigned hex (bytes
        // 0x0a 0xff give "aff"), the issuer comes from the first name tagged 4, and the serial is
        // in decimal.
        String[] parts = new String[3];
        if (aki.getKeyIdentifier() != null)
            parts[0] = new BigInteger(1, aki.getKeyIdentifier()).toString(16);
        GeneralNameEntry[] names = aki.authorityCertIssuer == null ? new GeneralNameEntry[0] : aki.authorityCertIssuer.getNames();
        for (int j = 0; j < names.length; j++)
            if (names[j].tagNo == 4) {
                parts[1] = DnUtil.formatReverse(((DistinguishedName) names[j].value).getRdns());
                break;
            }
        if (aki.getAuthorityCertSerialNumber() != null)
            parts[2] = aki.getAuthorityCertSerialNumber().toString();
        return parts;
    }

    @Override
    public byte[] getEncoded() throws CRLException {
        return seq.getDEREncoded();
    }

    @Override
    public void verify(PublicKey key) throws CRLException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
        // The algorithm is looked up by its dotted OID string.
        verify(key, Signature.getInstance(getSigAlgOID()));
    }

    @Override
    public void verify(PublicKey key, String provider) throws CRLException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
        Signature sig;
        try {
            // Falls back to any provider when the named one lacks the algorithm.
            // NoSuchProviderException for an unknown provider still propagates.
            sig = Signature.getInstance(getSigAlgOID(), provider);
        }
        catch (NoSuchAlgorithmException e) {
            sig = Signature.getInstance(getSigAlgOID());
        }
        verify(key, sig);
    }

    private void verify(PublicKey key, Signature sig) throws CRLException, InvalidKeyException, SignatureException {
        // A CRL whose inner and outer algorithm identifiers differ is rejected before any
        // signature work.
        if (!AlgorithmIdentifier.getInstance(tbs.getObjectAt(offset)).equals(AlgorithmIdentifier.getInstance(seq.getObjectAt(1))))
            throw new CRLException("Signature algorithm on CertificateList does not match TBSCertList.");
        sig.initVerify(key);
        // The signature is checked over the DER of the TBS sequence as stored.
        sig.update(getTBSCertList());
        if (!sig.verify(getSignature()))
            throw new SignatureException("CRL does not verify with supplied public key.");
    }

    @Override
    public int getVersion() {
        // An absent version means 1. Otherwise the encoded value is zero-based, so an encoded 1
        // reports 2.
        return offset == 0 ? 1 : ASN1Integer.getInstance(tbs.getObjectAt(0)).getValue().intValue() + 1;
    }

    @Override
    public Principal getIssuerDN() {
        return new PrincipalAdapter(DnUtil.format(issuer.getRdns()));
    }

    @Override
    public Date getThisUpdate() {
        return Time.getInstance(tbs.getObjectAt(offset + 2)).getDate();
    }

    @Override
    public Date getNextUpdate() {
        return nextUpdate == null ? null : nextUpdate.getDate();
    }

    @Override
    public X509CRLEntry getRevokedCertificate(BigInteger serialNumber) {
        // A linear scan that decodes each entry. The first matching serial is returned, or null if
        // none matches.
        for (int i = 0; i != revoked.size(); i++) {
            CrlEntry entry = new CrlEntry(ASN1Sequence.getInstance(revoked.getObjectAt(i)));
            if (entry.getSerialNumber().equals(serialNumber))
                return entry;
        }
        return null;
    }

    @Override
    public Set<? extends X509CRLEntry> getRevokedCertificates() {
        Set<CrlEntry> entries = new HashSet<>();
        for (int i = 0; i != revoked.size(); i++)
            entries.add(new CrlEntry(ASN1Sequence.getInstance(revoked.getObjectAt(i))));
        // An empty list yields null rather than an empty set.
        return entries.isEmpty() ? null : entries;
    }

    @Override
    public byte[] getTBSCertList() throws CRLException {
        return tbs.getDEREncoded();
    }

    @Override
    public byte[] getSignature() {
        // The signature bytes come from the outer bit string at element 2.
        return ASN1BitString.getInstance(seq.getObjectAt(2)).getBytes();
    }

    @Override
    public String getSigAlgName() {
        return getSigAlgOID();
    }

    @Override
    public String getSigAlgOID() {
        return AlgorithmIdentifier.getInstance(seq.getObjectAt(1)).getAlgorithm().id;
    }

    @Override
    public byte[] getSigAlgParams() {
        Asn1Convertible params = AlgorithmIdentifier.getInstance(seq.getObjectAt(1)).getParameters();
        // Null when the algorithm identifier has no parameters.
        return params == null ? null : params.getDERObject().getDEREncoded();
    }

    @Override
    public String toString() {
        return "CRL issuer: " + getIssuerDN() + ", this update: " + getThisUpdate() + ", revoked: " + revoked.size();
    }

    /** Revoked when the serial is listed with a revocation date not after the check date (if one is set). */
    @Override
    public boolean isRevoked(Certificate cert) {
        // The cast means only X509Certificate instances are accepted.
        X509CRLEntry entry = getRevokedCertificate(((X509Certificate) cert).getSerialNumber());
        // With a check date set, an entry revoked after that date does not count, while one
        // revoked exactly on it does.
        return entry != null && (checkDate == null || !entry.getRevocationDate().after(checkDate));
    }

    @Override
    public boolean hasUnsupportedCriticalExtension() {
        Set<String> critical = getCriticalExtensionOIDs();
        // The issuing distribution point is removed because it is the one critical extension this
        // class reads. The set is built fresh by extensionOids, so the removal leaves the table
        // unchanged.
        critical.remove(ISSUING_DISTRIBUTION_POINT.id);
        return !critical.isEmpty();
    }

    @Override
    public Set<String> getCriticalExtensionOIDs() {
        return extensionOids(extensions, true);
    }

    @Override
    public Set<String> getNonCriticalExtensionOIDs() {
        return extensionOids(extensions, false);
    }

    @Override
    public byte[] getExtensionValue(String oid) {
        return extensionValue(extensions, oid);
    }

    static Set<String> extensionOids(ExtensionTable extensions, boolean critical) {
        Set<String> oids = new HashSet<>();
        // Walks the OIDs in table order and keeps those whose critical flag matches. The critical
        // and non-critical sets therefore split the extensions between them.
        for (int i = 0; i != extensions.entries.size(); i++) {
            ASN1ObjectIdentifier oid = (ASN1ObjectIdentifier) extensions.entries.elementAt(i);
            if (extensions.getExtension(oid).critical == critical)
                oids.add(oid.id);
        }
        return oids;
    }

    static byte[] extensionValue(ExtensionTable extensions, String oid) {
        Extension ext = extensions.getExtension(new ASN1ObjectIdentifier(oid));
        // Returns the DER encoding of the stored value, or null when the OID is not in the table.
        return ext == null ? null : ext.value.getDEREncoded();
    }
}
