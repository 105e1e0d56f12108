package com.fendetra;

import com.fendetra.exception.CryptoException;
import crypto.HexCodec;
import crypto.RandomValueVerifier;
import crypto.VidValidationException;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Thin wrapper over the UST_CERT, UST_CMS and UST_CRYPT calls. Every public method checks the
 * shared static initialized flag first, then its arguments, and reports each failure as a
 * CryptoException with a numeric code: 1008 for a bad argument, 1010 or 1019 for the module state,
 * and 3xxx for a failed operation. Nothing in this class sets initialized to true, so until it is
 * set elsewhere every call throws.
 */
public class justoolkit {
	// 모듈이 사용 가능한 상태인지 여부 (라이선스 확인 결과)
	private static boolean initialized = false;
	
	/**
	 * Context handle passed as the first argument to the UST_* calls. Nothing in this class
	 * assigns it, so it stays 0 unless a subclass or a caller in this package sets it.
	 */
	protected long m_context = 0;
	
	/** 개인키(encPrikey)의 암호를 변경한다.
	 * 
	 * @param oldpasswd 이전 개인키 암호
	 * @param newpasswd 새로운 개인키 암호
	 * @param encPrikey 암호 변경 대상 개인키 바이너리 정보
	 * @return 새로운 암호가 적용된 개인키
	 * @throws CryptoException 모듈 상태가 유효하지 않거나 매개변수가 null 이거나 길이가 0 인 경우, 또는 암호 변경에 실패한 경우.
	 */
	public byte[] CERT_ChangePrikeyPassword(byte[] oldpasswd, byte[] newpasswd, byte[] encPrikey) throws Exception, NullPointerException
	{
		byte[] strPtr = null;
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		if (oldpasswd == null || oldpasswd.length == 0) throw new CryptoException(1008, "(fendetra) oldPassword is null. - 이전 개인키 암호가 null 이거나 길이가 0 입니다.");
		if (newpasswd == null || newpasswd.length == 0) throw new CryptoException(1008, "(fendetra) newPassword is null. - 새로운 개인키 암호가 null 이거나 길이가 0 입니다.");
		if (encPrikey == null || encPrikey.length == 0) throw new CryptoException(1008, "(fendetra) encPrikey is null. - 개인키 암호 변경 대상 개인키 바이너리 정보가 null 이거나 길이가 0 입니다.");

		strPtr = UST_CERT.UST_CERT_ChangePrikeyPassword(m_context, oldpasswd, newpasswd, encPrikey);
		// A null or empty native result counts as failure (3101), so callers never receive an
		// empty key.
		if (strPtr == null || strPtr.length == 0) throw new CryptoException(3101, "(fendetra) Failed to Change PrivateKey Password");

		return strPtr;
	}

	/** 개인키(encPrikey)파일 정보로부터 VID Random을 조회한다.
	 * 
	 * @param passwd 개인키 암호
	 * @param encPrikey 개인키 바이너리 정보
	 * @return VID Random 값
	 * @throws CryptoException 모듈 상태가 유효하지 않거나 매개변수가 null 이거나 길이가 0 인 경우, 또는 조회에 실패한 경우.
	 */
	public byte[] CERT_GetVIDRandomWithPrikey(byte[] passwd, byte[] encPrikey) throws Exception, NullPointerException {
		
		byte[] pbRandom = null;
		
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		if (passwd == null || passwd.length == 0) throw new CryptoException(1008, "(fendetra) password is null. - 개인키 암호가 null 이거나 길이가 0 입니다.");
		if (encPrikey == null || encPrikey.length == 0) throw new CryptoException(1008, "(fendetra) encPrikey is null. - 개인키 바이너리 정보가 null 이거나 길이가 0 입니다.");
		
		// new String(byte[]) decodes the password with the platform default charset. A non-ASCII
		// password can therefore yield different chars on platforms with different defaults. This
		// path reads the key through RandomValueVerifier, not through m_context.
		pbRandom = RandomValueVerifier.getRandomValue(new ByteArrayInputStream(encPrikey), new String(passwd).toCharArray());
		// 반환값은 사용하지 않음
		HexCodec.toHex(pbRandom);
		// Only a null or empty random is treated as failure (3422). Any non-empty value is
		// returned unchanged.
		if ( pbRandom == null || pbRandom.length == 0) throw new CryptoException(3422, "(fendetra) Get VID Random Value Fail");

		return pbRandom;
	}

