package com.fendetra;

import com.fendetra.exception.CryptoException;
import com.fendetra.exception.USToolkitException;
import com.fendetra.uscrypto.USCrypto_AsymmAlgorithm;
import com.fendetra.uscrypto.USCrypto_SymmAlgorithm;
import com.fendetra.uscrypto.asymm.USRSAPrivateCrtKey;
import com.fendetra.uscrypto.asymm.USRSAPublicKey;
import com.fendetra.uscrypto.exception.USCryptoException;
import java.security.spec.InvalidKeySpecException;
import crypto.AsymmetricCipher;
import crypto.KeyMaterial;
import crypto.SymmetricCipher;

/**
 * Holds symmetric and asymmetric key state per thread. Every public operation first checks the
 * shared initialized flag, then works on the calling thread's own context.
 */
public class justoolkit
{
    /**
     * Static, so one flag gates every instance. Each entry point below throws until it is true.
     */
    private static boolean initialized = false;
    private static final String toolkitName = "JavaUSToolkit";
    private static final String VERSION_STRING = "V1.0.0.0";
    protected long m_context = 0L;
    private String errorMessage = null;
    /**
     * Per-thread contexts. A key set on one thread is invisible to CRYPT_Encrypt or CRYPT_Decrypt
     * called on another, so setup and use must happen on the same thread.
     */
    private final ThreadLocal<SymmetricCipher> symmetricContexts;
    private final ThreadLocal<KeyMaterial> keyMaterials;
    private final ThreadLocal<AsymmetricCipher> asymmetricContexts;

    public long CRYPT_SetSymmetricKey(int keyType, int cipherMode, byte[] key, byte[] initVector)
            throws Exception, NullPointerException
    {
        // Padding stays null for cipher modes 23 and 26, so those modes pass the mode check below
        // but end at the 1008 "InputData is Null" error.
        String paddingMode = null;
        if (!initialized)
        {
            throw new Exception("(fendetra) Invalid Module State(Check License Data)");
        }

        String cryptAlgorithm = null;
        // The ranges do not overlap: 1021–1025 map to SEED, 1031–1035 and 1049–1052 to AES,
        // 1041–1048 to ARIA, and 1061–1085 to LEA. Gaps such as 1026–1030 are rejected with 3423.
        if ((keyType >= 1021) && (keyType <= 1025))
        {
            cryptAlgorithm = "SEED";
        }
        else if (((keyType >= 1031) && (keyType <= 1035)) || ((keyType >= 1049) && (keyType <= 1052)))
        {
            cryptAlgorithm = "AES";
        }
        else if ((keyType >= 1041) && (keyType <= 1048))
        {
            cryptAlgorithm = "ARIA";
        }
        else if ((keyType >= 1061) && (keyType <= 1085))
        {
            cryptAlgorithm = "LEA";
        }
        else
        {
            throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
        }
        // Only 21, 22, 23, 24 and 26 are accepted. The rejected value itself becomes the exception
        // message.
        if ((cipherMode != 21) && (cipherMode != 23) && (cipherMode != 24) && (cipherMode != 26) && (cipherMode != 22))
        {
            throw new CryptoException(3402, String.valueOf(cipherMode));
        }
        if (key == null)
        {
            throw new CryptoException(1008, "(fendetra) key is null - 키 값이 null 입니다.");
        }
        if (initVector == null)
        {
            throw new CryptoException(1008, "(fendetra) iv is null - 초기 벡터 값이 null 입니다.");
        }
        // The block mode is always CBC; cipherMode chooses only the padding.
        String cryptAlgorithmMode = "CBC";
        switch (cipherMode)
        {
            case 21:
                paddingMode = "NONE";
                break;
            case 22:
                paddingMode = "ZERO";
                break;
            case 23:
            case 26:
                break;
            case 24:
                paddingMode = "PKCS5";
                break;
            default:
                paddingMode = "PKCS5";
        }
        SymmetricCipher symcipher = this.symmetricContexts.get();

        byte[] iv = initVector;
        byte[] aKey = key;
        String padding = paddingMode;
        String mode = cryptAlgorithmMode;
        String algorithm = cryptAlgorithm;
        SymmetricCipher cipher = symcipher;
        if (padding == null)
        {
            throw new USToolkitException(1008, "(fendetra) InputData is Null - 입력된 값이 없습니다.");
        }
        if (aKey == null)
        {
            throw new USToolkitException(1008, "(fendetra) key is null - 키 값이 null 입니다.");
        }
        if (iv == null)
        {
            throw new USToolkitException(1008, "(fendetra) iv is null - 초기 벡터 값이 null 입니다.");
        }
        try
        {
            // Copies the key and IV, so later changes to the caller's arrays do not alter the
            // stored context.
            cipher.key = new byte[aKey.length];
            cipher.iv = new byte[iv.length];
            System.arraycopy(aKey, 0, cipher.key, 0, aKey.length);
            System.arraycopy(iv, 0, cipher.iv, 0, iv.length);
            cipher.algorithm = algorithm;
            cipher.mode = mode;
            cipher.padding = padding;

            // The fields above are assigned before this constructor runs. If it throws, the
            // context holds the new key and IV alongside the previous symmetric object.
            cipher.symmetric = new USCrypto_SymmAlgorithm(algorithm.toUpperCase(), mode.toUpperCase(), padding.toUpperCase());
        }
        catch (USCryptoException e)
        {
            throw new USToolkitException(3402, "(fendetra) Symmetric Init fail - 암호화 클래스 생성에 실패하였습니다 ::: " + e.getMessage());
        }
        // Always 1, not a handle. The encrypt and decrypt calls ignore their Key argument and use
        // the thread's context.
        return 1L;
    }

