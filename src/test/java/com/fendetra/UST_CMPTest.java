/*
 * Runs CmpCa, a CMP certificate authority on a local port, and drives certificate issue, key
 * update and revocation against it through three client entry points: the static UST_CMP
 * functions, justoolkit instance methods, and UpdateCertificateEX. Multi-step flows return a
 * handle plus bytes for the caller to sign, here with SHA256withRSA via sign(). The next step
 * takes that handle together with the signature. All tests share the CA object and its issued,
 * revoked and confirmations records, so checks compare against values read before each action.
 */
package com.fendetra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.crmf.POPOSigningKeyInput;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fendetra.exception.CMPException;
import com.fendetra.exception.CryptoException;
import com.fendetra.ust.justoolkit_old;
import com.fendetra.ust.rfc2510.UpdateCertificateEX;

import stubs.CmpCa;

class UST_CMPTest {
    private static final String HOST = "127.0.0.1";
    private static CmpCa ca;
    private static int port;

    @BeforeAll
    static void startCa() throws Exception {
        // Port 0 lets the CA bind any free port; every request uses the port read back here.
        ca = new CmpCa(0);
        port = ca.getPort();
        // Every issue request below presents this reference number and authorization code. Using
        // "wrong" in place of "auth-1" must be refused.
        ca.register("ref-1", "auth-1");
        new justoolkit_old();
        // Maps the name testCA to the local host in the toolkit's static table.
        justoolkit_old.oFendetraCA.put("testCA", HOST);
    }

    @AfterAll
    static void stopCa() throws Exception {
        ca.close();
    }

    private static X509Certificate x509(byte[] der) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    private static KeyPair rsa() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /**
     * Returns the BIT STRING content of an RSA SubjectPublicKeyInfo, which is the PKCS#1
     * RSAPublicKey form the CMP calls take.
     */
    private static byte[] pkcs1(KeyPair keys) {
        return SubjectPublicKeyInfo.getInstance(keys.getPublic().getEncoded()).getPublicKeyData().getBytes();
    }

