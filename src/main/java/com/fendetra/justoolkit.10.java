package com.fendetra;
import com.fendetra.exception.CryptoException;
import com.fendetra.exception.TSAResMSGException;
import com.fendetra.exception.USTKTSAException;
import com.fendetra.exception.USToolkitException;
import com.fendetra.tsa.TSAClient;
import com.fendetra.uscrypto.USCrypto_Random;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderResult;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import javax.naming.CommunicationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import crypto.AsnNull;
import crypto.ASN1TaggedObject;
import crypto.DerUtf8String;
import crypto.ASN1BitString;
import crypto.ASN1Enumerated;
import crypto.DerOctetString;
import crypto.ExtensionValue;
import crypto.ASN1EncodableVector;
import crypto.Asn1InputStream;
import crypto.Base64Codec;
import crypto.HexCodec;
import crypto.BasicOcspResponse;
import crypto.ASN1Sequence;

public class justoolkit {

	private static final String toolkitName = "JavaUSToolkit";
	private static boolean initialized;
	private int lastErrorCode = 0;
	private String errorMessage = null;
	private byte[] storedData = null;
	private byte[] cachedData = null;
	private byte[] extraData = null;
	private List<X509Certificate> caCerts = new ArrayList<>();
	private List<X509Certificate> caCertificates = new ArrayList<>();
	private List caChain = null;
	private boolean ibmEnv = false;

    
    /**
     * Rejects a null host, port 0, or a null certificate or hash with 1008 before any network
     * call. Other port values are not checked.
     */
    public byte[] TSA_RequestTimeStampWithHash(String caIP, int caPort, byte[] signCert, byte[] hashValue) 
    		throws CryptoException, USTKTSAException, TSAResMSGException 
    {
        // Parameter Check
        if(caIP == null){
            throw new CryptoException(1008, "(acmepki) CAIP is null. - CA IP 값이 null 입니다.");
        }
        if (caPort == 0){
            throw new CryptoException(1008, "(acmepki) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
        }
        if(signCert == null){
            throw new CryptoException(1008, "(acmepki) signCert is null. - 서명용 인증서 값이 null 입니다.");
        }
        if(hashValue == null){
            throw new CryptoException(1008, "(acmepki) HashValue is null. - 요청한 해시값이 null 입니다.");
        }
        return TSAClient.processTimeStampWithHash(caIP, caPort, signCert, hashValue);
    }

    public boolean TSA_VerifyTimeStampTokenWithHash(byte[] hashValue, byte[] TSAToken) throws CryptoException, USTKTSAException 
    {
        // Parameter Check
        if(hashValue == null){
            throw new CryptoException(1008, "(acmepki) HashValue is null. - 요청한 해시값이 null 입니다.");
        }
        if(TSAToken == null){
            throw new CryptoException(1008, "(acmepki) TSAToken is null. - TimeStampToken이 null 입니다.");
        }
        return TSAClient.verifyTimeStampToken(hashValue, TSAToken);
    }

	/**
	 * Reads the whole file into memory, so an empty file gives an empty array. A missing file
	 * becomes 3202; other read errors propagate as IOException.
	 */
	public byte[] UTIL_ReadFile(String fileName) throws CryptoException, NullPointerException, IOException
	{
		if (fileName == null) 
		{
			throw new CryptoException(1008, "(acmepki) filename must not be null.");
		}
		// Read File to memory
		try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {

			try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(fileName))) {

				byte[] buff = new byte[8 * 1024];
				int len;
				while ((len = in.read(buff)) != -1) {
					out.write(buff, 0, len);
				}

			} catch (FileNotFoundException e) {
				throw new CryptoException(3202,
						"(acmepki) File not found: " + fileName);
			}
			return out.toByteArray();
		}
	}

	/**
	 * Creates or truncates the file. A failed write returns false, and only a failed close throws
	 * 3203.
	 */
	public boolean UTIL_WriteFile(String fileName, byte[] writeData) throws CryptoException, NullPointerException
	{
		if (fileName == null) 
		{
			throw new CryptoException(1008, "(acmepki) filename is null.");
		}
		if (writeData == null) 
		{
			throw new CryptoException(1008, "(acmepki) writeData is null.");
		}

		FileOutputStream fo = null;
		boolean bRes = true;

		try {
			fo = new FileOutputStream(fileName);
			fo.write(writeData, 0, writeData.length);
		} catch (Exception e) {
			bRes = false;
		} finally {
			try {
				if (fo != null) {
					fo.flush();
					fo.close();
				}
			} catch (IOException e) {
				throw new CryptoException(3203,
						"(acmepki) FileOutputStream close failed");
			}
		}

		return bRes;
	}

	/**
	 * Files.delete throws on a missing file or a non-empty directory, and both are reported as
	 * 1008.
	 */
	public boolean UTIL_RemoveFile(String fileName) throws CryptoException, NullPointerException
	{		
	
		if (fileName == null) {
			throw new CryptoException(1008, "(acmepki) filename is null.");

		}
		Path filepath = Paths.get(fileName); 
		try {
			Files.delete(filepath);
		} catch (IOException e) {
			throw new CryptoException(1008, "(acmepki) file Delete Error.");
		}
		
		return true;
	}

	public String UTIL_Base64Encode(byte[] inputData) throws CryptoException, NullPointerException
	{
		if (inputData == null) {
			throw new CryptoException(1008,
					"(acmepki) inputdata is null.");
		}

		return new String(Base64Codec.encode(inputData));
	}

	public byte[] UTIL_Base64Decode(String B64String) throws CryptoException, NullPointerException
	{
		if (B64String == null) {
			throw new CryptoException(1008,
					"(acmepki) B64String is null.");
		}

		return Base64Codec.decode(B64String);
	}

	public String UTIL_BinToHexString(byte[] inputData) throws CryptoException, NullPointerException
	{
		if (inputData == null) {
			throw new CryptoException(1008,
					"(acmepki) inputdata is null.");
		}

		return HexCodec.toHex(inputData);

	}

	public byte[] UTIL_HexStringToBin(String binString) throws CryptoException, NullPointerException
	{
		if (binString == null) {
			throw new CryptoException(1008,
					"(acmepki) binString is null.");
		}

		return HexCodec.fromHex(binString);
	}

	public byte[] UTIL_HPPTDownloadFile(String szURL) throws CryptoException, NullPointerException 
	{
		if (szURL == null) {
			throw new CryptoException(1008,
					"(acmepki) szURL is null.");
		}

		return UTIL_HPPTDownloadFile(szURL);
				
	}

	/**
	 * Search types 91 and 92 read userCertificate, 93 cACertificate, 94 certificateRevocationList
	 * and 95 authorityRevocationList. Any other type is rejected with 1008.
	 */
	public byte[] UTIL_GetDataFromLDAP(String strLDAPIPAddr, int nLDAPPort, int nSearchType, String strSearchStr)
			throws NullPointerException, NamingException, CertificateException, USToolkitException {
		
		if (strLDAPIPAddr == null)
			throw new CryptoException(1008, "(acmepki) LDAPIPAddr is null.");
		if (nLDAPPort == 0)
			throw new USToolkitException(-1103, "(acmepki) LDAPPort is invalid.");
		if (nSearchType != 91
				&& nSearchType != 92
				&& nSearchType != 93
				&& nSearchType != 94
				&& nSearchType != 95)
			throw new USToolkitException(1008,
					"(acmepki) unknown searchType - " + nSearchType);
		if (strSearchStr == null)
			throw new CryptoException(1008, "(acmepki) searchStr is null.");

		if (ibmEnv)
			return UTIL_GetDataFromLDAP(strLDAPIPAddr, nLDAPPort, nSearchType, strSearchStr);
		String attrName = "";
		if (nSearchType == 91
				|| nSearchType == 92) {
			attrName = "userCertificate";
		} else if (nSearchType == 93)
			attrName = "cACertificate";
		else if (nSearchType == 94)
			attrName = "certificateRevocationList";
		else if (nSearchType == 95) {
			attrName = "authorityRevocationList";
		}

		// strSearchStr becomes the entry name in the URL path. Spaces are escaped as %20 because
		// an LDAP URL cannot hold them raw.
		String url = "ldap://" + strLDAPIPAddr + ":" + nLDAPPort + "/" + strSearchStr;

		if (url.indexOf(" ") >= 0) {
			url = url.replaceAll(" ", "%20");
		}
		byte[] ret = null;

		Hashtable env = new Hashtable();
		env.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
		env.put("java.naming.provider.url", url);
		// Timeouts are in milliseconds: 5 s to connect and 10 s to read.
		env.put("com.sun.jndi.ldap.connect.timeout", "5000");
		env.put("com.sun.jndi.ldap.read.timeout", "10000");

		DirContext ctx = null;
		Attributes attrs = null;
		try {
			ctx = new InitialDirContext(env);
			// An empty name reads the attributes of the entry named by the URL.
			attrs = ctx.getAttributes("");
		} catch (javax.naming.CommunicationException e) {
			throw new USToolkitException(-1103, "(acmepki) LDAP connection failed [" + strLDAPIPAddr + ":" + nLDAPPort + "]: " + e.getMessage());
		} catch (javax.naming.NamingException e) {
			throw new USToolkitException(-1107, "(acmepki) LDAP query failed: " + e.getMessage());
		} finally {
			if (ctx != null)
				try {
					ctx.close();
				} catch (NamingException e) {
				}
		}

		// For types 93 to 95 every attribute is scanned, and a later match overwrites ret.
		NamingEnumeration ae = attrs.getAll();
		// user certificate searches stop after the first attribute
		do {
			if (!ae.hasMore())
				return ret;
			Attribute attr = (Attribute) ae.next();
			// Matching is by substring of the attribute ID, so an ID that only contains attrName
			// also matches.
			if (attr.getID().indexOf(attrName) >= 0) {
				for (int i = 0; i < attr.size(); i++) {
					Object obj = attr.get(i);

					if (!(obj instanceof byte[])) {
						throw new CryptoException(-1103,
								"(acmepki) Can not download CA from: " + url);
					}
					// Certificate types are parsed and re-encoded; a value that fails to parse
					// leaves ret as it was.
					if ((nSearchType == 91)
							|| (nSearchType == 92)
							|| (nSearchType == 93))
						try {
							X509Certificate cert = getX509Certificate((byte[]) obj);
							ret = cert.getEncoded();
						} catch (java.security.cert.CertificateException e) {
						}
					else {
						ret = (byte[]) obj;
					}
				}
			}
		} while ((nSearchType != 91) && (nSearchType != 92));

		// Only search types 91 and 92 get here, after examining a single attribute.
		X509Certificate cert = getX509Certificate(ret);
		boolean[] keyUsages = cert.getKeyUsage();

		if ((nSearchType == 91) && (keyUsages[0])) {
			return ret;
		}
		return ret;
	}

	public byte[] CRYPT_GenerateRandom(int length) throws Exception {
		if (length == 0)
			throw new USToolkitException(3422, String.valueOf(length));

		// Every failure in this block, including the checks below, is rewrapped as 3422 with the
		// cause's message appended.
		try {
			int tmp = length;
			if (tmp == 0)
				throw new USToolkitException(3422,
						String.valueOf(String.valueOf(tmp)));

			byte[] random = new USCrypto_Random().genRandom(tmp);

			if (random == null)
				throw new USToolkitException(3422,
						"(acmepki) Generate Random Failed");

			byte[] buf = random;

			if ((buf != null) && (buf.length != 0)) {
				return buf;
			}
			throw new USToolkitException(3422,
					"(acmepki) Failed to generate random bytes.");
		} catch (Exception e) {
			throw new USToolkitException(3422,
					"(acmepki) Failed to generate random: " + e.getMessage());
		}
	}

	public byte[] UCPID_GenRequestInfo(int requestType, byte[] nonce, String hostName, boolean hostNameForce,
			boolean productInfoForce, boolean signForce, boolean certStatusReq, boolean webServerForce,
			String productName, String vendorName, String versionInfo, String urlInfo) throws CryptoException {
		if (nonce == null)
			throw new CryptoException(1008, "(acmepki) Nonce is null.");
		// All string arguments must be non-null, since trim() is called on them, and must not be
		// blank.
		if ((hostName.trim().length() == 0) || (hostName.trim().equals("")))
			throw new CryptoException(1008, "(acmepki) InputData is null.");
		if ((productName.trim().length() == 0) || (productName.trim().equals("")))
			throw new CryptoException(1008, "(acmepki) ProductName is null.");
		if ((vendorName.trim().length() == 0) || (vendorName.trim().equals("")))
			throw new CryptoException(1008, "(acmepki) VendorName is null.");
		if ((versionInfo.trim().length() == 0) || (versionInfo.trim().equals("")))
			throw new CryptoException(1008, "(acmepki) ProductInfo is null.");
		if ((urlInfo.trim().length() == 0) || (urlInfo.trim().equals(""))) {
			throw new CryptoException(1008, "(acmepki) URLInfo is null.");
		}
		ASN1EncodableVector vec = new ASN1EncodableVector();
		vec.add(new ASN1Enumerated(requestType));
		vec.add(new DerOctetString(nonce));
		// The flags fill the top five bits, 0x80 down to 0x08, and the low three bits stay zero.
		// For example, hostNameForce with signForce gives 0xA0.
		byte[] option = new byte[1];
		if (hostNameForce)
			option[0] = (byte) (option[0] | 0x80);
		if (productInfoForce)
			option[0] = (byte) (option[0] | 0x40);
		if (signForce)
			option[0] = (byte) (option[0] | 0x20);
		if (certStatusReq)
			option[0] = (byte) (option[0] | 0x10);
		if (webServerForce) {
			option[0] = (byte) (option[0] | 0x8);
		}
		ASN1EncodableVector vecHostName = new ASN1EncodableVector();
		vecHostName.add(new DerUtf8String(hostName));
		vecHostName.add(new ASN1BitString(option, 3));
		vec.add(new AsnNull(vecHostName));

		ASN1EncodableVector vecProdInfo = new ASN1EncodableVector();
		vecProdInfo.add(new DerUtf8String(productName));
		vecProdInfo.add(new DerUtf8String(vendorName));

		String[] version = versionInfo.split("\\.");
		ASN1EncodableVector vecVersion = new ASN1EncodableVector();
		vecVersion.add(new ASN1Enumerated(Integer.parseInt(version[0], 10)));
		vecVersion.add(new ASN1Enumerated(Integer.parseInt(version[1], 10)));
		// The first two version parts are untagged; the third and fourth are explicitly tagged [0]
		// and [1].
		vecVersion.add(new ASN1TaggedObject(true, 0, new ASN1Enumerated(Integer.parseInt(version[2], 10))));
		vecVersion.add(new ASN1TaggedObject(true, 1, new ASN1Enumerated(Integer.parseInt(version[3], 10))));
		vecProdInfo.add(new AsnNull(vecVersion));
		vec.add(new AsnNull(vecProdInfo));
		vec.add(new DerUtf8String(urlInfo));
		return new AsnNull(vec).getDEREncoded();
	}

	/**
	 * Accepts DER or PEM input; a null array throws from ByteArrayInputStream.
	 */
	public X509Certificate getX509Certificate(byte[] oCert) throws CertificateException {
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		InputStream inStream = new ByteArrayInputStream(oCert);

		X509Certificate cert = (X509Certificate) cf.generateCertificate(inStream);

		return cert;
	}

	public void addLibraryPath(String pathToAdd) {
		if ((pathToAdd == null) || (pathToAdd.equals("")))
			return;

		// Skipped when pathToAdd already occurs anywhere in the property, even inside a longer
		// entry; otherwise it is appended after ';'.
		String usrPath = System.getProperty("java.library.path");
		if (usrPath.indexOf(pathToAdd) == -1)
			System.setProperty("java.library.path", usrPath + ";" + pathToAdd);
	}

	/**
	 * Compares against the current time; any exception counts as invalid.
	 */
	public boolean verifyValidity(X509Certificate cert) {
		try {
			cert.checkValidity();

			return true;
		} catch (Exception e) {
		}
		return false;
	}

	public boolean isCA(X509Certificate cert) {
		if (cert.getExtensionValue("2.5.29.35") == null) {
			return false;
		}

		if ((cert.getExtensionValue("2.5.29.14") != null)
				&& (cert.getExtensionValue("2.5.29.35") == cert.getExtensionValue("2.5.29.14"))) {
			return false;
		}
		// getBasicConstraints returns -1 unless the CA flag is set.
		int basicConstraint = cert.getBasicConstraints();
		return basicConstraint >= 0;
	}

	/**
	 * Requires matching subject and issuer names and a signature that verifies with the
	 * certificate's own key. Any exception gives false.
	 */
	public static boolean isSelfSigned(X509Certificate cert) {
		try {
			if (cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
				return isSignedBy(cert, cert);
			}

			return false;
		} catch (Exception e) {
		}
		return false;
	}

	private static boolean isSignedBy(X509Certificate cert, X509Certificate signerCert) {
		try {
			cert.verify(signerCert.getPublicKey());

			return true;
		} catch (Exception e) {
		}
		return false;
	}

	public static boolean isRootCA(X509Certificate cert) {
		if (isSelfSigned(cert)) {
			int basicConstraint = cert.getBasicConstraints();
			if (basicConstraint != -1) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Treats the certificate as a root when it has no authority key identifier, or when that
	 * identifier's hex contains the subject key identifier's hex, and it is also a CA by basic
	 * constraints.
	 */
	public boolean isRootCA2(X509Certificate cert) throws USToolkitException {
		if (this.ibmEnv) {
			throw new USToolkitException(3423,
					"(acmepki) Not support in IBM environment");
		}

		if (cert == null) {
			throw new CryptoException(1008,
					"(acmepki) X509Certificate is null - X509Certificate 값이 null 입니다.");
		}

		String SKI = "";
		String AKI = "";
		try {
			new Asn1InputStream(cert.getExtensionValue("2.5.29.14"));

			Asn1InputStream fact = new Asn1InputStream(cert.getExtensionValue("2.5.29.14"));

			ASN1Sequence oKeyID = AsnNull.getInstance(fact.readObject());
			fact.close();

			ExtensionValue octs = ExtensionValue.getInstance(oKeyID);
			BasicOcspResponse keyID = BasicOcspResponse.getInstance(octs.content);
			SKI = new String(HexCodec.toHex(keyID.getKeyIdentifier()));
			SKI = UTIL_BinToHexString(keyID.getKeyIdentifier());

			byte[] keyIdentifier = cert.getExtensionValue("2.5.29.35");
			// This is the hex of the whole extension value, so the SKI is matched as a substring
			// inside that encoding.
			AKI = UTIL_BinToHexString(keyIdentifier);
		} catch (NullPointerException nex) {
		} catch (USToolkitException ue) {
		} catch (IOException e) {
		}

		// When the SKI could not be read it stays empty, and indexOf finds an empty string at 0.
		// Only the basic-constraints test then decides.
		if ((cert.getExtensionValue("2.5.29.35") != null) && (AKI.indexOf(SKI) < 0))
			return false;
		int basicConstraint = cert.getBasicConstraints();
		if (basicConstraint < 0)
			return false;
		return true;
	}

	/**
	 * Checks the validity period first (3005), then builds and validates a PKIX path to the
	 * anchors in caCerts (3060). Revocation is not checked. On success caChain holds the path plus
	 * its anchor.
	 */
	public boolean verifyCertChain(byte[] oCert) throws Exception {
		Set trustedChain = new HashSet();

		X509Certificate cert = getX509Certificate(oCert);

		List list = new ArrayList();
		int i;
		try {
			i = 0;
			cert.checkValidity();
		} catch (CertificateExpiredException e) {
			this.lastErrorCode = 3005;
			this.errorMessage = ("failed to valid time(ValidFrom = " + cert.getNotBefore().toString() + " ~ ValidTo = "
					+ cert.getNotAfter().toString() + ")");

			return false;
		} catch (CertificateNotYetValidException e) {
			this.lastErrorCode = 3005;
			this.errorMessage = ("failed to valid time(ValidFrom = " + cert.getNotBefore().toString() + " ~ ValidTo = "
					+ cert.getNotAfter().toString() + ")");

			return false;
		}

		// caCerts entries act both as trust anchors and as path candidates; caCertificates entries
		// act only as path candidates.
		for (i = 0; i < this.caCerts.size(); i++) {
			trustedChain.add(new TrustAnchor((X509Certificate) this.caCerts.get(i), null));
			list.add(this.caCerts.get(i));
		}
		for (i = 0; i < this.caCertificates.size(); i++) {
			list.add(this.caCertificates.get(i));
		}
		if (isRootCA(cert) && this.caCerts.contains(cert)) {
			trustedChain.add(new TrustAnchor(cert, null));
		}

		// PKIXBuilderParameters rejects an empty trust-anchor set, so this returns 3060 before
		// that constructor can throw.
		if (trustedChain.size() == 0) {
			this.caChain = null;

			this.lastErrorCode = 3060;
			this.errorMessage = "failed to verify cert path";

			return false;
		}

		// The target goes into the store so the selector below can find it as the end of the path.
		list.add(cert);
		CertStore store = CertStore.getInstance("Collection", new CollectionCertStoreParameters(list));

		X509CertSelector selector = new X509CertSelector();
		selector.setCertificate(cert);

		PKIXBuilderParameters pkixParams = new PKIXBuilderParameters(trustedChain, selector);

		pkixParams.addCertStore(store);
		pkixParams.setRevocationEnabled(false);
		// Certificates whose policy qualifiers are marked critical are still accepted here and in
		// the validation step.
		pkixParams.setPolicyQualifiersRejected(false);

		CertPathBuilder builder = CertPathBuilder.getInstance("PKIX");
		CertPathBuilderResult result;
		try {
			result = builder.build(pkixParams);
		} catch (Exception e) {
			this.lastErrorCode = 3060;
			this.errorMessage = e.getMessage();

			return false;
		}

		boolean ret = false;

		// Validation repeats on the built path with the same anchors and the same revocation and
		// policy settings.
		PKIXParameters params = new PKIXParameters(trustedChain);
		params.setRevocationEnabled(false);
		params.setPolicyQualifiersRejected(false);

		CertPathValidator pathValidator = CertPathValidator.getInstance("PKIX");
		try {
			PKIXCertPathValidatorResult validateResult = (PKIXCertPathValidatorResult) pathValidator
					.validate(result.getCertPath(), params);

			if (validateResult != null) {
				ret = true;

				// The builder's path holds the target first and never includes the trust anchor,
				// so the anchor is appended last; caChain then reads, for example, leaf,
				// intermediate, root.
				List tmpList = result.getCertPath().getCertificates();

				this.caChain = new ArrayList();
				for (int j = 0; j < tmpList.size(); j++) {
					this.caChain.add(tmpList.get(j));
				}
				this.caChain.add(validateResult.getTrustAnchor().getTrustedCert());
			} else {
				ret = false;
				this.caChain = null;
			}
		} catch (CertPathValidatorException e) {
			ret = false;
			this.lastErrorCode = 3060;
			this.errorMessage = e.getMessage();
			this.caChain = null;
		}

		return ret;
	}

	/**
	 * Returns the chain from the last successful verifyCertChain, or null after a path failure.
	 */
	private List getCertChain() {
		return this.caChain;
	}
}