    public long CRYPT_SetAsymmetricKey(int pubKeyAlg, byte[] keyValue, byte[] keyValue2)
            throws Exception, NullPointerException
    {
        String cryptAlgorithm = null;
        String cryptPadding = null;
        if (!initialized)
        {
            throw new Exception("(fendetra) Invalid Module State(Check License Data)");
        }
        // Any code outside this list is rejected with 3401 before any mapping.
        if ((pubKeyAlg != 511) && (pubKeyAlg != 512) && (pubKeyAlg != 513) && (pubKeyAlg != 514) && (pubKeyAlg != 531) && (pubKeyAlg != 532) && (pubKeyAlg != 533) && (pubKeyAlg != 543) && (pubKeyAlg != 544) && (pubKeyAlg != 546) && (pubKeyAlg != 562) && (pubKeyAlg != 552))
        {
            throw new CryptoException(3401, String.valueOf(pubKeyAlg));
        }
        // Only the RSA group sets a padding. The ECDSA and KCDSA codes pass the list above but
        // reach the null check below and fail with 1008.
        if ((pubKeyAlg == 511) || (pubKeyAlg == 512) || (pubKeyAlg == 513) || (pubKeyAlg == 514))
        {
            cryptAlgorithm = "RSA";
            cryptPadding = "PKCS1.5";
        }
        else if ((pubKeyAlg == 544) || (pubKeyAlg == 543) || (pubKeyAlg == 562) || (pubKeyAlg == 546) || (pubKeyAlg == 552))
        {
            cryptAlgorithm = "ECDSA";
        }
        else if ((pubKeyAlg == 531) || (pubKeyAlg == 532) || (pubKeyAlg == 533))
        {
            cryptAlgorithm = "KCDSA";
        }
        AsymmetricCipher acipher = this.asymmetricContexts.get();

        // The first key argument is the public key and the second is the private key.
        byte[] prikey = keyValue2;
        byte[] pubkey = keyValue;
        String padding = cryptPadding;
        String algorithm = cryptAlgorithm;
        AsymmetricCipher cipher = acipher;
        if ((algorithm == null) || (padding == null))
        {
            throw new USToolkitException(1008, "(fendetra) Input Data is Null - 입력된 값이 없습니다.");
        }
        if ((pubkey != null) && (prikey != null))
        {
            try
            {
                // Assigned through the class, so this algorithm object is shared by every thread
                // and instance. The key bytes stay per thread.
                AsymmetricCipher.algorithm = new USCrypto_AsymmAlgorithm(algorithm.toUpperCase(), padding.toUpperCase());
                cipher.publicKey = new byte[pubkey.length];
                cipher.privateKey = new byte[prikey.length];
                System.arraycopy(pubkey, 0, cipher.publicKey, 0, pubkey.length);
                System.arraycopy(prikey, 0, cipher.privateKey, 0, prikey.length);
            }
            catch (Exception e)
            {
                throw new USToolkitException(3401, "(fendetra) Failed to Asymmetic Class - 비대칭키 클래스 생성에 실패하였습니다.");
            }
            // Receives the caller's original arrays, not the copies made above.
            UST_CRYPT.setAsymmetricKey(cryptAlgorithm, cryptPadding, keyValue, keyValue2);
        }
        else
        {
            // Both keys are required; if either is null the call fails with 3424.
            throw new USToolkitException(3424, "(fendetra) Invalid Key Data - 입력된 키 데이터가 잘못되었습니다.");
        }
        return 1L;
    }

