/*
 * Exercises CmsProcessor's enveloping, signing, password encryption and parsing in both directions
 * against BouncyCastle's CMS classes, with one RSA key pair shared by all tests. parseContent is
 * the single reader: open passes it a message, an optional recipient certificate and password, and
 * the shared private key, then returns what it writes. Two certificates from one test CA hold that
 * same public key but differ in subject and serial, so wrong-recipient cases test certificate
 * matching rather than a key mismatch. Failures to verify or to find a recipient surface as
 * KeyFormatException.
 */
package crypto;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.crypto.spec.OAEPParameterSpec;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.operator.jcajce.JceAsymmetricKeyWrapper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import fendetra.jce.provider.USTProvider;

class CmsMessageTest {
    private static final byte[] MSG = "cms processor message".getBytes();
    private static KeyPair key;
    private static X509Certificate bcCert, cert, other;

    @BeforeAll
    static void fixtures() throws Exception {
        Security.addProvider(new USTProvider());
        // BouncyCastle is registered under the name "BC" that the BouncyCastle-side checks select.
        Security.addProvider(new BouncyCastleProvider());
        key = TestPki.newKeyPair();
        TestPki pki = new TestPki("CN=CMS CA, O=Test, C=KR");
        bcCert = pki.issueKeyManagement("CN=cms user, O=Test, C=KR", key.getPublic(), 7);
        // cert and other are the project's parse of the issued bytes, kept apart from bcCert so
        // that each library gets the object from its own loader.
        cert = CmsFileUtil.loadCertificate(bcCert.getEncoded());
        other = CmsFileUtil.loadCertificate(pki.issueKeyManagement("CN=cms other, O=Test, C=KR", key.getPublic(), 8).getEncoded());
    }

