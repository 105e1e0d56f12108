package crypto;

import com.fendetra.exception.USToolkitException;
import com.fendetra.justoolkit;
import com.fendetra.uscrypto.USCrypto_KeyGenerator;
import com.fendetra.uscrypto.asymm.KeyPair;
import com.fendetra.uscrypto.exception.USCryptoException;
import com.fendetra.uscrypto.symm.SecretKey;

public final class KeyMaterial {
    /**
     * 대칭키 비트열
     */
    public byte[] symmetricKey = null;

    /**
     * 초기 백터
     */
    public byte[] iv = null;

    /**
     * 비대칭키의 Public Key
     */
    public byte[] publicKey = null;

    /**
     * 비대칭키의 Private Key
     */
    public byte[] privateKey = null;

    /**
     * Constructor.
     * @throws USToolkitException exception
     */
    public KeyMaterial() throws USToolkitException {
        if (!justoolkit.getActive()) {
            throw new USToolkitException(-1, "(examplesoft) Error in unknown");
        }
    }

    /**
     * 대칭키 비트열 생성
     * @param algo int
     * @return 대칭키&IV 생성시 1 실패시 0 반환.
     * @throws USToolkitException exception
     */
    private Object generateSymmetricKey(int algo) throws USToolkitException, USCryptoException {
        // The listed codes select SEED or ARIA. Any other code leaves tmp null, and that null goes
        // to the generator.
        String tmp = null;

        if (algo == 1021 || algo == 1022 || algo == 1023 || algo == 1024 || algo == 1025
            || algo == 1035 || algo == 1031 || algo == 1032 || algo == 1033 || algo == 1034
            || algo == 1041 || algo == 1042 || algo == 1043 || algo == 1044 || algo == 1053) {
            tmp = "SEED";
        } else if (algo == 1055 || algo == 1049 || algo == 1050 || algo == 1051 || algo == 1052) {
            tmp = "ARIA";
        }

        int size;

        // Both fields are cleared first, so if generation throws, they stay null and the getters
        // report them missing instead of returning an older key.
        this.symmetricKey = null;
        this.iv = null;

        USCrypto_KeyGenerator keyGenerator = new USCrypto_KeyGenerator(tmp);
        // This compares references. It works only because tmp is assigned the same literal above.
        // SEED gets 128, while ARIA and any other case get 256.
        if (tmp == "SEED") {
            size = 128;
        } else {
            size = 256;
        }

        SecretKey sKey = null;
        sKey = keyGenerator.generateKey(size);
        this.symmetricKey = sKey.getKey();
        this.iv = sKey.getParam();
        // Returns a boxed Long, 1L or 0L, not an int. An empty key or an empty IV gives 0L.
        if ((this.symmetricKey.length > 0) && this.iv.length > 0) {
            return 1L;
        } else {
            return 0L;
        }
    }

    /**
     * 비대칭키 생성
     * @param ismlType int
     * @return 비대칭키 생성시 1 실패시 0 반환.
     * @throws USToolkitException exception
     */
    private Object generateKeyPair(int ismlType) throws USToolkitException, USCryptoException {
        String str = null;

        // 512 selects RSA and 544 selects ECDSA_P256. Any other value passes null to the
        // generator.
        if (ismlType == 512) {
            str = "RSA";
        } else if (ismlType == 544) {
            str = "ECDSA_P256";
        }

        USCrypto_KeyGenerator keyGenerator = new USCrypto_KeyGenerator(str);
        // 2048 is passed for every key type, including ECDSA_P256.
        KeyPair kp = keyGenerator.generateKeyPair(2048);

        // Unlike the symmetric fields, these are not cleared first, so a failed generation leaves
        // any earlier key pair in place.
        this.publicKey = kp.getPublickeyValue();
        this.privateKey = kp.getPrivatekeyValue();
        if (this.publicKey.length > 0 && this.privateKey.length > 0) {
            return 1L;
        } else {
            return 0L;
        }
    }

    /**
     * 대칭키 값 조회
     * @return 생성된 대칭키 비트열 반환.
     * @throws USToolkitException exception
     */
    private byte[] getSymmetricKey() throws USToolkitException {
        // Each getter returns the stored array itself, so a caller's changes alter this object.
        // Missing values give code -1 for the key and IV, 3425 for the public key, and 3100 for
        // the private key.
        if (this.symmetricKey == null) {
            throw new USToolkitException(-1, "(examplesoft) Symmetric key does not exist.");
        }

        return this.symmetricKey;
    }

    /**
     * 초기 백터 값 조회
     * @return 생성된 초기 백터 비트열 반환.
     * @throws USToolkitException exception
     */
    private byte[] getIv() throws USToolkitException {
        if (this.iv == null) {
            throw new USToolkitException(-1, "(examplesoft) The initial vector(IV) does not exist.");
        }

        return this.iv;
    }

    /**
     * 공개 키 값 조회
     * @return 생성된 공개 키 반환.
     * @throws USToolkitException exception
     */
    private byte[] getPublicKey() throws USToolkitException {
        if (this.publicKey == null) {
            throw new USToolkitException(3425, "(examplesoft) PublicKey does not exist.");
        }

        return this.publicKey;
    }

    /**
     * 개인 키 값 조회
     * @return 생성된 개인 키 반환.
     * @throws USToolkitException exception
     */
    private byte[] getPrivateKey() throws USToolkitException {
        if (this.privateKey == null) {
            throw new USToolkitException(3100, "(examplesoft) PrivateKey does not exist.");
        }

        return this.privateKey;
    }
}