    /**
     * Returns key material from this thread's KeyMaterial; the Context argument is not read. 81
     * selects the symmetric key, 82 the IV, 83 the private key and 84 the public key. The stored
     * array itself is returned, so changing it changes the held key.
     */
    public byte[] CRYPT_GetKey(long Context, int keyKind)
            throws CryptoException, USToolkitException
    {
        byte[] returnBytes = null;
        if (!initialized)
        {
            throw new USToolkitException(1010, "(fendetra) Invalid Module State(Check License Data)");
        }
        if ((keyKind != 81) && (keyKind != 82) && (keyKind != 83) && (keyKind != 84))
        {
            throw new CryptoException(3424, "(fendetra) Invalid key type - 잘못된 keyType 입니다.");
        }
        KeyMaterial matterial = this.keyMaterials.get();
        if (keyKind == 81)
        {
            if (matterial.symmetricKey == null)
            {
                // The symmetric key and IV report -1 when absent, while the private and public
                // keys report 3100 and 3425.
                throw new USToolkitException(-1, "(fendetra) Symmetric key does not exist.");
            }
            returnBytes = matterial.symmetricKey;
        }
        else if (keyKind == 82)
        {
            if (matterial.iv == null)
            {
                throw new USToolkitException(-1, "(fendetra) The initial vector(IV) does not exist.");
            }
            returnBytes = matterial.iv;
        }
        else if (keyKind == 83)
        {
            if (matterial.privateKey == null)
            {
                throw new USToolkitException(3100, "(fendetra) PrivateKey does not exist.");
            }
            returnBytes = matterial.privateKey;
        }
        else if (keyKind == 84)
        {
            if (matterial.publicKey == null)
            {
                throw new USToolkitException(3425, "(fendetra) PublicKey does not exist.");
            }
            returnBytes = matterial.publicKey;
        }
        return returnBytes;
    }

    /**
     * Returns true without clearing any per-thread context. Keys remain until the next set call
     * overwrites them.
     */
    public boolean CRYPT_DestroyKey(long Key)
            throws CryptoException
    {
        return true;
    }

    /**
     * Key is not read; encryption uses the context set by CRYPT_SetSymmetricKey on this thread.
     */
    public byte[] CRYPT_Encrypt(long Key, byte[] plain)
            throws Exception, NullPointerException
    {
        if (!initialized)
        {
            throw new USToolkitException(1010, "(fendetra) Invalid Module State(Check License Data)");
        }
        if (plain == null)
        {
            throw new CryptoException(1008, "(fendetra) plain data to encrypt is null - 암호회 대상 원문 값이 null 입니다.");
        }
        byte[] enc = this.symmetricContexts.get().encrypt(plain);
        // A zero-length result is treated as failure (3413).
        if (enc.length == 0)
        {
            throw new USToolkitException(3413, "(fendetra) Failed to Data Encrypt");
        }
        return enc;
    }