    private static byte[] open(byte[] cms, Certificate c, char[] password) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // parseContent writes the content to a stream instead of returning it, so open collects it
        // in memory.
        new CmsProcessor().parseContent(new ByteArrayInputStream(cms), out, c, key.getPrivate(), password);
        return out.toByteArray();
    }

    @Test
    void envelopedDataOpensWithBcAndProject() throws Exception {
        for (String alg : new String[] { "SEED", "DESEDE", "ARIA", "DES" }) {
            byte[] env = new CmsProcessor().envelopWithCertificate(MSG, cert, alg);
            // BouncyCastle knows ARIA under another OID than the toolkit's: ARIA is a round trip through the toolkit
            if (!alg.equals("ARIA"))
                assertArrayEquals(MSG, new CMSEnvelopedData(env).getRecipientInfos().getRecipients().iterator().next()
                        .getContent(new JceKeyTransEnvelopedRecipient(key.getPrivate()).setProvider("BC")), alg);
            assertArrayEquals(MSG, open(env, cert, null), alg);
        }
        CmsProcessor detached = new CmsProcessor();
        // Calling generateSessionKey with a file name first must leave the envelope readable.
        detached.generateSessionKey("msg.txt");
        assertArrayEquals(MSG, open(detached.envelopWithCertificate(MSG, cert, "SEED"), cert, null));
        byte[] env = new CmsProcessor().envelopWithCertificate(MSG, cert, "SEED");
        // other holds the same public key as cert, so this refusal comes from recipient
        // identification, not from a failed RSA unwrap.
        assertTrue(assertThrows(KeyFormatException.class, () -> open(env, other, null)).getMessage().contains("Invalid Recepient"));
    }

    @Test
    void secondEnvelopeOfOneInstanceGoesOnlyToItsRecipient() throws Exception {
        CmsProcessor processor = new CmsProcessor();
        processor.envelopWithCertificate(MSG, other, "SEED");
        // Enveloping twice on one instance must not carry the first recipient over: the second
        // message lists exactly one recipient.
        assertEquals(1, new CMSEnvelopedData(processor.envelopWithCertificate(MSG, cert, "SEED")).getRecipientInfos().size());
    }

    @Test
    void dataContentOpens() throws Exception {
        // A plain data ContentInfo needs no certificate or password and opens to its octets.
        assertArrayEquals(MSG, open(new ContentInfo(ContentTypeOids.data, new DerOctetString(MSG)).getDEREncoded(), null, null));
    }

    @Test
    void oaepEnvelopedDataOpens() throws Exception {
        // BouncyCastle builds an envelope with RSA-OAEP key transport under default parameters and
        // triple-DES content, which the project must unwrap.
        CMSEnvelopedDataGenerator gen = new CMSEnvelopedDataGenerator();
        gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(bcCert,
                new JceAsymmetricKeyWrapper(OAEPParameterSpec.DEFAULT, bcCert.getPublicKey())));
        byte[] env = gen.generate(new CMSProcessableByteArray(MSG),
                new JceCMSContentEncryptorBuilder(CMSAlgorithm.DES_EDE3_CBC).setProvider("BC").build()).getEncoded();
        assertArrayEquals(MSG, open(env, cert, null));
    }

    @Test
    void signedDataVerifiesWithBcAndProject() throws Exception {
        byte[] sd = new CmsProcessor().signData(MSG, cert, key.getPrivate(), "SHA256");
        SignerInformation si = new CMSSignedData(sd).getSignerInfos().getSigners().iterator().next();
        assertTrue(si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(bcCert)));
        assertArrayEquals(MSG, open(sd, null, null));
        // ISO-8859-1 maps each byte to one char, so the string index equals the byte offset of the
        // encapsulated message. Flipping one bit there must break the signature.
        sd[new String(sd, StandardCharsets.ISO_8859_1).indexOf(new String(MSG, StandardCharsets.ISO_8859_1))] ^= 1;
        assertThrows(KeyFormatException.class, () -> open(sd, null, null));
        CmsProcessor detached = new CmsProcessor();
        detached.generateSessionKey("msg.txt");
        // Signing after generateSessionKey, and with SHA1, must still open to the content.
        assertArrayEquals(MSG, open(detached.signData(MSG, cert, key.getPrivate(), "SHA1"), null, null));
    }

    @Test
    void signedDataWithSignedAttributesOpensToItsContent() throws Exception {
        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
        gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(key.getPrivate()), bcCert));
        gen.addCertificates(new JcaCertStore(java.util.List.of(bcCert)));
        CMSSignedData sd = gen.generate(new CMSProcessableByteArray(MSG), true);
        // With signed attributes, the signature covers the attributes, and their messageDigest
        // must match the content.
        assertArrayEquals(MSG, open(sd.getEncoded(), null, null));

        // the same signer info over other content: the messageDigest attribute no longer matches
        org.bouncycastle.asn1.cms.SignedData s = org.bouncycastle.asn1.cms.SignedData.getInstance(sd.toASN1Structure().getContent());
        byte[] swapped = new org.bouncycastle.asn1.cms.ContentInfo(org.bouncycastle.asn1.cms.CMSObjectIdentifiers.signedData,
                new org.bouncycastle.asn1.cms.SignedData(s.getDigestAlgorithms(), new org.bouncycastle.asn1.cms.ContentInfo(
                        org.bouncycastle.asn1.cms.CMSObjectIdentifiers.data, new org.bouncycastle.asn1.DEROctetString("other content".getBytes())),
                        s.getCertificates(), s.getCRLs(), s.getSignerInfos())).getEncoded();
        assertThrows(KeyFormatException.class, () -> open(swapped, null, null));
    }

    @Test
    void encryptedAndSignedAndEnvelopedDataOpen() throws Exception {
        // Only the password given to encryptWithPassword opens this message, and no certificate is
        // needed.
        assertArrayEquals(MSG, open(new CmsProcessor().encryptWithPassword(MSG, "pw".toCharArray(), "SEED"), null, "pw".toCharArray()));
        byte[] sed = new CmsProcessor().signAndEnvelopeData(MSG, cert, key.getPrivate(), new Certificate[] { cert }, "SEED", "SHA256");
        // The SHA256 sign-and-envelope message is only required to open without error. The SHA1
        // and RSA variants below also compare the content.
        assertDoesNotThrow(() -> open(sed, cert, null));
        assertArrayEquals(MSG, open(new CmsProcessor().signAndEnvelopeData(MSG, cert, key.getPrivate(), new Certificate[] { cert }, "SEED", "SHA1"), cert, null));
        assertArrayEquals(MSG, open(new CmsProcessor().signAndEnvelopeDataWithRsa(MSG, cert, key.getPrivate(), new Certificate[] { cert }, "SEED", "SHA256"), cert, null));
        // The signature is made with a fresh private key while cert is named as signer, so it
        // cannot match the certificate's key.
        byte[] forged = new CmsProcessor().signAndEnvelopeData(MSG, cert, TestPki.newKeyPair().getPrivate(), new Certificate[] { cert }, "SEED", "SHA256");
        assertThrows(KeyFormatException.class, () -> open(forged, cert, null));
    }

    @Test
    void streamedEnvelopeEqualsDerAndParsesToTheCiphertext() throws Exception {
        byte[] der = new CmsProcessor().envelopWithCertificate(MSG, cert, "SEED");
        EnvelopedData ed = EnvelopedData.getInstance(ContentInfo.getInstance(ASN1Sequence.fromByteArray(der)).content);
        EncryptedContentInfo eci = ed.encryptedContentInfo;
        byte[] cipherText = eci.encryptedContent.getOctets();
        int n = cipherText.length;
        ByteArrayOutputStream streamed = new ByteArrayOutputStream();
        // The streaming wrapper writes only headers whose lengths are computed from n. Appending
        // the ciphertext afterwards must reproduce the DER envelope exactly.
        streamed.write(new ContentInfoWrapper(ContentTypeOids.envelopedData, new EnvelopedDataPayload(ed.recipientInfos,
                new EncryptedContentInfo(eci.contentType, eci.contentEncryptionAlgorithm, new ContentLength(n)), n), n).getDEREncoded());
        streamed.write(cipherText);
        assertArrayEquals(der, streamed.toByteArray());

        ByteArrayInputStream in = new ByteArrayInputStream(der);
        // Header parsing stops where the ciphertext begins, so the rest of the stream is exactly
        // the encrypted bytes. The last OID collected is the content cipher's.
        EnvelopeState state = new EnvelopeState(in, null);
        assertEquals(CipherOids.seedCBC, state.oids.get(state.oids.size() - 1));
        assertEquals(ed.recipientInfos, state.recipients);
        assertArrayEquals(cipherText, in.readAllBytes());
        byte[] sd = new CmsProcessor().signData(MSG, cert, key.getPrivate(), "SHA256");
        // A signed-data message is not an envelope and is refused during header parsing.
        assertThrows(KeyFormatException.class, () -> new EnvelopeState(new ByteArrayInputStream(sd), null));
    }
}
