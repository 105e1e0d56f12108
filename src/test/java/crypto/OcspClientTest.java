/*
 * Runs OcspClient against local OcspResponder stubs reached on the port each stub reports, using a
 * test PKI whose certificates carry the stub's URL. setUp issues three certificates, registers
 * serials 100 and 101 and revokes 101, so the tests can expect good, revoked with its reason and
 * time, and unknown. Further tests cover a subordinate CA and responders whose signing key or
 * nonce does not match, where query must throw IOException.
 */
package crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.OcspResponder;

class OcspClientTest {

    static TestPki pki;
    static OcspResponder responder;
    static X509Certificate good, revoked, unknown;

    @BeforeAll
    static void setUp() throws Exception {
        pki = new TestPki("CN=Test Root CA, O=Test, C=KR");
        responder = new OcspResponder(0, pki.caCert, pki.caKey.getPrivate());
        String url = "http://127.0.0.1:" + responder.getPort() + "/OCSPServer";
        // Each certificate is given the stub's URL; the first test sets no ocspUrl on its client
        // and still reaches the stub.
        good = pki.issue("CN=Good User, O=Test, C=KR", 100, null, null, url, false);
        revoked = pki.issue("CN=Revoked User, O=Test, C=KR", 101, null, null, url, false);
        unknown = pki.issue("CN=Unknown User, O=Test, C=KR", 102, null, null, url, false);
        // Serial 102 is never registered, which is what makes the unknown test expect
        // CERT_UNKNOWN.
        responder.issued(BigInteger.valueOf(100));
        responder.issued(BigInteger.valueOf(101));
        responder.revoke(BigInteger.valueOf(101), OcspResult.REASON_KEY_COMPROMISE);
    }

    @AfterAll
    static void tearDown() {
        responder.close();
    }

    @Test
    void goodCertificateAtTheUrlOfItsAia() throws Exception {
        OcspResult r = new OcspClient().query(good.getEncoded(), pki.caCert.getEncoded());
        assertEquals(OcspResult.RESP_SUCCESSFUL, r.responseStatus);
        assertTrue(r.isGood());
        // a signed request takes its algorithm from the signer's certificate, not the password field
        OcspClient signed = new OcspClient();
        signed.signerCert = pki.caCert.getEncoded();
        signed.signerKey = pki.caKey.getPrivate();
        signed.keyPassword = "pw";
        assertTrue(signed.query(good.getEncoded(), pki.caCert.getEncoded()).isGood());
    }

    @Test
    void revokedCertificateCarriesItsReasonAndTime() throws Exception {
        OcspClient client = new OcspClient();
        // Here the URL is set on the client directly instead of being left to the certificate.
        client.ocspUrl = "http://127.0.0.1:" + responder.getPort() + "/OCSPServer";
        OcspResult r = client.query(revoked.getEncoded(), pki.caCert.getEncoded());
        assertFalse(r.isGood());
        assertEquals(OcspResult.CERT_REVOKED, r.certStatus);
        assertEquals(OcspResult.REASON_KEY_COMPROMISE, r.revocationReason);
        assertTrue(r.revocationTime != null);
    }

    @Test
    void certificateOfASubordinateCaIsGood() throws Exception {
        // A second PKI built from the root, with its own responder on which only serial 110 is
        // registered.
        TestPki sub = new TestPki(pki, "CN=Test Sub CA, O=Test, C=KR");
        OcspResponder subResponder = new OcspResponder(0, sub.caCert, sub.caKey.getPrivate());
        try {
            X509Certificate user = sub.issue("CN=Sub User, O=Test, C=KR", 110, null, null,
                    "http://127.0.0.1:" + subResponder.getPort() + "/OCSPServer", false);
            subResponder.issued(BigInteger.valueOf(110));
            assertTrue(new OcspClient().query(user.getEncoded(), sub.caCert.getEncoded()).isGood());
        } finally {
            // Closed in finally so a failed assertion does not leave the extra responder open.
            subResponder.close();
        }
    }

    @Test
    void responseSignedWithAnotherKeyIsRefused() throws Exception {
        // The stub presents the CA certificate but signs with a freshly made key, so the response
        // must be refused.
        assertGoodIsRefusedBy(new OcspResponder(0, pki.caCert, TestPki.newKeyPair().getPrivate()), null);
    }

    @Test
    void responseWithAnotherNonceIsRefused() throws Exception {
        // The stub is given a fixed 16-byte nonce; the query must then throw IOException.
        assertGoodIsRefusedBy(new OcspResponder(0, pki.caCert, pki.caKey.getPrivate()), new byte[16]);
    }

    /**
     * Registers serial 100 on the other responder and requires query to throw IOException; a null
     * nonce leaves that field unset, so only the signing key differs.
     */
    private static void assertGoodIsRefusedBy(OcspResponder other, byte[] nonce) throws Exception {
        // Try-with-resources closes the stub even when the assertion fails.
        try (other) {
            other.issued(BigInteger.valueOf(100));
            other.nonce = nonce;
            OcspClient client = new OcspClient();
            client.ocspUrl = "http://127.0.0.1:" + other.getPort() + "/OCSPServer";
            assertThrows(IOException.class, () -> client.query(good.getEncoded(), pki.caCert.getEncoded()));
        }
    }

    @Test
    void certificateTheResponderDoesNotKnowIsUnknown() throws Exception {
        OcspResult r = new OcspClient().query(unknown.getEncoded(), pki.caCert.getEncoded());
        assertEquals(OcspResult.CERT_UNKNOWN, r.certStatus);
        assertFalse(r.isGood());
    }
}