    public byte[] CRYPT_Decrypt(long Key, byte[] encrypted)
            throws Exception, NullPointerException
    {
        byte[] dec = null;
        if (!initialized)
        {
            throw new USToolkitException(1010, "(fendetra) Invalid Module State(Check License Data)");
        }
        if (encrypted == null)
        {
            throw new CryptoException(1008, "(fendetra) encrypted data to decrypt is null -  암호문 값이 null 입니다.");
        }
        dec = this.symmetricContexts.get().decrypt(encrypted);
        // A ciphertext that decrypts to zero bytes is reported as failure 3414, the same as a null
        // result.
        if ((dec == null) || (dec.length == 0))
        {
            throw new USToolkitException(3414, "(fendetra) Failed to Data Decrypt");
        }
        return dec;
    }

    /**
     * hSession is not checked here, unlike CRYPT_AsymmDecrypt, which rejects 0. The algorithm
     * value (31, 32 or 33) is only validated; the operation uses the shared algorithm from
     * CRYPT_SetAsymmetricKey.
     */
    public byte[] CRYPT_AsymmEncrypt(long hSession, int algorithm, byte[] plain)
            throws Exception, NullPointerException
    {
        if (!initialized)
        {
            throw new USToolkitException(1010, "(fendetra) Invalid Module State(Check License Data)");
        }
        if ((algorithm != 32) && (algorithm != 33) && (algorithm != 31))
        {
            throw new CryptoException(3425, String.valueOf(algorithm));
        }
        if (plain == null)
        {
            throw new CryptoException(1008, "(fendetra) plain data to encrypt is null - 암호화 대상 원문 값이 null 입니다.");
        }
        AsymmetricCipher asymmetric = this.asymmetricContexts.get();

        byte[] aRaw = plain;
        AsymmetricCipher aCipher = asymmetric;
        if (aRaw == null)
        {
            throw new USToolkitException("(fendetra) plain data to encrypt is null - 암호화 대상 원문 값이 null 입니다.");
        }
        // The stored public key bytes are parsed as an RSA public key, whatever algorithm was
        // configured.
        USRSAPublicKey publickey = new USRSAPublicKey(aCipher.publicKey);

        // Re-initialised on every call, because the shared object may last have been set up for
        // decryption.
        AsymmetricCipher.algorithm.init(true, publickey);

        byte[] value = AsymmetricCipher.algorithm.doFinal(aRaw);
        if ((value == null) || (value.length == 0))
        {
            throw new USToolkitException(3413, "(fendetra) Failed to Data ASymm Encrypt");
        }
        return value;
    }

    public byte[] CRYPT_AsymmDecrypt(long hSession, int algorithm, byte[] encrypted)
            throws Exception, NullPointerException
    {
        if (!initialized)
        {
            throw new USToolkitException(1010, "(fendetra) Invalid Module State(Check License Data)");
        }
        if (hSession == 0L)
        {
            throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
        }
        if ((algorithm != 31) && (algorithm != 33) && (algorithm != 32))
        {
            throw new USToolkitException(3401, "(fendetra) Inavlid ASymm Algoritm");
        }
        byte[] encryptedData = encrypted;
        if (encryptedData == null)
        {
            throw new CryptoException(1008, "(fendetra) encrypted data to decrypt is null - 암호화 대상 원문 값이 null 입니다.");
        }
        AsymmetricCipher asymmetric = this.asymmetricContexts.get();

        byte[] aRaw = encrypted;
        AsymmetricCipher aCipher = asymmetric;
        if (aRaw == null)
        {
            throw new USToolkitException("(fendetra) encrypted data to decrypt is null - 암호화 대상 원문 값이 null 입니다.");
        }
        // The stored private key bytes are parsed as an RSA private CRT key.
        USRSAPrivateCrtKey privatekey = new USRSAPrivateCrtKey(aCipher.privateKey);

        // false selects decryption and resets the shared object before doFinal.
        AsymmetricCipher.algorithm.init(false, privatekey);

        byte[] value = AsymmetricCipher.algorithm.doFinal(aRaw);
        if ((value == null) || (value.length == 0))
        {
            throw new USToolkitException(3413, "(fendetra) Failed to Data ASymm Decrypt");
        }
        return value;
    }

