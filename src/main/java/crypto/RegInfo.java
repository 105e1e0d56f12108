/*
 * Holds a signature algorithm name and an R value, optionally encrypted for a recipient
 * certificate, and writes them as a UTF-8 string and an octet string.
 */
package crypto;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

public class RegInfo extends ASN1Encodable {

    private final String signatureAlgorithm;

    private final byte[] rValue;

    public RegInfo(String signatureAlgorithm, byte[] recipientCert, byte[] rValue) {
        this.signatureAlgorithm = signatureAlgorithm;
        // Encryption runs once here, so every encoding repeats the same ciphertext; a null
        // certificate stores the value as given.
        this.rValue = recipientCert == null ? rValue : encrypt(recipientCert, rValue);
    }

    private static byte[] encrypt(byte[] recipientCert, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(recipientCert)).getPublicKey());
            return cipher.doFinal(data);
        }
        catch (GeneralSecurityException e) {
            // Certificate parsing and cipher errors surface as an IllegalArgumentException that
            // carries only the message.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DerUtf8String(signatureAlgorithm));
        v.add(new DerOctetString(rValue));
        return new DerSequence(v);
    }
}
