/*
 * Produces and checks RSA signatures over a DER DigestInfo block. Message bytes stream into a
 * Digest2. At sign time the finished digest is written into the DigestInfo template for its
 * algorithm, and the block passes through an AsymmetricBlockCipher set up with the private key.
 * Verification runs the signature through the cipher set up with the public key, checks the
 * recovered block's length and header against the same template, and compares the digest inside it
 * with a freshly computed one. The digest and cipher are shared state, so an init method must run
 * before updates, and failures record an error code through JceUtil before a Fendetra exception is
 * thrown.
 */
package fendetra.jce.provider.signer;

import com.fendetra.exception.FendetraInvalidKeyException;
import com.fendetra.exception.FendetraSignatureException;
import com.fendetra.exception.FendetraUnsupportedOperationException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

import crypto.AsymmetricBlockCipher;
import crypto.Digest2;
import crypto.JceUtil;
import crypto.RsaKeyParameters;
import crypto.RsaPrivateCrtKeyParameters;

/**
 * RSA signature over a message digest. <br>
 * <br>
 * 1. initialize Key on Digest <br>
 * 2. cipher.processBlock(DigestInfo-encoded digest value) <br>
 * <br>
 * Supported digests: SHA1, MD5, MD2, SHA256.
 */
public class USTRSASignature extends Signature {

    /**
     * Collects message bytes between init and sign or verify. Its algorithm name (SHA1, MD5, MD2
     * or SHA256) selects the DigestInfo template, and its digest size sets how many bytes are
     * copied in or out.
     */
    private Digest2 digest;

    /**
     * RSA block operation, set to the private-key direction by engineInitSign and to the
     * public-key direction by engineInitVerify, then applied once to a whole block.
     */
    private AsymmetricBlockCipher cipher;

    /**
     * DER DigestInfo buffers: the algorithm header followed by room for the
     * digest value, which is copied into a copy of the buffer before the block is processed.
     */

