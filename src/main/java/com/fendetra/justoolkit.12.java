package com.fendetra;
import com.fendetra.exception.CryptoException;
import com.fendetra.exception.USToolkitException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Each public CERT_ method takes raw certificate bytes, loads them into this instance's context
 * and reads one field. The module check always runs before the null check, so an uninitialized
 * module reports 1019 even when the certificate is null.
 */
public class justoolkit {

	/**
	 * Static, so one flag gates every instance. While it is false, every CERT_ method throws
	 * before it looks at the certificate.
	 */
	private static boolean initialized = false;

	/**
	 * Every UST_CERT call made through this instance loads its certificate into, and reads from,
	 * this same handle. getContext treats 0 as having no context.
	 */
	protected long m_context = 0L;

	private String errorMessage = null;

	private byte[] cachedBytes = null;
	private byte[] buffer = null;


	/**
	 *
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetVersion(byte[] cert) throws CryptoException, Exception {

		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}

		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}

		// Init must run before the getter, because the getter receives only the context and not
		// the certificate. Any exception raised here is rethrown as code 3002, including a
		// CryptoException from the native layer.
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			// The numeric version is returned as its decimal text.
			return String.valueOf(UST_CERT.UST_CERT_GetVersion(this.m_context, 0));
		} catch (Exception e) {
			// Only the message of the caught exception is kept. Its type, code and stack trace are
			// not carried into the new CryptoException.
			throw new CryptoException(3002, "(fendetra) Failed in CERT_GetVersion: " + e.getMessage());
		}

	}

	/**
	 *
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetSerial(byte[] cert) throws CryptoException, Exception {

		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}

		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}

		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			return UST_CERT.UST_CERT_GetSerial(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002, "(fendetra) Failed in CERT_GetSerial: " + e.getMessage());
		}

	}

	/**
	 *
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetSignatureAlgorithm(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}

		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}


		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			return UST_CERT.UST_CERT_GetSignatureAlgorithm(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002, "(fendetra) Failed in CERT_GetSignatureAlgorithm: " + e.getMessage());
		}
	}

	/**
	 *
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetIssuerDN(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {

			UST_CERT.UST_CERT_Init(this.m_context, cert);
			byte[] dn = UST_CERT.UST_CERT_GetIssuerDN(this.m_context, 0);

			// The bytes are decoded with the platform default charset, so non-ASCII names depend
			// on the JVM's settings. A null result from the native layer is returned as null
			// rather than as an empty string.
			if (dn != null) {
				return new String(dn);
			} else {
				return null;
			}
		} catch (Exception e) {
			throw new CryptoException(3002, "(fendetra) Failed in CERT_GetIssuerDN: " + e.getMessage());
		}
	}


	/**
	 * DN의 속성 태그(EMAILADDRESS, CN, OU, O, C)를 소문자 형식으로 바꾼다.
	 *
	 * @param DN
	 *            String
	 * @return String
	 * @throws CryptoException
	 */
	private static String normalizeDN(String DN) throws CryptoException {
		String removedEmailTag = null;

		// A blank or whitespace-only DN throws 1008. A null DN fails earlier, with a
		// NullPointerException from trim.
		if (DN.trim().equals(""))
			throw new CryptoException(1008, "(fendetra) certificate DN is null - 인증서 DN가 null 입니다.");

		// With an email tag present, only ", CN=" is lowercased. A CN at the start of the DN, or
		// one after a comma with no space, keeps its uppercase tag.
		if (DN.indexOf("EMAILADDRESS=") >= 0) {
			removedEmailTag = DN.replaceAll("EMAILADDRESS=", "e=").replaceAll(", CN=", ",cn=");
		} else {
			removedEmailTag = DN.replaceAll("CN=", "cn=");
		}

		// replaceAll takes regular expressions, but these patterns contain no metacharacters, so
		// they match literally. For example, "CN=Hong, OU=Dev,O=Org, C=KR" becomes
		// "cn=Hong,ou=Dev,o=Org,c=KR". The space after a comma is dropped only before these tags;
		// other tags keep both their case and their spacing.
		return removedEmailTag
				.replaceAll(", OU=", ",ou=")
				.replaceAll(",OU=", ",ou=")
				.replaceAll(", O=", ",o=")
				.replaceAll(",O=", ",o=")
				.replaceAll(", C=", ",c=")
				.replaceAll(",C=", ",c=")
				.trim();
	}

