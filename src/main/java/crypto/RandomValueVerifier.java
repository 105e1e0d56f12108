/*
 * Extracts a 20-byte random value from the attributes of a password-encrypted private key and
 * checks it against the VID held in a certificate. getRandomValue decrypts the key structure
 * through Pkcs5KeyCodec and scans its PrivateKeyInfo attributes. validateCertVid takes that value
 * and the password, hashes them twice, and compares the result with the VID's stored virtual ID.
 */
package crypto;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public final class RandomValueVerifier {

    /**
     * The stream is decrypted as an EncryptedPrivateKeyInfo and closed by Pkcs5KeyCodec. Only the
     * first id_randomNum attribute is read, using the bytes of its first value as a BIT STRING.
     */
    public static byte[] getRandomValue(InputStream cert, char[] password)
            throws VidValidationException, Exception {

        byte[] vid = null;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        Pkcs5KeyCodec.decryptPkcs5ToStream(cert, password, bout);
        PrivateKeyInfo keyInfo = null;
        try {
            Asn1Object s = Asn1Object.getInstance(bout.toByteArray());
            bout.close();
            keyInfo = PrivateKeyInfo.getInstance(s);
        } catch (Exception e) {
            throw new VidValidationException(
                    "(pkisuite) (PkiSuite) getRFromPrivateKey's Can not Convert PrivateKeyInfo : " + e.toString());
        }

        ASN1Set attrValueSet = keyInfo.attributes;
        if (attrValueSet == null) {
            throw new VidValidationException(
                    "(pkisuite) (PkiSuite) getRFromPrivateKey's There is not attribute value in the PrivateKeyInfo ");
        }

        Enumeration e = attrValueSet.getObjects();
        while (e.hasMoreElements()) {

            Attribute attr = Attribute.getInstance((ASN1Encodable) e.nextElement());

            if (attr.attrType.equals(CipherOids.id_randomNum)) {
                ASN1BitString lastOne = ASN1BitString.getInstance(attr.attrValues.getObjectAt(0));
                vid = lastOne.data;
                break;
            }
        }

        // Exactly 20 bytes is required; a missing attribute and any other length fail with the
        // same exception.
        if (vid == null || vid.length != 20) {
            throw new VidValidationException(
                    "(pkisuite) (PkiSuite) getRFromPrivateKey's  RandomValue is null or wrong invalid size");
        }

        return vid;

    }

    // VID Validation
    private static boolean verifyCertInDirectory(String baseDir, String certAlias, byte[] randomValue, char[] password)
            throws VidValidationException, Exception {
        // Loads signCert.der from a subdirectory named by the alias, e.g. base/user1/signCert.der
        // for baseDir base and alias user1, then runs validateCertVid on it.
        FileInputStream fis = new FileInputStream(baseDir + "/" + certAlias + "/signCert.der");
        X509Certificate cert = JceUtil.getCertificate(fis);
        fis.close();
        return validateCertVid(cert, randomValue, password);
    }

    /**
     * Only X509CertificateAdapter instances carry a VID, so any other certificate type is rejected
     * with a plain Exception.
     */
    public static boolean validateCertVid(X509Certificate cert, byte[] randomValue, char[] password)
            throws VidValidationException, Exception {
        if (cert instanceof X509CertificateAdapter) {

            byte[] vid = ((X509CertificateAdapter) cert).getVid();
            VidInfo vidVal = vid == null ? null : VidInfo
                    .getInstance(Asn1Object.getInstance(vid));

            byte[] virtualID = null;
            // The hash input is the DER of the password bytes (platform default charset) as a
            // PrintableString followed by the random value as a BIT STRING.
            VidHashInput vidHashTarget = new VidHashInput(new DerPrintableString(new String(password).getBytes()),
                    new ASN1BitString(randomValue));

            if (vidVal == null) {
                throw new VidValidationException("(pkisuite) (PkiSuite) validCertVID's can't find VID in SubjectAltname.");
            }

            // SHA-256
            if (vidVal.getHashAlg().getAlgorithm().equals(DigestOids.id_sha256)) {
                MessageDigest hash = MessageDigest.getInstance("SHA256");
                byte[] tmp_vid = hash.digest(vidHashTarget.getDEREncoded());
                // digest() resets the MessageDigest, so the same instance hashes the first result
                // again, giving H(H(DER input)).
                virtualID = hash.digest(tmp_vid);
            }
            // SHA-1
            else if (vidVal.getHashAlg().getAlgorithm().equals(DesOids.id_sha1)) {
                MessageDigest hash = MessageDigest.getInstance("SHA1");
                byte[] tmp_vid = hash.digest(vidHashTarget.getDEREncoded());
                virtualID = hash.digest(tmp_vid);
            }

            // 계산된 virtual ID 값과 인증서의 VID 값 비교
            return JceUtil.bytesEqual(vidVal.getVirtualID().getOctets(), virtualID);
        } else {
            throw new Exception("(pkisuite) (PkiSuite) validCertVID's can not pkisuite-X509-Type.");
        }
    }

    private static void reserved() throws Exception {
    }

}
