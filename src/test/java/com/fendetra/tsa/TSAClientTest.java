/*
 * Runs TSAClient against one stub TSA server that starts before all tests and closes after them.
 * Requests built by RequestTSA go over a local socket, and BouncyCastle parses the responses and
 * validates them against the request. CryptoTSA.verifySignature is checked both on a token's
 * signed attributes and on a plain JDK RSA signature. The tests also cover a rejected request and
 * the exception from the hash-based entry point.
 */
package com.fendetra.tsa;

import static org.junit.jupiter.api.Assertions.*;

import com.fendetra.exception.USTKTSAException;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;

import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.TsaServer;

class TSAClientTest {
    private static final byte[] DATA = "time-stamped document".getBytes();
    private static final String POLICY = "1.2.410.200004.99.1";
    /**
     * Shared by every test; start and stop bind its lifetime to the class.
     */
    private static TsaServer tsa;

    @BeforeAll
    static void start() throws Exception {
        tsa = new TsaServer(0, 0);
    }

    @AfterAll
    static void stop() throws Exception {
        tsa.close();
    }

    /**
     * hashAlg goes to RequestTSA unchanged, while digest names the JDK algorithm that hashes DATA,
     * so a test can pair any code with any digest.
     */
    private static byte[] request(int hashAlg, String digest) throws Exception {
        byte[] hash = MessageDigest.getInstance(digest).digest(DATA);
        return new RequestTSA().makeRequestTimeStampWithHash(hashAlg, POLICY, true, true, new byte[1], hash);
    }

    private static TimeStampResponse send(byte[] req) throws Exception {
        return new TimeStampResponse(TSAClient.processSocketConnection("127.0.0.1", tsa.getSocketPort(), req));
    }

    @Test
    void socketRequestGetsTokenForHashNonceAndPolicy() throws Exception {
        byte[] req = request(221, "SHA-256");
        TimeStampResponse resp = send(req);

        // validate throws if the response's imprint, nonce or other request-bound fields disagree
        // with the request, so passing it is itself the check.
        resp.validate(new TimeStampRequest(req));
        assertEquals(POLICY, resp.getTimeStampToken().getTimeStampInfo().getPolicy().getId());
    }

    @Test
    void tokenSignatureVerifiesThroughCryptoTSA() throws Exception {
        TimeStampToken token = send(request(221, "SHA-256")).getTimeStampToken();
        SignerInformation signer = token.toCMSSignedData().getSignerInfos().getSigners().iterator().next();
        // getMatches(null) returns every certificate in the token, and the first one is taken as
        // the signer's.
        X509CertificateHolder cert = (X509CertificateHolder) token.getCertificates().getMatches(null).iterator().next();
        PublicKey key = new JcaX509CertificateConverter().getCertificate(cert).getPublicKey();
        // The signature covers the DER encoding of the signed attributes, which is what
        // verifySignature receives.
        byte[] attrs = signer.getEncodedSignedAttributes();
        CryptoTSA crypto = new CryptoTSA();

        assertTrue(crypto.verifySignature(signer.getEncryptionAlgOID(), key, attrs, signer.getSignature()));
        // Flipping one bit in the last byte of the attributes must make the check fail.
        attrs[attrs.length - 1] ^= 1;
        assertFalse(crypto.verifySignature(signer.getEncryptionAlgOID(), key, attrs, signer.getSignature()));
    }

    @Test
    void rsaEncryptionSignatureVerifiesByItsDigestInfo() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        Signature signature = Signature.getInstance("SHA384withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(DATA);
        byte[] sig = signature.sign();
        CryptoTSA crypto = new CryptoTSA();

        // Only the rsaEncryption OID is given, not SHA-384, so verifySignature must take the
        // digest algorithm from the DigestInfo inside the signature.
        assertTrue(crypto.verifySignature("1.2.840.113549.1.1.1", keys.getPublic(), DATA, sig));
        assertFalse(crypto.verifySignature("1.2.840.113549.1.1.1", keys.getPublic(), "other".getBytes(), sig));
    }

    @Test
    void unacceptedHashIsRejectedWithStatusString() throws Exception {
        // An MD5 hash sent under code 210 gets status REJECTION and a status text instead of a
        // token.
        TimeStampResponse resp = send(request(210, "MD5"));

        assertEquals(PKIStatus.REJECTION, resp.getStatus());
        assertNotNull(resp.getStatusString());
    }

    @Test
    void socketTimeStampStaysBehindLicence() throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(DATA);

        // Even with the stub server reachable, processTimeStampWithHash throws USTKTSAException.
        assertThrows(USTKTSAException.class,
                () -> TSAClient.processTimeStampWithHash("127.0.0.1", tsa.getSocketPort(), new byte[1], hash));
    }
}
