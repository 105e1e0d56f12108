package com.fendetra;
import com.fendetra.exception.CryptoException;
import com.fendetra.exception.USTKTSAException;
import com.fendetra.uscrypto.exception.USCryptoException;
import java.io.IOException;
import java.security.cert.CertificateException;

/**
 * Thin wrapper that checks arguments and then delegates to UST_CRYPT and UST_CERT, passing
 * m_context as the first argument of every call. Nothing reaches those classes unless the argument
 * checks pass.
 */
public class justoolkit {

	
	/**
	 * This flag is static, so it is shared by every instance. Every public method checks it before
	 * anything else. While it is false, all calls fail with code 1010, even calls whose other
	 * arguments are bad.
	 */
	private static boolean initialized = false;

	/**
	 * This is passed unchanged to every UST_CRYPT and UST_CERT call. No method here checks it or
	 * changes it.
	 */
	protected long m_context = 0;

	private byte[] cachedBytes = null;
	 
	 /**
	  * [공개키 알고리즘에 대한 검증 함수(알고리즘 정보 미함유)]<br>
	  * => [signCert]로 [plain]에 대한 [signData]가 일치하는지 공개키 검증 수행<br>
	  * 
	  * @param signCert
	  *            [IN] : 인증서 정보를 포함하고 있는 byte형 배열
	  * @param plain
	  *            [IN] : 검증할 평문 정보를 포함하고 있는 byte형 배열
	  * @param signData
	  *            [IN] : 서명값을 포함하고 있는 byte형 배열
	  * @return 검증 결과
	  * @throws CryptoException
	  */
	 public boolean CRYPT_VerifySignatureValue_NoAlgorithmInfo(byte[] signCert, byte[] plain, byte[] signData) throws CryptoException, NullPointerException {
		 // This method takes the certificate as raw bytes instead of a handle, so no CERT_Init
		 // call is needed first. Only null is rejected. Empty arrays are passed through to
		 // UST_CRYPT.
		 if (!initialized)
			 throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		 
		 if (signCert == null)
			 throw new CryptoException(1008, "(fendetra) signCert is null - 서명용 인증서 값이 null 입니다.");
		 
		 if (plain == null)
			 throw new CryptoException(1008, "(fendetra) plain data to sign is null - 서명 대상 원문 값이 null 입니다.");
		 
		 if (signData == null)
			 throw new CryptoException(1008, "(fendetra) sign data is null - 서명 값이 null 입니다.");
		 
		 boolean isValid = false;
		 
		 if (UST_CRYPT.UST_CRYPT_VerifySignatureValue_NoAlgorithmInfo(m_context, signCert, plain, signData)) {
			 isValid = true;
		 }
		 
		 return isValid;
	 }
	 