	/** 개인키(PKCS8 파일 정보)로부터 VID Random을 조회한다.
	 * 
	 * @param pkcs8prikey pkcs8 형식의 개인키정보(binary)
	 * @return vidrandom (binary)
	 * @throws CryptoException 개인키가 null 이거나 길이가 0 인 경우, 또는 조회에 실패한 경우.
	 */
	public byte[] CERT_GetVIDRandomWithPKCS8Prikey(byte[] pkcs8prikey) throws Exception, NullPointerException
	{
		byte[] vidrandom = null;
		
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		if (pkcs8prikey == null || pkcs8prikey.length == 0) throw new CryptoException(1008, "(fendetra) pkcs8Prikey is null. - PKCS8 타입의 개인키 바이너리 정보가 null 이거나 길이가 0 입니다.");
		vidrandom = UST_CERT.UST_CERT_GetVIDRandomWithPKCS8Prikey(m_context, pkcs8prikey);
		// A null or empty native result counts as failure (3100).
		if (vidrandom == null || vidrandom.length == 0) throw new CryptoException(3100, "(fendetra) Get Random Value Fail to PKCS8 Privatekey");
		
		return vidrandom;
	}

	/** Verifies the vid information of a certificate.
	 * 
	 * @param certificate 검증 대상 공인인증서
	 * @param vidrandom 검증 대상 VID Random
	 * @param idnumber 검증 대상 개인 신원 확인 값
	 * @return boolean 검증 결과
	 * @throws CryptoException 검증시 사용한 매개변수 (certificate, vidrandom, idnumber)
	 * 중 하나라도 Null 이거나 빈 값일 경우.
	 */
	public boolean CERT_VerifyVID(byte[] certificate, byte[] vidrandom, String idnumber) throws VidValidationException, Exception {
		
		boolean matchresult = false;
		
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		if (certificate == null || certificate.length == 0) throw new CryptoException(1008, "(fendetra) certificate is null. - 인증서가  null 이거나 길이가 0 입니다.");
		if (vidrandom == null || vidrandom.length == 0) throw new CryptoException(1008, "(fendetra) vid random is null. - 개인키 Random 값이  null 이거나 길이가 0 입니다.");
		if (idnumber == null || idnumber.length() == 0) throw new CryptoException(1008, "(fendetra) IDNumber random is null. - 개인 신원 확인 값이  null 이거나 길이가 0 입니다.");
		
		// The boolean comes back unchanged. false means the values did not match, not an error.
		// Exceptions come only from the checks above.
		matchresult = UST_CERT.UST_CERT_VerifyVID(m_context, certificate, vidrandom, idnumber);
		
		return matchresult;
	}

	/** Verifies the vid information of a certificate with an enveloped key.
	 * 
	 * @param kmCert 암호화용 인증서
	 * @param kmPrikey 암호화용 개인키
	 * @param kmPasswd 암호화용 개인키 패스워드
	 * @param certificate 검증 대상 공인인증서
	 * @param vidrandom 검증 대상 VID Random
	 * @param idnumber 검증 대상 개인 신원 확인 값
	 * @return boolean 검증 결과
	 * @throws CryptoException 매개변수 중 하나라도 Null 이거나 빈 값일 경우.
	 */
	public boolean CERT_VerifyEnvelopeVID(byte[] kmCert, byte[] kmPrikey, byte[] kmPasswd, byte[] certificate, byte[] vidrandom, String idnumber) throws CryptoException, NullPointerException
	{
		boolean matchresult = false;
		
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		if (kmCert == null || kmCert.length == 0)	throw new CryptoException(1008, "(fendetra) kmCert is null. - 암호화용 인증서가  null 이거나 길이가 0 입니다.");
		if (kmPrikey == null || kmPrikey.length == 0) throw new CryptoException(1008, "(fendetra) kmPrikey is null. - 암호화용 개인키 값이  null 이거나 길이가 0 입니다.");
		if (kmPasswd == null || kmPasswd.length == 0) throw new CryptoException(1008, "(fendetra) kmPasswd is null. - 암호화용 개인키에 대한 패스워드가  null 이거나 길이가 0 입니다.");
		if (certificate == null || certificate.length == 0) throw new CryptoException(1008, "(fendetra) certificate is null. - 인증서가  null 이거나 길이가 0 입니다.");
		if (vidrandom == null || vidrandom.length == 0) throw new CryptoException(1008, "(fendetra) vid random is null. - 개인키 Random 값이  null 이거나 길이가 0 입니다.");
		if (idnumber == null || idnumber.length() == 0) throw new CryptoException(1008, "(fendetra) IDNumber random is null. - 개인 신원 확인 값이  null 이거나 길이가 0 입니다.");
		
		// The boolean comes back unchanged. All six arguments must be non-null and non-empty
		// before the native call.
		matchresult = UST_CERT.UST_CERT_VerifyEnvelopeVID(m_context, kmCert, kmPrikey, kmPasswd, certificate, vidrandom, idnumber);
		
		return matchresult;
	}