    private static final byte[] SHA1_Digest_Info = { 0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2B, 0x0E, 0x03, 0x02, 0x1A,
            0x05, 0x00, 0x04, 0x14,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * 34 bytes: an 18-byte header followed by 16 zeroed bytes for the digest.
     */
    private static final byte[] MD5_Digest_Info = { 0x30, 0x20, 0x30, 0x0C, 0x06, 0x08, 0x2A, (byte) 0x86, 0x48,
            (byte) 0x86, (byte) 0xF7, 0x0D, 0x02, 0x05, 0x05, 0x00, 0x04, 0x10,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * Same 34-byte length and layout as the MD5 template; the two differ only at one header byte,
     * index 13.
     */
    private static final byte[] MD2_Digest_Info = { 0x30, 0x20, 0x30, 0x0C, 0x06, 0x08, 0x2A, (byte) 0x86, 0x48,
            (byte) 0x86, (byte) 0xF7, 0x0D, 0x02, 0x02, 0x05, 0x00, 0x04, 0x10,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * 51 bytes: a 19-byte header followed by 32 zeroed bytes that derEncode fills with the digest.
     */
    private static final byte[] SHA256_Digest_Info = {
        0x30, 0x31, 0x30, 0x0D, 0x06, 0x09, 
        0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 
        0x02, 0x01, 0x05, 0x00, 0x04, 0x20,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };



    /**
     * Keeps the digest and cipher that every later init, update, sign and verify call works on;
     * the algorithm string goes to Signature.
     */
    public USTRSASignature(String algorithm, Digest2 digest, AsymmetricBlockCipher cipher) {
        super(algorithm);
        this.digest = digest;
        this.cipher = cipher;
    }

    /**
     * Initializes the cipher for signing with an RSA private key (CRT form if available).
     */
    @Override
    protected void engineInitSign(PrivateKey key) throws InvalidKeyException {
        try {
            // A null key records code 20007. The catch below writes 300008 only when getErrorCode
            // returns 0, so an earlier code such as this one can stand.
            if (key == null) {
                JceUtil.setErrorCode("20007");
                throw new FendetraInvalidKeyException("(fendetra) private key value is null");
            }
            RsaKeyParameters keyParams;
            // CRT keys hand all eight CRT values to RsaPrivateCrtKeyParameters; other keys fall
            // back to the modulus and private exponent alone.
            if (key instanceof java.security.interfaces.RSAPrivateCrtKey) {
                java.security.interfaces.RSAPrivateCrtKey hjKey = (java.security.interfaces.RSAPrivateCrtKey) key;
                keyParams = new RsaPrivateCrtKeyParameters(hjKey.getModulus(), hjKey.getPublicExponent(), hjKey
                        .getPrivateExponent(), hjKey.getPrimeP(), hjKey.getPrimeQ(), hjKey.getPrimeExponentP(), hjKey
                        .getPrimeExponentQ(), hjKey.getCrtCoefficient());
            } else {
                // A key that is neither an RSA CRT key nor an RSAPrivateKey fails this cast with
                // ClassCastException, which the catch rethrows as FendetraInvalidKeyException.
                java.security.interfaces.RSAPrivateKey userKey = (java.security.interfaces.RSAPrivateKey) key;
                keyParams = new RsaKeyParameters(true, userKey.getModulus(), userKey.getPrivateExponent());
            }
            // Resetting drops bytes left over from an unfinished earlier message, so the signature
            // covers only data supplied after this init.
            digest.reset();
            cipher.init(true, keyParams);

        } catch (Exception e) {
            // Cipher and cast failures are all rethrown as FendetraInvalidKeyException carrying
            // the digest name and cause text.
            if (JceUtil.getErrorCode() == 0) {
                JceUtil.setErrorCode("300008");
            }
            throw new FendetraInvalidKeyException("(fendetra) fendetraRSASignature's engineInitSign process error, Digest alg : "
                    + digest.getAlgorithmName() + "    " + e.toString());
        }
    }

    /**
     * Initializes the cipher for verification. <br>
     * <br>
     * 1. validate supplied <code> PublicKey </code> as <code> RSAPublicKey </code>
     * Instance ; if it is not, <code> FendetraInvalidKeyException </code> is thrown <br>
     */
    @Override
    protected void engineInitVerify(PublicKey key) throws InvalidKeyException {
        try {
            if (key == null) {
                JceUtil.setErrorCode("20007");
                throw new FendetraInvalidKeyException("(fendetra) public key value is null");
            } else if (key instanceof java.security.interfaces.RSAPublicKey) {
                java.security.interfaces.RSAPublicKey userKey = (java.security.interfaces.RSAPublicKey) key;
                RsaKeyParameters keyParams = new RsaKeyParameters(false, userKey.getModulus(), userKey
                        .getPublicExponent());
                digest.reset();
                cipher.init(false, keyParams);
            } else {
                // Not [RSA Key] Instance Error
                throw new FendetraInvalidKeyException(
                        "(fendetra) fendetraRSASignature's Supplied key is not a RSAPublicKey instanse.");
            }
        } catch (Exception e) {
            // Null and non-RSA keys also reach this catch, so callers see
            // FendetraInvalidKeyException in every case, with 300010 as the fallback code.
            if (JceUtil.getErrorCode() == 0) {
                JceUtil.setErrorCode("300010");
            }
            throw new FendetraInvalidKeyException("(fendetra) fendetraRSASignature's engineInitVerify process error, Digest alg : "
                    + digest.getAlgorithmName() + "    " + e.toString());
        }
    }

    /**
     * update supplied <code> byte </code> to algorithm of <code> Digest </code>
     * .
     */
    @Override
    protected void engineUpdate(byte b) throws SignatureException {
        try {
            digest.update(b);
        } catch (Exception e) {
            // Digest failures get the fallback code 300009, the same one the array overload uses.
            if (JceUtil.getErrorCode() == 0) {
                JceUtil.setErrorCode("300009");
            }
            throw new FendetraSignatureException("(fendetra) fendetraRSASignature's engineUpdate process error, Digest alg : "
                    + digest.getAlgorithmName() + "    " + e.toString());
        }
    }

    /**
     * update supplied <code> byte[] </code> to algorithm of <code> Digest </code>
     * .
     */
    @Override
    protected void engineUpdate(byte[] data, int off, int len) throws SignatureException {
        try {
            // A null array is refused before digest.update. off and len are passed on as given, so
            // a bad range surfaces as whatever the digest throws, wrapped here.
            if (data == null) {
                JceUtil.setErrorCode("20007");
                throw new FendetraSignatureException("(fendetra) input value is null");
            }
            digest.update(data, off, len);
        } catch (Exception e) {
            if (JceUtil.getErrorCode() == 0) {
                JceUtil.setErrorCode("300009");
            }
            throw new FendetraSignatureException("(fendetra) fendetraRSASignature's engineUpdate process error , Digest alg : "
                    + digest.getAlgorithmName() + "    " + e.toString());
        }
    }

    /**
     * Finalize Digest Value , with DigestInfo ; RSA Encryption(Sign)
     */
    @Override
    protected byte[] engineSign() throws SignatureException {

        // Sizing the buffer from getDigestSize lets doFinal fill it exactly. For example, SHA1
        // gives 20 bytes, which derEncode places at offset 15 of the 35-byte template.
        int l = digest.getDigestSize();
        byte[] digestValue = new byte[l];
        digest.doFinal(digestValue, 0);
        try {
            // The cipher processes the whole encoded block, not the bare digest, so the verifier
            // can recover the algorithm header as well as the value.
            byte[] newDigest = derEncode(digestValue);
            return cipher.processBlock(newDigest, 0, newDigest.length);
        } catch (Exception e) {
            if (JceUtil.getErrorCode() == 0) {
                // Code 80015 marks a sign failure, such as a digest that has no template, unless
                // getErrorCode is already non-zero.
                JceUtil.setErrorCode("80015");
            }
            throw new FendetraSignatureException("(fendetra) fendetraRSASignature's engineSign process error"
                    + ", Digest alg : " + digest.getAlgorithmName() + "    " + e.toString());
        }
    }

    /**
     * Finalize Digest Value , with DigestInfo, with validating supplied
     * parameter (VerifyBlock) , RSA DeCryption(Verify)
     */
    @Override
    protected boolean engineVerify(byte[] sign) throws SignatureException {

        try {
            if (sign == null) {
                JceUtil.setErrorCode("20007");
                throw new FendetraSignatureException("(fendetra) sign value is null");
            }

            {
                // The expected digest is finalised first; the signature block is then recovered
                // with the public-key cipher.
                int l = digest.getDigestSize();
                byte[] digestValue = new byte[l];
                digest.doFinal(digestValue, 0);

                byte[] inputValue = cipher.processBlock(sign, 0, sign.length);

                // derDecode throws on a block with the wrong length or header, so a malformed
                // signature ends in FendetraSignatureException with code 80014 rather than a false
                // return.
                inputValue = derDecode(inputValue);
                // The method returns true only when the recovered digest matches in length and in
                // every byte; the first differing byte returns false.
                if (digestValue.length != inputValue.length) {
                    return false;
                }
                for (int i = 0; i < digestValue.length; i++) {
                    if (inputValue[i] != digestValue[i]) {
                        return false;
                    }
                }
                return true;
            }
        } catch (Exception e) {
            if (JceUtil.getErrorCode() == 0) {
                JceUtil.setErrorCode("80014");
            }
            throw new FendetraSignatureException("(fendetra) fendetraRSASignature's engineVerify process error, Digest alg : "
                    + digest.getAlgorithmName() + "    " + e.toString());
        }
    }

    /*
     * Extracts the digest value from a decrypted DigestInfo block (ASN.1 DER).
     */
    private byte[] derDecode(byte[] t) throws IOException, InvalidParameterException {
        int sshLen = digest.getDigestSize();//sha1 = 20, md5 = 16//sha256 = 32
        // newA is sized to the digest, so each copy below takes exactly the value bytes that
        // follow the header.
        byte[] newA = new byte[sshLen];

        // A first screen on length alone: 35, 34 (MD5 and MD2) or 51 bytes pass. checkHeader then
        // demands the exact length for the selected algorithm, so a 51-byte block under SHA1 still
        // fails.
        if (t.length != SHA1_Digest_Info.length && t.length != MD5_Digest_Info.length && t.length != SHA256_Digest_Info.length) {
            // T is invalid.
            throw new FendetraUnsupportedOperationException("(fendetra) derDecode error ! T is invalid.");
        }

        if (digest.getAlgorithmName().equals("SHA1")) {
            checkHeader(t, SHA1_Digest_Info, 15);
            // Offset 35 - 20 = 15, the header length, so the digest bytes at indices 15 to 34 are
            // copied.
            System.arraycopy(t, SHA1_Digest_Info.length - 20, newA, 0, newA.length);
        } else if (digest.getAlgorithmName().equals("MD5") || digest.getAlgorithmName().equals("MD2")) {
            // MD2 and MD5 share the 18-byte header length and the 34-byte size. Only the template
            // being compared differs, and the value starts at 34 - 16 = 18.
            checkHeader(t, digest.getAlgorithmName().equals("MD2") ? MD2_Digest_Info : MD5_Digest_Info, 18);
            System.arraycopy(t, MD5_Digest_Info.length - 16, newA, 0, newA.length);

        } else if (digest.getAlgorithmName().equals("SHA256") ) {
                    checkHeader(t, SHA256_Digest_Info, 19);
                    // Offset 51 - 32 = 19: the value follows the 19-byte header.
                    System.arraycopy(t, SHA256_Digest_Info.length - 32, newA, 0, newA.length);
        }else {
            // A digest outside the four templates is refused here instead of being compared.
            throw new FendetraUnsupportedOperationException("(fendetra) " + digest.getAlgorithmName()
                    + "WithRSA Verfication unsupported");
        }

        return newA;
    }

    /**
     * t must have the template's exact length and must equal it over the first hdrLen bytes. The
     * trailing digest region is skipped because the template holds only zero placeholders there,
     * and any mismatch throws FendetraUnsupportedOperationException.
     */
    private static void checkHeader(byte[] t, byte[] info, int hdrLen) {
        if (t.length != info.length) {
            throw new FendetraUnsupportedOperationException("(fendetra) derDecode error ! T is invalid.");
        }
        for (int i = 0; i < hdrLen; i++) {
            if (t[i] != info[i]) {
                throw new FendetraUnsupportedOperationException("(fendetra) derDecode error ! T is invalid.");
            }
        }
    }

    /*
     * Copies the digest value behind the DigestInfo header of its algorithm (ASN.1 DER).
     */

    private byte[] derEncode(byte[] a) throws InvalidParameterException {

        if (digest.getAlgorithmName().equals("SHA1")) {
            // Cloning leaves the shared static template untouched, so each signature starts from a
            // fresh copy. The digest fills the 20 zero bytes starting at offset 15.
            byte[] info = SHA1_Digest_Info.clone();
            System.arraycopy(a, 0, info,
                    15, a.length);
            return info;
        } else if (digest.getAlgorithmName().equals("MD5") || digest.getAlgorithmName().equals("MD2")) {
            // MD2 and MD5 templates differ only in header content; both take the 16-byte value at
            // offset 18.
            byte[] info = (digest.getAlgorithmName().equals("MD2") ? MD2_Digest_Info : MD5_Digest_Info).clone();
            System.arraycopy(a, 0, info,
                    18, a.length);
            return info;
        }

        else if(digest.getAlgorithmName().equals("SHA256")){
            byte[] info = SHA256_Digest_Info.clone();
            // The 32-byte SHA256 value goes at offset 19 and fills out the 51-byte block.
            System.arraycopy(a, 0, info, 19, a.length);
            return info;
        }
        else {
            // This throw happens inside engineSign's try, so the caller receives
            // FendetraSignatureException.
            throw new FendetraUnsupportedOperationException("(fendetra)" + digest.getAlgorithmName()
                    + "WithRSA Signature unsupported");
        }
    }

    /**
     * UnSupported
     */

    @Override
    protected Object engineGetParameter(String param) throws InvalidParameterException {
        // Parameters are not supported; both parameter methods throw unconditionally.
        throw new FendetraUnsupportedOperationException("(fendetra) engineSetParameter unsupported");
    }

    /**
     * UnSupported
     */
    @Override
    protected void engineSetParameter(String param, Object value) throws InvalidParameterException {
        throw new FendetraUnsupportedOperationException("(fendetra) engineSetParameter unsupported");
    }
}
