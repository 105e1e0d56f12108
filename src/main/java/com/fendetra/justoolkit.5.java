package com.fendetra;

import com.fendetra.exception.CertPathValidateException;
import com.fendetra.exception.CryptoException;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class justoolkit {
	
	/**
	 * Static, so the state is shared by every instance. Every public method checks it first and
	 * throws 1010 while it is false.
	 */
	private static boolean initialized = false; 					
	private static final String toolkitName = "JavaUSToolkit"; 		
	
	/**
	 * Passed as the first argument to every native call, except the two OCSP calls under flag
	 * 1203.
	 */
	protected long m_context = 0;
	/**
	 * Trust roots already forwarded from this instance, used so the same root reaches the native
	 * side only once.
	 */
	private List<X509Certificate> caCerts = new ArrayList<X509Certificate>();
	/**
	 * Intermediate CA certificates already forwarded from this instance. The duplicate rule is the
	 * same as for caCerts.
	 */
	private List<X509Certificate> caCertificates = new ArrayList<X509Certificate>();		
	
	private byte[] crlDirectory = null;
	private boolean ibmEnv = false;
	
	public String CERT_GetCRLDP (long handle) throws CryptoException, CertificateException, IOException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			// Handle 0 is rejected before any native call. Every getter below uses this same 1016
			// check.
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
		
		// A null from the native call becomes an empty string, so this getter never returns null.
		String crlDP 		=	null; 
		
		crlDP = UST_CERT.UST_CERT_GetCRLDP(m_context, handle);
		
		if(crlDP == null) {
			crlDP = "";
		}
		
		return crlDP;
	}
		
	public String CERT_GetKeyUsage (long handle) throws CryptoException, CertificateException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
		
		String keyUsage		=	"";
		keyUsage = UST_CERT.UST_CERT_GetKeyUsage(m_context, handle);
		
		return keyUsage;
	}
	
	public String CERT_GetCertPolicy (long handle) throws CryptoException, Exception {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
		
		String certPolicy	=	"";
		byte[] certPolicyBytes = null;

		certPolicyBytes = UST_CERT.UST_CERT_GetCertPolicy(m_context, handle);
		
		if(certPolicyBytes == null) {
			certPolicy = "";
		}else{
			// The "UTF8" charset name is what makes the checked UnsupportedEncodingException
			// possible, hence the broad throws clause.
			certPolicy = new String(certPolicyBytes, "UTF8");
		}
		
		return certPolicy;
	}

	public String CERT_GetCertCPS (long handle) throws CryptoException, Exception {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
		
		String certCPS	=	"";
		byte[] certCPSBytes = null;
		
		certCPSBytes = UST_CERT.UST_CERT_GetCertCPS(m_context, handle);
		
		if(certCPSBytes == null) {
			certCPS = "";
		}else{
			certCPS = new String(certCPSBytes, "UTF8");
		}
		
		return certCPS;
	}	
	
	public String CERT_GetCertUserNotice (long handle) throws CryptoException, Exception {

		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
		
		String certUserNotice 	= "";
		
		// Null maps to an empty string. Otherwise the bytes are decoded as UTF-8, the same as the
		// policy and CPS getters.
		byte[] buf = UST_CERT.UST_CERT_GetCertUserNotice(m_context, handle);
		if(buf == null) {
			certUserNotice = "";
		}else{
			certUserNotice = new String(UST_CERT.UST_CERT_GetCertUserNotice(m_context, handle), "UTF8");
		}
		
		return certUserNotice;
	}	
	
	public String CERT_GetAuthorityInformationAccess (long handle) throws CryptoException, Exception {

		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
		
		String aia 	= "";
		byte[] buf = null;
		// Same mapping: null becomes an empty string, otherwise the bytes are decoded as UTF-8.
		buf = UST_CERT.UST_CERT_GetAuthorityInformationAccess(m_context, handle);
		if(buf == null) {
			aia = "";
		}else{
			aia = new String(buf, "UTF8");
		}
		
		return aia;
	}	
	
	public String CERT_GetOCSPAddr (long handle) throws CryptoException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}

		String ocspAddr	=	"";
		
		// Returned exactly as the native call gives it. There is no empty-string substitution as
		// in the byte-array getters.
		ocspAddr = UST_CERT.UST_CERT_GetOCSPAddr(m_context, handle);
		
		return ocspAddr;
	}
	
	public String CERT_GetBasicConstraints (long handle) throws CryptoException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
				
		String basicConstraints	=	"";
		
		// Returned unchanged from the native call, like the OCSP address.
		basicConstraints = UST_CERT.UST_CERT_GetBasicConstraints(m_context, handle);
		
		return basicConstraints;
	}
		

	
	public int CERT_GetIsCA (long handle) throws CryptoException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
				
		// The -1 is always overwritten, so any value the caller sees comes from the native call.
		int isCA		=	-1;
		
		isCA = UST_CERT.UST_CERT_GetIsCA(m_context, handle);
		
		return isCA;
	}			
	
	public int CERT_GetPathLength (long handle) throws CryptoException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
				
		// As with isCA, the initial -1 is never returned by this method itself.
		int pathLen		=	-1;
		
		pathLen = UST_CERT.UST_CERT_GetPathLength(m_context, handle);
		
		return pathLen;
	}	
	
	public int CERT_GetPublicKeyAlgorithmType (long handle) throws CryptoException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
				
		int retVal		=	-1;
		
		retVal = UST_CERT.UST_CERT_GetPublicKeyAlgorithmType(m_context, handle);
		
		return retVal;
	}	
	public int CERT_GetSignatureAlgorithmType (long handle) throws CryptoException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
				
		int retVal		=	-1;
		
		retVal = UST_CERT.UST_CERT_GetSignatureAlgorithmType(m_context, handle);
		
		return retVal;
	}
	
	public byte[] CERT_GetPublicKey(long handle) throws CryptoException, CertificateException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify handle
		if(handle == 0L) {
			throw new CryptoException(1016,"(fendetra) Invalid handle - 잘못된 핸들 값입니다.");
		}
		
		// The key bytes are returned as the native call yields them, with no null or length check.
		return UST_CERT.UST_CERT_GetPublicKey(m_context, handle);
	}
	
	/**
	 * Unlike the getters, a handle of 0 is not rejected here and goes to the native call.
	 */
	public boolean CERT_Finalize(long handle) throws CryptoException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. finalize certificate obj
		return UST_CERT.UST_CERT_Finalize(m_context, handle);
	}

	/**
	 * The bytes are parsed before the duplicate check, so unparsable input throws
	 * CertificateException and never reaches the native call. Duplicates are matched by
	 * X509Certificate equality and return true without a native call.
	 */
	public boolean CERT_SetTrustRootCACert (byte[] trustRootCACert) throws CryptoException, NullPointerException, CertificateException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify trustRootCACert
		if(trustRootCACert == null) {
			throw new CryptoException(1008,"(fendetra) trustRootCACert is null. - trustRootCACert 값이 null 입니다.");
		}
		
		
		X509Certificate x509Certificate = getX509Certificate(trustRootCACert);
		
		// 중복제거
		if(!caCerts.contains(x509Certificate)) {
			// The certificate is recorded before the native result is known. A repeat with the
			// same bytes therefore returns true even if this call returned false.
			caCerts.add(x509Certificate);
			
			// 검증에 사용할 CA 인증서 설정
			return UST_CERT.UST_CERT_SetTrustRootCACert(m_context, trustRootCACert);
		}else {
			// 중복되므로 설정할 필요가 없어서 true 반환함.
			return true;
		}
		
	}
	
	
	public boolean CERT_SetCACert (byte[] caCert) throws CryptoException, NullPointerException, CertificateException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify caCert
		if(caCert == null) {
			throw new CryptoException(1008,"(fendetra) CACert is null. - CACert 값이 null 입니다.");
		}
				
		X509Certificate x509Certificate = getX509Certificate(caCert);
		
		// Same duplicate rule as the trust-root list, but kept in a separate list. One certificate
		// can be registered both as a trust root and as a CA.
		if(!this.caCertificates.contains(x509Certificate)) {
			
			this.caCertificates.add(getX509Certificate(caCert));
			
			// 검증에 사용할 CA 인증서 설정
			return UST_CERT.UST_CERT_SetCACert(m_context, caCert);
		}else {
			return true;
		}

	}
	

	/**
	 * CRL 목록 검증 함수. 
	 * 
	 * @param certificate	검증할 인증서.<br>
	 * @param caCertificate	CRL 목록의  Issuer에 해당하는 인증서.<br>
	 * @param crlData		CRL 목록 데이터.<br>
	 * @return	boolean	검증결과.<br>
	 * @throws	CryptoException CRL 검증 시 발생된 제반 예외 사항.<br>
	 */
	protected boolean CERT_VerifyCRL (byte[] certificate, byte[] caCertificate, byte[] crlData) throws Exception {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify Cert
		if(certificate == null) {
			throw new CryptoException(1008,"(fendetra) certificate is null. - Cert 값이 null 입니다.");
		}
		
		// 2. verify CACert
		if(caCertificate == null) {
			throw new CryptoException(1008,"(fendetra) caCertificate is null. - CACert 값이 null 입니다.");
		}
		
		// 3. verify CRL
		if(crlData == null) {
			throw new CryptoException(1008,"(fendetra) crlData is null. - crlData 값이 null 입니다.");
		}
		
		return UST_CERT.UST_CERT_VerifyCRL(m_context, certificate, caCertificate, crlData);
	}
	
	
	/**
	 * Accepts four flags more than CERT_SetCertVerifyEnv does (1212, 1215, 1213, 1216). When
	 * ibmEnv is false, 1204 and 1206 pass this check but still end in the 1019 exception below.
	 */
	public boolean CERT_VerifyCertificate (int certVerifyFlag, byte[] certificate) throws Exception {
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify certVerifyFlag
		if(certVerifyFlag != 1202	&& 
				certVerifyFlag != 1205	&& 
				certVerifyFlag != 1203	&&
				certVerifyFlag != 1204	&&
				certVerifyFlag != 1201	&&
				certVerifyFlag != 1206	&&
				certVerifyFlag != 1212 &&
				certVerifyFlag != 1215 &&
				certVerifyFlag != 1213 &&
				certVerifyFlag != 1216) {
			throw new CertPathValidateException(3035,"(fendetra) Invalid cert path validate scope - 잘못된 인증서 검증 범위 입니다. - " + certVerifyFlag);
		}
		
		// 3. verify Cert
		if(certificate == null) {
			throw new CryptoException(1008,"(fendetra) certificate is null. - Cert 값이 null 입니다.");
		}

		// native verification handles every flag when this mode is set
		if(ibmEnv == true) {
			return UST_CERT.UST_CERT_VerifyCertificate(m_context, certVerifyFlag, certificate);
		}
		else {
			if(certVerifyFlag == 1201) {
				return verifyCertChain(certificate);
			}else if(certVerifyFlag == 1202) {
				return verifyCertificatePath(certificate);
			}else if(certVerifyFlag == 1205) {
				return verifyCertificateRevocation(certificate);
			}else if(certVerifyFlag == 1203) {
	            // This branch passes the literal 1 as the context instead of m_context. It also
	            // re-runs init with the certificate before every OCSP check.
	            UST_CERT.UST_CERT_Init(1, certificate);
	            return UST_CERT.UST_CERT_VerifyOCSP(1, certificate, null);
			}else if(certVerifyFlag == 1212 ||
						certVerifyFlag == 1215 ||
						certVerifyFlag == 1213 ) {
				return UST_CERT.UST_CERT_VerifyCertificate(m_context, certVerifyFlag, certificate);
			}else if(certVerifyFlag == 1216) {
				// The bytes are parsed first, so malformed input throws CertificateException
				// before the validity check.
				return verifyValidity(getX509Certificate(certificate));
			}
			else {
				// Reached only for 1204 and 1206, because the range check above rejects every
				// other flag.
				throw new CryptoException(1019, "(fendetra) certVerifyFlag is not support");
			}
		}
	}
	
	
	/**
	 * 인증서 검증 환경을 설정하는 함수.
	 * 
	 * @param certVerifyFlag	인증서 검증 항목 설정.<br>
	 * @param flagData			인증서 검증 옵션에 대한 설정값.<br>
	 * @return	boolean		설정결과.<br>
	 * @throws	CryptoException 인증서 검증 환경 설정 시 발생된 제반 예외 사항.<br>
	 */
	public boolean CERT_SetCertVerifyEnv (int certVerifyFlag, byte[] flagData) throws CryptoException, NullPointerException {

		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}

		// 2. verify certVerifyFlag
		if(certVerifyFlag != 1202	&& 
				certVerifyFlag != 1205	&& 
				certVerifyFlag != 1203	&&
				certVerifyFlag != 1204	&&
				certVerifyFlag != 1201	&&
				certVerifyFlag != 1206
				) {
			throw new CryptoException(3035,"(fendetra) Invalid cert path validate scope - 잘못된 인증서 검증 범위 입니다. - " + certVerifyFlag);
		}
		
		// 3. verify flagData
		if(flagData == null) {
			throw new CryptoException(1008,"(fendetra) flagData is null. - flagData 값이 null 입니다.");
		}
		
		// Only the reference is kept. Later changes the caller makes to the array show up in
		// crlDirectory.
		if(certVerifyFlag == 1205) {
			crlDirectory = flagData;
		}
		
		// The lock is on the class, so environment setup is serialized across all instances. The
		// other native calls in this class take no lock.
		synchronized(justoolkit.class) {
			// 4. set cert verify environment
			return UST_CERT.UST_CERT_SetCertVerifyEnv(m_context, certVerifyFlag, flagData);
		}

	}
	
	/**
	 * Only the three byte arrays are null-checked. The address is passed through even when null,
	 * and the port is not range-checked.
	 */
	public boolean CERT_SetCertVerifyEnvOCSP (int certVerifyFlag, byte[] reqCertPassword, 
			byte[] ocspSignCert, byte[] ocspSignEncPrikey, String address, int port) throws CryptoException, NullPointerException {

		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}

		// 2. verify certVerifyFlag
		if(certVerifyFlag != 1202	&& 
				certVerifyFlag != 1205	&& 
				certVerifyFlag != 1203	&&
				certVerifyFlag != 1204	&&
				certVerifyFlag != 1201	&&
				certVerifyFlag != 1206
				) {
			throw new CryptoException(3035,"(fendetra) Invalid cert path validate scope - 잘못된 인증서 검증 범위 입니다. - " + certVerifyFlag);
		}
		
		// 3. verify ReqCert Password 
		if(reqCertPassword == null) {
			throw new CryptoException(1008,"(fendetra) reqCertPassword is null. - OCSP 요청자 인증서 패스워드 값이 null 입니다.");
		}
		
		// 4. verify ReqCert
		if(ocspSignCert == null) {
			throw new CryptoException(1008,"(fendetra) ocspSignCert is null. - OCSP 요청자 인증서 값이 null 입니다.");
		}
		
		// 5. verify ReqCert PriKey
		if(ocspSignEncPrikey == null) {
			throw new CryptoException(1008,"(fendetra) ocspSignEncPrikey is null. - OCSP 요청자 인증서개인키 값이 null 입니다.");
		}
		
		// 5. set cert verify environment
		return UST_CERT.UST_CERT_SetCertVerifyEnvOCSP(m_context, certVerifyFlag, reqCertPassword, ocspSignCert, ocspSignEncPrikey, address, port);

	}
	
	public boolean CERT_SetCertVerifyEnvExternal (int certVerifyFlag, String externalData, int option) throws CryptoException, NullPointerException {

		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}

		// 2. verify certVerifyFlag
		if(certVerifyFlag != 1212	&& 
				certVerifyFlag != 1215	&& 
				certVerifyFlag != 1213) {
			throw new CryptoException(3035,"(fendetra) Invalid cert path validate scope - 잘못된 인증서 검증 범위 입니다. - " + certVerifyFlag);
		}

		// 5. set cert verify environment
		return UST_CERT.UST_CERT_SetCertVerifyEnvExternal(m_context, certVerifyFlag, externalData, option);

	}
	
	/**
	 * 개인키 암호를 변경하는 함수.
	 * 
	 * @param encAlgorithm	암호화 할 알고리즘.<br>
	 * @param hashAlgorithm	해시 알고리즘.<br>
	 * @param oldPassword	old prikey decrypt.<br>
	 * @param newPassword	new prikey encrypt.<br>
	 * @return	byte[]		개인키.<br>
	 * @throws	Exception 개인키 암호화 시 발생된 제반 예외 사항.<br>
	 */
	public byte[] CERT_EncryptPrikey(int encAlgorithm, int hashAlgorithm, byte[] prikey, byte[] oldPassword, byte[] newPassword) throws Exception, NullPointerException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify prikey
		if(prikey == null || prikey.length == 0) {
			throw new CryptoException(1008, "(fendetra) oldPassword is null. - 개인키 암호가 null 이거나 길이가 0 입니다.");
		}

		// 5. verify old password
		if(oldPassword == null || oldPassword.length == 0) {
			throw new CryptoException(1008, "(fendetra) prikey is null. - 복호화된 개인키가 null 이거나 길이가 0 입니다.");
		}
		
		// 6. Encrypt PrivateKey
		byte[] encryptedKey = UST_CERT.UST_CERT_EncryptPrikey(m_context, encAlgorithm, hashAlgorithm, prikey, oldPassword, newPassword);
		// An empty result counts as failure, the same as null, and both raise 3100.
		if(encryptedKey == null || encryptedKey.length == 0) {
			 throw new CryptoException(3100, "(fendetra) Failed to Encrypt Private Key");
		}
		
		return encryptedKey;
	}
	
	/**
	 * Only the key and the password are required, and the empty-result rule matches
	 * CERT_EncryptPrikey.
	 */
	public byte[] CERT_EncryptPrikeyInfo(int algorithm, byte[] prikey, byte[] oldPassword) throws Exception, NullPointerException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}

		// 2. verify prikey
		if(prikey == null || prikey.length == 0) {
			throw new CryptoException(1008, "(fendetra) oldPassword is null. - 개인키 암호가 null 이거나 길이가 0 입니다.");
		}

		// 5. verify old password
		if(oldPassword == null || oldPassword.length == 0) {
			throw new CryptoException(1008, "(fendetra) prikey is null. - 복호화된 개인키가 null 이거나 길이가 0 입니다.");
		}
		
		// 6. Encrypt PrivateKey Info
		byte[] encryptedKey = UST_CERT.UST_CERT_EncPrivateKeyInfo(m_context, algorithm, prikey, oldPassword);
		if(encryptedKey == null || encryptedKey.length == 0) {
			 throw new CryptoException(3100, "(fendetra) Failed to Encrypt PrivateKey Info");
		}
		
		return encryptedKey;
	}

	/**
	 * 개인키를 복호화하는 함수.
	 * 
	 * @param oldPassword	old prikey decrypt.<br>
	 * @return	byte[]		개인키.<br>
	 * @throws	Exception 개인키 복호화 시 발생된 제반 예외 사항.<br>
	 */
	public byte[] CERT_DecryptPrikey(byte[] prikey, byte[] oldPassword) throws Exception, NullPointerException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify prikey
		if(prikey == null || prikey.length == 0) {
			throw new CryptoException(1008, "(fendetra) oldPassword is null. - 개인키 암호가 null 이거나 길이가 0 입니다.");
		}

		// 5. verify old password
		if(oldPassword == null || oldPassword.length == 0) {
			throw new CryptoException(1008, "(fendetra) prikey is null. - 암호화된 개인키가 null 이거나 길이가 0 입니다.");
		}
		
		// 6. decrypt PrivateKey
		byte[] decryptedKey = UST_CERT.UST_CERT_DecryptPrikey(m_context, prikey, oldPassword);
		// A null or zero-length plaintext is reported as a decryption failure (3100).
		if(decryptedKey == null || decryptedKey.length == 0) {
			throw new CryptoException(3100, "(fendetra) Failed to Decrypt PrivateKey");
		}
		
		return decryptedKey;
	}
	
	/**
	 * 개인키를 PKCS8 형식으로 복호화하는 함수.
	 * 
	 * @param oldPassword	old prikey decrypt.<br>
	 * @return	byte[]		개인키.<br>
	 * @throws	Exception 개인키 복호화 시 발생된 제반 예외 사항.<br>
	 */
	public byte[] CERT_PKCS8Prikey(byte[] prikey, byte[] oldPassword) throws Exception, NullPointerException {
		
		// 1. verify init
		if(!initialized) {
			throw new CryptoException(1010, "(fendetra) Invalid Module State(Check License Data)");
		}
		
		// 2. verify prikey
		if(prikey == null || prikey.length == 0) {
			throw new CryptoException(1008, "(fendetra) oldPassword is null. - 개인키 암호가 null 이거나 길이가 0 입니다.");
		}

		// 5. verify old password
		if(oldPassword == null || oldPassword.length == 0) {
			throw new CryptoException(1008, "(fendetra) prikey is null. - 암호화된 개인키가 null 이거나 길이가 0 입니다.");
		}
		
		// 6. decrypt PrivateKey PKCS8
		byte[] pkcs8Key = UST_CERT.UST_CERT_PKCS8PrikeyInfo(m_context, prikey, oldPassword);
		// As with CERT_DecryptPrikey, an empty PKCS8 result is treated as a failure.
		if(pkcs8Key == null || pkcs8Key.length == 0) {
			throw new CryptoException(3100, "(fendetra) Failed to Decrypt PrivateKey PKCS8");
		}
		
		return pkcs8Key;
	}
}