    public byte[] CRYPT_AsymmEncryptWithCert(int nPadding, byte[] kmCert, byte[] pData)
            throws Exception, NullPointerException
    {
        if (!initialized)
        {
            throw new USToolkitException(1010, "(fendetra) Invalid Module State(Check License Data)");
        }
        // Encryption with a certificate accepts padding 32 or 33. Decryption with a certificate
        // accepts 31 or 33 instead.
        if ((nPadding != 32) && (nPadding != 33))
        {
            throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
        }
        if (pData == null)
        {
            throw new CryptoException(1008, "(fendetra) plain data to encrypt is null - 암호화 대상 원문 값이 null 입니다.");
        }
        if (kmCert == null)
        {
            throw new CryptoException(1008, "(fendetra) kmCert is null - 암호화용 인증서 값이 null 입니다.");
        }
        // m_context is passed through unchanged; it starts at 0 in this class.
        byte[] encryptedData = UST_CRYPT.UST_CRYPT_AsymmEncryptWithCert(this.m_context, nPadding, kmCert, pData);
        if ((encryptedData == null) || (encryptedData.length == 0))
        {
            throw new CryptoException(3413, "(fendetra) Failed to Encrypt");
        }
        return encryptedData;
    }

    public byte[] CRYPT_AsymmDecryptWithCert(int nPadding, byte[] password, byte[] kmCert, byte[] kmPrikey, byte[] pData)
            throws Exception, NullPointerException
    {
        if (!initialized)
        {
            throw new USToolkitException(1010, "(fendetra) Invalid Module State(Check License Data)");
        }
        if ((nPadding != 31) && (nPadding != 33))
        {
            throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
        }
        if (password == null)
        {
            throw new CryptoException(1008, "(fendetra) password is null - 암호화용 인증서 비밀번호 값이 null 입니다.");
        }
        if (kmCert == null)
        {
            throw new CryptoException(1008, "(fendetra) kmCert is null - 암호화용 인증서 값이 null 입니다.");
        }
        if (kmPrikey == null)
        {
            throw new CryptoException(1008, "(fendetra) kmPrikey is null - 암호화용 개인키 값이 null 입니다.");
        }
        if (pData == null)
        {
            throw new CryptoException(1008, "(fendetra) encrypted data to decrypt is null - 암호화 대상 원문 값이 null 입니다.");
        }
        byte[] decryptedData = UST_CRYPT.UST_CRYPT_AsymmDecryptWithCert(this.m_context, nPadding, password, kmCert, kmPrikey, pData);
        if ((decryptedData == null) || (decryptedData.length == 0))
        {
            throw new CryptoException(3414, "(fendetra) Failed to Decrypt");
        }
        return decryptedData;
    }

    public byte[] CRYPT_GenSignatureValue(int algorithm, byte[] password, byte[] signCert, byte[] signPrikey, byte[] pDigestedData)
            throws Exception, NullPointerException
    {
        if (!initialized)
        {
            throw new USToolkitException(1010, "(fendetra) Invalid Module State(Check License Data)");
        }
        // Keep this list identical to the one in CRYPT_VerifySignatureValue, or signatures made
        // here may be rejected at verification with 3403.
        if ((algorithm != 1100) && (algorithm != 1111) && (algorithm != 1112) && (algorithm != 1113) && (algorithm != 1114) && (algorithm != 1115) && (algorithm != 1121) && (algorithm != 1122) && (algorithm != 1123) && (algorithm != 1124) && (algorithm != 1125) && (algorithm != 707) && (algorithm != 702) && (algorithm != 704) && (algorithm != 732) && (algorithm != 734))
        {
            throw new CryptoException(3403, "(fendetra) Invalid Sign Algorithm");
        }
        if (password == null)
        {
            throw new CryptoException(1008, "(fendetra) password is null - 서명용 인증서 비밀번호 값이 null 입니다.");
        }
        if (signCert == null)
        {
            throw new CryptoException(1008, "(fendetra) signCert is null - 서명용 인증서 값이 null 입니다.");
        }
        if (signPrikey == null)
        {
            throw new CryptoException(1008, "(fendetra) signPrikey is null - 서명용 개인키 값이 null 입니다.");
        }
        if (pDigestedData == null)
        {
            throw new CryptoException(1008, "(fendetra) plain data to sign is null - 서명 대상 원문 값이 null 입니다.");
        }
        // A null or empty signature from the native call is reported as 3416.
        byte[] sign = UST_CRYPT.UST_CRYPT_GenSignatureValue(this.m_context, algorithm, password, signCert, signPrikey, pDigestedData);
        if ((sign == null) || (sign.length == 0))
        {
            throw new CryptoException(3416, "(fendetra) Failed to Generate SignData");
        }
        return sign;
    }

