/*
 * Shares one TestPki across its tests: a root CA, a user certificate, a CRL, and an in-memory LDAP
 * directory seeded with the CRL and the user certificate. All of these are created once before the
 * tests, and the directory is shut down after them. The tests fetch entries back through
 * justoolkit's LDAP and HTTP helpers, and check the error codes of chain verification. They also
 * check that both CRL checks throw code 1010.
 */
package com.fendetra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fendetra.exception.CryptoException;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import crypto.TestPki;
import stubs.HttpFileServer;

class JustoolkitVerifyTest {

    static TestPki pki;
    static X509Certificate user;
    static X509CRL crl;
    static InMemoryDirectoryServer ldap;
    static justoolkit kit;

    @BeforeAll
    static void setUp() throws Exception {
        pki = new TestPki("CN=Test Root CA, O=Test, C=KR");
        user = pki.issue("CN=Dir User, O=Test, C=KR", 7, null, null, null, false);
        crl = pki.crl(7);
        ldap = pki.directory(crl, user);
        kit = new justoolkit("made-up", 0);
    }

    @AfterAll
    static void tearDown() {
        // true also closes any client connections that are still open.
        ldap.shutDown(true);
    }

    @Test
    void ldapSearchTypesReturnTheSeededEntries() throws Exception {
        int port = ldap.getListenPort();
        // The third argument selects what is fetched. The assertions show 91 returning the user
        // certificate, 93 the CA certificate, and 94 and 95 the CRL.
        assertArrayEquals(user.getEncoded(), kit.UTIL_GetDataFromLDAP("127.0.0.1", port, 91, "cn=Dir User,o=Test,c=KR"));
        assertArrayEquals(pki.caCert.getEncoded(), kit.UTIL_GetDataFromLDAP("127.0.0.1", port, 93, "cn=Test Root CA,o=Test,c=KR"));
        assertArrayEquals(crl.getEncoded(), kit.UTIL_GetDataFromLDAP("127.0.0.1", port, 94, "cn=Test Root CA,o=Test,c=KR"));
        assertArrayEquals(crl.getEncoded(), kit.UTIL_GetDataFromLDAP("127.0.0.1", port, 95, "cn=Test Root CA,o=Test,c=KR"));
    }

    @Test
    void httpDownloadReturnsTheServedBytes() throws Exception {
        // Closed by try-with-resources even when an assertion fails.
        try (HttpFileServer http = new HttpFileServer(0)) {
            http.put("/ca.crl", crl.getEncoded());
            assertArrayEquals(crl.getEncoded(), kit.UTIL_HPPTDownloadFile(http.url("/ca.crl")));
            // A path never put on the server must raise CryptoException rather than return empty
            // data.
            assertThrows(CryptoException.class, () -> kit.UTIL_HPPTDownloadFile(http.url("/missing.crl")));
        }
    }

    @Test
    void chainOfAnExpiredCertificateFailsOnItsValidity() throws Exception {
        Date now = new Date();
        // Valid from twenty days ago to ten days ago (86,400,000 ms per day), so it has already
        // expired.
        X509Certificate expired = pki.issue("CN=Expired, O=Test, C=KR", TestPki.newKeyPair().getPublic(), 8,
                new Date(now.getTime() - 20 * 86400000L), new Date(now.getTime() - 10 * 86400000L), null, null, null, false);
        assertFalse(kit.verifyCertChain(expired.getEncoded()));
        // API_GetLastErrorCode reports the latest call: 3005 for the expired certificate, then
        // 3060 for the in-date user certificate.
        assertEquals(3005, kit.API_GetLastErrorCode());
        assertFalse(kit.verifyCertChain(user.getEncoded()));
        assertEquals(3060, kit.API_GetLastErrorCode());
    }

    @Test
    void crlFileAndPathChecksStopAtTheLicence() {
        // The file-based CRL check and the CERT_VerifyCertificate CRL check both throw
        // CryptoException with code 1010 for this instance.
        CryptoException e = assertThrows(CryptoException.class,
                () -> kit.verifyCertCRLFile(user.getEncoded(), crl.getEncoded(), "/tmp".getBytes()));
        assertEquals(1010, e.getErrorCode());
        e = assertThrows(CryptoException.class, () -> kit.CERT_VerifyCertificate(justoolkit.UST_CERT_VERIFY_CRL, user.getEncoded()));
        assertEquals(1010, e.getErrorCode());
    }
}
