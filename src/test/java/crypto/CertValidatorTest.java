/*
 * Runs the project's CertValidator against a small PKI built once for all tests. The PKI is a test
 * CA, a CRL revoking serials 201 and 301, and an in-memory LDAP directory and a local HTTP file
 * server that both publish that CRL. End-entity certificates carry either an LDAP URL of the CA's
 * directory entry or HTTP URLs for the CRL and the CA certificate, so validation must fetch them
 * remotely. Good certificates must validate. Revoked, expired, foreign-CA or wrong-usage
 * certificates must throw CertValidationException. The static fields are shared by every test and
 * must not be replaced by one.
 */
package crypto;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.Security;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralSubtree;
import org.bouncycastle.asn1.x509.NameConstraints;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import fendetra.jce.provider.USTProvider;
import stubs.HttpFileServer;

class CertValidatorTest {

    static final String CA = "CN=Test Root CA, O=Test, C=KR";
    static TestPki pki;
    static InMemoryDirectoryServer ldap;
    static HttpFileServer http;
    static String ldapDp;
    static X509Certificate ldapGood, ldapRevoked, httpGood, httpRevoked;

    @BeforeAll
    static void setUp() throws Exception {
        Security.addProvider(new USTProvider());
        pki = new TestPki(CA);
        // Serials 201 and 301 are revoked, one for each retrieval path.
        X509CRL crl = pki.crl(201, 301);
        ldap = pki.directory(crl);
        // Port 0 lets the system pick a free port, and url builds addresses from the port actually
        // bound.
        http = new HttpFileServer(0);
        http.put("/ca.der", pki.caCert.getEncoded());
        http.put("/ca.crl", crl.getEncoded());
        // The distribution point names the CA's DN on the in-memory server, using the port read
        // from the running server.
        ldapDp = "ldap://127.0.0.1:" + ldap.getListenPort() + "/cn=Test Root CA,o=Test,c=KR";
        // The serial numbers tie each certificate to the CRL: 200 and 300 are not listed, while
        // 201 and 301 are.
        ldapGood = pki.issue("CN=Ldap Good, O=Test, C=KR", 200, ldapDp, null, null, false);
        ldapRevoked = pki.issue("CN=Ldap Revoked, O=Test, C=KR", 201, ldapDp, null, null, false);
        httpGood = pki.issue("CN=Http Good, O=Test, C=KR", 300, http.url("/ca.crl"), http.url("/ca.der"), null, true);
        httpRevoked = pki.issue("CN=Http Revoked, O=Test, C=KR", 301, http.url("/ca.crl"), http.url("/ca.der"), null, true);
    }

    @AfterAll
    static void tearDown() {
        // true also closes any LDAP connections still open, so both servers release their ports.
        ldap.shutDown(true);
        http.close();
    }

    private static boolean validate(X509Certificate cert) throws Exception {
        return new CertValidator().validateEncodedCert(cert.getEncoded(), CertValidator.KEY_USAGE_DIGITAL_SIGNATURE);
    }

    @Test
    void issuerAndCrlFromTheDirectory() throws Exception {
        assertTrue(validate(ldapGood));
        assertTrue(assertThrows(CertValidationException.class, () -> validate(ldapRevoked)).getMessage().contains("revoked"));
    }

    @Test
    void issuerAndCrlOverHttp() throws Exception {
        assertTrue(validate(httpGood));
        assertTrue(assertThrows(CertValidationException.class, () -> validate(httpRevoked)).getMessage().contains("revoked"));
    }

    @Test
    void expiredCertificateIsRefused() throws Exception {
        Date now = new Date();
        // The validity window ended ten days ago, under a fresh key and the unrevoked serial 202,
        // so expiry is what sets it apart from the good certificates.
        X509Certificate expired = pki.issue("CN=Expired, O=Test, C=KR", TestPki.newKeyPair().getPublic(), 202,
                new Date(now.getTime() - 20 * 86400000L), new Date(now.getTime() - 10 * 86400000L), ldapDp, null, null, false);
        assertThrows(CertValidationException.class, () -> validate(expired));
    }

    @Test
    void certificateOfAnotherCaUnderTheSameNameIsRefused() throws Exception {
        // A second CA with the same name but its own key signs this certificate, so a matching
        // issuer name is not enough and the signature check against the real CA must fail.
        X509Certificate forged = new TestPki(CA).issue("CN=Forged, O=Test, C=KR", 203, ldapDp, null, null, false);
        assertThrows(CertValidationException.class, () -> validate(forged));
    }

    @Test
    void shortSubjectWithoutOrganisationalUnit() throws Exception {
        // The subject has only CN and C, with no O or OU.
        assertTrue(validate(pki.issue("CN=Bob, C=KR", 204, ldapDp, null, null, false)));
    }

    @Test
    void caWithPermittedSubtreesOnly() throws Exception {
        // This CA permits only names under O=Test, C=KR, and the issued subject falls inside that
        // subtree. Its files go to new paths on the shared HTTP server.
        TestPki nc = new TestPki(null, "CN=Constrained CA, O=Test, C=KR", new Extension(Extension.nameConstraints, true,
                new NameConstraints(new GeneralSubtree[] { new GeneralSubtree(new GeneralName(new X500Name("O=Test, C=KR"))) }, null).getEncoded()));
        http.put("/nc.der", nc.caCert.getEncoded());
        http.put("/nc.crl", nc.crl().getEncoded());
        assertTrue(validate(nc.issue("CN=Constrained User, O=Test, C=KR", 400, http.url("/nc.crl"), http.url("/nc.der"), null, true)));
    }

    @Test
    void wrongKeyUsageIsRefused() throws Exception {
        assertThrows(CertValidationException.class,
                () -> new CertValidator().validateEncodedCert(ldapGood.getEncoded(), CertValidator.KEY_USAGE_ENCIPHERMENT));
    }
}