	/** 서명 데이터를 생성한다. 
	 * 
	 * @param algorithm 서명시 사용할 알고리즘 정보
	 * [가능한 유형] : 1100, 1111~1115, 1121~1125, 702, 704, 707, 732, 734
	 * @param signedDataType sign/verify 시 사용할 데이터 형식
	 * [가능한 유형] : 70, 71, 72
	 * @param password 서명시 사용한 개인키 원문 정보 패스워드
	 * @param signCert 서명시 사용한 개인키 원문 정보에 대한 인증서
	 * @param signPrikey 서명시 사용한 개인키 원문 정보
	 * @param inputdata 서명 대상 원문 정보
	 * @return byte[] 생성된 서명 데이터
	 * @throws CryptoException 모듈 상태가 유효하지 않은 경우.
	 */
	public byte[] CMS_SignedData(int algorithm, int signedDataType, byte[] password, byte[] signCert, byte[] signPrikey, byte[] inputdata) throws Exception, NullPointerException {
		
		byte[] data = null;
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");

		// Passes option 0 and goes straight to UST_CMS. This method itself checks only the module
		// state, not the algorithm, the type or null arguments.
		data = UST_CMS.CMS_SignedData2(algorithm, signedDataType, 0, password, signCert, signPrikey, inputdata);
		
		return data;
	}

	/** 서명 데이터를 생성한다. 
	 * 
	 * @param algorithm 서명시 사용할 알고리즘 정보
	 * [가능한 유형 참고 : CMS_SignedData]
	 * @param signedDataType sign/verify 시 사용할 데이터 형식
	 * [가능한 유형 참고 : CMS_SignedData]
	 * @param option 서명시 옵션값 (0, 2, 3)
	 * @param password 서명시 사용한 개인키 원문 정보 패스워드
	 * @param signCert 서명시 사용한 개인키 원문 정보에 대한 인증서
	 * @param signPrikey 서명시 사용한 개인키 원문 정보
	 * @param inputdata 서명 대상 원문 정보
	 * @return byte[] 생성된 서명 데이터
	 * @throws CryptoException 매개변수 algorithm, signedDataType, option 에
	 * 잘못된 값이 설정된 경우. 매개변수 password, signCert, signPrikey, inputdata 가
	 * Null 인 경우.
	 */
	public byte[] CMS_SignedData2(int algorithm, int signedDataType, int option, byte[] password, byte[] signCert, byte[] signPrikey, byte[] inputdata) throws Exception, NullPointerException {
		
		byte[] data = null;
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");

		// This whitelist is repeated in CMS_SignedDataWithSign and CMS_SignedDataWithHash and
		// listed in the Javadoc of CMS_SignedData. If one copy changes without the others, the
		// methods accept different sets. An unknown code throws 3423 before any native call.
		if (algorithm != 1111 &&
				algorithm != 1100 &&
				algorithm != 1112 &&
				algorithm != 1113 &&
				algorithm != 1114 &&
				algorithm != 1115 &&
				algorithm != 1121 &&
				algorithm != 1122 &&
				algorithm != 1123 &&
				algorithm != 1124 &&
				algorithm != 1125 &&
				algorithm != 707 &&
				algorithm != 702 &&
				algorithm != 704 &&
				algorithm != 732 &&
				algorithm != 734) 
			throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
		if (signedDataType != 70 &&
			signedDataType != 71 &&
			signedDataType != 72 ) 
			throw new CryptoException(3333, "(fendetra) unknown signedDatatype - " + signedDataType);
		// An invalid option throws 3433, with the option number itself as the message.
		if (option != 0 &&
			 option != 2 &&
			 option != 3)
			throw new CryptoException(3433, String.valueOf(option));
		// Only null is rejected here, so zero-length arrays still reach the native call. The CERT_
		// methods, by contrast, reject empty arrays too.
		if (password == null) throw new CryptoException(1008, "(fendetra) password is null. - password 가 null 입니다.");
		if (signCert == null) throw new CryptoException(1008, "(fendetra) signCert is null. - 서명용 인증서가  null 입니다.");
		if (signPrikey == null) throw new CryptoException(1008, "(fendetra) signPrikey is null. - 서명용 개인키가 null 입니다.");
		if (inputdata == null) throw new CryptoException(1008, "(fendetra) inputdata is null. - 서명 대상 원문 값이 null 입니다.");

		data = UST_CMS.UST_CMS_SignedData2(m_context, algorithm, signedDataType, option, password, signCert, signPrikey, inputdata);
		// A null or empty native result is turned into 3416, so a successful return is never
		// empty.
		if (data == null || data.length == 0) throw new CryptoException(3416, "(fendetra) Failed to Generate SignData");
		
		return data;
	}

