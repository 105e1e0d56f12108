/*
 * Reads X.509 certificate fields, checks certificates through the toolkit under numeric
 * verification modes, and verifies VID values, either directly or after opening a PKCS#7 envelope
 * with a private key. Each check that uses the toolkit creates a new toolkit instance, and results
 * go into public fields such as the ExtractCertInfo strings or contentbuf, which the caller reads
 * after the call. The validation methods report 0 on success and -1 on failure. The configuration
 * path and revocation details are kept in private fields behind getters.
 */
package fendetra;

import com.fendetra.exception.CryptoException;
import com.fendetra.justoolkit;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import crypto.Pkcs5KeyCodec;
import crypto.Pkcs7Helper;
import crypto.VidValidationException;

/*
 * 기능설명 : 인증서 관련 기능을 제공합니다.
 */
public class Certificate {

	public Certificate() {
	}

	/**
	 * Fills the ExtractCertInfo fields from one certificate and returns 0 unless it throws; fields
	 * it does not set, such as pubkey, signature or authorityKeyId, keep their previous values.
	 */
	public int ExtractCertInfo(byte[] m_cert, int mcode) throws Exception {
		int nRet = 0;

		justoolkit toolkit = new justoolkit();

		// INIT
		toolkit.CERT_Init(m_cert);

		// make javacert instance

		CertificateFactory cfcert = CertificateFactory.getInstance("X.509");
		// The JDK parser supplies the version and issuer; generateCertificate throws
		// CertificateException if m_cert is not a DER or PEM X.509 certificate.
		X509Certificate javacert = (X509Certificate) cfcert
				.generateCertificate(new ByteArrayInputStream(m_cert));

		// getVersion returns 1, 2 or 3 for X.509 v1 to v3; any other value falls to the default
		// branch and is reported as "3".
		int nVer = javacert.getVersion();
		switch (nVer) {
		case 1:
		{
			version = "1";
		}
			break;
		case 2:
		{
			version = "2";
		}
			break;
		case 3:
		{
			version = "3";
		}
			break;
		default:
		{
			version = "3";
		}
			break;
		}

		// These fields come from the toolkit after CERT_Init received the same bytes, each read
		// with the same 0x1L argument; only issuer comes from the JDK, as its distinguished-name
		// string.
		serial = toolkit.CERT_GetSerial(0x1L); // 시리얼번호
		issuer = javacert.getIssuerX500Principal().getName(); // 발급자
		signatureAlgId = toolkit.CERT_GetSignatureAlgorithm(0x1L); // 서명알고리즘
		from = toolkit.CERT_GetCertValidityNotBefore(0x1L); // 유효기간 ( Valid from )
		to = toolkit.CERT_GetCertValidityNotAfter(0x1L); // 유효기간 ( Valid to)
		subject = toolkit.CERT_GetSubjectDN(0x1L); // 발급대상
		keyusage = toolkit.CERT_GetKeyUsage(0x1L); // 키 용도
		policy = toolkit.CERT_GetCertPolicy(0x1L); // 정책값
		
		distributionPoint = toolkit.CERT_GetCRLDP(0x1L); // CRL 배포지점
		subjectAltName = toolkit.CERT_GetSubjectAltName(0x1L); // 주체자 변경 이름
		subjectKeyId = toolkit.CERT_GetSubjectKeyIdentifier(0x1L); // 주체자 키 식별자
		subjectAlgId = toolkit.CERT_GetPublicKeyAlgorithm(0x1L); // 공개키 알고리즘

		return nRet;
	}

	/**
	 * The policy check runs first and throws when the certificate's policy OID is not listed in
	 * m_policy; otherwise the toolkit's verification result in mode 1202 becomes 0 or -1. Unlike
	 * the CRL and OCSP variants, toolkit exceptions reach the caller instead of becoming -1.
	 */
	public int ValidateCert(byte[] m_cert, int mvalidate, String m_policy,
			int m_timestampproxy) throws Exception {

		int nRet = 0;

		justoolkit toolkit = new justoolkit();

		// 정책검사
		String policyOid = toolkit.CERT_GetCertPolicy(m_cert);
		if (!isAllowedPolicy(m_policy, policyOid)) {
			throw new Exception("(fendetra) Invalid Policy OID");
		}

		// INIT
		toolkit.CERT_Init(m_cert);
		boolean bval = toolkit
				.CERT_VerifyCertificate(1202, m_cert);

		if (bval) {
			nRet = 0;
		} else if (!bval) {
			nRet = -1;
		}

		return nRet;
	}

