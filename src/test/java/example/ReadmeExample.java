/*
 * Runs the UST_CERT and UST_CMS calls end to end on freshly made material. TestPki issues a
 * one-day certificate for a new key pair, and Pkcs5KeyCodec wraps that private key under a
 * password. The DER certificate goes to UST_CERT_Init, whose handle is passed to every later call,
 * and the certificate and encrypted key both go to the signing call. The signature covers only a
 * SHA-256 hash, and verification is printed for that hash and for the hash of a different text.
 */
package example;

import com.fendetra.UST_CERT;
import com.fendetra.UST_CMS;
import crypto.Pkcs5KeyCodec;
import crypto.TestPki;
import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.util.Date;

/** The README's example, run with the test fixtures' certificate and key (README, "Example"). */
public final class ReadmeExample {

    public static void main(String[] args) throws Exception {
        TestPki ca = new TestPki("CN=Example CA,O=Test,C=KR");
        KeyPair key = TestPki.newKeyPair();
        Date now = new Date();
        byte[] cert = ca.issue("CN=Alice,O=Test,C=KR", key.getPublic(), 2, now, new Date(now.getTime() + 86400000L),
                null, null, null, false).getEncoded();
        ByteArrayOutputStream encryptedKey = new ByteArrayOutputStream();
        Pkcs5KeyCodec.writeEncryptedPrivateKeyInfo(Pkcs5KeyCodec.seedCbcOid, "passw0rd".toCharArray(), new byte[8], 1024,
                key.getPrivate().getEncoded(), encryptedKey);
        byte[] prikey = encryptedKey.toByteArray();

        long ctx = UST_CERT.UST_CERT_Init(0, cert);
        System.out.println("subject:   " + new String(UST_CERT.UST_CERT_GetSubjectDN(ctx, 0)));
        System.out.println("notBefore: " + UST_CERT.UST_CERT_GetCertValidityNotBefore(ctx, 0));
        System.out.println("notAfter:  " + UST_CERT.UST_CERT_GetCertValidityNotAfter(ctx, 0));

        byte[] hash = MessageDigest.getInstance("SHA-256").digest("hello".getBytes());
        // The password bytes must be the ones the private key was encrypted with above, or the key
        // cannot be unwrapped for signing.
        byte[] signed = UST_CMS.UST_CMS_DetachedSignedDataWithHash(ctx, 1113, 0, "passw0rd".getBytes(), cert, prikey, 221, hash, true);
        System.out.println("signed:    " + signed.length + " bytes of CMS SignedData");
        System.out.println("verified:  " + UST_CMS.UST_CMS_VerifySignedDataWithHash(ctx, 1113, hash, signed));
        byte[] other = MessageDigest.getInstance("SHA-256").digest("hullo".getBytes());
        System.out.println("tampered:  " + UST_CMS.UST_CMS_VerifySignedDataWithHash(ctx, 1113, other, signed));
    }
}