	/**
	 *
	 * @param cert
	 *            byte[]
	 * @throws CryptoException
	 *             , Exception
	 * @return java.util.Date
	 */
	public Date CERT_GetCertValidityNotBefore_Date(byte[] cert) throws CryptoException, Exception {

		// Unlike the string getters, this one throws a plain Exception instead of
		// USToolkitException 1019 when the module is not initialized. It also reads the
		// certificate through getX509Certificate rather than through a UST_CERT call here.
		if (!justoolkit.initialized) {
			throw new Exception("(fendetra) Invalid Module State(Check License Data)");
		}

		if (cert == null) {
			throw new CryptoException(1008,
					"(fendetra) certificate is null - 인증서 정보가 null 입니다.");
		}

		// There is no try block, so exceptions from getX509Certificate reach the caller unwrapped
		// instead of as code 3002.
		return this.getX509Certificate(cert).getNotBefore();

	}

	/**
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetCertValidityNotBefore(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}

		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			// The string comes back exactly as the native layer formats it; formatDate is not
			// applied.
			return UST_CERT.UST_CERT_GetCertValidityNotBefore(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetCertValidityNotBefore: " + e.getMessage());
		}
	}

	/**
	 *
	 * @param cert
	 *            byte[]
	 * @throws CryptoException
	 *             , Exception
	 * @return Date
	 */
	public Date CERT_GetCertValidityNotAfter_Date(byte[] cert) throws CryptoException, Exception {

		// State and null handling match CERT_GetCertValidityNotBefore_Date, including the plain
		// Exception.
		if (!justoolkit.initialized) {
			throw new Exception("(fendetra) Invalid Module State(Check License Data)");
		}

		if (cert == null) {
			throw new CryptoException(1008,
					"(fendetra) certificate is null - 인증서 정보가 null 입니다.");
		}

		return this.getX509Certificate(cert).getNotAfter();
	}