	 /**
	  * Same checks as CRYPT_SignEX, except that the caller does not choose the sign type. The
	  * 1101/1102 sign type check is therefore not applied here. An empty or null result is turned
	  * into exception 3416, so the returned array always has at least one byte.
	  */
	 public byte[] CRYPT_Sign(long hCert, int nSignAlgId, byte[] plain) throws Exception, NullPointerException {
		 if (!initialized)
			 throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		 
		 if (hCert == 0L)
			 throw new CryptoException(3416, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		 
		 // This list of 15 algorithm ids is repeated in CRYPT_SignEX, CRYPT_VerifySign and
		 // CRYPT_VerifySignEX. An id added or removed in one place must be changed in all four, or
		 // signing and verifying will accept different sets.
		 if (!(nSignAlgId == 1111 || nSignAlgId == 1112 || nSignAlgId == 1113 || nSignAlgId == 1114 || nSignAlgId == 1115
		 		|| nSignAlgId == 1121 || nSignAlgId == 1122 || nSignAlgId == 1123 || nSignAlgId == 1124 || nSignAlgId == 1125
		 		|| nSignAlgId == 707 || nSignAlgId == 702 || nSignAlgId == 704 || nSignAlgId == 732 || nSignAlgId == 734)) {
			 throw new CryptoException(3403, "(fendetra) Invalid Sign Algorithm");
		 }
		 
		 if (plain == null)
			 throw new CryptoException(1008, "(fendetra) plain data to sign is null - 서명 대상 원문 값이 null 입니다.");
		 
		 // sign type 33 is passed to the native layer for this variant
		 byte[] realSignValue = UST_CRYPT.UST_CRYPT_SignEX(m_context, hCert, nSignAlgId, 33, plain);
		 
		 if (realSignValue == null || realSignValue.length == 0) {
			 throw new CryptoException(3416, "(fendetra) Failed to Generate SignData");
		 }
		 
		 return realSignValue;
	 } 
	 /**
	  * [공개키 서명]<br>
	  * => [hCert]를 이용하여 [plain]에 대한 서명 값 생성<br>
	  * 
	  * @param hCert
	  *            [IN] : 인증서 정보 핸들
	  * @param nSignAlgId
	  *            [IN] : 서명 연산에 사용할 서명 알고리즘 정보
	  * @param nSignType
	  *            [IN] : 서명값 타입
	  * @param plain
	  *            [IN] : 서명 대상이 되는 원문 정보를 포함하고 있는 byte형 배열
	  * @return 서명값
	  * @throws Exception
	  */
	 public byte[] CRYPT_SignEX(long hCert, int nSignAlgId, int nSignType, byte[] plain) throws Exception, NullPointerException {
		 // The checks run in this order: state, handle, algorithm, sign type, then null data. The
		 // first failing check decides the error code. For example, with a bad algorithm id and
		 // null plain, the caller gets 3403, not 1008.
		 if (!initialized)
			 throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		 
		 if (hCert == 0L)
			 throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		 
		 if (!(nSignAlgId == 1111 || nSignAlgId == 1112 || nSignAlgId == 1113 || nSignAlgId == 1114 || nSignAlgId == 1115
		 		|| nSignAlgId == 1121 || nSignAlgId == 1122 || nSignAlgId == 1123 || nSignAlgId == 1124 || nSignAlgId == 1125
		 		|| nSignAlgId == 707 || nSignAlgId == 702 || nSignAlgId == 704 || nSignAlgId == 732 || nSignAlgId == 734)) {
			 throw new CryptoException(3403, "(fendetra) Invalid Sign Algorithm");
		 }
		 
		 if (!(nSignType == 1101 || nSignType == 1102))
			 throw new CryptoException(3403, "(fendetra) Invalid Sign Type");
		 
		 if (plain == null)
			 throw new CryptoException(1008, "(fendetra) plain data to sign is null - 서명 대상 원문 값이 null 입니다.");
		 
		 byte[] realSignValue = UST_CRYPT.UST_CRYPT_SignEX(m_context, hCert, nSignAlgId, nSignType, plain);
		 
		 // Null and empty native results are treated alike, as a signing failure. A zero-length
		 // signature never reaches the caller.
		 if (realSignValue == null || realSignValue.length == 0) {
			 throw new CryptoException(3416, "(fendetra) Failed to Generate SignData");
		 }
		 
		 return realSignValue;
	 }
	 
	 /**
	  * Verifies against a certificate handle with a fixed sign type. A mismatch is returned as
	  * false, not thrown. Exceptions signal only bad state, a zero handle, an unknown id, or null
	  * input.
	  */
	 public boolean CRYPT_VerifySign(long hCert, int nHashAlgId, byte[] plain, byte[] signData) throws CryptoException, NullPointerException {
		 if (!initialized)
			 throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		 
		 if (hCert == 0L)
			 throw new CryptoException(3417, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		 
		 // The nHashAlgId value is checked against the signing algorithm list, not the hash ids
		 // accepted by CRYPT_GenerateHASH.
		 if (!(nHashAlgId == 1111 || nHashAlgId == 1112 || nHashAlgId == 1113 || nHashAlgId == 1114 || nHashAlgId == 1115
			 || nHashAlgId == 1121 || nHashAlgId == 1122 || nHashAlgId == 1123 || nHashAlgId == 1124 || nHashAlgId == 1125
			 || nHashAlgId == 707 || nHashAlgId == 702 || nHashAlgId == 704 || nHashAlgId == 732 || nHashAlgId == 734)) {
			 throw new CryptoException(3403, "(fendetra) Invalid Sign Algorithm");
		 }
		 
		 if (plain == null)
			 throw new CryptoException(1008, "(fendetra) plain data to sign is null - 서명 대상 원문 값이 null 입니다.");
		 
		 if (signData == null)
			 throw new CryptoException(1008, "(fendetra) sign data is null - 서명 값이 null 입니다.");
		 
		 // The sign type is fixed at 1102. A signature made with CRYPT_SignEX and type 1101 must
		 // be checked through CRYPT_VerifySignEX instead.
		 return UST_CRYPT.UST_CRYPT_VerifySignEX(m_context, hCert, nHashAlgId, 1102, plain, signData);
	 }
	 
	 /**
	  * [공개키 검증]<br>
	  * => [hCert]로 [plain]에 대한 [signData]가 일치하는지 공개키 검증 수행<br>
	  * 
	  * @param hCert
	  *            [IN] : 인증서 핸들
	  * @param nHashAlgId
	  *            [IN] : 서명 알고리즘 정보
	  * @param nSignType
	  *            [IN] : 서명값 타입
	  * @param plain
	  *            [IN] : 검증할 평문 정보를 포함하고 있는 byte형 배열
	  * @param signData
	  *            [IN] : 서명값을 포함하고 있는 byte형 배열
	  * @return 검증 결과
	  * @throws CryptoException
	  */
	 public boolean CRYPT_VerifySignEX(long hCert, int nHashAlgId, int nSignType, byte[] plain, byte[] signData) throws CryptoException, NullPointerException {
		 // Unlike the other verify methods, this one takes the sign type from the caller and
		 // accepts only 1101 or 1102.
		 if (!initialized)
			 throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		 
		 if (!(nHashAlgId == 1111 || nHashAlgId == 1112 || nHashAlgId == 1113 || nHashAlgId == 1114 || nHashAlgId == 1115
			 || nHashAlgId == 1121 || nHashAlgId == 1122 || nHashAlgId == 1123 || nHashAlgId == 1124 || nHashAlgId == 1125
			 || nHashAlgId == 707 || nHashAlgId == 702 || nHashAlgId == 704 || nHashAlgId == 732 || nHashAlgId == 734)) {
			 throw new CryptoException(3403, "(fendetra) Invalid Sign Algorithm");
		 }
		 
		 if (!(nSignType == 1101 || nSignType == 1102))
			 throw new CryptoException(3417, "(fendetra) Invalid Sign Type");
		 
		 if (plain == null)
			 throw new CryptoException(1008, "(fendetra) plain data to sign is null - 서명 대상 원문 값이 null 입니다.");
		 
		 if (signData == null)
			 throw new CryptoException(1008, "(fendetra) sign data is null - 서명 값이 null 입니다.");
		 
		 boolean isValid = false;
		 
		 if (UST_CRYPT.UST_CRYPT_VerifySignEX(m_context, hCert, nHashAlgId, nSignType, plain, signData)) {
			 isValid = true;
		 }
		 
		 return isValid;
	 }
	 
	 /**
	  * [MAC 생성 함수]<br>
	  * => [plain]에 대한 [key]를 이용하여 [algoId] 연산<br>
	  * 
	  * @param algoId
	  *            [IN] : MAC 연산에 사용할 연산 알고리즘 정보
	  * @param plain
	  *            [IN] : MAC 연산 대상이 될 원문 정보를 포함하고 있는 byte형 배열
	  * @param key
	  *            [IN] : MAC 연산에 사용될 key 값을 포함하고 있는 byte형 배열
	  * @return mac 값
	  * @throws Exception
	  */
	 public byte[] CRYPT_GenerateMAC(int algoId, byte[] plain, byte[] key) throws Exception, NullPointerException {
		 if (!initialized)
			 throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		 
		 // The MAC id set here must match the one in CRYPT_VerifyMAC. Both accept exactly 300,
		 // 310, 311, 313 and 315.
		 if (!(algoId == 300 || algoId == 311 || algoId == 313
				 || algoId == 310 || algoId == 315)) {
			 throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
		 }
		 
		 if (plain == null)
			 throw new CryptoException(1008, "(fendetra) plain data to MAC is null - MAC 대상 원문 값이 null 입니다.");
		 
		 if (key == null)
			 throw new CryptoException(1008, "(fendetra) key to MAC is null - MAC 연산에 사용될 key 값이 null 입니다.");
		 
		 byte[] result = UST_CRYPT.UST_CRYPT_GenerateMAC(m_context, algoId, plain, key);
		 
		 // A null or empty MAC from UST_CRYPT becomes exception 3420, so callers never have to
		 // test the result for emptiness.
		 if (result == null || result.length == 0) {
			 throw new CryptoException(3420, "(fendetra) Failed to Generate Mac Data");
		 }
		 
		 return result;
	 }
	 
	 /**
	  * [MAC 검증 함수]<br>
	  * => [plain]에 대한 [key]를 이용하여 수행된 [algoId]의 [mac]가 일치하는지 MAC 검증 수행<br>
	  * 
	  * @param algoId
	  *            [IN] : MAC 연산에 사용된 연산 알고리즘 정보
	  * @param plain
	  *            [IN] : MAC 연산 대상이 된 원문 정보를 포함하고 있는 byte형 배열
	  * @param key
	  *            [IN] : MAC 연산에 사용된 key 값
	  * @param mac
	  *            [IN] : 기 생성된 mac 값
	  * @return 검증 결과
	  * @throws CryptoException
	  */
	 public boolean CRYPT_VerifyMAC(int algoId, byte[] plain, byte[] key, byte[] mac) throws CryptoException, NullPointerException, USTKTSAException {
		 if (!initialized)
			 throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		 
		 if (!(algoId == 300 || algoId == 311 || algoId == 313
				 || algoId == 310 || algoId == 315)) {
			 throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
		 }
		 
		 if (plain == null)
			 throw new CryptoException(1008, "(fendetra) plain data to MAC is null - MAC 대상 원문 값이 null 입니다.");
		 
		 if (key == null)
			 throw new CryptoException(1008, "(fendetra) key to MAC is null - MAC 연산에 사용될 key 값이 null 입니다.");
		 
		 if (mac == null)
			 throw new CryptoException(1008, "(fendetra) MAC is null - MAC 값이 null 입니다.");
		 
		 boolean isValid = false;
		 
		 if (UST_CRYPT.UST_CRYPT_VerifyMAC(m_context, algoId, plain, key, mac)) {
			 isValid = true;
		 }
		 
		 return isValid;
	 }
	 
	 /**
	  * [해쉬 생성 함수]<br>
	  * => [plain]에 대한 해쉬[hashAlgId] 생성<br>
	  * 
	  * @param hashAlgId
	  *            [IN] : 해쉬에 사용할 연산 알고리즘 정보
	  * @param plainData
	  *            [IN] : 해쉬 대상이 될 원문 정보를 포함하고 있는 byte형 배열
	  * @return hashData 값
	  * @throws Exception
	  */
	 public byte[] CRYPT_GenerateHASH(int hashAlgId, byte[] plainData) throws USCryptoException, Exception, NullPointerException {
		 if (!initialized)
			 throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		 
		 // These six hash ids are shared with CRYPT_VerifyHASH and CRYPT_GenerateHASHFile. The
		 // three checks must stay identical for a generated hash to be verifiable.
		 if (!(hashAlgId == 220 || hashAlgId == 221 || hashAlgId == 222
				 || hashAlgId == 223 || hashAlgId == 210 || hashAlgId == 230))
		 {
			 throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
		 }
		 
		 if (plainData == null)
			 throw new CryptoException(1008, "(fendetra) plain data to Hash is null - Hash 대상 원문 값이 null 입니다.");
		 
		 byte[] result = UST_CRYPT.UST_CRYPT_GenerateHASH(m_context, hashAlgId, plainData);
		 
		 if (result == null || result.length == 0) {
			 throw new CryptoException(3418, "(fendetra) Failed to Generate Hash");
		 }
		 
		 return result;
	 }
	 
	 /**
	  * [해쉬 검증함수]<br>
	  * => [plain]의 해쉬[hashData]가 일치하는지 해쉬 검증 수행<br>
	  * 
	  * @param hashAlgId
	  *            [IN] : 해쉬에 사용할 연산 알고리즘 정보
	  * @param plainData
	  *            [IN] : 검증할 평문 정보를 포함하고 있는 byte형 배열
	  * @param hashData
	  *            [IN] : 해쉬값을 포함하고 있는 byte형 배열
	  * @return 검증 결과
	  * @throws CryptoException
	  */
	 public boolean CRYPT_VerifyHASH(int hashAlgId, byte[] plainData, byte[] hashData) throws CryptoException, NullPointerException, USTKTSAException {
		 if (!initialized)
			 throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		 
		 if (!(hashAlgId == 220 || hashAlgId == 221 || hashAlgId == 222
				 || hashAlgId == 223 || hashAlgId == 210 || hashAlgId == 230))
		 {
			 throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
		 }
		 
		 if (plainData == null)
			 throw new CryptoException(1008, "(fendetra) plain data to Hash is null - Hash 대상 원문 값이 null 입니다.");
		 
		 if (hashData == null)
			 throw new CryptoException(1008, "(fendetra) Hashed data is null - Hash 값이 null 입니다.");
		 
		 // The boolean is returned directly. A hash mismatch gives false, not an exception.
		 return UST_CRYPT.UST_CRYPT_VerifyHASH(m_context, hashAlgId, plainData, hashData);
	 }
	 
	 /**
	  * [해쉬 생성 함수]<br>
	  * => [filePath]의 파일에 대한 해쉬[hashAlgId] 생성<br>
	  * 
	  * @param hashAlgId
	  *            [IN] : 해쉬에 사용할 연산 알고리즘 정보
	  * @param filePath
	  *            [IN] : 해쉬 대상 파일의 경로 값
	  * @return hashData 값
	  * @throws Exception
	  */
	 public byte[] CRYPT_GenerateHASHFile(int hashAlgId, String filePath) throws Exception, NullPointerException {
		 if (!initialized)
			 throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		 
		 if (!(hashAlgId == 220 || hashAlgId == 221 || hashAlgId == 222
				 || hashAlgId == 223 || hashAlgId == 210 || hashAlgId == 230))
		 {
			 throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
		 }
		 
		 // Only a null path is rejected here. An empty or nonexistent path reaches UST_CRYPT and
		 // shows up as a null or empty result, which becomes code 3418.
		 if (filePath == null)
			 throw new CryptoException(1008, "(fendetra) FilePath is null - Hash 대상 원문 경로가 null 입니다.");
		 
		 byte[] result = UST_CRYPT.UST_CRYPT_GenerateHASHFile(m_context, hashAlgId, filePath);
		 
		 if (result == null || result.length == 0) {
			 throw new CryptoException(3418, "(fendetra) Failed to Generate HashFile");
		 }
		 
		 return result;
	 }
	 
	 public byte[] CRYPT_ECDHKeyAgreement(long hCert, int nAlgorithm) throws Exception, NullPointerException {
		 if (!initialized)
			 throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		 
		 // Only these three algorithm ids are accepted. hCert is passed on as given.
		 if (!(nAlgorithm == 543 || nAlgorithm == 544 || nAlgorithm == 546))
			 throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
		 
		 // A null or empty key agreement result is reported as 3115, not returned.
		 byte[] result = UST_CRYPT.UST_CRYPT_ECDHKeyAgreement(m_context, hCert, nAlgorithm);
		 
		 if (result == null || result.length == 0) {
			 throw new CryptoException(3115, "(fendetra) Failed to Generate Key Agreement");
		 }
		 
		 return result;
	 }
	 
	 /**
	 * 인증서 정보로부터 인증서 핸들을 생성<br>
	 * 
	 * @param cert
	 *            [IN] : 인증서 정보를 포함하고 있는 byte형 배열
	 * @return 인증서 핸들
	 * @throws CryptoException
	 */
	public long CERT_Init(byte[] cert) throws CryptoException, NullPointerException {
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (cert == null)
			throw new CryptoException(1008, "(fendetra) certificate is null - 인증서 정보가 null 입니다.");
			
		long retHandle = 0;
		
		// Handle creation is serialized on the class object, not on this instance. Two instances
		// therefore never run UST_CERT_Init at the same time. The accessor methods below make no
		// such guarantee.
		synchronized (justoolkit.class) {
			retHandle = UST_CERT.UST_CERT_Init(m_context, cert);
		}
		
		// A zero handle means creation failed. It is never returned, so every handle a caller gets
		// from here passes the hCert != 0 checks in the accessors.
		if (retHandle == 0) {
			throw new CryptoException(3401, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
		
		return retHandle;
	}
	
	/**
	 * 인증서의 버전을 반환
	 */
	public int CERT_GetVersion(long hCert) throws CryptoException, CertificateException {
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		// The accessors reject only a zero handle. Any nonzero value is passed to UST_CERT as is.
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		return UST_CERT.UST_CERT_GetVersion(m_context, hCert);
	}
	
	/**
	 * 인증서의 Serial Number를 반환
	 */
	public String CERT_GetSerial(long hCert) throws CryptoException, CertificateException {
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		return UST_CERT.UST_CERT_GetSerial(m_context, hCert);
	}
	
	/**
	 * 인증서의 Signature 알고리즘 반환
	 */
	public String CERT_GetSignatureAlgorithm(long hCert) throws CryptoException, CertificateException {
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		return UST_CERT.UST_CERT_GetSignatureAlgorithm(m_context, hCert);
	}
	
	/**
	 * 인증서의 발급자 DN을 반환
	 * @throws Exception 
	 */
	public String CERT_GetIssuerDN(long hCert) throws CryptoException, Exception {
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		
		// If UST_CERT returns a null array, the String constructor throws NullPointerException.
		// "UTF8" and "UTF-8" both name the same Java charset.
		return new String(UST_CERT.UST_CERT_GetIssuerDN(m_context, hCert), "UTF8");
	}
	
	/**
	 * 인증서의 유효기간(시작일)을 반환
	 */
	public String CERT_GetCertValidityNotBefore(long hCert) throws CryptoException, CertificateException {
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		return UST_CERT.UST_CERT_GetCertValidityNotBefore(m_context, hCert);
	}
	
	public String CERT_GetCertValidityNotAfter(long hCert) throws CryptoException, CertificateException {
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		return UST_CERT.UST_CERT_GetCertValidityNotAfter(m_context, hCert);
	}
	
	/**
	 * 인증서의 주체자 DN을 정규화하여 반환
	 * 
	 * @return String
	 * @throws Exception 
	 */
	public String CERT_GetSubjectDN(long hCert) throws CryptoException, Exception {
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		// The DN is decoded as UTF-8 before normalizeDN runs. Callers always get the normalized
		// form, never the raw bytes.
		String dn = new String(UST_CERT.UST_CERT_GetSubjectDN(m_context, hCert), "UTF-8");
		
		return normalizeDN(dn);
	}
	
	public String CERT_GetPublicKeyAlgorithm(long hCert) throws CryptoException, CertificateException {
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		return UST_CERT.UST_CERT_GetPublicKeyAlgorithm(m_context, hCert);
	}
	
	/**
	 * 인증서의 공개키 정보를 반환
	 */
	public String CERT_GetPublicKeyInfo(long hCert) throws CryptoException, CertificateException {
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		return UST_CERT.UST_CERT_GetPublicKeyInfo(m_context, hCert);
	}
	
	/**
	 * 인증서에 대한 AuthorityKeyIdentifier 정보를 반환 함.
	 * 
	 * @param hCert
	 *            [IN] : 인증서 핸들
	 * @return 획득한 영역에 대한 값
	 * @throws Exception
	 */
	public String CERT_GetAuthorityKeyIdentifierInfo(long hCert) throws CryptoException, Exception {
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		return new String(UST_CERT.UST_CERT_GetAuthorityKeyIdentifierInfo(m_context, hCert), "UTF8");
	}
	
	public String CERT_GetAuthorityKeyIdentifier(long hCert) throws CryptoException, CertificateException, IOException {
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		return UST_CERT.UST_CERT_GetAuthorityKeyIdentifier(m_context, hCert);
	}
	
	/**
	 * 인증서에 대한 SubjectKeyIdentifier 정보를 반환 함.
	 * 
	 * @param hCert
	 *            [IN] : 인증서 핸들
	 * @return 획득한 영역에 대한 값(16진수 문자열)
	 * @throws Exception
	 */
	public String CERT_GetSubjectKeyIdentifier(long hCert) throws CryptoException, Exception {
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		// The binary identifier is converted by UTIL_BinToHexString before it is returned.
		return UTIL_BinToHexString(UST_CERT.UST_CERT_GetSubjectKeyIdentifier(m_context, hCert));
	}
	
	/**
	 * 인증서에 대한 SubjectAltName 영역의 데이터를 반환 함.<br>
	 * 
	 * @param hCert
	 *            [IN] : 인증서 핸들
	 * @return 획득한 영역에 대한 값(없으면 빈 문자열)
	 * @throws Exception
	 */
	public String CERT_GetSubjectAltName(long hCert) throws CryptoException, Exception {
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		String subjectAltName = UST_CERT.UST_CERT_GetSubjectAltName(m_context, hCert);
		
		// A null from UST_CERT becomes an empty string, so callers cannot tell a missing extension
		// from an empty one.
		if (subjectAltName != null) {
			return subjectAltName;
		}
		
		return "";
	}
	
	/**
	 * 인증서에 대한 SubjectAltName 영역의 realName 정보를 반환 함.
	 * 
	 * @param hCert
	 *            [IN] : 인증서 핸들
	 * @return 획득한 영역에 대한 값
	 * @throws Exception
	 */
	public String CERT_GetSubjectAltName_RealName(long hCert) throws CryptoException, Exception {
		if (!initialized)
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
			
		if (hCert == 0)
			throw new CryptoException(1016, "(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
			
		// Unlike CERT_GetSubjectAltName, this method has no null fallback. A null array from
		// UST_CERT makes the String constructor throw NullPointerException.
		return new String(UST_CERT.UST_CERT_GetSubjectAltName_RealName(m_context, hCert), "UTF8");
	}
}
