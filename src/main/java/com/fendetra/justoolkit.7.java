package com.fendetra;
import com.fendetra.exception.CryptoException;
import com.fendetra.exception.USToolkitException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * Thin wrapper over UST_CMS. Every public method checks the class-wide initialized flag, then
 * validates codes and null arguments, then passes m_context and the arguments to UST_CMS. Only
 * null is rejected here, so empty arrays reach UST_CMS unchanged.
 */
public class justoolkit {
    /**
     * Passed as the first argument of every UST_CMS call. It starts at 0 and is protected, so
     * subclasses can set it.
     */
    protected long m_context = 0;
    /**
     * Static, so one flag gates every instance at once. While it is false, each method throws
     * 1010, except CMS_EnvelopedData, which throws 1019.
     */
    private static boolean initialized = false;


    /**
	 * CMS Format 전자서명 데이터를 원문과 함께 검증한다.
	 *
	 * <pre>
	 * ErrorNo. (int)
	 * 1008                      : 잘못된 인자값을 넘겨받음.
	 * 1010                      : 유효한 모듈이 아님
	 * 3423                      : 알고리즘 정보가 잘못 되었음.
	 * </pre>
	 *
	 * @param nAlgCode
	 *            알고리즘 코드
	 * @param inputData
	 *            원문
	 *
	 * @param signedData
	 *            PKCS#7 SignedData
	 * @return boolean true: 성공, false: 실패, Exception/NullPointerException 발생
	 */
    public boolean CMS_VerifySignedDataWithHash(int nAlgCode, byte[] inputData, byte[] signedData)
            throws Exception,
            NullPointerException {
        // The algorithm code is checked before the arguments, so a bad code with null data yields
        // 3423, not 1008. Only 210, 220 to 223 and 230 are accepted.
        if (initialized == true) {
            if ((nAlgCode != 220) && (nAlgCode != 221) && (nAlgCode != 222) && (nAlgCode != 223)
                    && (nAlgCode != 210) && (nAlgCode != 230)) {
                throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
            } else {
                if (inputData == null) {
                    throw new CryptoException(1008,
                            "(fendetra) inputdata is null."
                                    + " - 검증을 위한 원문 값이 null 입니다.");
                }

                if (signedData == null) {
                    throw new CryptoException(1008,
                            "(fendetra) signedData is null."
                                    + " - 검증을 위한 SignedData 값이 null 입니다.");
                }

                // A false result from UST_CMS is returned as is; only state, code and
                // null-argument problems throw here.
                return UST_CMS.UST_CMS_VerifySignedDataWithHash(m_context, nAlgCode,
                        inputData, signedData);
            }
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }

    /**
	 * SignedData의 지정한 서명자에서 서명 시각("signingtime")과 해시값("hash")을 구한다.
	 */
    public Hashtable<String, String> CMS_GetPKCS9AuthAttributesInSignedData(byte[] signedData,
            int index) throws CryptoException {
        // This stays null only on paths that throw, so a normal return is never null.
        Hashtable<String, String> hsResult = null;
        if (initialized == true) {
            if (signedData == null) {
                throw new CryptoException(1008, "(fendetra) signedData is null.");
            }
            // Only negative indexes are rejected here; an index past the last signer is left to
            // UST_CMS.
            if (index < 0) {
                throw new CryptoException(1008, "(fendetra) index is wrong.");
            }
            Hashtable t = UST_CMS.UST_CMS_GetPKCS9AuthAttributesInSignedData(m_context, signedData,
                    index);
            // The native result must carry "bRtn" as a String. Only the exact, case-sensitive
            // value "FALSE" counts as failure; any other value is treated as success.
            if (((String) t.get("bRtn")).equals("FALSE")) {
                try {
                    new String((byte[]) t.get("ErrorMSG"), "UTF8");
                } catch (UnsupportedEncodingException ex) {}

                // Failure is reported with code -1, outside the codes the other methods use.
                throw new CryptoException(-1, "(fendetra) ");
            } else {
                // Hashtable rejects null values, so both "SigningTime" and "HashValue" must be
                // present in the native result, or put throws NullPointerException.
                hsResult = new Hashtable<String, String>();
                hsResult.put("signingtime", (String) t.get("SigningTime"));
                hsResult.put("hash", (String) t.get("HashValue"));
            }
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
        return hsResult;
    }

    /**
	 * SignedData에 포함되어 있는 인증서의 개수를 반환한다.
	 *
	 * <pre>
	 * ErrorNo. (int)
	 * 1008                      : 잘못된 인자값을 넘겨받음.
	 * 1010                      : 유효한 모듈이 아님
	 * 3002                      : 인증서 개수 획득 실패
	 * </pre>
	 *
	 * @param signedData
	 *            PKCS#7 SignedData
	 * @return int 포함된 인증서 개수 (0이면 Exception 발생), Exception/NullPointerException 발생
	 */
    public int CMS_GetCertCountWithSignedData(byte[] signedData) throws Exception,
            NullPointerException {
        if (initialized == true) {
            if (signedData == null) {
                throw new CryptoException(1008,
                        "(fendetra) signedData is null."
                                + " - 검증을 위한 SignedData 값이 null 입니다.");
            }

            int nResult = UST_CMS.UST_CMS_GetCertCountWithSignedData(m_context, signedData);
            // A count of 0 is reported as failure 3002, so signed data without certificates cannot
            // be told apart from a failed lookup. Any other value, negative included, is returned
            // unchanged.
            if (nResult == 0) {
                throw new CryptoException(3002, "(fendetra) Failed to GetCertCount");
            }
            return nResult;
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }

    /**
	 * SignedData에 포함되어 있는 인증서를 반환한다.
	 *
	 * <pre>
	 * ErrorNo. (int)
	 * 1008                      : 잘못된 인자값을 넘겨받음.
	 * 1010                      : 유효한 모듈이 아님
	 * 3416                      : 인증서 획득 실패
	 * </pre>
	 *
	 * @param index
	 *            구하고자 하는 인증서의 순번
	 * @param signedData
	 *            PKCS#7 SignedData
	 * @return byte[] 포함된 인증서 (없으면 Exception 발생), Exception/NullPointerException 발생
	 */
    public byte[] CMS_GetCertWithSignedData(int index, byte[] signedData) throws Exception,
            NullPointerException {
        if (initialized == true) {
            if (signedData == null) {
                throw new CryptoException(1008,
                        "(fendetra) signedData is null."
                                + " - 검증을 위한 SignedData 값이 null 입니다.");
            }

            // index is not range-checked here, and even negative values go to UST_CMS. A null or
            // empty result becomes 3416.
            byte[] bResult =
                    UST_CMS.UST_CMS_GetCertWithSignedData(m_context, index, signedData);
            if ((bResult == null) || (bResult.length == 0)) {
                throw new CryptoException(3416, "(fendetra) Failed to Get SignData");
            }
            return bResult;
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }

    /**
	 * CMS Format 암호문 데이터를 생성한다.
	 * <pre>
	 * ErrorNo. (int)
	 * 1008                      : 잘못된 인자값을 넘겨받음.
	 * 1019                      : 유효한 모듈이 아님
	 * </pre>
	 *
	 * @param algCode
	 *            알고리즘 코드
	 * @param kmCert
	 *            수신자 측 암호용 인증서
	 * @param inputdata
	 *            원문 데이터 byte[]
	 *
	 * @return byte[] 암호문, null: 실패, Exception/NullPointerException 발생
	 */
    public byte[] CMS_EnvelopedData(int algCode, byte[] kmCert, byte[] inputdata)
            throws Exception,
            NullPointerException {
        if (initialized == true) {
            if (kmCert == null) {
                throw new CryptoException(1008,
                        "(fendetra) kmCert must not be null");
            }
            if (inputdata == null) {
                throw new CryptoException(1008,
                        "(fendetra) inputdata must not be null");
            }
            // Unlike CMS_EnvelopedData2, algCode is not checked, mode is fixed at 2, and a null or
            // empty result is returned to the caller instead of raising an exception.
            return (UST_CMS.UST_CMS_EnvelopedData2(m_context, algCode, 2, kmCert, inputdata));
        }
        // Reached only when initialized is false; this method uses 1019 where the others use 1010.
        throw new CryptoException(1019, "(fendetra) Invalid Module State(Check License Data)");
    }

    /**
     * Like CMS_EnvelopedData, but algCode and mode are validated, and a null or empty result is
     * raised as 3303.
     */
    public byte[] CMS_EnvelopedData2(int algCode, int mode, byte[] kmCert, byte[] inputData)
            throws Exception, NullPointerException {
        if (initialized == true) {
            // The sixteen accepted codes are 1011 to 1014, 1021 to 1024, 1031 to 1034 and 1041 to
            // 1044. The same set is repeated in CMS_EnvelopedDataWithEncryptKey2,
            // CMS_SignedAndEnvelopedData and CMS_EncryptedData, so a change here has to be made
            // there as well.
            if ((algCode != 1011)
                    && (algCode != 1012)
                    && (algCode != 1013)
                    && (algCode != 1014)
                    && (algCode != 1021)
                    && (algCode != 1022)
                    && (algCode != 1023)
                    && (algCode != 1024)
                    && (algCode != 1031)
                    && (algCode != 1032)
                    && (algCode != 1033)
                    && (algCode != 1034)
                    && (algCode != 1041)
                    && (algCode != 1042)
                    && (algCode != 1043)
                    && (algCode != 1044)) {
                // The message holds only the rejected value, for example "1015" for algCode 1015.
                throw new CryptoException(3401, String.valueOf(algCode));
            }
            // Mode 4 is accepted here but rejected by CMS_EnvelopedDataWithEncryptKey2.
            if ((mode != 0) && (mode != 2) && (mode != 3) && (mode != 4)) {
                throw new CryptoException(3433, String.valueOf(mode));
            }
            if (kmCert == null) {
                throw new CryptoException(1008,
                        "(fendetra) kmCert is null."
                                + " - 수신자 측 암호용 인증서 값이 null 입니다.");
            }
            if (inputData == null) {
                throw new CryptoException(1008,
                        "(fendetra) inputdata is null."
                                + " - 원문 데이터  값이 null 입니다.");
            }
            byte[] bResult =
                    UST_CMS.UST_CMS_EnvelopedData2(m_context, algCode, mode, kmCert, inputData);
            // Both null and a zero-length array count as failure, so an empty EnvelopedData is
            // never returned.
            if ((bResult == null) || (bResult.length == 0)) {
                throw new CryptoException(3303, "(fendetra) Failed to compose EnvelopedData.");
            }
            return bResult;
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }

    /**
	* CMS Format 암호문 데이터를 복호화한다.
	* <pre>
	* ErrorNo. (int)
	* 1008                      : 잘못된 인자값을 넘겨받음.
	* 1010                      : 유효한 모듈이 아님
	* 3307                      : EnvelopedData 복호화 실패
	* </pre>
	*
	* @param keyPwd
	*            암호용 인증서 개인키 비밀번호
	* @param kmCert
	*            수신자 측 암호용 인증서
	* @param kmPrikey
	*            수신자 측 암호용 개인키
	* @param envelopedData
	*            PKCS#7 EnvelopedData
	*
	* @return byte[] 원문, Exception/NullPointerException 발생
	*/
    public byte[] CMS_DecEnvelopedData(byte[] keyPwd, byte[] kmCert, byte[] kmPrikey,
            byte[] envelopedData) throws Exception, NullPointerException {
        if (initialized == true) {
            if (keyPwd == null) {
                throw new CryptoException(1008,
                        "(fendetra) password is null."
                                + " - 암호용 인증서 개인키 비밀번호 값이 null 입니다.");
            }
            if (kmCert == null) {
                throw new CryptoException(1008,
                        "(fendetra) kmCert is null."
                                + " - 수신자 측 암호용 인증서 값이 null 입니다.");
            }
            if (kmPrikey == null) {
                throw new CryptoException(1008,
                        "(fendetra) kmPrikey is null."
                                + " - 수신자 측 암호용 인증서 개인키 값이 null 입니다.");
            }
            if (envelopedData == null) {
                throw new CryptoException(1008,
                        "(fendetra) envelopedData is null."
                                + " - EnvelopedData 데이터  값이 null 입니다.");
            }
            byte[] bResult =
                    UST_CMS.UST_CMS_DecEnvelopedData(m_context, keyPwd, kmCert, kmPrikey,
                            envelopedData);
            // An empty plaintext cannot be returned: a zero-length result is reported as 3307, the
            // same as a failed decryption.
            if ((bResult == null) || (bResult.length == 0)) {
                throw new CryptoException(3307, "(fendetra) Failed to decrypt EnvelopedData.");
            }
            return bResult;
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }

    /**
	* CMS Format 암호문의 암호키를 추출한다.
	* <pre>
	* ErrorNo. (int)
	*       1008                      : 잘못된 인자값을 넘겨받음.
	*       1010                      : 유효한 모듈이 아님
	*       3303                      : 암호키 추출 실패
	* </pre>
	*       @param pubEnvelopeData
	*                                 EnvelopedData
	*       @return byte[]
	*                                 암호키
	*/
    public byte[] CMS_PubEncryptKeyWithEnvelopedData2(byte[] pubEnvelopeData) throws Exception,
            NullPointerException {
        if (initialized == true) {
            if (pubEnvelopeData == null) {
                throw new CryptoException(1008,
                        "(fendetra) envelopedData is null."
                                + " - EnvelopedData 데이터  값이 null 입니다.");
            }
            byte[] bResult =
                    UST_CMS.UST_CMS_GetPubEncryptKeyWithEnvelopedData2(m_context, pubEnvelopeData);
            // This reuses 3303, the code the compose methods use for their failures.
            if ((bResult == null) || (bResult.length == 0)) {
                throw new CryptoException(3303,
                        "(fendetra) Failed to encrypt key with EnvelopedData.");
            }
            return bResult;
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }

    /**
	 * CMS Format 암호문 데이터를 복호화한다.
	 *
	 * <pre>
	 * ErrorNo. (int)
	 * 1008                     : 잘못된 인자값을 넘겨받음.
	 * 1010                     : 유효한 모듈이 아님
	 * 1016                     : 잘못된 핸들값
	 * 3307                     : EnvelopedData 복호화 실패
	 * </pre>
	 *
	 * @param envelopedData
	 *            복호할 대상 EnvelopedData
	 * @param handle
	 *            복호할 대상의 Handle
	 * @return byte[] 원문, Exception/NullPointerException 발생
	 */
    public byte[] CMS_DecEnvelopedDataWithEncryptKey(byte[] envelopedData, long handle)
            throws Exception, NullPointerException {
        if (initialized == true) {
            // The handle is checked before envelopedData, so a zero handle gives 1016 even when
            // envelopedData is also null.
            if (handle == 0) {
                throw new CryptoException(1016,
                        "(fendetra) Invalid handle"
                                + " - 잘못된 핸들 값입니다.");
            }
            if (envelopedData == null) {
                throw new CryptoException(1008,
                        "(fendetra) envelopedData is null."
                                + " - EnvelopedData 데이터  값이 null 입니다.");
            }
            byte[] bResult =
                    UST_CMS.UST_CMS_DecEnvelopedDataWithEncryptKey(m_context, envelopedData, handle);
            if ((bResult == null) || (bResult.length == 0)) {
                throw new CryptoException(3307,
                        "(fendetra) Failed to decrypt EnvelopedData with EncryptKey.");
            }
            return bResult;
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }

    /**
     * Takes the symmetric key bytes directly instead of a handle. A null or empty result becomes
     * 3307.
     */
    public byte[] CMS_DecEnvelopedDataWithEncryptKey2(byte[] envelopedData, byte[] pbSymmKey)
            throws Exception,
            NullPointerException {
        if (initialized == true) {
            if (envelopedData == null) {
                throw new CryptoException(1008,
                        "(fendetra) envelopedData is null."
                                + " - EnvelopedData 데이터  값이 null 입니다.");
            }
            if (pbSymmKey == null) {
                throw new CryptoException(1008,
                        "(fendetra) symmKeyData is null."
                                + " - 대칭키 데이터  값이 null 입니다.");
            }
            byte[] bResult =
                    UST_CMS.UST_CMS_DecEnvelopedDataWithEncryptKey2(m_context, envelopedData,
                            pbSymmKey);
            if ((bResult == null) || (bResult.length == 0)) {
                throw new CryptoException(3307,
                        "(fendetra) Failed to decrypt EnvelopedData with EncryptKey2.");
            }
            return bResult;
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }

    /**
	 * CMS Format 암호문 데이터를 생성한다.
	 *
	 * <pre>
	 * ErrorNo. (int)
	 * 1008                         : 잘못된 인자값을 넘겨받음.
	 * 1010                         : 유효한 모듈이 아님
	 * 1016                         : 잘못된 핸들값
	 * 3413                         : 알고리즘 정보가 잘못 되었음.
	 * 3303                         : EnvelopedData 생성 실패
	 * </pre>
	 * @param cmsalg
	 *            CMS 알고리즘 (0, 2, 3)
	 * @param kmCert
	 *            암호용 인증서(byte[])
	 * @param inputdata
	 *            원문 (byte[])
	 * @param handle
	 *            대칭키를 보관하는 handle
	 * @return 암호문 byte[] Exception/NullPointerException 발생
	 */
    public byte[] CMS_EnvelopedDataWithEncryptKey(int cmsalg, byte[] kmCert, byte[] inputdata,
            long handle)
            throws Exception, NullPointerException {
        if (initialized == true) {
            // The handle is checked before cmsalg, so a zero handle gives 1016 whatever the
            // algorithm.
            if (handle == 0) {
                throw new CryptoException(1016,
                        "(fendetra) Invalid handle"
                                + " - 잘못된 핸들 값입니다.");
            }
            // Only 0, 2 and 3 are accepted. An invalid value is thrown as USToolkitException
            // rather than CryptoException.
            if ((cmsalg != 0) && (cmsalg != 2) && (cmsalg != 3)) {
                throw new USToolkitException(3413, String.valueOf(cmsalg));
            }
            if (kmCert == null) {
                throw new CryptoException(1008,
                        "(fendetra) kmCert is null."
                                + " - 수신자 측 암호용 인증서 값이 null 입니다.");
            }
            if (inputdata == null) {
                throw new CryptoException(1008,
                        "(fendetra) inputdata is null."
                                + " - 원문 데이터  값이 null 입니다.");
            }
            byte[] bResult =
                    UST_CMS.UST_CMS_EnvelopedDataWithEncryptKey(m_context, cmsalg, kmCert,
                            inputdata, handle);
            if ((bResult == null) || (bResult.length == 0)) {
                throw new CryptoException(3303,
                        "(fendetra) Failed to compose EnvelopedData with EncryptKey.");
            }
            return bResult;
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }

    /**
     * Takes the symmetric key and IV bytes directly instead of a handle. The algCode set is the
     * same as in CMS_EnvelopedData2, but the error codes differ.
     */
    public byte[] CMS_EnvelopedDataWithEncryptKey2(int algCode, int mode, byte[] kmCert,
            byte[] inputData, byte[] pbSymmKey,
            byte[] pbSymmIVValue) throws Exception, NullPointerException {
        if (initialized == true) {
            if ((algCode != 1011)
                    && (algCode != 1012)
                    && (algCode != 1013)
                    && (algCode != 1014)
                    && (algCode != 1021)
                    && (algCode != 1022)
                    && (algCode != 1023)
                    && (algCode != 1024)
                    && (algCode != 1031)
                    && (algCode != 1032)
                    && (algCode != 1033)
                    && (algCode != 1034)
                    && (algCode != 1041)
                    && (algCode != 1042)
                    && (algCode != 1043)
                    && (algCode != 1044)) {
                throw new USToolkitException(3413, String.valueOf(algCode));
            }
            // Mode 4, which CMS_EnvelopedData2 accepts, is rejected here. A bad mode and a bad
            // algCode both give 3413, with only the rejected value as the message, so the message
            // alone says which argument was wrong.
            if ((mode != 0) && (mode != 2) && (mode != 3)) {
                throw new USToolkitException(3413, String.valueOf(mode));
            }
            if (kmCert == null) {
                throw new CryptoException(1008,
                        "(fendetra) kmCert is null."
                                + " - 수신자 측 암호용 인증서 값이 null 입니다.");
            }
            if (inputData == null) {
                throw new CryptoException(1008,
                        "(fendetra) inputdata is null."
                                + " - 원문 데이터  값이 null 입니다.");
            }
            if (pbSymmKey == null) {
                throw new CryptoException(1008,
                        "(fendetra) symmKeyData is null."
                                + " - 대칭키 데이터  값이 null 입니다.");
            }
            // The check runs after pbSymmKey's, so when both are null only the key is reported.
            if (pbSymmIVValue == null) {
                throw new CryptoException(1008,
                        "(fendetra) symmIVData is null."
                                + " - 대칭키 데이터  값이 null 입니다.");
            }
            byte[] bResult =
                    UST_CMS.UST_CMS_EnvelopedDataWithEncryptKey2(m_context, algCode, mode,
                            kmCert, inputData, pbSymmKey, pbSymmIVValue);
            if ((bResult == null) || (bResult.length == 0)) {
                throw new CryptoException(3303,
                        "(fendetra) Failed to compose EnvelopedData with EncryptKey2.");
            }
            return bResult;
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }

    /**
	 * CMS Format 전자봉투 데이터를 생성한다.
	 *
	 * <pre>
	 * ErrorNo. (int)
	 * 1008                        : 잘못된 인자값을 넘겨받음.
	 * 1010                        : 유효한 모듈이 아님
	 * 3403                        : SignedAndEnvelopedData 알고리즘 정보가 잘못 되었음.
	 * 3401                        : 암호화 알고리즘 정보가 잘못 되었음.
	 * 3301                        : SignedAndEnvelopedData 생성 실패
	 * </pre>
	 *
	 * @param cmsAlg
	 *            SignedAndEnvelopedData 알고리즘
	 * @param encAlg
	 *            EnvelopedData 암호화 알고리즘
	 * @param kmCert
	 *            암호용 인증서
	 * @param keyPwd
	 *            개인키 비밀번호 - byte[]
	 * @param signCert
	 *            서명용 인증서 byte[]
	 * @param signPrikey
	 *            서명용 개인키
	 * @param inputdata
	 *            원문
	 * @return byte[] 암호문, Exception/NullPointerException 발생
	 */
    public byte[] CMS_SignedAndEnvelopedData(int cmsAlg, int encAlg, byte[] kmCert, byte[] keyPwd,
            byte[] signCert, byte[] signPrikey, byte[] inputdata) throws Exception,
            NullPointerException {
        if (initialized == true) {
            // Every term is joined by &&, so the inner parentheses do not change the result. The
            // accepted values are 1100, 1111 to 1115, 1121 to 1125, 702, 704, 707, 732 and 734.
            if (((cmsAlg != 1100) && (cmsAlg != 1111) && (cmsAlg != 1112) && (cmsAlg != 1113)
                    && (cmsAlg != 1114) && (cmsAlg != 1115) && (cmsAlg != 1121)
                    && (cmsAlg != 1122) && (cmsAlg != 1123) && (cmsAlg != 1124)
                    && (cmsAlg != 1125) && (cmsAlg != 707)) && (cmsAlg != 702)
                    && (cmsAlg != 704) && (cmsAlg != 732) && (cmsAlg != 734)) {
                throw new USToolkitException(3403, String.valueOf(cmsAlg));
            }
            // This is the same sixteen-code set as CMS_EnvelopedData2, but a rejected value gives
            // 3401 here as a USToolkitException.
            if ((encAlg != 1011)
                    && (encAlg != 1012)
                    && (encAlg != 1013)
                    && (encAlg != 1014)
                    && (encAlg != 1021)
                    && (encAlg != 1022)
                    && (encAlg != 1023)
                    && (encAlg != 1024)
                    && (encAlg != 1031)
                    && (encAlg != 1032)
                    && (encAlg != 1033)
                    && (encAlg != 1034)
                    && (encAlg != 1041)
                    && (encAlg != 1042)
                    && (encAlg != 1043)
                    && (encAlg != 1044)) {
                throw new USToolkitException(3401, String.valueOf(encAlg));
            }
            // The null checks run in this order, so only the first null argument is reported.
            if (kmCert == null) {
                throw new CryptoException(1008,
                        "(fendetra) kmCert is null."
                                + " - 암호용 인증서 값이 null 입니다.");
            }
            if (keyPwd == null) {
                throw new CryptoException(1008,
                        "(fendetra) password is null."
                                + " - 개인키 패스워드 값이 null 입니다.");
            }
            if (signCert == null) {
                throw new CryptoException(1008,
                        "(fendetra) signCert is null."
                                + " - 서명용 인증서 값이 null 입니다.");
            }
            if (signPrikey == null) {
                throw new CryptoException(1008,
                        "(fendetra) signPrikey is null."
                                + " - 서명용 개인키 값이 null 입니다.");
            }
            if (inputdata == null) {
                throw new CryptoException(1008,
                        "(fendetra) inputdata is null."
                                + " - 원문 값이 null 입니다.");
            }
            byte[] bResult =
                    UST_CMS.UST_CMS_SignedAndEnvelopedData(m_context, cmsAlg, encAlg, kmCert,
                            keyPwd, signCert, signPrikey, inputdata);
            if ((bResult == null) || (bResult.length == 0)) {
                throw new CryptoException(3301, "(fendetra) Failed to compose SignedAndEnvelopedData.");
            }
            return bResult;
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }

    /**
	 * CMS Format 전자봉투 데이터를 복호화한다.
	 *
	 * <pre>
	 * ErrorNo. (int)
	 * 1008                        : 잘못된 인자값을 넘겨받음.
	 * 1010                        : 유효한 모듈이 아님
	 * 3307                        : SignedAndEnvelopedData 복호화 실패.
	 * </pre>
	 *
	 * @param envelopedSignedData
	 *            복호화할 SignedAndEnvelopedData
	 * @param keyPwd
	 *            복호용 비밀번호 byte[]
	 * @param kmCert
	 *            암호용 인증서 byte[]
	 * @param kmPrikey
	 *            암호용 개인키
	 * @return 원문 byte[], Exception/NullPointerException 발생
	 */
    public byte[] CMS_DecSignedAndEnvelopedData(byte[] envelopedSignedData, byte[] keyPwd,
            byte[] kmCert, byte[] kmPrikey) throws Exception,
            NullPointerException {
        if (initialized == true) {
            // The null checks run in this order, with envelopedSignedData last, so a null data
            // argument is reported only once every key argument is non-null.
            if (kmCert == null) {
                throw new CryptoException(1008,
                        "(fendetra) kmCert is null."
                                + " - 암호용 인증서 값이 null 입니다.");
            }
            if (kmPrikey == null) {
                throw new CryptoException(1008,
                        "(fendetra) kmEncPrikey is null."
                                + " - 암호용 개인키 값이 null 입니다.");
            }
            if (keyPwd == null) {
                throw new CryptoException(1008,
                        "(fendetra) password is null."
                                + " - 개인키 패스워드 값이 null 입니다.");
            }
            if (envelopedSignedData == null) {
                throw new CryptoException(1008,
                        "(fendetra) signedAndEnvelopedData is null."
                                + " - signedAndEnvelopedData 값이 null 입니다.");
            }
            byte[] bResult =
                    UST_CMS.UST_CMS_DecSignedAndEnvelopedData(m_context, envelopedSignedData,
                            keyPwd, kmCert, kmPrikey);
            // A zero-length plaintext is reported as 3307, the same as a failed decryption.
            if ((bResult == null) || (bResult.length == 0)) {
                throw new CryptoException(3307,
                        "(fendetra) Failed to decrypt SignedAndEnvelopedData.");
            }
            return bResult;
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }

    /**
	 * CMS Format 암호문 데이터를 생성한다.
	 *
	 * <pre>
		 * ErrorNo. (int)
		 * 1008                      : 잘못된 인자값을 넘겨받음.
		 * 1010                      : 유효한 모듈이 아님
		 * 3413                      : 알고리즘 정보가 잘못 되었거나 EncryptedData 생성 실패.
		 * </pre>
	 *
	 * @param nSymmAlgCode
			 *            대칭키 알고리즘
	 * @param password
			 *            대칭키 알고리즘인 경우 패스워드
	 * @param plainData
			 *            암호화할 원문 데이터
	 * @return byte[] 암호문, Exception/NullPointerException 발생
	 */
    public byte[] CMS_EncryptedData(int nSymmAlgCode, byte[] password, byte[] plainData)
            throws Exception,
            NullPointerException {
        if (initialized == true) {
            if ((nSymmAlgCode != 1011)
                    && (nSymmAlgCode != 1012)
                    && (nSymmAlgCode != 1013)
                    && (nSymmAlgCode != 1014)
                    && (nSymmAlgCode != 1021)
                    && (nSymmAlgCode != 1022)
                    && (nSymmAlgCode != 1023)
                    && (nSymmAlgCode != 1024)
                    && (nSymmAlgCode != 1031)
                    && (nSymmAlgCode != 1032)
                    && (nSymmAlgCode != 1033)
                    && (nSymmAlgCode != 1034)
                    && (nSymmAlgCode != 1041)
                    && (nSymmAlgCode != 1042)
                    && (nSymmAlgCode != 1043)
                    && (nSymmAlgCode != 1044)) {
                // The same code 3413 is raised as CryptoException when UST_CMS returns nothing, so
                // only the exception type separates a bad algorithm from a failed encryption.
                throw new USToolkitException(3413, String.valueOf(nSymmAlgCode));
            }
            if (password == null) {
                throw new CryptoException(1008,
                        "(fendetra) password is null."
                                + " - 개인키 패스워드 값이 null 입니다.");
            }
            if (plainData == null) {
                throw new CryptoException(1008,
                        "(fendetra) plaindata is null."
                                + " - 원문이 null 입니다.");
            }
            byte[] bResult =
                    UST_CMS.UST_CMS_EncryptedData(m_context, nSymmAlgCode, password, plainData);
            // A zero-length result counts as failure, so an empty ciphertext is never returned.
            if ((bResult == null) || (bResult.length == 0)) {
                throw new CryptoException(3413, "(fendetra) Failed to compose EncryptedData.");
            }
            return bResult;
        } else {
            throw new CryptoException(1010,
                    "(fendetra) Invalid Module State(Check License Data)");
        }
    }
}