	/**
	 *
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetCertValidityNotAfter(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			return UST_CERT.UST_CERT_GetCertValidityNotAfter(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetCertValidityNotAfter: "
							+ e.getMessage());
		}
	}

	/**
	 * 날짜를 "yyyy-MM-dd HH:mm:ss" 형식의 문자열로 바꾼다. 실패하면 빈 문자열을 돌려준다.
	 *
	 * @param date
	 *            java.util.Date
	 * @return String
	 */
	private static String formatDate(Date date)
	{
		// Starting from an empty string means any failure returns "" instead of throwing. This
		// includes a null date.
		String from = "";
		try {
			// A new formatter is created on every call because SimpleDateFormat holds mutable
			// state and is not thread-safe. It uses the JVM default time zone and a 24-hour clock
			// (HH).
			java.text.DateFormat fmt2 = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			from = fmt2.format(date);
		} catch (Exception e) {

		}
		return from;
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetSubjectDN(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			byte[] dn = UST_CERT.UST_CERT_GetSubjectDN(this.m_context, 0);

			// Same null and charset handling as CERT_GetIssuerDN.
			if (dn != null) {
				return new String(dn);
			} else {
				return null;
			}
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetSubjectDN: " + e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetPublicKeyAlgorithm(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			return UST_CERT.UST_CERT_GetPublicKeyAlgorithm(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetPublicKeyAlgorithm: " + e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetPublicKeyInfo(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			return UST_CERT.UST_CERT_GetPublicKeyInfo(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetPublicKeyInfo: " + e.getMessage());
		}
	}

	/**
	 *
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetAuthorityKeyIdentifierInfo(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			byte[] authoritykey = UST_CERT.UST_CERT_GetAuthorityKeyIdentifierInfo(this.m_context, 0);

			// A null result is passed through as null, and non-null bytes are decoded with the
			// platform default charset.
			if (authoritykey != null) {
				return new String(authoritykey);
			} else {
				return null;
			}
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetAuthorityKeyIdentifierInfo: "
							+ e.getMessage());
		}
	}

	/**
	 *
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetAuthorityKeyIdentifier(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			return UST_CERT.UST_CERT_GetAuthorityKeyIdentifier(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetAuthorityKeyIdentifier: "
							+ e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetSubjectKeyIdentifier(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			byte[] subjectkeyId = UST_CERT.UST_CERT_GetSubjectKeyIdentifier(this.m_context, 0);

			if (subjectkeyId != null) {
				return new String(subjectkeyId);
			} else {
				return null;
			}
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetSubjectKeyIdentifier: "
							+ e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetSubjectAltName(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			String subjectAlName = UST_CERT.UST_CERT_GetSubjectAltName(this.m_context, 0);

			// Unlike the DN and policy getters, which return null, a missing alternative name
			// comes back as an empty string.
			if (subjectAlName != null) {
				return subjectAlName;
			} else {
				return "";
			}
		} catch (Exception e) {
			throw new CryptoException(3002, "(fendetra) Failed in CERT_GetSubjectAltName: "
					+ e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetCRLDP(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			return UST_CERT.UST_CERT_GetCRLDP(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetCRLDP: " + e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetKeyUsage(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}

		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}

		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			return UST_CERT.UST_CERT_GetKeyUsage(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetKeyUsage: " + e.getMessage());
		}
	}

	/**
	 *
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetCertPolicy(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			byte[] certPolicy = UST_CERT.UST_CERT_GetCertPolicy(this.m_context, 0);

			if (certPolicy != null) {
				return new String(certPolicy);
			} else {
				return null;
			}
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetCertPolicy: " + e.getMessage());
		}
	}

	/**
	 *
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetCertCPS(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			byte[] certCPS = UST_CERT.UST_CERT_GetCertCPS(this.m_context, 0);

			if (certCPS != null) {
				return new String(certCPS);
			} else {
				return null;
			}
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetCertCPS: " + e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetCertUserNotice(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			byte[] certUserNotice = UST_CERT.UST_CERT_GetCertUserNotice(this.m_context, 0);

			if (certUserNotice != null) {
				return new String(certUserNotice);
			} else {
				return null;
			}
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetCertUserNotice: " + e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetAuthorityInformationAccess(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			byte[] aia = UST_CERT.UST_CERT_GetAuthorityInformationAccess(this.m_context, 0);

			if (aia != null) {
				return new String(aia);
			} else {
				return null;
			}
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetAuthorityInformationAccess: "
							+ e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetOCSPAddr(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			return UST_CERT.UST_CERT_GetOCSPAddr(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002, "(fendetra) Failed in CERT_GetOCSPAddr: "
					+ e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return String
	 * @throws CryptoException
	 *             , Exception
	 */
	public String CERT_GetBasicConstraints(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			return UST_CERT.UST_CERT_GetBasicConstraints(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetBasicConstraints: " + e.getMessage());
		}
	}

	/**
	 *
	 * @param cert
	 *            byte[]
	 * @return int
	 * @throws CryptoException
	 *             , Exception
	 */
	public int CERT_GetIsCA(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			// The native int is returned unchanged; no mapping to a boolean is done here.
			return UST_CERT.UST_CERT_GetIsCA(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetIsCA: " + e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return int
	 * @throws CryptoException
	 *             , Exception
	 */
	public int CERT_GetPathLength(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			// The native value is returned as is, with no range check applied here.
			return UST_CERT.UST_CERT_GetPathLength(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetPathLength: " + e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return int
	 * @throws CryptoException
	 *             , Exception
	 */
	public int CERT_GetPublicKeyAlgorithmType(byte[] cert) throws CryptoException, Exception {
		if (!justoolkit.initialized) {
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		}
		if (cert == null) {
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {
			UST_CERT.UST_CERT_Init(this.m_context, cert);
			return UST_CERT.UST_CERT_GetPublicKeyAlgorithmType(this.m_context, 0);
		} catch (Exception e) {
			throw new CryptoException(3002,
					"(fendetra) Failed in CERT_GetPublicKeyAlgorithmType: "
							+ e.getMessage());
		}
	}

	/**
	 * @param cert
	 *            byte[]
	 * @return byte[]
	 * @throws CryptoException
	 *             , Exception
	 */
	public byte[] CERT_GetPublicKey(byte[] cert) throws CryptoException, Exception {
		// Same order as the other getters, written as else-if: module state first, then the null
		// certificate.
		if (!justoolkit.initialized) {

			// PUBLIC_MODULE_IS_NOT_INITIALIZED
			throw new USToolkitException(1019,
					"(fendetra) Invalid Module State(Check License Data)");
		} else if (cert == null) {

			// CERT_IS_NULL
			throw new CryptoException(1008, "(fendetra) certificate must not be null");
		}
		try {

			UST_CERT.UST_CERT_Init(this.m_context, cert);
			return UST_CERT.UST_CERT_GetPublicKey(this.m_context, 0);

		} catch (Exception e) {
			throw new CryptoException(3002, "(fendetra) Failed in CERT_GetPublicKey: "
					+ e.getMessage());
		}
	}

	/**
	 * @return long
	 * @throws CryptoException
	 */
	public long getContext() throws CryptoException {
		// Zero is the value the field starts with, so it is reported as error -1 rather than
		// returned as a handle.
		if (this.m_context == 0) {
			throw new CryptoException(-1, "(fendetra) Error in getContext");
		} else {
			return this.m_context;
		}
	}
}
