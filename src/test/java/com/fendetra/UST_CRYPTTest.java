/*
 * Checks the static UST_CRYPT entry points against the JDK and BouncyCastle by recomputing or
 * verifying each digest, MAC, cipher text, signature or shared secret with standard APIs, which
 * ties the numeric codes to concrete algorithms. A one-time fixture builds an RSA pair, a
 * self-signed certificate and a password-encrypted private key, and most tests reuse them. SignEX,
 * VerifySignEX and ECDHKeyAgreement take no key or certificate as arguments. They work from a
 * certificate set by UST_CERT_Init and a key set by setAsymmetricKey, so each test that calls them
 * sets both first.
 */
package com.fendetra;

import static org.junit.jupiter.api.Assertions.*;

import com.fendetra.exception.CryptoException;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import crypto.Pkcs5KeyCodec;

class UST_CRYPTTest {
    /**
     * Encoded with the platform default charset, so both sides of each comparison see identical
     * bytes.
     */
    private static final byte[] MSG = "ust crypt message".getBytes();
    /**
     * Same text as the password that encrypts rsaEncKey in fixtures, so calls that unwrap the key
     * with it are expected to succeed.
     */
    private static final byte[] PASSWORD = "passw0rd".getBytes();
    private static KeyPair rsa;
    private static byte[] rsaCert;
    private static byte[] rsaEncKey;

