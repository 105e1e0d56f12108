/*
 * Builds RSA certificates with Bouncy Castle, one with a full set of extensions and one bare, and
 * checks that the static UST_CERT getters and X509CertificateAdapter each read every field back as
 * the JDK or the builder sees it. The getters are called without any DER of their own and are
 * compared with the DER given to UST_CERT_Init, so each test calls Init before reading. The
 * adapter takes a separate path: Asn1Object parses the DER, CertificateInfo wraps it, and the
 * adapter exposes it. The VID placed in the subject alternative name is computed once in vid()
 * from IDN and RANDOM, and the VID tests recompute it from those same two values.
 */
package com.fendetra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.*;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

import crypto.Asn1Object;
import crypto.CertificateInfo;
import crypto.X509CertificateAdapter;

class UST_CERTTest {

    static final X500Name ISSUER = new X500Name("C=KR,O=Test CA,CN=Root");
    /**
     * This value is chosen so the hex output can be checked literally: UST_CERT_GetSerial is
     * expected to return "1234abcd", in lower case and with no prefix.
     */
    static final BigInteger SERIAL = BigInteger.valueOf(0x1234abcdL);
    static final String IDN = "8001011234567";
    /**
     * "twenty random bytes!" has 20 ASCII characters, so the random number is a 20-byte value.
     */
    static final byte[] RANDOM = "twenty random bytes!".getBytes();
    /**
     * Static fields are initialised in textual order, so this line must stay below RANDOM. vid()
     * reads RANDOM and would see null if it came first.
     */
    static final byte[] VID = vid();

