/*
 * Checks UST_CMS and the helper classes against Bouncy Castle's CMS in both directions.
 * Project-made signed, enveloped and encrypted data must verify or open with Bouncy Castle, and
 * Bouncy Castle output must verify or open with the project. fixtures builds two self-signed
 * 2048-bit RSA certificates with serials 1 and 2, and stores k1's private key encrypted under PW,
 * which the project calls take together with c1. bcVerifies relies on those serials to find each
 * signer's certificate.
 */
package com.fendetra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SimpleAttributeTableGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import crypto.Pkcs5KeyCodec;
import crypto.Pkcs7Helper;
import fendetra.jce.provider.USTProvider;

class UST_CMSTest {
    private static final byte[] MSG = "cms message".getBytes();
    private static final byte[] PW = "passw0rd".getBytes();
    private static KeyPair k1, k2;
    private static X509Certificate c1, c2;
    private static byte[] encKey1;

    @BeforeAll
    static void fixtures() throws Exception {
        // USTProvider is registered ahead of Bouncy Castle. The "BC" provider added next serves
        // the setProvider("BC") lookups below.
        Security.addProvider(new USTProvider());
        Security.addProvider(new BouncyCastleProvider());
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        k1 = kpg.generateKeyPair();
        k2 = kpg.generateKeyPair();
        c1 = certificate(k1, "CN=cms one", 1);
        c2 = certificate(k2, "CN=cms two", 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encrypts with PKCS#5, SEED-CBC, password passw0rd, a fixed 8-byte salt and 1024
        // iterations. This is the encrypted key form that the sign and decrypt calls read with PW.
        Pkcs5KeyCodec.encryptPkcs5(Pkcs5KeyCodec.seedCbcOid, "passw0rd".toCharArray(), new byte[8], 1024, k1.getPrivate().getEncoded(), out);
        encKey1 = out.toByteArray();
    }

    /**
     * Subject and issuer are the same name, and the certificate is signed with the pair's own key.
     * Validity starts one minute in the past and lasts one day.
     */
    private static X509Certificate certificate(KeyPair kp, String dn, int serial) throws Exception {
        X500Name name = new X500Name(dn);
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(serial),
                new Date(System.currentTimeMillis() - 60000L), new Date(System.currentTimeMillis() + 86400000L), name, kp.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
    }

    /**
     * Returns true only if every signer verifies; with no signers at all it also returns true.
     */
    private static boolean bcVerifies(CMSSignedData sd) throws Exception {
        for (SignerInformation si : sd.getSignerInfos().getSigners()) {
            // Serial 1 selects c1; any other serial selects c2.
            X509Certificate c = si.getSID().getSerialNumber().intValue() == 1 ? c1 : c2;
            try {
                if (!si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(c)))
                    return false;
            } catch (org.bouncycastle.cms.CMSSignerDigestMismatchException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Key 0 signs with c1 and every later key with c2, so passing two keys gives one signer per
     * certificate.
     */
    private static byte[] bcSigned(boolean encapsulate, KeyPair... keys) throws Exception {
        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
        for (int i = 0; i < keys.length; i++) {
            X509Certificate c = i == 0 ? c1 : c2;
            gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys[i].getPrivate()), c));
            gen.addCertificates(new JcaCertStore(java.util.List.of(c)));
        }
        // encapsulate decides whether MSG is carried inside the SignedData or left detached.
        return gen.generate(new CMSProcessableByteArray(MSG), encapsulate).getEncoded();
    }