    public byte[] CRYPT_GenSignatureValueWithDigest(byte[] password, byte[] signCert, byte[] signPrikey, int algorithm, byte[] pDigestedData)
            throws Exception, NullPointerException
    {
        if (!initialized)
        {
            throw new USToolkitException(1010, "(fendetra) Invalid Module State(Check License Data)");
        }
        // The with-digest variant accepts a different code set (210, 220–223, 230) from
        // CRYPT_GenSignatureValue.
        if ((algorithm != 220) && (algorithm != 221) && (algorithm != 222) && (algorithm != 223) && (algorithm != 210) && (algorithm != 230))
        {
            throw new CryptoException(3403, "(fendetra) Invalid Sign Algorithm");
        }
        if (password == null)
        {
            throw new CryptoException(1008, "(fendetra) password is null - 서명용 인증서 비밀번호 값이 null 입니다.");
        }
        if (signCert == null)
        {
            throw new CryptoException(1008, "(fendetra) signCert is null - 서명용 인증서 값이 null 입니다.");
        }
        if (signPrikey == null)
        {
            throw new CryptoException(1008, "(fendetra) signPrikey is null - 서명용 개인키 값이 null 입니다.");
        }
        if (pDigestedData == null)
        {
            throw new CryptoException(1008, "(fendetra) hash data to sign is null - 서명 대상 해쉬 값이 null 입니다.");
        }
        byte[] sign = UST_CRYPT.UST_CRYPT_GenSignatureValueWithDigest(this.m_context, password, signCert, signPrikey, algorithm, pDigestedData);
        if ((sign == null) || (sign.length == 0))
        {
            throw new CryptoException(3416, "(fendetra) Failed to Generate SignData");
        }
        return sign;
    }

    public boolean CRYPT_VerifySignatureValue(int algorithm, byte[] signCert, byte[] signMessage, byte[] signData)
            throws CryptoException, NullPointerException, InvalidKeySpecException, USToolkitException, USCryptoException
    {
        if (!initialized)
        {
            throw new USToolkitException(1010, "(fendetra) Invalid Module State(Check License Data)");
        }
        if ((algorithm != 1100) && (algorithm != 1111) && (algorithm != 1112) && (algorithm != 1113) && (algorithm != 1114) && (algorithm != 1115) && (algorithm != 1121) && (algorithm != 1122) && (algorithm != 1123) && (algorithm != 1124) && (algorithm != 1125) && (algorithm != 707) && (algorithm != 702) && (algorithm != 704) && (algorithm != 732) && (algorithm != 734))
        {
            throw new CryptoException(3403, "(fendetra) Invalid Sign Algorithm");
        }
        if (signCert == null)
        {
            throw new CryptoException(1008, "(fendetra) signCert is null - 서명용 인증서 값이 null 입니다.");
        }
        if (signMessage == null)
        {
            throw new CryptoException(1008, "(fendetra) plain data to sign is null - 서명 대상 원문 값이 null 입니다.");
        }
        if (signData == null)
        {
            throw new CryptoException(1008, "(fendetra) sign data is null - 서명 값이 null 입니다.");
        }
        // The verification result is returned as is; unlike the other calls there is no
        // empty-result check.
        return UST_CRYPT.UST_CRYPT_VerifySignatureValue(this.m_context, algorithm, signCert, signMessage, signData);
    }
}