	/** 서명 데이터를 생성한다. 
	 * 
	 * @param algorithm 서명시 사용할 알고리즘 정보
	 * [가능한 유형 참고 : CMS_SignedData]
	 * @param signedDataType sign/verify 시 사용할 데이터 형식
	 * [가능한 유형 참고 : CMS_SignedData]
	 * @param password 서명시 사용한 개인키 원문 정보 패스워드
	 * @param signCert 서명시 사용한 개인키 원문 정보에 대한 인증서
	 * @param signPrikey 서명시 사용한 개인키 원문 정보
	 * @param hashalgorithm sign/verify 시 사용할 해쉬 알고리즘 정보
	 * @param hashdata 서명 대상 해쉬 값
	 * @param detachedSigned Detached 서명 여부
	 * @return byte[] 생성된 서명 데이터
	 * @throws CryptoException 모듈 상태가 유효하지 않은 경우.
	 */
	public byte[] CMS_DetachedSignedDataWithHash(int algorithm, int signedDataType, byte[] password, byte[] signCert, byte[] signPrikey, int hashalgorithm, byte[] hashdata, boolean detachedSigned) throws Exception,NullPointerException
	{
		byte[] data = null;
		if (!initialized) throw new CryptoException(1019, "(fendetra) Invalid Module State(Check License Data)");
		
		// No argument checks are done here. The native result is returned as it is, even if it is
		// null or empty.
		data = UST_CMS.UST_CMS_DetachedSignedDataWithHash(m_context, algorithm, signedDataType, password, signCert, signPrikey, hashalgorithm, hashdata, detachedSigned);
		
		return data;
	}

	/** 서명 대상의 PKCS9 인증 Attribute를 생성한다.
	 * 
	 * @param hashdata	서명 대상의 해쉬
	 * @return 서명 대상의 PKCS9 인증 Attribute
	 * @throws Exception 생성에 실패한 경우
	 * @throws NullPointerException
	 */
	public byte[] CMS_MakePKCS9AuthAttributes(byte[] hashdata) throws Exception, NullPointerException
	{
		byte[] attribute = null;
		
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		// Only null is rejected, so an empty hash still reaches the native call.
		if (hashdata == null) throw new CryptoException(1008, "(fendetra) hash data to sign is null - 서명 대상 해쉬 값이 null 입니다.");
		
		attribute = UST_CMS.UST_CMS_MakePKCS9AuthAttributes(m_context, hashdata);
		// A null or empty result means the attributes were not built (3301).
		if (attribute == null || attribute.length == 0) throw new CryptoException(3301, "(fendetra) Failed to Make PKCS9 AuthAttributes");
		
		return attribute;
	}
	