    /** VID ::= SEQUENCE { hashAlg, virtualID h(h(HashContent)) }, HashContent ::= SEQUENCE { idn PrintableString, randomNum BIT STRING } */
    static byte[] vid() {
        try {
            // HashContent is DER-encoded before hashing, so the digest covers the exact
            // PrintableString and BIT STRING bytes.
            java.security.MessageDigest sha256 = java.security.MessageDigest.getInstance("SHA-256");
            byte[] hashContent = new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] {
                new org.bouncycastle.asn1.DERPrintableString(IDN), new org.bouncycastle.asn1.DERBitString(RANDOM) }).getEncoded();
            // The digest is applied twice, giving h(h(HashContent)), and the result goes into an
            // OCTET STRING next to a SHA-256 AlgorithmIdentifier.
            return new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] { new AlgorithmIdentifier(
                org.bouncycastle.asn1.nist.NISTObjectIdentifiers.id_sha256), new DEROctetString(sha256.digest(sha256.digest(hashContent))) }).getEncoded();
        } catch (Exception e) {
            // A static field initialiser cannot throw checked exceptions, so any failure surfaces
            // as IllegalStateException when the class loads.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each call makes a fresh 1024-bit RSA pair, so the CA and subject keys in a test differ
     * unless the same pair is passed twice.
     */
    static KeyPair keyPair() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        return g.generateKeyPair();
    }

    /**
     * The certificate is signed with ca's private key but always names ISSUER as issuer, whatever
     * ca is. When extensions is false the certificate carries no extensions at all, which the
     * absence tests rely on.
     */
    static X509Certificate build(KeyPair ca, KeyPair subject, boolean extensions) throws Exception {
        Date now = new Date();
        // Validity runs from now to now plus 86,400,000 ms, which is one day.
        X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(ISSUER, SERIAL, now, new Date(now.getTime() + 86400000L),
            new X500Name("C=KR,O=Org,OU=Unit,CN=Hong"), subject.getPublic());
        if (extensions) {
            JcaX509ExtensionUtils u = new JcaX509ExtensionUtils();
            b.addExtension(Extension.subjectKeyIdentifier, false, u.createSubjectKeyIdentifier(subject.getPublic()));
            // The authority key identifier holds the key id derived from the CA public key, plus
            // ISSUER and serial 7. The tests expect all three back, for example as "Certificate
            // SerialNumber:7".
            b.addExtension(Extension.authorityKeyIdentifier, false, new AuthorityKeyIdentifier(
                SubjectPublicKeyInfo.getInstance(ca.getPublic().getEncoded()), new GeneralNames(new GeneralName(ISSUER)), BigInteger.valueOf(7)));
            // userInfo pairs an OID with the VID from vid(). The VID is parsed back into an ASN.1
            // object so that it is embedded as structure, not wrapped in an octet string.
            ASN1EncodableVector userInfo = new ASN1EncodableVector();
            userInfo.add(new ASN1ObjectIdentifier("1.2.410.200004.10.1.1.1"));
            userInfo.add(org.bouncycastle.asn1.ASN1Primitive.fromByteArray(VID));
            // identifyData holds the real name as a UTF8String, followed by a doubly nested
            // sequence around userInfo. The real-name getter and getVid read the name and the VID
            // out of this shape.
            DERSequence identifyData = new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] {
                new DERUTF8String("Hong Gildong"), new DERSequence(new DERSequence(userInfo)) });
            // The otherName value is its type OID followed by identifyData under an explicit [0]
            // tag.
            GeneralName otherName = new GeneralName(GeneralName.otherName, new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] {
                new ASN1ObjectIdentifier("1.2.410.200004.10.1.1"), new DERTaggedObject(true, 0, identifyData) }));
            b.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[] {
                otherName, new GeneralName(GeneralName.rfc822Name, "hong@example.com"), new GeneralName(GeneralName.dNSName, "example.com") }));
            b.addExtension(Extension.cRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[] { new DistributionPoint(
                new DistributionPointName(new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, "http://127.0.0.1/ca.crl"))), null, null) }));
            // Key usage and basic constraints are marked critical; the other extensions are not.
            b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyCertSign | KeyUsage.cRLSign));
            PolicyQualifierInfo cps = new PolicyQualifierInfo("http://127.0.0.1/cps");
            PolicyQualifierInfo notice = new PolicyQualifierInfo(PolicyQualifierId.id_qt_unotice,
                new UserNotice(null, new DisplayText(DisplayText.CONTENT_TYPE_UTF8STRING, "notice text")));
            // A single policy carries two qualifiers, a CPS URI and then a user notice. GetCertCPS
            // and GetCertUserNotice read them back separately.
            b.addExtension(Extension.certificatePolicies, false, new CertificatePolicies(new PolicyInformation(
                new ASN1ObjectIdentifier("1.2.410.200004.5.1.1.5"), new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] { cps, notice }))));
            b.addExtension(Extension.authorityInfoAccess, false, new AuthorityInformationAccess(new AccessDescription[] {
                new AccessDescription(AccessDescription.id_ad_ocsp, new GeneralName(GeneralName.uniformResourceIdentifier, "http://127.0.0.1/ocsp")),
                new AccessDescription(AccessDescription.id_ad_caIssuers, new GeneralName(GeneralName.uniformResourceIdentifier, "http://127.0.0.1/ca.der")) }));
            // BasicConstraints(2) means cA is true with path length 2. The tests assert this as
            // "cA=true,pathLen=2", as IsCA 1 and as path length 2.
            b.addExtension(Extension.basicConstraints, true, new BasicConstraints(2));
        }
        return new JcaX509CertificateConverter().getCertificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(ca.getPrivate())));
    }

    @Test
    void readsEveryFieldThroughUstCertAndAdapter() throws Exception {
        KeyPair ca = keyPair(), subject = keyPair();
        X509Certificate x = build(ca, subject, true);
        byte[] der = x.getEncoded();
        // Every getter below is checked against this DER, so Init has to run before them.
        UST_CERT.UST_CERT_Init(0, der);

        assertEquals(3, UST_CERT.UST_CERT_GetVersion(0, 0));
        assertEquals("1234abcd", UST_CERT.UST_CERT_GetSerial(0, 0));
        assertEquals("1.2.840.113549.1.1.11", UST_CERT.UST_CERT_GetSignatureAlgorithm(0, 0));
        assertEquals(2, UST_CERT.UST_CERT_GetSignatureAlgorithmType(0, 0));
        // The issuer text is compared with the JDK's getIssuerDN rendering and the subject with
        // the X500Principal RFC 2253 rendering, so the two getters follow different JDK forms.
        assertEquals(x.getIssuerDN().getName(), new String(UST_CERT.UST_CERT_GetIssuerDN(0, 0)));
        assertEquals(x.getSubjectX500Principal().getName(), new String(UST_CERT.UST_CERT_GetSubjectDN(0, 0)));
        assertEquals(x.getNotBefore().toString(), UST_CERT.UST_CERT_GetCertValidityNotBefore(0, 0));
        assertEquals(x.getNotAfter().toString(), UST_CERT.UST_CERT_GetCertValidityNotAfter(0, 0));
        assertEquals("RSA", UST_CERT.UST_CERT_GetPublicKeyAlgorithm(0, 0));
        assertEquals(1, UST_CERT.UST_CERT_GetPublicKeyAlgorithmType(0, 0));
        // Whitespace is stripped so that only the Base64 characters are compared; any line
        // wrapping in the getter's output therefore does not matter.
        assertEquals(Base64.getEncoder().encodeToString(subject.getPublic().getEncoded()), UST_CERT.UST_CERT_GetPublicKeyInfo(0, 0).replaceAll("\\s", ""));
        assertArrayEquals(subject.getPublic().getEncoded(), UST_CERT.UST_CERT_GetPublicKey(0, 0));

        // Both identifiers are recomputed the same way the builder derived them, from the subject
        // and CA public keys.
        byte[] ski = new JcaX509ExtensionUtils().createSubjectKeyIdentifier(subject.getPublic()).getKeyIdentifier();
        byte[] aki = new JcaX509ExtensionUtils().createAuthorityKeyIdentifier(ca.getPublic()).getKeyIdentifier();
        assertArrayEquals(ski, UST_CERT.UST_CERT_GetSubjectKeyIdentifier(0, 0));
        // Parsing the hex string as a BigInteger makes the comparison ignore case and leading
        // zeros in the getter's output.
        assertEquals(new BigInteger(1, aki), new BigInteger(UST_CERT.UST_CERT_GetAuthorityKeyIdentifier(0, 0), 16));
        // The expected layout is "KeyID=" plus the hex id, then the issuer in reversed order with
        // lower-case attribute names, then serial 7, each part separated by a newline.
        assertEquals("KeyID=" + UST_CERT.UST_CERT_GetAuthorityKeyIdentifier(0, 0) + "\ncn=Root,o=Test CA,c=KR\nCertificate SerialNumber:7",
            new String(UST_CERT.UST_CERT_GetAuthorityKeyIdentifierInfo(0, 0)));

        // The three alternative names come out in encoding order, joined by ", ", with the
        // otherName contributing its real name.
        assertEquals("Hong Gildong, hong@example.com, example.com", UST_CERT.UST_CERT_GetSubjectAltName(0, 0));
        assertTrue(new String(UST_CERT.UST_CERT_GetSubjectAltName_RealName(0, 0), "UTF-8").contains("Hong Gildong"));
        assertEquals("http://127.0.0.1/ca.crl", UST_CERT.UST_CERT_GetCRLDP(0, 0));
        assertEquals("digitalSignature, keyCertSign, cRLSign", UST_CERT.UST_CERT_GetKeyUsage(0, 0));
        assertEquals("1.2.410.200004.5.1.1.5", new String(UST_CERT.UST_CERT_GetCertPolicy(0, 0)));
        assertEquals("http://127.0.0.1/cps", new String(UST_CERT.UST_CERT_GetCertCPS(0, 0)));
        assertEquals("notice text", new String(UST_CERT.UST_CERT_GetCertUserNotice(0, 0)));
        // Each access description becomes "oid=uri" with a trailing newline. The OCSP entry comes
        // first because it was added first.
        assertEquals("1.3.6.1.5.5.7.48.1=http://127.0.0.1/ocsp\n1.3.6.1.5.5.7.48.2=http://127.0.0.1/ca.der\n",
            new String(UST_CERT.UST_CERT_GetAuthorityInformationAccess(0, 0)));
        assertEquals("http://127.0.0.1/ocsp", UST_CERT.UST_CERT_GetOCSPAddr(0, 0));
        assertEquals("cA=true,pathLen=2", UST_CERT.UST_CERT_GetBasicConstraints(0, 0));
        assertEquals(1, UST_CERT.UST_CERT_GetIsCA(0, 0));
        assertEquals(2, UST_CERT.UST_CERT_GetPathLength(0, 0));

        // This is a second reading path that does not go through UST_CERT.
        X509CertificateAdapter a = new X509CertificateAdapter(CertificateInfo.getInstance(Asn1Object.getInstance(der)));
        // Re-encoding must reproduce the input byte for byte, and the TBS part must match the
        // JDK's.
        assertArrayEquals(der, a.getEncoded());
        assertArrayEquals(x.getTBSCertificate(), a.getTBSCertificate());
        assertEquals(3, a.getVersion());
        assertEquals(SERIAL, a.getSerialNumber());
        assertEquals(x.getNotAfter(), a.getNotAfter());
        // The adapter's DNs list the most specific RDN first, the reverse of the builder's
        // "C=KR,O=Test CA,CN=Root".
        assertEquals("CN=Root, O=Test CA, C=KR", a.getIssuerDN().getName());
        assertEquals("CN=Hong, OU=Unit, O=Org, C=KR", a.getSubjectDN().getName());
        assertArrayEquals(ski, a.getSubjectKeyIdentifier());
        assertArrayEquals(aki, a.getAuthorityKeyIdentifier());
        // getAuthorityKeyInfo returns the key id in hex from BigInteger.toString(16), so without
        // leading zeros. It also returns the issuer in the builder's order and the serial as
        // decimal text.
        assertArrayEquals(new String[] { new BigInteger(1, aki).toString(16), "C=KR, O=Test CA, CN=Root", "7" }, a.getAuthorityKeyInfo());
        assertArrayEquals(x.getKeyUsage(), a.getKeyUsage());
        assertTrue(a.isCa());
        assertEquals(2, a.getPathLenConstraint());
        // getBasicConstraints returns the path length, as X509Certificate does for a CA
        // certificate.
        assertEquals(2, a.getBasicConstraints());
        assertEquals("http://127.0.0.1/ca.crl", a.getCrlDistributionUri());
        assertEquals("http://127.0.0.1/ocsp", a.getOcspUrl());
        assertEquals("hong@example.com", a.getRfc822Name());
        assertEquals("example.com", a.getDnsName());
        // The adapter returns the VID bytes exactly as built, including the outer SEQUENCE.
        assertArrayEquals(VID, a.getVid());
        assertArrayEquals(new String[] { "1.2.410.200004.5.1.1.5" }, a.getPolicyOids());
        // Verification succeeds with the CA key through the SUN provider. It throws
        // SignatureException with the subject key, which did not sign the certificate.
        a.verify(ca.getPublic(), "SUN");
        assertThrows(java.security.SignatureException.class, () -> a.verify(subject.getPublic(), "SUN"));
    }

    @Test
    void bothVidCheckersHashThePrintableStringLayout() throws Exception {
        // Both checkers recompute h(h(HashContent)) from RANDOM and the IDN and compare it with
        // the VID inside the certificate.
        byte[] der = build(keyPair(), keyPair(), true).getEncoded();
        X509CertificateAdapter a = new X509CertificateAdapter(CertificateInfo.getInstance(Asn1Object.getInstance(der)));
        assertTrue(UST_CERT.UST_CERT_VerifyVID(0, der, RANDOM, IDN));
        assertTrue(crypto.RandomValueVerifier.validateCertVid(a, RANDOM, IDN.toCharArray()));
        // An IDN that differs only in its last digit must give false from both checkers, not an
        // exception.
        assertFalse(UST_CERT.UST_CERT_VerifyVID(0, der, RANDOM, "8001011234568"));
        assertFalse(crypto.RandomValueVerifier.validateCertVid(a, RANDOM, "8001011234568".toCharArray()));
    }

    @Test
    void vidCheckOfCertificateWithoutVidFailsValidation() throws Exception {
        KeyPair ca = keyPair();
        // ca serves as both the issuer key and the subject key, and extensions are off, so the
        // certificate has no VID.
        X509CertificateAdapter a = new X509CertificateAdapter(CertificateInfo.getInstance(Asn1Object.getInstance(build(ca, ca, false).getEncoded())));
        // A missing VID is reported by an exception rather than by false.
        assertThrows(crypto.VidValidationException.class, () -> crypto.RandomValueVerifier.validateCertVid(a, RANDOM, IDN.toCharArray()));
    }

    @Test
    void absentExtensionsGiveAbsentAnswers() throws Exception {
        KeyPair ca = keyPair();
        byte[] der = build(ca, ca, false).getEncoded();
        UST_CERT.UST_CERT_Init(0, der);
        // UST_CERT returns an empty string for a missing subject alternative name but null for the
        // other missing extensions.
        assertEquals("", UST_CERT.UST_CERT_GetSubjectAltName(0, 0));
        assertNull(UST_CERT.UST_CERT_GetSubjectAltName_RealName(0, 0));
        assertNull(UST_CERT.UST_CERT_GetCertCPS(0, 0));
        assertNull(UST_CERT.UST_CERT_GetCertUserNotice(0, 0));
        assertNull(UST_CERT.UST_CERT_GetAuthorityInformationAccess(0, 0));
        assertNull(UST_CERT.UST_CERT_GetOCSPAddr(0, 0));
        // Without basic constraints the certificate counts as not a CA, with path length -1.
        assertEquals("cA=false", UST_CERT.UST_CERT_GetBasicConstraints(0, 0));
        assertEquals(0, UST_CERT.UST_CERT_GetIsCA(0, 0));
        assertEquals(-1, UST_CERT.UST_CERT_GetPathLength(0, 0));

        X509CertificateAdapter a = new X509CertificateAdapter(CertificateInfo.getInstance(Asn1Object.getInstance(der)));
        assertNull(a.getSubjectKeyIdentifier());
        assertNull(a.getAuthorityKeyIdentifier());
        assertNull(a.getKeyUsage());
        assertFalse(a.isCa());
        assertEquals(-1, a.getPathLenConstraint());
        // The adapter also uses -1 for absent basic constraints.
        assertEquals(-1, a.getBasicConstraints());
        assertNull(a.getCrlDistributionUri());
        assertNull(a.getOcspUrl());
        assertNull(a.getRfc822Name());
        assertNull(a.getVid());
        assertNull(a.getPolicyOids());
    }

    @Test
    void malformedCertificateIsRejected() throws Exception {
        byte[] der = build(keyPair(), keyPair(), true).getEncoded();
        // Keeping only half the DER leaves the outer SEQUENCE incomplete.
        byte[] cut = java.util.Arrays.copyOf(der, der.length / 2);
        // Init accepts the truncated bytes without throwing; the errors only appear when a getter
        // parses them.
        UST_CERT.UST_CERT_Init(0, cut);
        // The getters fail in different ways: the version getter raises CertificateException, the
        // alternative-name getter raises IOException, and the access-information getter returns
        // null.
        assertThrows(CertificateException.class, () -> UST_CERT.UST_CERT_GetVersion(0, 0));
        assertThrows(IOException.class, () -> UST_CERT.UST_CERT_GetSubjectAltName(0, 0));
        assertNull(UST_CERT.UST_CERT_GetAuthorityInformationAccess(0, 0));
        // The outer SEQUENCE here uses a two-byte long-form length, as this certificate's size
        // requires, so byte 4 is the TBSCertificate's SEQUENCE tag. Setting it to 0x02 turns it
        // into an INTEGER tag, which the parse chain must reject.
        der[4] = 0x02;
        assertThrows(IllegalArgumentException.class, () -> CertificateInfo.getInstance(Asn1Object.getInstance(der)));
    }
}