    private static byte[] sign(PrivateKey key, byte[] data) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(data);
        return signature.sign();
    }

    @Test
    void issueCertificateGeneratesKeyAndConfirms() throws Exception {
        // The toolkit creates the key pair itself and returns the private key encrypted under
        // "pw". NoConf means the confirmation is not sent yet.
        long handle = UST_CMP.UST_CMP_IssueCertificate_NoConf(0, HOST, port, "ref-1", "auth-1", 0, 440, "pw".getBytes());
        X509Certificate cert = x509(UST_CMP.UST_CMP_GetSignCert(0, handle));
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(UST_CERT.UST_CERT_PKCS8PrikeyInfo(0, "pw".getBytes(), UST_CMP.UST_CMP_GetSignPrikey(0, handle))));
        assertEquals(key.getModulus(), ((RSAPublicKey) cert.getPublicKey()).getModulus());
        cert.verify(ca.caCert.getPublicKey());
        // The R value stored on the handle is expected to be 20 bytes long.
        assertEquals(20, UST_CMP.UST_CMP_GetRValue(0, handle).length);
        // This count is read before SendConf because other tests also send confirmations to the
        // shared CA.
        int confirmed = ca.confirmations;
        assertTrue(UST_CMP.UST_CMP_IssueCertificate_SendConf(0, handle));
        // The CA may record the confirmation after SendConf returns, so the loop polls up to 100
        // times at 20 ms, about two seconds, for the counter to change.
        for (int i = 0; i < 100 && ca.confirmations == confirmed; i++)
            Thread.sleep(20);
        assertEquals(confirmed + 1, ca.confirmations);
    }

    @Test
    void wrongAuthorizationCodeIsRefused() {
        int issued = ca.issued.size();
        CryptoException e = assertThrows(CryptoException.class,
                () -> UST_CMP.UST_CMP_IssueCertificate_NoConf(0, HOST, port, "ref-1", "wrong", 0, 440, "pw".getBytes()));
        assertTrue(e.getMessage().contains("authorization code"), e.getMessage());
        // An unchanged issued count shows the request was refused before any certificate was made.
        assertEquals(issued, ca.issued.size());
    }

    @Test
    void issueUpdateAndRevoke() throws Exception {
        KeyPair keys = rsa();
        // In the step-by-step issue, the handle links the genm/genp exchange, the POPO bytes and
        // the ir/ip exchange.
        long issue = UST_CMP.UST_CMP_Issue_GenmGenp(0, HOST, port, "ref-1", "auth-1", 0);
        byte[] tbs = UST_CMP.UST_CMP_Issue_MakePOPOTbsMsg(0, issue, pkcs1(keys));
        // The signature over the POPO bytes is made with the matching private key, proving
        // possession of the key being certified.
        assertTrue(UST_CMP.UST_CMP_Issue_IrIp(0, issue, pkcs1(keys), sign(keys.getPrivate(), tbs)));
        byte[] certDer = UST_CMP.UST_CMP_GetSignCert(0, issue);
        X509Certificate cert = x509(certDer);
        assertArrayEquals(keys.getPublic().getEncoded(), cert.getPublicKey().getEncoded());
        cert.verify(ca.caCert.getPublicKey());
        assertTrue(UST_CMP.UST_CMP_IssueCertificate_SendConf(0, issue));

        KeyPair newKeys = rsa();
        // The new public key is passed in here; GetReturnValue then yields the POPO input, which
        // is signed with the new private key.
        long update = UST_CMP.UST_CMP_Update_GenmGenpNPOPOSigningKeyInput(0, HOST, port, 0, certDer, pkcs1(newKeys));
        byte[] popSigned = sign(newKeys.getPrivate(), UST_CMP.UST_CMP_GetReturnValue(0, update));
        // The test expects Kur to return null here and then continues with the separate protection
        // step.
        assertNull(UST_CMP.UST_CMP_Update_Kur(0, update, certDer, null, popSigned));
        byte[] kurTbs = UST_CMP.UST_CMP_Update_MakeTbsKurProtection(0, update, certDer, pkcs1(newKeys), popSigned);
        // The protection of the key update request is signed with the old key certified in
        // certDer. updateReportsTheCaErrorText shows that a signature made with the new key is
        // refused.
        assertTrue(UST_CMP.UST_CMP_Update_Kup(0, update, sign(keys.getPrivate(), kurTbs)));
        byte[] updatedDer = UST_CMP.UST_CMP_GetSignCert(0, update);
        X509Certificate updated = x509(updatedDer);
        assertArrayEquals(newKeys.getPublic().getEncoded(), updated.getPublicKey().getEncoded());
        assertEquals(cert.getSubjectX500Principal(), updated.getSubjectX500Principal());
        updated.verify(ca.caCert.getPublicKey());
        assertTrue(UST_CMP.UST_CMP_Update_Result(0, update));

        // Revocation is requested for the updated certificate, so its protection is signed with
        // newKeys. Code 1302 is expected to be recorded as keyCompromise.
        long revoke = UST_CMP.UST_CMP_Revoke_Rr(0, updatedDer, null, 1302);
        byte[] protection = sign(newKeys.getPrivate(), UST_CMP.UST_CMP_GetReturnValue(0, revoke));
        assertTrue(UST_CMP.UST_CMP_Revoke_Rp(0, revoke, HOST, port, updatedDer, null, 1302, protection));
        assertEquals(CRLReason.keyCompromise, ca.revoked.get(updated.getSerialNumber()));
    }

    /** A certificate the stand-in issued for the given key, through the step-by-step issue. */
    private static byte[] issue(KeyPair keys) throws Exception {
        long issue = UST_CMP.UST_CMP_Issue_GenmGenp(0, HOST, port, "ref-1", "auth-1", 0);
        byte[] tbs = UST_CMP.UST_CMP_Issue_MakePOPOTbsMsg(0, issue, pkcs1(keys));
        assertTrue(UST_CMP.UST_CMP_Issue_IrIp(0, issue, pkcs1(keys), sign(keys.getPrivate(), tbs)));
        return UST_CMP.UST_CMP_GetSignCert(0, issue);
    }

    @Test
    void oneShotUpdateRenewsWithNewKey() throws Exception {
        KeyPair keys = rsa();
        byte[] oldDer = issue(keys);
        // The old private key, encrypted under "pw", for the one-shot calls that do their own
        // signing.
        byte[] encKey = UST_CERT.UST_CERT_EncPrivateKeyInfo(0, 440, "pw".getBytes(), keys.getPrivate().getEncoded());
        justoolkit tk = new justoolkit("unused", 0);
        // In the one-shot update the toolkit generates the new pair and signs every message.
        // GetSignPrikey then returns the new private key as plain PKCS#8, with no decryption
        // needed.
        long handle = tk.CMP_UpdateCertificate_NoConf(HOST, port, false, "pw".getBytes(), oldDer, encKey);
        X509Certificate updated = x509(tk.GetSignCert());
        updated.verify(ca.caCert.getPublicKey());
        assertEquals(x509(oldDer).getSubjectX500Principal(), updated.getSubjectX500Principal());
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(tk.GetSignPrikey()));
        assertEquals(key.getModulus(), ((RSAPublicKey) updated.getPublicKey()).getModulus());
        // The new key must differ from the old one.
        assertNotEquals(((RSAPublicKey) keys.getPublic()).getModulus(), key.getModulus());
        assertTrue(tk.CMP_UpdateCertificate_SendConf(handle));
        // The CA also accepts a second update from the same old certificate and key, this time
        // through the call that includes confirmation.
        assertTrue(UST_CMP.UST_CMP_UpdateCertificate(0, HOST, port, "pw".getBytes(), oldDer, encKey));
    }

    @Test
    void oneShotRevokeRecordsReason() throws Exception {
        KeyPair keys = rsa();
        byte[] certDer = issue(keys);
        BigInteger serial = x509(certDer).getSerialNumber();
        byte[] encKey = UST_CERT.UST_CERT_EncPrivateKeyInfo(0, 440, "pw".getBytes(), keys.getPrivate().getEncoded());
        justoolkit tk = new justoolkit("unused", 0);
        // With a wrong password the call raises CryptoException, and the next line checks that
        // nothing was revoked.
        assertThrows(CryptoException.class, () -> tk.CMP_RevokeCertificate(HOST, port, "wrong".getBytes(), certDer, encKey, null, 1305));
        assertNull(ca.revoked.get(serial));
        assertTrue(tk.CMP_RevokeCertificate(HOST, port, "pw".getBytes(), certDer, encKey, null, 1305));
        // Code 1305 is expected to be recorded as superseded.
        assertEquals(CRLReason.superseded, ca.revoked.get(serial));
    }

    @Test
    void updateStepsSignOverTheirOwnPopoInput() throws Exception {
        KeyPair keys = rsa();
        byte[] oldDer = issue(keys);
        KeyPair newKeys = rsa();
        // the POPOSigningKeyInput the caller signs: the old certificate's issuer and the new public key
        byte[] popoInput = new POPOSigningKeyInput(new GeneralName(X500Name.getInstance(x509(oldDer).getIssuerX500Principal().getEncoded())),
                new SubjectPublicKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption), pkcs1(newKeys))).getEncoded();
        // The same signature is used by both the UST_CMP steps and the UpdateCertificateEX steps
        // below.
        byte[] popSigned = sign(newKeys.getPrivate(), popoInput);

        long update = UST_CMP.UST_CMP_Update_GenmGenp(0, HOST, port, 0, oldDer, pkcs1(newKeys));
        // MakeTbsKurProtection is given the old certificate, the new key and the POPO signature,
        // and its output is signed with the old key.
        byte[] kurTbs = UST_CMP.UST_CMP_Update_MakeTbsKurProtection(0, update, oldDer, pkcs1(newKeys), popSigned);
        assertTrue(UST_CMP.UST_CMP_Update_Kup(0, update, sign(keys.getPrivate(), kurTbs)));
        assertArrayEquals(newKeys.getPublic().getEncoded(), x509(UST_CMP.UST_CMP_GetSignCert(0, update)).getPublicKey().getEncoded());

        UpdateCertificateEX ex = new UpdateCertificateEX();
        assertTrue(ex.makeGenmGenp(HOST, port, 0, oldDer, pkcs1(newKeys)));
        // As with UST_CMP_Update_Kur, the test expects makeKur to return null before the
        // protection step.
        assertNull(ex.makeKur(popSigned));
        // makeTbsKurProtection receives only the POPO signature, because the old certificate and
        // the new key were already given to makeGenmGenp on this same object.
        assertTrue(ex.makeKurKup(sign(keys.getPrivate(), ex.makeTbsKurProtection(popSigned))));
        assertArrayEquals(newKeys.getPublic().getEncoded(), x509(ex.getSignCert()).getPublicKey().getEncoded());
    }

    @Test
    void updateReportsTheCaErrorText() throws Exception {
        byte[] oldDer = issue(rsa());
        KeyPair newKeys = rsa();
        // Here the POPO signature covers the old certificate's DER rather than a
        // POPOSigningKeyInput.
        byte[] popSigned = sign(newKeys.getPrivate(), oldDer);
        // the protection is signed with the new key, not the old certificate's: the CA answers with an error message
        long update = UST_CMP.UST_CMP_Update_GenmGenp(0, HOST, port, 0, oldDer, pkcs1(newKeys));
        byte[] kurTbs = UST_CMP.UST_CMP_Update_MakeTbsKurProtection(0, update, oldDer, pkcs1(newKeys), popSigned);
        // The CA's error text reaches the caller inside a CryptoException from UST_CMP; below, it
        // arrives inside a CMPException from UpdateCertificateEX.
        CryptoException e = assertThrows(CryptoException.class, () -> UST_CMP.UST_CMP_Update_Kup(0, update, sign(newKeys.getPrivate(), kurTbs)));
        assertTrue(e.getMessage().contains("signature of the old certificate"), e.getMessage());

        UpdateCertificateEX ex = new UpdateCertificateEX();
        assertTrue(ex.makeGenmGenp(HOST, port, 0, oldDer, pkcs1(newKeys)));
        byte[] exTbs = ex.makeTbsKurProtection(popSigned);
        CMPException ce = assertThrows(CMPException.class, () -> ex.makeKurKup(sign(newKeys.getPrivate(), exTbs)));
        assertTrue(ce.getMessage().contains("signature of the old certificate"), ce.getMessage());
    }

    @Test
    void justoolkitKeepsCaPubsRValueAndReturnValue() throws Exception {
        justoolkit tk = new justoolkit("unused", 0);
        KeyPair keys = rsa();
        // The instance API runs the same step-by-step issue, passing false where the static call
        // passes 0.
        long issue = tk.CMP_Issue_GenmGenp(HOST, port, "ref-1", "auth-1", false);
        byte[] tbs = tk.CMP_Issue_MakePOPOTbsMsg(issue, pkcs1(keys));
        assertTrue(tk.CMP_Issue_IrIp(issue, pkcs1(keys), sign(keys.getPrivate(), tbs)));
        // GetCAPubs returns a SEQUENCE whose first element must be the CA's own certificate.
        assertArrayEquals(ca.caCert.getEncoded(), ASN1Sequence.getInstance(tk.GetCAPubs()).getObjectAt(0).toASN1Primitive().getEncoded());
        // The static getter, given the same handle, returns the R value the instance kept, so a
        // handle from the instance API also works with UST_CMP.
        assertArrayEquals(UST_CMP.UST_CMP_GetRValue(0, issue), tk.GetCmpRValue());
        assertEquals(20, tk.GetCmpRValue().length);

        byte[] certDer = tk.GetSignCert();
        assertArrayEquals(UST_CMP.UST_CMP_GetSignCert(0, issue), certDer);
        long revoke = tk.CMP_Revoke_Rr(certDer, null, 1301);
        // After Rr the instance reports the constant for 2048-bit RSA, matching keys.
        // GetCmpRetunrnValue supplies the bytes to sign for the revocation.
        assertEquals(justoolkit.USC_ALG_ASYMM_RSA2048, tk.GetCmpRetunrnInfo());
        assertTrue(tk.CMP_Revoke_Rp(revoke, HOST, port, certDer, null, 1301, sign(keys.getPrivate(), tk.GetCmpRetunrnValue())));
        // Code 1301 is expected to be recorded as unspecified.
        assertEquals(CRLReason.unspecified, ca.revoked.get(x509(certDer).getSerialNumber()));
    }
}