	/** 서명 대상의 PKCS9 인증 Attribute (서명 시간 포함)를 생성한다.
	 * 
	 * @param hashdata	서명 대상의 해쉬
	 * @param signTime	서명 시간 (UTC 로 변환되어 사용됨)
	 * @return 서명 대상의 PKCS9 인증 Attribute
	 * @throws Exception 생성에 실패한 경우
	 * @throws NullPointerException
	 */
	public byte[] CMS_MakePKCS9AuthAttributes(byte[] hashdata, Calendar signTime) throws Exception, NullPointerException
	{
		byte[] attribute = null;
		
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		if (hashdata == null) throw new CryptoException(1008, "(fendetra) hash data to sign is null - 서명 대상 해쉬 값이 null 입니다.");
		if (signTime == null) throw new CryptoException(1008, "(fendetra) Calenda r(Sign Time) is null - 서명 시간 값이 null 입니다.");
		
		// The signing time is written in UTC as yyMMddHHmmss, with a two-digit year and no zone
		// suffix. Setting the zone on the formatter makes the output independent of the JVM
		// default zone. For example, 14:07:09 in a UTC+9 calendar becomes 05:07:09, and the last
		// six digits are "050709".
		TimeZone tzone = TimeZone.getTimeZone("UTC");
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
		formatter.setTimeZone(tzone);
		String strTime = formatter.format(signTime.getTime());

		// The time string contains only digits, so getBytes() with the default charset gives the
		// same 12 ASCII bytes on any ASCII-compatible platform.
		attribute = UST_CMS.UST_CMS_MakePKCS9AuthAttributesWithSigningTime(m_context, hashdata, strTime.getBytes());
		// Shares code 3301 with the overload that has no signing time, so the code alone does not
		// show which variant failed.
		if (attribute == null || attribute.length == 0) throw new CryptoException(3301, "(fendetra) Failed to Make PKCS9 AuthAttributes");
		
		return attribute;
	}

	/** 서명 값과 인증 Attribute 로 SignedData 를 생성한다.
	 * 
	 * @param algorithm SignedData Sign시 적용 알고리즘
	 * @param signedDataType sign 시 사용할 데이터 형식
	 * @param bDetached Detached 서명 여부
	 * @param password SignData 생성시 사용한 개인키 원문 정보 패스워드
	 * @param signCert SignData 생성시 사용한 개인키 원문 정보에 대한 인증서
	 * @param signPrikey SignData 생성시 사용한 개인키 원문 정보
	 * @param inputdata 서명 대상 원문 정보
	 * @return 생성된 Signed-Data
	 * @throws CryptoException 모듈 상태가 유효하지 않은 경우.
	 */
	public byte[] CMS_SignedDataWithSignNAuthAttributes(int algorithm, int signedDataType, boolean bDetached, byte[] password, byte[] signCert, byte[] signPrikey, byte[] inputdata) throws Exception, NullPointerException
	{
		byte[] pkcs7Data = null;
		if (!initialized) throw new CryptoException(1019, "(fendetra) Invalid Module State(Check License Data)");
		
		// No argument checks are done here. The native result is returned as it is, even if it is
		// null or empty.
		pkcs7Data = UST_CMS.UST_CMS_SignedDataWithSignNAuthAttributes(m_context, algorithm, signedDataType, bDetached, password, signCert, signPrikey, inputdata);
		
		return pkcs7Data;
	}
	
