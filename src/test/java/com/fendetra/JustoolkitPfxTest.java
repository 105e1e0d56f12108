/*
 * Builds a self-signed RSA certificate and key with the JDK and BouncyCastle, and packs them into
 * a PFX with the project's PKCS12 class. It then checks that justoolkit reads the certificate back
 * byte for byte. It also checks the private key, which comes back re-encrypted under a second
 * password. Finally it checks that a request for a KM certificate, which the PFX does not hold,
 * fails with error code 1019.
 */
package com.fendetra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

import com.fendetra.exception.CryptoException;
import com.fendetra.ust.pkcs.PKCS12;

import crypto.Pkcs5KeyCodec;

class JustoolkitPfxTest {

    @Test
    void gettersReturnWhatTheJdkPfxHeld() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        KeyPair kp = kpg.generateKeyPair();
        X500Name name = new X500Name("CN=pfx,C=KR");
        // Valid from one minute ago until one day ahead (86,400,000 ms), so the certificate is
        // current when it is read.
        X509Certificate c = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                new Date(System.currentTimeMillis() - 60000L), new Date(System.currentTimeMillis() + 86400000L), name, kp.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
        // The PFX password differs from the key password used below, so the test can tell the two
        // roles apart.
        byte[] pfx = new PKCS12().genPKCS12(c.getEncoded(), kp.getPrivate(), "pfx-pass");

        justoolkit tk = new justoolkit("unused", 0);
        assertTrue(tk.PKCS12_GetCertWithPFX("pfx-pass".getBytes(), "key-pass".getBytes(), pfx));
        assertArrayEquals(c.getEncoded(), tk.GetSignCert());
        // GetSignPrikey returns encrypted bytes. Decrypting them with key-pass must give back the
        // original PKCS#8 encoding.
        assertArrayEquals(kp.getPrivate().getEncoded(), Pkcs5KeyCodec.loadPrivateKey(
                new ByteArrayInputStream(tk.GetSignPrikey()), "key-pass".toCharArray()).getEncoded());
        assertEquals(1019, assertThrows(CryptoException.class, tk::GetKMCert).getErrorCode());
    }
}