	/**
	 * Splits allowed on every run of characters other than digits and dots, then looks for an
	 * exact match. For example "1.2.3; 4.5.6" yields 1.2.3 and 4.5.6, so oid 4.5.6 passes but 4.5
	 * does not. A leading separator yields an empty first token, which never matches because an
	 * empty oid is rejected first.
	 */
	private static boolean isAllowedPolicy(String allowed, String oid) {
		if (oid == null || oid.length() == 0) {
			return false;
		}
		for (String p : allowed.split("[^0-9.]+")) {
			if (p.equals(oid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Loads m_crlpath into the toolkit's verification environment for mode 1205 and then verifies
	 * in the same mode; a false result or any exception leaves the -1 default.
	 */
	public int ValidateCertCaPubsCRL(byte[] m_cert, int tst, String m_policy,
			int m_timestampproxy, byte[] m_capubskey, byte[] m_crlpath,
			byte[] m_crlvpath) {
		int nRet = -1;

		try {
			justoolkit toolkit = new justoolkit();
			toolkit.CERT_SetCertVerifyEnv(1205, m_crlpath);
			if (toolkit.CERT_VerifyCertificate(1205, m_cert)) {
				nRet = 0;
			}
		} catch (Exception e) {
			nRet = -1;
		}

		return nRet;
	}

	/**
	 * Verifies in mode 1203. It returns 0 only when the toolkit reports success, and -1 when the
	 * toolkit reports failure or throws.
	 */
	public int ValidateCertOCSP(byte[] m_cert, int tst, String m_policy,
			int m_timestampproxy, byte[] m_ocspvpath, byte[] m_server) {
		int nRet = -1;

		try {
			justoolkit toolkit = new justoolkit();
			if (toolkit.CERT_VerifyCertificate(1203, m_cert)) {
				nRet = 0;
			}
		} catch (Exception e) {
			nRet = -1;
		}

		return nRet;
	}

	public int GetOCSPMessage(byte[] m_cert, int tst, String m_policy,
			int m_timestampproxy, byte[] m_ocspREQCode,
			byte[] m_ocspRESCode) {
		int nRet = 0;

		// TODO: 아직 구현 미지원

		return nRet;
	}

	public int VerifyOCSPMessage(byte[] m_ocspRequestMessage,
			byte[] m_ocspResponseMessage) {
		int nRet = -1;

		// TODO: 아직 구현 미지원 (검증하지 않으므로 -1)

		return nRet;
	}

	/**
	 * 비대칭키 기반 VID를 검증 해준다.
	 * 
	 * @param m_cert
	 *            검증하고자 하는 인증서 byte[]
	 * @param m_ocspREQCode
	 *            VID 검증에 사용할 값 byte[]
	 * @param m_keystring
	 *            VID 검증에 사용할 문자열
	 * @return 0 : 성공, -1 : 실패
	 * @throws VidValidationException
	 * @throws Exception
	 */
	public int VerifyVID(byte[] m_cert, int m_timestampproxy, byte[] m_ocspREQCode,
			int m_ocspRESCode, String m_keystring)
			throws VidValidationException, Exception {
		int nRet = 0;

		justoolkit toolkit = new justoolkit();
		// INIT
		toolkit.CERT_Init(m_cert);

		// CERT_Init with the same certificate comes first; the boolean from CERT_VerifyVID maps to
		// 0 for true and -1 for false, and exceptions reach the caller.
		boolean bval = toolkit.CERT_VerifyVID(m_cert, m_ocspREQCode,
				m_keystring);

		if (bval) {
			nRet = 0;
		} else if (!bval) {
			nRet = -1;
		}

		return nRet;
	}

	/**
	 * 비대칭키 기반으로 Envelope 된 VID 값을 검증해준다.
	 * 
	 * m_key 개인키로 m_ocspRESCode를 복호화하고, 복호화된 값과 m_keystring으로 인증서의
	 * VID를 검증한다. 복호화된 값은 contentbuf에 저장된다.
	 * 
	 * @param m_key
	 *            복호화에 사용할 private key byte[]
	 * @param m_cert
	 *            검증하고자 하는 인증서 byte[]
	 * @param m_ocspRESCode
	 *            Envelope된 VID byte[]
	 * @param m_keystring
	 *            VID 검증에 사용할 문자열
	 * @return 0 : 성공, -1 : 실패
	 * @throws VidValidationException
	 * @throws Exception
	 */
	public int VerifyEnvelopeVID(String key_alg, String key_name, byte[] m_key,
			byte[] m_cert, byte[] m_ocspRESCode, String m_keystring)
			throws VidValidationException, Exception {
		int nRet = 0;

		java.security.PrivateKey pk = Pkcs5KeyCodec.parsePrivateKey(m_key);

		InputStream smime;
		smime = new ByteArrayInputStream(m_ocspRESCode);

		byte[] decodedata = Pkcs7Helper.decodeWithKey(smime, m_cert, pk);
		if (decodedata == null) {
			// failed to data Decryption
			throw new CryptoException(
					"(fendetra) Failed to data Decryption");
		}

		// The decrypted value is stored before the VID check, so contentbuf holds it even when
		// verification returns -1; on a null decode the method throws and contentbuf keeps what it
		// held before.
		sendByteArrayResults(decodedata, decodedata.length);

		justoolkit toolkit = new justoolkit();
		// INIT
		toolkit.CERT_Init(m_cert);
		boolean bval = toolkit.CERT_VerifyVID(m_cert, decodedata, m_keystring);
		
		if (bval) {
			nRet = 0;
		} else if (!bval) {
			nRet = -1;
		}
		
		return nRet;
	}

	/**
	 * 대칭키 기반 VID 검증 (아직 구현 미지원)
	 * 
	 * @return 검증하지 않으므로 -1
	 */
	public int VerifySymmetricVID(byte[] m_rand_xor_b64, byte[] m_certYD_b64,
			String m_keystring) {
		int nRet = -1;

		return nRet;
	}

	/**
	 * LDAP에서 인증서 조회 (아직 구현 미지원)
	 */
	public int GetCertFromLdap(String m_dn, int m_version) {
		int nRet = 0;

		return nRet;
	}

	/**
	 * PKCS12(PFX) 파일 생성 (아직 구현 미지원) - key, cert (PKCS5 포멧) -
	 * certchain: ASN1 DER 포맷 인증서
	 */
	public int CCMakePfx(byte[] key, int key_length, byte[] cert,
			int cert_length, byte[] certchain, int chain_length, byte[] pwd,
			int pwd_length) {
		int nRet = 0;

		return nRet;
	}

	/**
	 * PKCS12(PFX) 에서 인증서 추출 (아직 구현 미지원) - pfx: PFX 포맷 byte[] - pwd:
	 * PFX파일 비밀번호
	 */
	public int CCParsePfx(byte[] pfx, int PFX_length, byte[] pwd,
			int pwd_length) {
		int nRet = 0;

		return nRet;
	}

	/**
	 * 인증서 유효성 검증 - trusted: 검증하고자 하는 인증서 경로 값 byte
	 * array - trust_length : 인증서 경로 값 길이
	 */
	public int ValidateCertEx(byte[] cert, int cert_length, String pwd,
			int pwd_length, byte[] trusted, int trust_length) {
		int nRet = -1;

		try {
			justoolkit toolkit = new justoolkit();
			// The trusted bytes are set as the trust root on this new toolkit before verifying in
			// mode 1201; an exception from either call yields -1.
			toolkit.CERT_SetTrustRootCACert(trusted);
			if (toolkit.CERT_VerifyCertificate(1201, cert)) {
				nRet = 0;
			}
		} catch (Exception e) {
			nRet = -1;
		}

		return nRet;
	}

	public int ValidateCertExOCSP(byte[] m_cert, int tst, String m_policy,
			int m_timestampproxy, byte[] m_ServerSign,
			int mixedFlag, byte[] m_ocspServerCert, byte[] m_ocspURI) {
		int nRet = -1;

		try {
			justoolkit toolkit = new justoolkit();
			// Follows the same 0/-1 pattern as ValidateCertOCSP, but with mode 1213.
			if (toolkit.CERT_VerifyCertificate(1213, m_cert)) {
				nRet = 0;
			}
		} catch (Exception e) {
			nRet = -1;
		}

		return nRet;
	}

	public int GetSubjecdtPublicKeyInfo(byte[] cert) {
		int nRet = 0;

		return nRet;
	}

	/**
	 * RSA 공개/개인키 생성 (아직 구현 미지원)
	 */
	public int MakeAsymmetricKey(int privatekey) {
		int nRet = 0;

		// TODO: 아직 구현 미지원

		return nRet;
	}

	// 에러 관련 변수
	public int errcode = 0;
	public String errmessage;
	public String errdetailmessage;
	public byte[] certbuf;
	public int certlen;
	public byte[] contentbuf;
	public int contentlen;
	public byte[] prikeybuf;
	public int prikeylen;
	public byte[] capubsbuf;
	public int capubslen;
	public byte[] pfxbuf;
	public int pfxlen;

	// ExtractCertInfo
	public String version;
	public String serial;
	public String signatureAlgId;
	public String issuer;
	public String from;
	public String to;
	public String subject;
	public String pubkey;
	public String signature;
	public String subjectAlgId;

	public String issuerAltName;
	public String subjectAltName;
	public String keyusage;
	public String policy;
	public String basicConstraint;
	public String policyConstraint;
	public String distributionPoint;

	public String authorityKeyId;
	public String subjectKeyId;

	/**
	 * -1 means no reason code has been recorded; SetRevocationInfo never stores a negative value,
	 * so the field stays -1 until a non-negative code is given.
	 */
	private int revocationReasonCode = -1;
	private String revocationDate;
	public byte[] m_ocspRequestMessage;

	public void sendByteArrayResultsPfx(byte[] pfx, int plen) {
		this.pfxbuf = new byte[plen];
		System.arraycopy(pfx, 0, pfxbuf, 0, plen);
	}

	/**
	 * Also records clen in contentlen, so the pair describes the last copied result; a clen beyond
	 * content.length makes System.arraycopy throw.
	 */
	public void sendByteArrayResults(byte[] content, int clen) {
		this.contentbuf = new byte[clen];
		this.contentlen = clen;
		System.arraycopy(content, 0, contentbuf, 0, clen);
	}

	public void sendByteArrayResultsCert(byte[] cert, int clen) {
		this.certbuf = new byte[clen];
		System.arraycopy(cert, 0, certbuf, 0, clen);
	}

	public void sendByteArrayResultsPrikey(byte[] prikey, int plen) {
		this.prikeybuf = new byte[plen];
		System.arraycopy(prikey, 0, prikeybuf, 0, plen);
	}

	public void sendByteArrayResultsCapubs(byte[] capubs, int plen) {
		this.capubsbuf = new byte[plen];
		System.arraycopy(capubs, 0, capubsbuf, 0, plen);
	}

	/**
	 * The parameter shadows the public field of the same name, so the field must be reached
	 * through this.
	 */
	public void sendByteArrayResultsOcspRequestMessage(byte[] m_ocspRequestMessage,
			int mlen) {
		this.m_ocspRequestMessage = new byte[mlen];
		System.arraycopy(m_ocspRequestMessage, 0,
				this.m_ocspRequestMessage, 0, mlen);
	}

	private String confPath;

	public void SetConfPath(String m_confPath) {
		if (m_confPath.equals("")) {
			confPath = "";
			return;
		}
		confPath = m_confPath;
	}

	public String GetConfPath() {
		if (confPath == null)
			return "";
		if (confPath.equals(""))
			return "";
		if (confPath.length() == 0)
			return "";

		return confPath;
	}

	/**
	 * An empty date is stored as empty, and a negative reason code is ignored, so
	 * SetRevocationInfo("d", -5) updates the date but keeps the previous code.
	 */
	public void SetRevocationInfo(String m_revocationDate, int m_revocationReasonCode) {
		if (m_revocationDate.equals("")) {
			revocationDate = "";
		}
		else {
			revocationDate = m_revocationDate;
		}

		if ( m_revocationReasonCode < 0)
			return;

		revocationReasonCode = m_revocationReasonCode;
	}

	public String GetRevocationDate() {
		if (revocationDate == null)
			return "";
		if (revocationDate.equals(""))
			return "";
		if (revocationDate.length() == 0)
			return "";

		return revocationDate;
	}

	public int GetRevocationReasonCode() {
		return revocationReasonCode;
	}

	public void sendByteArrayResultsSubjectPublicKeyInfo(
			byte[] subjectpublickeyinfo, int klen) {
		this.subjectpublickeyinfo = new byte[klen];
		System.arraycopy(subjectpublickeyinfo, 0, this.subjectpublickeyinfo, 0,
				klen);
	}

	public void sendByteArrayResultsrsapublickey(byte[] subjectpublickeyinfo, int klen) {
		this.m_rsapublickey = new byte[klen];
		System.arraycopy(subjectpublickeyinfo, 0, this.m_rsapublickey, 0,
				klen);

	}

	public void sendByteArrayResultsrsaprivatekey(byte[] subjectpublickeyinfo, int klen) {
		this.m_rsaprivatekey = new byte[klen];
		System.arraycopy(subjectpublickeyinfo, 0, this.m_rsaprivatekey, 0,
				klen);

	}

	public byte[] subjectpublickeyinfo;
	public byte[] m_rsapublickey;
	public byte[] m_rsaprivatekey;

	/**
	 * Returns the stored array itself, not a copy, so changes a caller makes to it show up in
	 * m_rsapublickey; it is null until sendByteArrayResultsrsapublickey runs.
	 */
	public byte[] GetRsaPublickey() {
		return this.m_rsapublickey;
	}

	public byte[] GetRsaPrivatekey() {
		return this.m_rsaprivatekey;
	}
}