	/** 외부에서 서명된 값으로 SignedData 를 생성한다.
	 * 
	 * @param algorithm SignedData Sign시 적용 알고리즘
	 * [가능한 유형 참고 : CMS_SignedData]
	 * @param signedDataType sign 시 사용할 데이터 형식
	 * [가능한 유형 참고 : CMS_SignedData]
	 * @param signCert SignData 생성시 사용한 개인키 원문 정보에 대한 인증서
	 * @param signValue Signature Data
	 * @param inputdata 서명 대상 원문 정보
	 * @return 생성된 Signed-Data
	 * @throws CryptoException 매개변수 algorithm, signedDataType 에
	 * 잘못된 값이 설정된 경우. 매개변수 signValue, signCert, inputdata 가
	 * Null 인 경우.
	 */
	public byte[] CMS_SignedDataWithSign(int algorithm, int signedDataType, byte[] signCert, byte[] signValue, byte[] inputdata) throws Exception, NullPointerException
	{
		byte[] signeddata = null;
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		
		if (algorithm != 1111 && 
				algorithm != 1100 && 
				algorithm != 1112 && 
				algorithm != 1113 && 
				algorithm != 1114 && 
				algorithm != 1115 && 
				algorithm != 1121 && 
				algorithm != 1122 && 
				algorithm != 1123 && 
				algorithm != 1124 &&
				algorithm != 1125 &&
				algorithm != 707 &&
				algorithm != 702 &&
				algorithm != 704 &&
				algorithm != 732 &&
				algorithm != 734) 
			throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
		
		if (signedDataType != 70 &&
				signedDataType != 71 &&
				signedDataType != 72 
			) throw new CryptoException(3333, "(fendetra) unknown signedDatatype - " + signedDataType);

		if (signValue == null) throw new CryptoException(1008, "(fendetra) signValue is null. - 외부에서 서명된 데이터가 null 입니다.");
		if (signCert == null) throw new CryptoException(1008, "(fendetra) signCert is null. - 서명용 인증서가  null 입니다.");
		if (inputdata == null) throw new CryptoException(1008, "(fendetra) inputdata is null. - 서명 대상 원문 값이 null 입니다.");

		signeddata = UST_CMS.UST_CMS_SignedDataWithSign(m_context, algorithm, signedDataType, signCert, signValue, inputdata);
		// A null or empty native result is turned into 3416, the same code CMS_SignedData2 uses.
		if (signeddata == null || signeddata.length == 0) throw new CryptoException(3416, "(fendetra) Failed to Generate SignData");
		
		return signeddata;
	}
	
	/** 해쉬값을 서명처리한다.
	 * 
	 * @param algorithm SignedData Sign시 적용 알고리즘
	 * [가능한 유형 참고 : CMS_SignedData]
	 * @param signedDataType sign 시 사용할 서명 데이터 형식 (71 만 가능)
	 * @param hashalgorithm 해쉬 알고리즘 (220, 221, 222, 223, 210, 230)
	 * @param signCert SignData 생성시 사용할 인증서
	 * @param signPrikey SignData 생성시 사용한  원문 개인키 값
	 * @param password SignData 생성시 사용한 개인키 원문 정보 패스워드
	 * @param hashData 서명데이터 생성을 원하는 해쉬 데이터
	 * @return byte[] 서명처리된 데이터
	 */
	public byte[] CMS_SignedDataWithHash(int algorithm, int signedDataType, int hashalgorithm, byte[] signCert, byte[] signPrikey, byte[] password, byte[] hashData) throws Exception, NullPointerException
	{
		byte[] signedData = null;
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");

		if (algorithm != 1111 &&
				algorithm != 1100 &&
				algorithm != 1112 &&
				algorithm != 1113 &&
				algorithm != 1114 &&
				algorithm != 1115 &&
				algorithm != 1121 &&
				algorithm != 1122 &&
				algorithm != 1123 &&
				algorithm != 1124 &&
				algorithm != 1125 &&
				algorithm != 707 &&
				algorithm != 702 &&
				algorithm != 704 &&
				algorithm != 732 &&
				algorithm != 734) 
		throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
		
		// Only 71 is accepted here, narrower than the 70 to 72 allowed by the other signing
		// methods.
		if (signedDataType != 71 ) 
		throw new CryptoException(3333, "(fendetra) unknown signedDatatype - " + signedDataType);
		
		// An unknown hash algorithm code throws 3406, with the code itself as the message.
		if (hashalgorithm != 220 &&
			 hashalgorithm != 221 &&
			 hashalgorithm != 222 &&
			 hashalgorithm != 223 &&
			 hashalgorithm != 210 && 
			 hashalgorithm != 230) 
		throw new CryptoException(3406, String.valueOf(hashalgorithm));
		
		if (password == null)	throw new CryptoException(1008, "(fendetra) password is null - 서명용 인증서 비밀번호 값이 null 입니다.");
		if (signCert == null)	throw new CryptoException(1008, "(fendetra) signCert is null - 서명용 인증서 값이 null 입니다.");
		if (signPrikey == null)	throw new CryptoException(1008, "(fendetra) signPrikey is null - 서명용 개인키 값이 null 입니다.");
		if (hashData == null)	throw new CryptoException(1008, "(fendetra) hash data to sign is null - 서명 대상 해쉬 값이 null 입니다.");

		// The signature is computed directly over the supplied digest, using hashalgorithm.
		byte[] signatureValue = UST_CRYPT.UST_CRYPT_GenSignatureValueWithDigest(m_context, password, signCert, signPrikey, hashalgorithm, hashData);
		
		// hashData is passed in the position where the other signing methods pass the original
		// content.
		signedData = UST_CMS.UST_CMS_SignedDataWithSign(m_context, algorithm, signedDataType, signCert, signatureValue, hashData);
		if (signedData == null || signedData.length == 0) throw new CryptoException(3416, "(fendetra) Failed to Generate SignData");
		
		return signedData;
	}
	
