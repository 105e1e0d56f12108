/*
 * Wraps a public-key cipher from the library. init builds the algorithm and copies both key byte
 * arrays, after which encrypt uses the public key and decrypt uses the private key. The algorithm
 * field is static, so every instance shares one cipher object, and each encrypt or decrypt call
 * re-initialises it for its own direction before doFinal. The constructor refuses to build an
 * instance unless justoolkit.getActive() is true. The two static helpers only check arguments for
 * null and throw CryptoException.
 */
package crypto;

import com.fendetra.exception.CryptoException;
import com.fendetra.exception.USToolkitException;
import com.fendetra.justoolkit;
import com.fendetra.uscrypto.USCrypto_AsymmAlgorithm;
import com.fendetra.uscrypto.asymm.USRSAPrivateCrtKey;
import com.fendetra.uscrypto.asymm.USRSAPublicKey;

public final class AsymmetricCipher {
    /**
     * 비대칭알고리즘 객체
     */
    public static USCrypto_AsymmAlgorithm algorithm = null;

    /**
     * publicKey
     */
    public byte[] publicKey = null;

    /**
     * privateKey
     */
    public byte[] privateKey = null;

    /**
     * Constructor.
     * @throws USToolkitException exception
     */
    public AsymmetricCipher() throws USToolkitException {
        // Checked on each construction; failure throws code 1010 before any key state exists.
        if (!justoolkit.getActive()) {
            throw new USToolkitException(
                1010, "(examplesoft) License validation failed.");
        }
    }

    /**
     * 인스턴스 생성
     * @param algoType String
     * @param padding String
     * @param publicKey byte[]
     * @param privateKey byte[]
     * @throws USToolkitException exception
     */
    private void init(String algoType, String padding, byte[] publicKey, byte[] privateKey)
        throws Exception, NullPointerException {

        // Algorithm names are checked before keys, so with both missing the caller sees code 1008,
        // not 3424.
        if (algoType == null || padding == null) {
            throw new
                USToolkitException(1008,
                    "(examplesoft) Input Data is Null - 입력된 값이 없습니다.");
        } else if (publicKey == null || privateKey == null) {
            throw new
                USToolkitException(3424,
                    "(examplesoft)"
                        + " Invalid Key Data - 입력된 키 데이터가 잘못되었습니다.");
        }
        try {
            // Both names are upper-cased, so "rsa" and "RSA" pick the same algorithm; any
            // exception from here through the copies becomes code 3401 and its cause is dropped.
            algorithm = new USCrypto_AsymmAlgorithm(algoType.toUpperCase(), padding.toUpperCase());
            // The keys are copied into new arrays, so later changes to the caller's arrays do not
            // alter the keys used by encrypt and decrypt.
            this.publicKey = new byte[publicKey.length];
            this.privateKey = new byte[privateKey.length];

            System.arraycopy(publicKey, 0, this.publicKey, 0, publicKey.length);
            System.arraycopy(privateKey, 0, this.privateKey, 0, privateKey.length);
        } catch (Exception e) {
            throw new USToolkitException(3401,
                "(examplesoft)"
                    + " Failed to Asymmetic Class - 비대칭키 클래스 생성에 실패하였습니다.");
        }
    }

    // Result of the encryption 암호화 결과
    /**
     * 공개키로 암호화한다.
     * @param plainData byte[]
     * @return 암호화 결과 비트열 반환.
     * @throws USToolkitException exception
     */
    private byte[] encrypt(byte[] plainData)
        throws Exception, NullPointerException {
        if (plainData == null) {
            throw new
                USToolkitException("(examplesoft)"
                + " plain data to encrypt is null - 암호화 대상 원문 값이 null 입니다.");
        }

        // Needs init first, since the key bytes and the shared algorithm come from there; the key
        // object is rebuilt from the stored bytes on each call.
        USRSAPublicKey rsapubik = new USRSAPublicKey(this.publicKey);

        // true selects encryption; re-initialising here keeps an earlier decrypt call from leaving
        // the shared cipher in the other mode.
        algorithm.init(true, rsapubik);

        return algorithm.doFinal(plainData);
    }

    /**
     * 개인키로 복호화한다.
     * @param encryptedData byte[]
     * @return 복호화 결과 비트열 반환.
     * @throws USToolkitException exception
     */
    private byte[] decrypt(byte[] encryptedData)
        throws Exception, NullPointerException {

        if (encryptedData == null) {
            throw new
                USToolkitException("(examplesoft)"
                + " encrypted data to decrypt is null - 암호화 대상 원문 값이 null 입니다.");
        }

        USRSAPrivateCrtKey rsaprivk = new USRSAPrivateCrtKey(this.privateKey);
        // false selects decryption with a private CRT key rebuilt from the bytes copied in init.
        algorithm.init(false, rsaprivk);

        return algorithm.doFinal(encryptedData);
    }

    /**
     * Does nothing.
     * @throws Exception Exception
     */
    private static void noOp()
        throws Exception {
    }

    /**
     * 암호화 입력값을 검사한다.
     * @param kmCert byte[]
     * @param plainData byte[]
     * @return 항상 null.
     * @throws CryptoException exception
     */
    private static byte[] checkEncryptArgs(byte[] kmCert, byte[] plainData)
        throws Exception, NullPointerException {
        // The plain data is checked before the certificate, so with both null the message names
        // the plain data; on success the method returns null.
        if (plainData == null) {
            throw new
                CryptoException(1008,
                "(examplesoft)"
                + " plain data to encrypt is null - 암호화 대상 원문 값이 null 입니다.");
        }

        if (kmCert == null) {
            throw new CryptoException(1008,
                "(examplesoft)"
                + " kmCert is null - 암호화용 인증서 값이 null 입니다.");
        }

        return null;
    }

    /**
     * 복호화 입력값을 검사한다.
     * @param password byte[]
     * @param kmCert byte[]
     * @param kmPrikey byte[]
     * @param kmData byte[]
     * @return 항상 null.
     * @throws CryptoException exception
     */
    private static byte[] checkDecryptArgs(byte[] password,
        byte[] kmCert,
        byte[] kmPrikey,
        byte[] kmData)
        throws Exception, NullPointerException {

        // Checks run in parameter order and the first null wins, each with code 1008; if none is
        // null the result is null.
        if (password == null) {
            throw new CryptoException(1008,
                "(examplesoft)"
                + " password is null - 암호화용 인증서 비밀번호 값이 null 입니다.");
        }

        if (kmCert == null) {
            throw new CryptoException(1008,
                "(examplesoft)"
                + " kmCert is null - 암호화용 인증서 값이 null 입니다.");
        }

        if (kmPrikey == null) {
            throw new CryptoException(1008,
                "(examplesoft)"
                + " kmPrikey is null - 암호화용 개인키 값이 null 입니다.");
        }

        if (kmData == null) {
            throw new
                CryptoException(1008,
                "(examplesoft)"
                + " encrypted data to decrypt is null - 암호화 대상 원문 값이 null 입니다.");
        }

        return null;
    }
}
