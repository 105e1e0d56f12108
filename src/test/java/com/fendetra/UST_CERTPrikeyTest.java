/*
 * Round-trips a freshly generated RSA PKCS#8 key in both directions between the project's UST_CERT
 * encryption routines and BouncyCastle's PKCS#8 encryption. It then checks that a wrong password
 * fails and that a password change keeps the key. The password and key are built once, in static
 * fields, and every test shares them.
 */
package com.fendetra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.kisa.KISAObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.jcajce.JcaPKCS8EncryptedPrivateKeyInfoBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEInputDecryptorProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEOutputEncryptorBuilder;
import org.junit.jupiter.api.Test;

class UST_CERTPrikeyTest {

    private static final byte[] PW = "secret".getBytes();
    /**
     * Built during class initialisation. A failure there surfaces as an IllegalStateException
     * inside an initialisation error.
     */
    private static final byte[] KEY = rsa();

    private static byte[] rsa() {
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(1024);
            return kpg.generateKeyPair().getPrivate().getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void projectEncryptedKeyOpensInBouncyCastle() throws Exception {
        // Two algorithm codes for UST_CERT_EncPrivateKeyInfo; BouncyCastle must decrypt the output
        // of both with the plain password.
        for (int alg : new int[] {440, 430}) {
            PKCS8EncryptedPrivateKeyInfo info = new PKCS8EncryptedPrivateKeyInfo(UST_CERT.UST_CERT_EncPrivateKeyInfo(0, alg, PW, KEY));
            // BouncyCastle reads the scheme from the encoding itself, so success shows the project
            // writes a standard EncryptedPrivateKeyInfo.
            assertArrayEquals(KEY, info.decryptPrivateKeyInfo(new JcePKCSPBEInputDecryptorProviderBuilder()
                    .setProvider(new BouncyCastleProvider()).build("secret".toCharArray())).getEncoded());
        }
    }

    @Test
    void bouncyCastleEncryptedKeyDecrypts() throws Exception {
        // SEED-CBC and DES-EDE3-CBC become the encryption schemes of the PBES2 structures that
        // BouncyCastle writes.
        for (ASN1ObjectIdentifier alg : new ASN1ObjectIdentifier[] {KISAObjectIdentifiers.id_seedCBC, PKCSObjectIdentifiers.des_EDE3_CBC}) {
            byte[] der = new JcaPKCS8EncryptedPrivateKeyInfoBuilder(java.security.KeyFactory.getInstance("RSA")
                    .generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(KEY))).build(new JcePKCSPBEOutputEncryptorBuilder(alg)
                    .setProvider(new BouncyCastleProvider()).build("secret".toCharArray())).getEncoded();
            // The project must read BouncyCastle's output back to exactly the original encoding.
            assertArrayEquals(KEY, UST_CERT.UST_CERT_DecryptPrikey(0, PW, der));
        }
    }

    @Test
    void wrongPasswordFails() {
        byte[] enc = UST_CERT.UST_CERT_EncPrivateKeyInfo(0, 440, PW, KEY);
        // Any exception passes; the test does not pin the exception type.
        assertThrows(Exception.class, () -> UST_CERT.UST_CERT_DecryptPrikey(0, "other".getBytes(), enc));
    }

    @Test
    void passwordChangeKeepsKey() throws Exception {
        // A key encrypted by UST_CERT_EncryptPrikey with code 430, second argument 2 and a null
        // last argument must reopen under the new password with the same bytes.
        byte[] enc = UST_CERT.UST_CERT_EncryptPrikey(0, 430, 2, PW, KEY, null);
        byte[] changed = UST_CERT.UST_CERT_ChangePrikeyPassword(0, PW, "new-secret".getBytes(), enc);
        assertArrayEquals(KEY, UST_CERT.UST_CERT_DecryptPrikey(0, "new-secret".getBytes(), changed));
    }
}