    /**
     * Runs once per class. ecdhOnP224AgreesBothWays signs its certificates with rsa's private key,
     * so it depends on this fixture as well as on the shared certificate and encrypted key.
     */
    @BeforeAll
    static void fixtures() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        rsa = kpg.generateKeyPair();
        rsaCert = certificate(rsa, "SHA256withRSA").getEncoded();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Wraps the PKCS#8 encoding of the RSA private key under the password, using the scheme
        // named by seedCbcOid and 1024 iterations. UST_CRYPT calls that take PASSWORD and
        // rsaEncKey must undo this to reach the private key.
        Pkcs5KeyCodec.writeEncryptedPrivateKeyInfo(Pkcs5KeyCodec.seedCbcOid, "passw0rd".toCharArray(), new byte[8], 1024,
                rsa.getPrivate().getEncoded(), out);
        rsaEncKey = out.toByteArray();
    }

    /**
     * Self-signed: subject and issuer are the same name and the pair's own private key signs with
     * sigAlg. 86400000 ms makes the certificate valid for 24 hours from now.
     */
    private static X509Certificate certificate(KeyPair kp, String sigAlg) throws Exception {
        X500Name name = new X500Name("CN=ust crypt test");
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                new Date(), new Date(System.currentTimeMillis() + 86400000L), name, kp.getPublic())
                .build(new JcaContentSignerBuilder(sigAlg).build(kp.getPrivate())));
    }

    /**
     * Uses whichever provider the JDK picks for alg, giving a check independent of UST_CRYPT.
     */
    private static boolean jdkVerify(String alg, java.security.PublicKey key, byte[] data, byte[] sig) throws Exception {
        Signature s = Signature.getInstance(alg);
        s.initVerify(key);
        s.update(data);
        return s.verify(sig);
    }

    @Test
    void hashVerifyAndUnknownCode() throws Exception {
        // The test expects code 221 to give exactly the SHA-256 digest of the input.
        byte[] sha256 = UST_CRYPT.UST_CRYPT_GenerateHASH(0, 221, MSG);
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(MSG), sha256);
        assertTrue(UST_CRYPT.UST_CRYPT_VerifyHASH(0, 221, MSG, sha256));
        assertFalse(UST_CRYPT.UST_CRYPT_VerifyHASH(0, 221, "other".getBytes(), sha256));
        // An unrecognised hash code throws CryptoException with 3423 as its error code, rather
        // than returning null.
        CryptoException e = assertThrows(CryptoException.class, () -> UST_CRYPT.UST_CRYPT_GenerateHASH(0, 231, MSG));
        assertEquals(3423, e.getErrorCode());
    }

    @Test
    void hashFile(@TempDir Path dir) throws Exception {
        Path f = Files.write(dir.resolve("plain.bin"), MSG);
        // Code 222 is expected to hash the file's bytes with SHA-384.
        assertArrayEquals(MessageDigest.getInstance("SHA-384").digest(MSG),
                UST_CRYPT.UST_CRYPT_GenerateHASHFile(0, 222, f.toString()));
        // A missing file yields null rather than an exception.
        assertNull(UST_CRYPT.UST_CRYPT_GenerateHASHFile(0, 222, dir.resolve("missing").toString()));
    }

    @Test
    void macAndWrongMac() throws Exception {
        byte[] key = "mac key".getBytes();
        // Code 313 is checked against HmacSHA256 keyed with the same raw key bytes.
        byte[] mac = UST_CRYPT.UST_CRYPT_GenerateMAC(0, 313, MSG, key);
        Mac jdk = Mac.getInstance("HmacSHA256");
        jdk.init(new SecretKeySpec(key, "HmacSHA256"));
        assertArrayEquals(jdk.doFinal(MSG), mac);
        assertTrue(UST_CRYPT.UST_CRYPT_VerifyMAC(0, 313, MSG, key, mac));
        // Flipping one bit of byte 5 must make verification return false rather than throw.
        mac[5] ^= 1;
        assertFalse(UST_CRYPT.UST_CRYPT_VerifyMAC(0, 313, MSG, key, mac));
    }

    @Test
    void asymmetricWithCertificateAndEncryptedKey() throws Exception {
        // Encryption needs only the certificate. Decryption also needs PASSWORD to unwrap
        // rsaEncKey before the private key can be used.
        byte[] oaep = UST_CRYPT.UST_CRYPT_AsymmEncryptWithCert(0, 33, rsaCert, MSG);
        assertArrayEquals(MSG, UST_CRYPT.UST_CRYPT_AsymmDecryptWithCert(0, 33, PASSWORD, rsaCert, rsaEncKey, oaep));
        // Code 32 output must decrypt with the JDK's RSA PKCS#1 v1.5 cipher, which pins that code
        // to PKCS#1 v1.5 padding.
        byte[] pkcs1 = UST_CRYPT.UST_CRYPT_AsymmEncryptWithCert(0, 32, rsaCert, MSG);
        Cipher jdk = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        jdk.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
        assertArrayEquals(MSG, jdk.doFinal(pkcs1));
        // With a wrong password and code 31, the call yields null instead of throwing.
        assertNull(UST_CRYPT.UST_CRYPT_AsymmDecryptWithCert(0, 31, "wrong".getBytes(), rsaCert, rsaEncKey, pkcs1));
    }

    @Test
    void signatureValueVerifiedByJdk() throws Exception {
        // The code 1113 signature must verify as SHA256withRSA over the raw message.
        byte[] sig = UST_CRYPT.UST_CRYPT_GenSignatureValue(0, 1113, PASSWORD, rsaCert, rsaEncKey, MSG);
        assertTrue(jdkVerify("SHA256withRSA", rsa.getPublic(), MSG, sig));
        assertTrue(UST_CRYPT.UST_CRYPT_VerifySignatureValue(0, 1113, rsaCert, MSG, sig));
        // Verification without an algorithm code still accepts the same signature.
        assertTrue(UST_CRYPT.UST_CRYPT_VerifySignatureValue_NoAlgorithmInfo(0, rsaCert, MSG, sig));
        assertFalse(UST_CRYPT.UST_CRYPT_VerifySignatureValue(0, 1113, rsaCert, "changed".getBytes(), sig));
        // Unknown code 999 throws rather than returning false.
        assertThrows(CryptoException.class, () -> UST_CRYPT.UST_CRYPT_VerifySignatureValue(0, 999, rsaCert, MSG, sig));
    }

    @Test
    void signatureWithDigestIsPkcs1OverDigestInfo() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(MSG);
        // Only the digest is passed, yet the JDK verifies the result as SHA256withRSA over the
        // whole message. So with code 221 the signer must wrap the digest in a SHA-256 DigestInfo
        // before PKCS#1 v1.5 signing.
        byte[] sig = UST_CRYPT.UST_CRYPT_GenSignatureValueWithDigest(0, PASSWORD, rsaCert, rsaEncKey, 221, digest);
        assertTrue(jdkVerify("SHA256withRSA", rsa.getPublic(), MSG, sig));
    }

    @Test
    void signExWithPssAndCertificateHandle() throws Exception {
        // The certificate set here and the key pair set on the next line are what SignEX and
        // VerifySignEX below work from.
        UST_CERT.UST_CERT_Init(0, rsaCert);
        UST_CRYPT.setAsymmetricKey("RSA", "PKCS1.5", rsa.getPublic().getEncoded(), rsa.getPrivate().getEncoded());
        // Codes 1123 and 1102 are expected to give RSASSA-PSS with SHA-256, MGF1 over SHA-256, a
        // 32-byte salt and trailer field 1, which are the parameters the JDK check below uses.
        byte[] sig = UST_CRYPT.UST_CRYPT_SignEX(0, 1, 1123, 1102, MSG);
        Signature pss = Signature.getInstance("RSASSA-PSS");
        pss.setParameter(new java.security.spec.PSSParameterSpec("SHA-256", "MGF1",
                java.security.spec.MGF1ParameterSpec.SHA256, 32, 1));
        pss.initVerify(rsa.getPublic());
        pss.update(MSG);
        assertTrue(pss.verify(sig));
        assertTrue(UST_CRYPT.UST_CRYPT_VerifySignEX(0, 1, 1123, 1102, MSG, sig));
        // The same signature under code 1113 must fail, so the requested code decides how the
        // signature is checked.
        assertFalse(UST_CRYPT.UST_CRYPT_VerifySignEX(0, 1, 1113, 1102, MSG, sig));
    }

    @Test
    void rawEcdsaSignExAndEcdh() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC");
        kpg.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair own = kpg.generateKeyPair();
        KeyPair peer = kpg.generateKeyPair();
        // The own pair becomes the stored key, and a self-signed certificate over its public key
        // is set next, so signing and verifying use matching material.
        UST_CRYPT.setAsymmetricKey("ECDSA", null, own.getPublic().getEncoded(), own.getPrivate().getEncoded());
        UST_CERT.UST_CERT_Init(0, certificate(own, "SHA256withECDSA").getEncoded());
        // Codes 734 and 1101 are expected to give raw r||s ECDSA. On P-256 each value is padded to
        // 32 bytes, so 32 + 32 = 64 bytes, the form the JDK's P1363 variant accepts.
        byte[] raw = UST_CRYPT.UST_CRYPT_SignEX(0, 1, 734, 1101, MSG);
        assertEquals(64, raw.length);
        assertTrue(jdkVerify("SHA256withECDSAinP1363Format", own.getPublic(), MSG, raw));
        assertTrue(UST_CRYPT.UST_CRYPT_VerifySignEX(0, 1, 734, 1101, MSG, raw));

        // The own key stays stored while the peer's certificate replaces the own one, so the
        // agreement combines own private key with peer public key. The JDK computes the same
        // secret from the peer's side.
        UST_CERT.UST_CERT_Init(0, certificate(peer, "SHA256withECDSA").getEncoded());
        KeyAgreement ka = KeyAgreement.getInstance("ECDH");
        ka.init(peer.getPrivate());
        ka.doPhase(own.getPublic(), true);
        assertArrayEquals(ka.generateSecret(), UST_CRYPT.UST_CRYPT_ECDHKeyAgreement(0, 1, 544));
        // Code 546 yields null for the same keys.
        assertNull(UST_CRYPT.UST_CRYPT_ECDHKeyAgreement(0, 1, 546));
    }

    @Test
    void ecdhOnP224AgreesBothWays() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
        kpg.initialize(new ECGenParameterSpec("secp224r1"));
        KeyPair a = kpg.generateKeyPair();
        KeyPair b = kpg.generateKeyPair();
        byte[][] secrets = new byte[2][];
        // Each pass stores one side's key and a certificate for the other side's public key. Pass
        // 0 combines a's private key with b's public key, and pass 1 does the reverse, so equal
        // outputs show the agreement is symmetric.
        for (int i = 0; i < 2; i++) {
            KeyPair own = i == 0 ? a : b;
            KeyPair peer = i == 0 ? b : a;
            UST_CRYPT.setAsymmetricKey("ECDSA", null, own.getPublic().getEncoded(), own.getPrivate().getEncoded());
            X500Name name = new X500Name("CN=p224 peer");
            // The certificate is signed with the fixture RSA key rather than the peer's key, and
            // the test still expects a matching secret.
            UST_CERT.UST_CERT_Init(0, new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(),
                    new Date(System.currentTimeMillis() + 86400000L), name, peer.getPublic())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(rsa.getPrivate())).getEncoded());
            secrets[i] = UST_CRYPT.UST_CRYPT_ECDHKeyAgreement(0, 1, 543);
        }
        assertNotNull(secrets[0]);
        // The P-224 shared secret is the x-coordinate: 224 bits / 8 = 28 bytes.
        assertEquals(28, secrets[0].length);
        assertArrayEquals(secrets[0], secrets[1]);
    }
}
