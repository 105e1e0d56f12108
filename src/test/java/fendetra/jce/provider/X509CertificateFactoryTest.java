/*
 * Builds an RSA self-signed CA certificate and a CRL with Bouncy Castle, then reads them through
 * USTProvider's X509 CertificateFactory. The test checks the returned classes, the serial number,
 * and signature checks under the right and a wrong key. It also reads two concatenated
 * certificates and an EC subject key, and expects a malformed CRL to be rejected.
 */
package fendetra.jce.provider;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertificateFactory;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

import crypto.CrlExt;
import crypto.X509CertificateAdapter;

class X509CertificateFactoryTest {
    @Test
    void parsesAndVerifiesCertificateAndCrl() throws Exception {
        // A second addProvider of the same name is ignored, so this works whether or not
        // USTProviderTest registered the provider first.
        Security.addProvider(new USTProvider());
        // Keys and signing use the default providers; USTProvider only parses and verifies.
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair ca = kpg.generateKeyPair();
        KeyPair other = kpg.generateKeyPair();
        X500Name name = new X500Name("CN=Provider Test CA,O=fendetra,C=KR");
        Date now = new Date();
        Date later = new Date(now.getTime() + 86400000L);
        // One signer signs both the certificate and the CRL, so the CA's public key must verify
        // both, and the other key must verify neither.
        ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(ca.getPrivate());
        // Issuer and subject share one name, the serial is 10, and the certificate is valid for
        // one day (86400000 ms).
        byte[] cert = new JcaX509v3CertificateBuilder(name, BigInteger.TEN, now, later, name, ca.getPublic())
                .build(signer).getEncoded();
        X509v2CRLBuilder crlBuilder = new X509v2CRLBuilder(name, now);
        // Revokes serial 7 at the issue time with reason code 1, giving the CRL one entry.
        crlBuilder.addCRLEntry(BigInteger.valueOf(7), now, 1);
        byte[] crl = crlBuilder.build(signer).getEncoded();

        CertificateFactory cf = CertificateFactory.getInstance("X509", "fendetra");
        X509CertificateAdapter parsed = assertInstanceOf(X509CertificateAdapter.class,
                cf.generateCertificate(new ByteArrayInputStream(cert)));
        assertEquals(BigInteger.TEN, parsed.getSerialNumber());
        parsed.verify(ca.getPublic(), "fendetra");
        // A wrong key must make verify throw SignatureException; returning normally would fail the
        // test.
        assertThrows(SignatureException.class, () -> parsed.verify(other.getPublic(), "fendetra"));
        // Two back-to-back copies in one stream must yield two certificates, so the factory has to
        // keep reading after the first DER object until the stream ends.
        assertEquals(2, cf.generateCertificates(new ByteArrayInputStream(concat(cert, cert))).size());
        // an EC subject key reads back
        KeyPairGenerator ecGenerator = KeyPairGenerator.getInstance("EC");
        ecGenerator.initialize(256);
        KeyPair ec = ecGenerator.generateKeyPair();
        // An EC subject key in a certificate signed with RSA; the parsed public key must re-encode
        // to exactly the original X.509 bytes.
        byte[] ecCert = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, now, later, name, ec.getPublic()).build(signer).getEncoded();
        assertArrayEquals(ec.getPublic().getEncoded(), cf.generateCertificate(new ByteArrayInputStream(ecCert)).getPublicKey().getEncoded());

        CrlExt parsedCrl = assertInstanceOf(CrlExt.class, cf.generateCRL(new ByteArrayInputStream(crl)));
        parsedCrl.verify(ca.getPublic(), "fendetra");
        assertThrows(SignatureException.class, () -> parsedCrl.verify(other.getPublic(), "fendetra"));
        // A SEQUENCE header announcing three content bytes followed by only two must raise
        // CRLException rather than another exception type.
        assertThrows(CRLException.class, () -> cf.generateCRL(new ByteArrayInputStream(new byte[]{0x30, 0x03, 0x02, 0x01})));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        // copyOf sizes the result for both arrays with a copy of a; arraycopy then fills the zero
        // tail with b.
        byte[] c = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
