/*
 * Exercises UST_PKCS12 by building and reading PFX files alongside independent tools. The JDK SUN
 * keystore and a USTProvider keystore open what MakePFX writes, and UST_PKCS12 reads PFX files
 * written by PKCS12.genPKCS12. A successful read fills slot 0, and GetPFXContents(0) returns that
 * slot as an array. Index 0 and 1 hold the digitalSignature certificate and its encrypted private
 * key, and index 2 and 3 hold the keyEncipherment pair. MakePFX_WINS rebuilds a PFX from what the
 * slot holds, so it must follow a successful read.
 */
package com.fendetra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

import com.fendetra.ust.pkcs.PKCS12;

import crypto.Pkcs5KeyCodec;
import fendetra.jce.provider.USTProvider;

class UST_PKCS12Test {

    private static final byte[] PFX_PW = "pfx-pass".getBytes();
    /**
     * Passed as the key password. In jdkPfxIsReadAndRemadeForWindows, the key returned from the
     * slot decrypts with it.
     */
    private static final byte[] KEY_PW = "key-pass".getBytes();

    private static KeyPair rsa() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        return kpg.generateKeyPair();
    }

    /**
     * usage serves three roles: the bit mask of a critical KeyUsage extension, the serial number,
     * and part of the CN. notBefore is set 60000 ms before now, so the certificate is already
     * valid when read.
     */
    private static X509Certificate cert(KeyPair kp, int usage) throws Exception {
        X500Name name = new X500Name("CN=pfx" + usage + ",C=KR");
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(usage),
                new Date(System.currentTimeMillis() - 60000L), new Date(System.currentTimeMillis() + 86400000L), name, kp.getPublic())
                .addExtension(Extension.keyUsage, true, new KeyUsage(usage))
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
    }

    private static byte[] decrypt(byte[] encryptedKey, byte[] password) throws Exception {
        // Decodes the password with the default charset, opens the encrypted structure, and
        // returns the plain PKCS#8 encoding for byte comparison with the original key.
        return Pkcs5KeyCodec.loadPrivateKey(new ByteArrayInputStream(encryptedKey), new String(password).toCharArray()).getEncoded();
    }

    @Test
    void projectPfxOpensInJdk() throws Exception {
        KeyPair kp = rsa();
        X509Certificate c = cert(kp, KeyUsage.digitalSignature);
        // The last two arguments are null, so only the one certificate and key go into the PFX.
        byte[] pfx = UST_PKCS12.UST_PKCS12_MakePFX(0, 440, 51, PFX_PW, KEY_PW, c.getEncoded(), kp.getPrivate().getEncoded(), null, null);
        KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
        ks.load(new ByteArrayInputStream(pfx), new String(PFX_PW).toCharArray());
        String alias = ks.aliases().nextElement();
        // The JDK opens the key with the PFX password, not KEY_PW.
        assertArrayEquals(kp.getPrivate().getEncoded(), ks.getKey(alias, new String(PFX_PW).toCharArray()).getEncoded());
        assertArrayEquals(c.getEncoded(), ks.getCertificate(alias).getEncoded());

        KeyStore ust = KeyStore.getInstance("PKCS12-3DES-3DES", new USTProvider());
        ust.load(new ByteArrayInputStream(pfx), new String(PFX_PW).toCharArray());
        assertTrue(ust.isKeyEntry("sign"));
    }

    @Test
    void jdkPfxIsReadAndRemadeForWindows() throws Exception {
        KeyPair kp = rsa();
        X509Certificate c = cert(kp, KeyUsage.digitalSignature);
        byte[] pfx = new PKCS12().genPKCS12(c.getEncoded(), kp.getPrivate(), new String(PFX_PW));
        // Both passwords are needed: PFX_PW opens the file, and KEY_PW encrypts the key that the
        // slot keeps.
        assertTrue(UST_PKCS12.UST_PKCS12_GetCertWithPFX(0, PFX_PW, KEY_PW, pfx));
        byte[][] held = UST_PKCS12.UST_PKCS12_GetPFXContents(0);
        assertArrayEquals(c.getEncoded(), held[0]);
        assertArrayEquals(kp.getPrivate().getEncoded(), decrypt(held[1], KEY_PW));
        // Only one certificate is in the file, so index 2 stays null.
        assertNull(held[2]);

        KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
        // Built from slot 0 as left by the read above, with new as the PFX password. The JDK
        // recovers the original key with that same password.
        ks.load(new ByteArrayInputStream(UST_PKCS12.UST_PKCS12_MakePFX_WINS(0, 440, 52, "new".getBytes(), KEY_PW)), "new".toCharArray());
        assertArrayEquals(kp.getPrivate().getEncoded(), ks.getKey(ks.aliases().nextElement(), "new".toCharArray()).getEncoded());
    }

    @Test
    void kmPairIsToldApartByKeyUsage() throws Exception {
        KeyPair sign = rsa();
        KeyPair km = rsa();
        X509Certificate kmCert = cert(km, KeyUsage.keyEncipherment);
        // Both private keys arrive already encrypted under PFX_PW, so only that one password is
        // passed.
        byte[] pfx = UST_PKCS12.UST_PKCS12_MakePFX_ENCPKCS8(0, 430, PFX_PW, cert(sign, KeyUsage.digitalSignature).getEncoded(),
                encrypted(sign, PFX_PW), kmCert.getEncoded(), encrypted(km, PFX_PW));
        assertTrue(UST_PKCS12.UST_PKCS12_GetCertWithPFX_ENCPKCS8(0, PFX_PW, pfx));
        byte[][] held = UST_PKCS12.UST_PKCS12_GetPFXContents(0);
        // The signing pair is passed first, yet the keyEncipherment certificate lands at index 2
        // and its key at index 3.
        assertArrayEquals(kmCert.getEncoded(), held[2]);
        assertArrayEquals(km.getPrivate().getEncoded(), decrypt(held[3], PFX_PW));
        assertArrayEquals(sign.getPrivate().getEncoded(), decrypt(held[1], PFX_PW));
    }

    private static byte[] encrypted(KeyPair kp, byte[] password) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Uses the scheme named by seedCbcSha1Oid with 2048 iterations, through
        // writeEncryptedPrivateKey rather than the writeEncryptedPrivateKeyInfo call used in
        // UST_CRYPTTest.
        Pkcs5KeyCodec.writeEncryptedPrivateKey(Pkcs5KeyCodec.seedCbcSha1Oid, new String(password).toCharArray(), new byte[8], 2048,
                kp.getPrivate().getEncoded(), out);
        return out.toByteArray();
    }

    @Test
    void wrongPfxPasswordReadsNothing() throws Exception {
        KeyPair kp = rsa();
        byte[] pfx = new PKCS12().genPKCS12(cert(kp, KeyUsage.digitalSignature).getEncoded(), kp.getPrivate(), new String(PFX_PW));
        // A wrong PFX password gives false rather than an exception. The test then expects index 0
        // of slot 0 to be null.
        assertFalse(UST_PKCS12.UST_PKCS12_GetCertWithPFX(0, "wrong".getBytes(), KEY_PW, pfx));
        assertNull(UST_PKCS12.UST_PKCS12_GetPFXContents(0)[0]);
    }
}
