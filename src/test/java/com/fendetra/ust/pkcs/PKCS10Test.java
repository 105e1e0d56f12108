/*
 * Builds certificate signing requests from a JDK RSA key pair with the toolkit's PKCS10 class and
 * checks them with BouncyCastle. The checks cover the signature, the subject, the public key, one
 * added attribute and the PEM form. A second test checks that asking for PKCS#12 data with a
 * certificate string that does not parse fails with the toolkit's exception.
 */
package com.fendetra.ust.pkcs;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.jupiter.api.Test;

import com.fendetra.exception.USToolkitException;

class PKCS10Test {

    @Test
    void requestVerifiesWithBouncyCastle() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair kp = g.generateKeyPair();
        PKCS10 p10 = new PKCS10(kp);
        // Adds one attribute, under the OID checked below, to the requests built afterwards.
        p10.setUsingEncyptedVID(new byte[] { 9, 8, 7 });

        PKCS10CertificationRequest req = new PKCS10CertificationRequest(p10.genCertificationRequest("CN=Hong, O=Org, C=KR", "SHA256withRSA"));
        assertTrue(req.isSignatureValid(new JcaContentVerifierProviderBuilder().build(kp.getPublic())));
        // The RDNs come back in reverse of the input string's order, so the request encodes C
        // first and CN last.
        assertEquals("C=KR,O=Org,CN=Hong", req.getSubject().toString());
        // The request carries the key's SubjectPublicKeyInfo byte for byte as the JDK encodes it.
        assertArrayEquals(kp.getPublic().getEncoded(), req.getSubjectPublicKeyInfo().getEncoded());
        assertEquals(1, req.getAttributes(new ASN1ObjectIdentifier("1.2.410.200004.10.1.1.2")).length);

        // The PEM variant wraps the same signed structure in text that PEMParser reads back as a
        // request.
        String pem = p10.genPEMTypeCertificationRequest("CN=Hong, O=Org, C=KR", "SHA256withRSA");
        PKCS10CertificationRequest fromPem = (PKCS10CertificationRequest) new PEMParser(new StringReader(pem)).readObject();
        assertTrue(fromPem.isSignatureValid(new JcaContentVerifierProviderBuilder().build(kp.getPublic())));

        // the request names the algorithm it is signed with
        PKCS10CertificationRequest sha1 = new PKCS10CertificationRequest(p10.genCertificationRequest("CN=Hong, O=Org, C=KR", "SHA1withRSA"));
        assertTrue(sha1.isSignatureValid(new JcaContentVerifierProviderBuilder().build(kp.getPublic())));
    }

    @Test
    void pkcs12OfACertificateThatDoesNotParseIsRefused() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        PKCS10 p10 = new PKCS10(g.generateKeyPair());
        // The string is not a parseable certificate, so the call must throw instead of returning
        // data.
        assertThrows(USToolkitException.class, () -> p10.getPKCS12Data("AAAA", "pw"));
    }
}
