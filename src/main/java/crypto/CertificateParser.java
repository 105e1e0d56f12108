/*
 * Static helpers that parse DER certificates with the JCA X.509 CertificateFactory and that create
 * time stamps and random transaction ids. Both parse methods do the same thing, and
 * createTransactionId and randomBytes() make the same RandomUtil call.
 */
package crypto;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

public final class CertificateParser {

    private CertificateParser() {
    }

    public static X509Certificate parseCertificate(byte[] der) throws CertificateException {
        // Invalid input raises a CertificateException from the factory.
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    public static X509Certificate parse(byte[] der) throws CertificateException {
        return parseCertificate(der);
    }

    public static DerGeneralizedTime currentTime() {
        // Uses the current system time.
        return new DerGeneralizedTime(new Date());
    }

    public static DerOctetString createTransactionId() {
        return RandomUtil.generateTransactionId();
    }

    public static DerOctetString randomBytes() {
        return RandomUtil.generateTransactionId();
    }

    public static byte[] randomBytes(int length) {
        return RandomUtil.generateRandomBytes(length);
    }
}