    @Test
    void detachedSignedDataWithHashVerifiesWithBcAndProject() throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(MSG);
        // Builds a detached signature from the SHA-256 digest alone; the signing key comes from
        // encKey1, opened with PW.
        byte[] sd = UST_CMS.UST_CMS_DetachedSignedDataWithHash(0, 1113, 0, PW, c1.getEncoded(), encKey1, 221, hash, true);
        // Bouncy Castle must be given the content separately because the SignedData is detached.
        assertTrue(bcVerifies(new CMSSignedData(new CMSProcessableByteArray(MSG), sd)));
        assertFalse(bcVerifies(new CMSSignedData(new CMSProcessableByteArray("changed".getBytes()), sd)));
        // The project's verifier checks the same signature using only the hash.
        assertTrue(UST_CMS.UST_CMS_VerifySignedDataWithHash(0, 221, hash, sd));
    }

    @Test
    void signedDataWithContentVerifiesWithBc() throws Exception {
        // Passing false keeps MSG inside the SignedData; the detached form below passes true.
        byte[] sd = Pkcs7Helper.generateSignedData(MSG, c1.getEncoded(), k1.getPrivate(), "SHA256", false);
        CMSSignedData cms = new CMSSignedData(sd);
        assertTrue(bcVerifies(cms));
        assertArrayEquals(MSG, (byte[]) cms.getSignedContent().getContent());
        byte[] detached = Pkcs7Helper.generateSignedData(MSG, c1.getEncoded(), k1.getPrivate(), "SHA256", true);
        assertFalse(bcVerifies(new CMSSignedData(new CMSProcessableByteArray("changed".getBytes()), detached)));
        // A detached SignedData from the helper verifies with the project using only the hash.
        assertTrue(UST_CMS.UST_CMS_VerifySignedDataWithHash(0, 221, MessageDigest.getInstance("SHA-256").digest(MSG), detached));
    }

    @Test
    void fendetraVerifiersReportNoSuccessWithoutACheck() throws Exception {
        byte[] detached = Pkcs7Helper.generateSignedData(MSG, c1.getEncoded(), k1.getPrivate(), "SHA256", true);
        fendetra.Verifier v = new fendetra.Verifier();
        // the toolkit's check refuses: here its licence state comes first
        assertEquals(-1, v.VerSignedDataNoContent(detached, detached.length, "changed".getBytes(), 7));
        assertEquals(-1, v.VerSignedDataNoContentWithHash(detached, detached.length, "changed".getBytes(), 7, "SHA-256"));
        assertEquals(-1, v.VerMultiSignedData(detached, detached.length, 1));
        // Null inputs also give -1 from the two certificate checks.
        assertEquals(-1, new fendetra.Certificate().VerifySymmetricVID(null, null, null));
        assertEquals(-1, new fendetra.Certificate().VerifyOCSPMessage(null, null));
    }

    @Test
    void signedDataWithSignCarriesTheSignaturesDigest() throws Exception {
        java.security.Signature s = java.security.Signature.getInstance("SHA256withRSA");
        s.initSign(k1.getPrivate());
        s.update(MSG);
        // The toolkit receives a finished signature over MSG rather than a key.
        byte[] sd = UST_CMS.UST_CMS_SignedDataWithSign(0, 1113, 1, c1.getEncoded(), s.sign(), MSG);
        CMSSignedData cms = new CMSSignedData(sd);
        // The SignerInfo must name SHA-256, the digest behind the SHA256withRSA signature it was
        // given.
        assertEquals("2.16.840.1.101.3.4.2.1", cms.getSignerInfos().getSigners().iterator().next().getDigestAlgOID());
        assertTrue(bcVerifies(cms));
    }

    @Test
    void bcSignedDataVerifiesWithProject() throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(MSG);
        // Two signers, with MSG encapsulated.
        byte[] twoSigners = bcSigned(true, k1, k2);
        assertTrue(UST_CMS.UST_CMS_VerifySignedDataWithHash(0, 221, hash, twoSigners));
        // A hash of different content must give false.
        assertFalse(UST_CMS.UST_CMS_VerifySignedDataWithHash(0, 221, MessageDigest.getInstance("SHA-256").digest("changed".getBytes()), twoSigners));
        // getSignedMessage extracts the encapsulated content from the two-signer SignedData.
        assertArrayEquals(MSG, Pkcs7Helper.getSignedMessage(new java.io.ByteArrayInputStream(twoSigners)));
    }

    @Test
    void envelopedDataOpensBothWays() throws Exception {
        // Both algorithm codes must produce envelopes for the single recipient c1 that Bouncy
        // Castle opens with k1.
        for (int code : new int[] { 1022, 1032 }) {
            byte[] env = UST_CMS.UST_CMS_EnvelopedData2(0, code, 0, c1.getEncoded(), MSG);
            CMSEnvelopedData bc = new CMSEnvelopedData(env);
            assertArrayEquals(MSG, bc.getRecipientInfos().getRecipients().iterator().next()
                    .getContent(new JceKeyTransEnvelopedRecipient(k1.getPrivate()).setProvider("BC")));
        }
        // In the reverse direction, Bouncy Castle builds envelopes for c1 with SEED-CBC and
        // AES-128-CBC, and the project opens them with PW and encKey1.
        for (org.bouncycastle.asn1.ASN1ObjectIdentifier alg : new org.bouncycastle.asn1.ASN1ObjectIdentifier[] { CMSAlgorithm.SEED_CBC, CMSAlgorithm.AES128_CBC }) {
            CMSEnvelopedDataGenerator gen = new CMSEnvelopedDataGenerator();
            gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(c1).setProvider("BC"));
            byte[] env = gen.generate(new CMSProcessableByteArray(MSG), new JceCMSContentEncryptorBuilder(alg).setProvider("BC").build()).getEncoded();
            assertArrayEquals(MSG, UST_CMS.UST_CMS_DecEnvelopedData(0, PW, c1.getEncoded(), encKey1, env));
        }
    }

    @Test
    void fendetraDecryptReportsTheContentLength() throws Exception {
        byte[] env = UST_CMS.UST_CMS_EnvelopedData2(0, 1022, 0, c1.getEncoded(), MSG);
        fendetra.Decrypt d = new fendetra.Decrypt();
        // This call takes k1's unencrypted PKCS#8 key and leaves its result in contentbuf and
        // contentlen rather than returning it.
        d.DecEnvelopedData(k1.getPrivate().getEncoded(), 0, c1.getEncoded(), 0, env, env.length);
        assertArrayEquals(MSG, d.contentbuf);
        assertEquals(MSG.length, d.contentlen);
    }

    @Test
    void envelopedDataWithWrongKeyFails() throws Exception {
        byte[] env = UST_CMS.UST_CMS_EnvelopedData2(0, 1042, 0, c1.getEncoded(), MSG);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Same password, but this encrypted key is k2's, which does not match the recipient
        // certificate c1.
        Pkcs5KeyCodec.encryptPkcs5(Pkcs5KeyCodec.seedCbcOid, "passw0rd".toCharArray(), new byte[8], 1024, k2.getPrivate().getEncoded(), out);
        assertThrows(Exception.class, () -> UST_CMS.UST_CMS_DecEnvelopedData(0, PW, c1.getEncoded(), out.toByteArray(), env));
        // The same envelope opens with the right key, so the failure above came from the key.
        assertArrayEquals(MSG, UST_CMS.UST_CMS_DecEnvelopedData(0, PW, c1.getEncoded(), encKey1, env));
    }

    @Test
    void ariaSessionKeyEnvelopeOpens() throws Exception {
        byte[] key = "0123456789abcdef".getBytes();
        // Uses a 16-byte key chosen by the caller and a 16-byte zero IV; decryption below needs
        // only the envelope and the key.
        byte[] env = UST_CMS.UST_CMS_EnvelopedDataWithEncryptKey2(0, 1042, 0, c1.getEncoded(), MSG, key, new byte[16]);
        // the OID under which the toolkit's readers know ARIA
        assertEquals("1.2.410.100001.1.20", new CMSEnvelopedData(env).getEncryptionAlgOID());
        assertArrayEquals(MSG, UST_CMS.UST_CMS_DecEnvelopedDataWithEncryptKey2(0, env, key));
    }

    @Test
    void encryptedDataRoundTrips() throws Exception {
        // Password-based: PW both encrypts and decrypts.
        byte[] enc = UST_CMS.UST_CMS_EncryptedData(0, 1012, PW, MSG);
        assertArrayEquals(MSG, UST_CMS.UST_CMS_DecEncryptedData(0, PW, enc));
        byte[] key = new byte[16];
        // Key-based: a 16-byte key and no IV. DecEncryptedData takes the key in the same position
        // where the password went.
        byte[] withKey = UST_CMS.UST_CMS_EncryptedDataWithEncryptKey(0, 1022, 0, key, null, MSG);
        assertArrayEquals(MSG, UST_CMS.UST_CMS_DecEncryptedData(0, key, withKey));
        // A different key is expected to return bytes other than MSG rather than throw.
        assertFalse(java.util.Arrays.equals(MSG, UST_CMS.UST_CMS_DecEncryptedData(0, new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 }, withKey)));
    }

    @Test
    void pkcs9AuthAttributesAreSignedByBcAndReadBack() throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(MSG);
        // Produces the signing time in UTCTime digits without the trailing Z, in the UTC zone.
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyMMddHHmmss");
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        String time = utc.format(new Date());
        // The toolkit returns the signed attributes as a DER SET, which is read back below as the
        // hash and this signing time.
        byte[] attrs = UST_CMS.UST_CMS_MakePKCS9AuthAttributesWithSigningTime(0, hash, time.getBytes());
        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
        gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                .setSignedAttributeGenerator(new SimpleAttributeTableGenerator(new AttributeTable(org.bouncycastle.asn1.ASN1Set.getInstance(attrs))))
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(k1.getPrivate()), c1));
        gen.addCertificates(new JcaCertStore(java.util.List.of(c1)));
        CMSSignedData sd = gen.generate(new CMSProcessableByteArray(MSG), false);
        assertTrue(bcVerifies(sd));
        // Bouncy Castle must sign exactly these attribute bytes, unchanged.
        assertArrayEquals(attrs, sd.getSignerInfos().getSigners().iterator().next().getEncodedSignedAttributes());
        // Index 0 selects the first signer. The table reports the time with Z appended, the hash
        // as lower-case hex, and "TRUE" in bRtn.
        java.util.Hashtable<String, Object> t = UST_CMS.UST_CMS_GetPKCS9AuthAttributesInSignedData(0, sd.getEncoded(), 0);
        assertEquals(time + "Z", t.get("SigningTime"));
        assertEquals(Hex.toHexString(hash), t.get("HashValue"));
        assertEquals("TRUE", t.get("bRtn"));
    }

    @Test
    void pkcs9AuthAttributesOfProjectSignedData() throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(MSG);
        byte[] sd = UST_CMS.UST_CMS_DetachedSignedDataWithHash(0, 1113, 0, PW, c1.getEncoded(), encKey1, 221, hash, true);
        java.util.Hashtable<String, Object> t = UST_CMS.UST_CMS_GetPKCS9AuthAttributesInSignedData(0, sd, 0);
        assertEquals(Hex.toHexString(hash), t.get("HashValue"));
        // The reported signing time must equal Bouncy Castle's string form of the signingTime
        // attribute value.
        assertEquals(new CMSSignedData(new CMSProcessableByteArray(MSG), sd).getSignerInfos().getSigners().iterator().next()
                .getSignedAttributes().get(org.bouncycastle.asn1.cms.CMSAttributes.signingTime).getAttrValues().getObjectAt(0).toString(), t.get("SigningTime"));
        // There is only one signer, so index 1 gives "FALSE" in bRtn.
        assertEquals("FALSE", UST_CMS.UST_CMS_GetPKCS9AuthAttributesInSignedData(0, sd, 1).get("bRtn"));
        byte[] noAttrs = Pkcs7Helper.generateSignedData(MSG, c1.getEncoded(), k1.getPrivate(), "SHA256", true);
        // The helper's detached SignedData also gives "FALSE" in bRtn.
        assertEquals("FALSE", UST_CMS.UST_CMS_GetPKCS9AuthAttributesInSignedData(0, noAttrs, 0).get("bRtn"));
    }
}
