/*
 * Sets up a test PKI whose CRL is served from an in-memory LDAP directory, plus an OCSP responder.
 * It issues three certificates with serials 10, 11 and 12 and checks the UST_CERT OCSP, CRL and
 * validator checks against them. setUp registers the OCSP address and the CA certificate once, and
 * every test shares the static fields it fills.
 */
package com.fendetra;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import crypto.CertValidationException;
import crypto.OcspResult;
import crypto.TestPki;
import fendetra.jce.provider.USTProvider;
import stubs.OcspResponder;

class UST_CERTVerifyTest {

    static TestPki pki;
    static OcspResponder ocsp;
    static InMemoryDirectoryServer ldap;
    static X509CRL crl;
    static X509Certificate good, revoked, unknown;

    @BeforeAll
    static void setUp() throws Exception {
        Security.addProvider(new USTProvider());
        pki = new TestPki("CN=Test Root CA, O=Test, C=KR");
        // The tests treat serial 11 as the serial listed on this CRL: serial 10 passes and serial
        // 11 fails.
        crl = pki.crl(11);
        ldap = pki.directory(crl);
        // Every issued certificate carries this LDAP URL, built with the port the directory
        // actually bound.
        String dp = "ldap://127.0.0.1:" + ldap.getListenPort() + "/cn=Test Root CA,o=Test,c=KR";
        good = pki.issue("CN=Good, O=Test, C=KR", 10, dp, null, null, false);
        revoked = pki.issue("CN=Revoked, O=Test, C=KR", 11, dp, null, null, false);
        unknown = pki.issue("CN=Unknown, O=Test, C=KR", 12, dp, null, null, false);
        // Port 0 lets the responder choose a free port, which getPort reads back below.
        ocsp = new OcspResponder(0, pki.caCert, pki.caKey.getPrivate());
        // Serial 12 is never registered with the responder, and the test expects the OCSP check to
        // return false for it.
        ocsp.issued(BigInteger.valueOf(10));
        ocsp.issued(BigInteger.valueOf(11));
        ocsp.revoke(BigInteger.valueOf(11), OcspResult.REASON_KEY_COMPROMISE);
        UST_CERT.UST_CERT_SetCertVerifyEnvOCSP(0, 1203, null, null, null, "127.0.0.1", ocsp.getPort());
        // With the CA certificate registered here, VerifyOCSP accepts null as its issuer argument.
        UST_CERT.UST_CERT_SetCACert(0, pki.caCert.getEncoded());
    }

    @AfterAll
    static void tearDown() {
        ocsp.close();
        ldap.shutDown(true);
    }

    @Test
    void ocspWithTheRegisteredCaCertificate() throws Exception {
        assertTrue(UST_CERT.UST_CERT_VerifyOCSP(0, good.getEncoded(), null));
        assertFalse(UST_CERT.UST_CERT_VerifyOCSP(0, revoked.getEncoded(), null));
        assertFalse(UST_CERT.UST_CERT_VerifyOCSP(0, unknown.getEncoded(), pki.caCert.getEncoded()));
    }

    @Test
    void crlOfTheIssuer() throws Exception {
        assertTrue(UST_CERT.UST_CERT_VerifyCRL(0, good.getEncoded(), pki.caCert.getEncoded(), crl.getEncoded()));
        assertFalse(UST_CERT.UST_CERT_VerifyCRL(0, revoked.getEncoded(), pki.caCert.getEncoded(), crl.getEncoded()));
        byte[] otherCa = new TestPki("CN=Test Root CA, O=Test, C=KR").caCert.getEncoded();
        // A CA with the same name but a fresh key did not sign this CRL, so the check throws
        // SignatureException instead of returning false.
        assertThrows(SignatureException.class, () -> UST_CERT.UST_CERT_VerifyCRL(0, good.getEncoded(), otherCa, crl.getEncoded()));
    }

    @Test
    void certificateThroughTheValidator() throws Exception {
        assertTrue(UST_CERT.UST_CERT_VerifyCertificate(0, justoolkit.UST_CERT_VERIFY_EXT_CRL, good.getEncoded()));
        // The validator reports revocation by throwing, whereas VerifyCRL and VerifyOCSP return
        // false.
        assertThrows(CertValidationException.class, () -> UST_CERT.UST_CERT_VerifyCertificate(0, justoolkit.UST_CERT_VERIFY_EXT_CRL, revoked.getEncoded()));
    }
}