	/** 이미 서명된 문서에 서명자 정보를 추가한다.
	 * 
	 * @param signedData 서명자를 추가할 서명된 문서
	 * @param password SignData 생성시 사용한 개인키 원문 정보 패스워드
	 * @param signCert SignData 생성시 사용할 인증서
	 * @param signPrikey SignData 생성시 사용한 암호화 된 개인키 원문 값
	 * @return byte[] 서명자가 추가된 서명데이터
	 * @throws CryptoException 매개변수 signCert, password, signPrikey 가
	 * Null 인 경우, 또는 서명자 추가에 실패한 경우.
	 */
	public byte[] CMS_AddSigner(byte[] signedData, byte[] password, byte[] signCert, byte[] signPrikey) throws Exception, NullPointerException
	{
		byte[] data = null;
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");

		// The three key-material arguments are checked in this order, and the first null one
		// decides the message.
		if (signCert == null) throw new CryptoException(1008, "(fendetra) signCert is null. - 서명용 인증서가  null 입니다.");
		if (password == null) throw new CryptoException(1008, "(fendetra) password is null. - 서명용 개인키 암호 값이 null 입니다.");
		if (signPrikey == null) throw new CryptoException(1008, "(fendetra) signPrikey is null. - 서명용 개인키 값이 null 입니다.");
		
		data = UST_CMS.UST_CMS_AddSigner(m_context, signedData, password, signCert, signPrikey);
		// A failed add is reported as 3301, the same code the PKCS9 attribute builders use.
		if (data == null || data.length == 0) throw new CryptoException(3301, "(fendetra) Failed to Add Signer");
		
		return data;
	}

	/** SignedData 가 유효한지 검증한다.
	 * 
	 * @param signedData 서명 데이터
	 * @return 검증 결과 데이터
	 * @throws CryptoException 매개변수 signedData 가 Null 인 경우, 또는 검증에 실패한 경우.
	 */
	public byte[] CMS_VerifySignedData(byte[] signedData) throws Exception, NullPointerException
	{
		byte[] strPtr = null;
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		
		if (signedData == null) throw new CryptoException(1008, "(fendetra) signedData is null. - 검증을 위한 SignedData 값이 null 입니다.");
		
		// The lock is the class object, so this native verify call is serialized across every
		// instance. No other native call in this class takes the lock. The result check sits
		// outside the block, so the lock covers only the call itself.
		synchronized(justoolkit.class) {
			strPtr = UST_CMS.UST_CMS_VerifySignedData(m_context, signedData);
		}
		
		// This variant returns the verification output. A null or empty result is treated as
		// failure (3417).
		if (strPtr == null || strPtr.length == 0) throw new CryptoException(3417, "(fendetra) Failed to Verify SignData");
		
		return strPtr;
	}

	/** 원문과 함께 SignedData 가 유효한지 검증한다.
	 * 
	 * @param inputdata 원문 데이터
	 * @param signedData 서명 데이터
	 * @return true(검증 성공)/ false(검증 실패)
	 * @throws CryptoException 매개변수 inputdata, signedData 가 Null 인 경우.
	 */
	public boolean CMS_VerifySignedDataWithContent(byte[] inputdata, byte[] signedData) throws Exception, NullPointerException
	{
		if (!initialized) throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");

		if (inputdata == null) throw new CryptoException(1008, "(fendetra) inputdata is null. - 검증을 위한 원문 값이 null 입니다.");
		
		if (signedData == null) throw new CryptoException(1008, "(fendetra) signedData is null. - 검증을 위한 SignedData 값이 null 입니다.");

		// The native boolean is returned unchanged. A failed verification gives false, while
		// exceptions come only from the state and null checks.
		return UST_CMS.UST_CMS_VerifySignedDataWithContent(m_context, inputdata, signedData);
	}
}
