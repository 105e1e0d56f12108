/*
 * Builds and parses PKCS#7 (CMS) messages as DER bytes: plain data, password-encrypted data,
 * enveloped data, signed data, and signed-and-enveloped data. Builders draw a random session key
 * and IV, encrypt the content in CBC mode with PKCS5 padding, RSA-encrypt the key for each
 * recipient named by issuer and serial number, and wrap the result in a ContentInfo. The decode
 * entry points read one ContentInfo, dispatch on its content-type OID, and pass the inner content
 * to get/unwrap helpers that reverse those steps and verify signatures. Failures surface as
 * KeyFormatException, and JceUtil keeps a shared error code: specific codes are set where a check
 * fails, and outer catches add a generic code only when none is set yet. Static fields carry state
 * between calls: file names for directory loading, the last generated session key and IV, and the
 * certificate count from getCertificates, so later calls overwrite earlier values.
 */
package crypto;

import com.fendetra.DebugLog;
import com.fendetra.exception.FendetraFileNotFoundException;
import com.fendetra.uscrypto.USCrypto_SymmAlgorithm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Enumeration;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public final class Pkcs7Helper {
	/**
	 * Identifiers for the password-based schemes. encryptWithPassword writes one of pbeSha1Oid,
	 * seedCbcSha1Oid or pbeDesedeOid into the AlgorithmIdentifier, and getEncryptedData picks its
	 * key factory by comparing against these same fields, so a change here must be mirrored on
	 * both sides or stored data can no longer be read back.
	 */
	static final ASN1ObjectIdentifier pbeSha1Oid          = AlgorithmOids.pbeWithDes;
	static final ASN1ObjectIdentifier pbeDesedeOid          = AlgorithmOids.pbeWithShaAnd3KeyTripleDesCbc;
	static final ASN1ObjectIdentifier ariaCbcOid          = CipherOids.ariaCBC;	
	static final ASN1ObjectIdentifier seedCbcSha1Oid      = CipherOids.seedCBCWithSHA1;
	
	/**
	 * Content-type OIDs used both to tag the outer ContentInfo when building and to dispatch in
	 * the decode methods; dispatch uses equals, so these must be exactly the OIDs found in
	 * incoming messages.
	 */
	public static final ASN1ObjectIdentifier dataOid                  = ContentTypeOids.data;
	public static final ASN1ObjectIdentifier encryptedDataOid        = ContentTypeOids.encryptedData;
	public static final ASN1ObjectIdentifier envelopedDataOid        = ContentTypeOids.envelopedData;
	public static final ASN1ObjectIdentifier signedDataOid            = ContentTypeOids.signedData;
	public static final ASN1ObjectIdentifier signedAndEnvelopedDataOid = ContentTypeOids.signedAndEnvelopedData;
	
    /**
     * Mutable static configuration shared by every caller in the JVM. setConfig and setCertPath
     * assign it. loadCertFromDir and loadPrivateKeyFromDir append certFileName and keyFileName to
     * their directory arguments, and buildSignedDataFromDir appends signCertFileName and
     * signKeyFileName, so a change made for one caller is seen by all later calls.
     */
    public static String certPath             = null;
    public static String certFileName     = "";
    public static String signCertFileName = "signCert.der";
	public static String keyFileName             = "";
	public static String signKeyFileName         = "signPri.key";		
	public static final String dataTypeName                    = "Data";
	public static final String encryptedDataTypeName           = "EncryptedData";
	public static final String envelopedDataTypeName           = "EnvelopedData";
	public static final String signedDataTypeName              = "SignedData";
	public static final String signedAndEnvelopedDataTypeName = "SignedAndEnvelopedData";	
	public static final boolean debugEnabled = false;
	/**
	 * Base64 forms of the session key and IV from the most recent buildEnvelopedDataWithSessionKey
	 * call. They are null until that method runs and are replaced on each call, so a caller has to
	 * read them right after its own call, before any other call can overwrite them.
	 */
	public static String encodedSessionKey = null;
	public static String encodedIv             = null;
	
	/**
	 * Count of certificates parsed by the last getCertificates call on a SignedData message. It
	 * also serves as the write cursor while that method fills its array, and getCertIndex exposes
	 * it.
	 */
	public static int certIndex = 0;
	
	/**
	 * 디렉토리 및 인증서 이름, 비밀키 이름 설정
	 */	
	static private void setConfig(String certpath, String certname, String signcertname, String keyname, String signkeyname){
		// Assigns all five shared path fields in one step. The file names are used as given, and
		// the directory loaders insert their own "/" between the parts, so none of the names
		// should carry a leading separator.
		certPath 			= certpath;
		certFileName		= certname;
		signCertFileName	= signcertname;
		keyFileName			= keyname;
		signKeyFileName		= signkeyname;
	}	
	static private void setCertPath(String certpath){
		// Replaces only the shared certPath and leaves every file name as it was.
		certPath 			= certpath;
	}

	/**
	* pkcs7 포맷을 검증하고 원문을 돌려줌
	* @param InputStram pkcs7 data
	* @return 원문
	* @exception KeyFormatException ASN Format error or signature not valid 등
	*/	
	public static byte[] decodeContent(InputStream input) throws KeyFormatException
	{		
		try {
			byte[] retval  = null;
			Asn1InputStream din = new Asn1InputStream(input);

			// Reads exactly one DER object from the stream and treats it as a ContentInfo; any
			// bytes after that object are left unread.
			ContentInfo ci           = ContentInfo.getInstance(din.readObject());
			ASN1ObjectIdentifier  oid_type = ci.contentType;
			Asn1Convertible      content  = ci.content;

			// Dispatches on the content type. Plain and signed data are returned, and
			// EncryptedData goes to getEncryptedData. EnvelopedData is rejected because this
			// overload has neither a certificate nor a private key to open it. Any other type,
			// SignedAndEnvelopedData included, leaves retval null, so the method returns null
			// instead of throwing.
			if (oid_type.equals(dataOid)) 				{retval = getData(content);}
			else if (oid_type.equals(encryptedDataOid)) 	{retval = getEncryptedData(content, null);}
			else if (oid_type.equals(envelopedDataOid)) 	{
				JceUtil.setErrorCode("20007");
				throw new KeyFormatException("(fendetra) getEnvelopedData's subjectDN value is null");
			}
			else if (oid_type.equals(signedDataOid)) 		{retval = getSignedData(content);}
			
			return retval;

		} catch (Exception e) {
			// Every failure is rewrapped with only the cause's message: the KeyFormatException
			// thrown above, stream errors, and exceptions from the helpers. Unlike the other
			// decode methods, no generic error code is set here, so JceUtil keeps whatever the
			// failing helper recorded.
			throw new KeyFormatException("(fendetra) verifyPKCS7 error: " + e.getMessage());
		}
	}

	/**
	* pkcs7 포맷을 검증하고 원문을 돌려줌
	* @param InputStram pkcs7 data
	* @param byte[] X.509 format을 가진 인증서
	* @param byte[] 인증서에 들어있는 개인키
	* @return 원문
	* @exception KeyFormatException ASN Format error or signature not valid 등
	*/
	public static byte[] decodeWithKey(InputStream input, byte[] cerByte, PrivateKey key) throws KeyFormatException
	{
		Asn1InputStream din;
		ASN1ObjectIdentifier oid_type;
		Asn1Convertible     content;

		// Parsing has its own try, so a read error is reported as a ContentInfo decode error and
		// leaves the error code untouched. Failures while processing the content are handled
		// separately below.
		try {
			din          = new Asn1InputStream(input);
			ContentInfo ci           = ContentInfo.getInstance(din.readObject());
			oid_type                   = ci.contentType;
			content                   = ci.content;
		} catch (IOException ioe) {
			throw new KeyFormatException("(fendetra) verifyPKCS7 : ContentInfo decode error     "+ioe.toString());
		}

		byte[] retval = null;

		try {

			// Each branch takes the certificate as DER bytes. The enveloped variants therefore
			// parse it themselves and use the RSA cipher from the named provider plus
			// USCrypto_SymmAlgorithm, the same pair that buildEnvelopedDataFromCert and
			// buildSignedAndEnvelopedData use when writing.
			if (oid_type.equals(dataOid))
			{
				retval = getData(content);

			} else if (oid_type.equals(encryptedDataOid)) {

				retval = getEncryptedData(content, null);

			} else if (oid_type.equals(envelopedDataOid)) {

				retval = getEnvelopedDataWithBytes(content, cerByte, key);

			} else if (oid_type.equals(signedDataOid)) {

				retval = getSignedData(content);

			} else if (oid_type.equals(signedAndEnvelopedDataOid)) {

				retval = getSignedAndEnvelopedDataWithBytes(content, cerByte, key);

			} else {
				JceUtil.setErrorCode("60004");
				throw new FendetraException("(fendetra) verifyPKCS7's data type is error"+oid_type.toString());
			}
		} catch (Exception e) {
			// The generic code is applied only while getErrorCode still returns 0. A helper that
			// already recorded a specific code, such as the signature mismatch in getSignedData,
			// keeps it.
			if(JceUtil.getErrorCode()==0){
				JceUtil.setErrorCode("60012");
			}
			throw new KeyFormatException("(fendetra) PKCS7 : verifyPKCS7's Verify Error    "+e.toString());
		}

		return retval;
	}

	/**
	* pkcs7 포맷을 검증하고 원문을 돌려줌
	* @param InputStram pkcs7 data
	* @param Certificate pkcs7 인증서
	* @param PrivateKey pkcs7 인증서에 들어있는 개인키
	* @param char[] pkcs5개인키 포맷을 풀기 위한 비밀번호
	* @return 원문
	* @exception KeyFormatException ASN Format error or signature not valid 등
	*/
	private static byte[] decodeWithCertAndPassword(InputStream input, Certificate cert, PrivateKey key, char[] password) throws KeyFormatException
	{
		// A null stream is rejected up front with its own message instead of failing later inside
		// Asn1InputStream.
		if (input == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) verifyPKCS7's input value is null");
		}

		Asn1InputStream din;
		ASN1ObjectIdentifier oid_type;
		Asn1Convertible     content;

		try {
			din          = new Asn1InputStream(input);
			ContentInfo ci           = ContentInfo.getInstance(din.readObject());
			oid_type                   = ci.contentType;
			content                   = ci.content;
		} catch (IOException ioe) {
			throw new KeyFormatException("(fendetra) verifyPKCS7 : ContentInfo decode error     "+ioe.toString());
		}

		byte[] retval = null;

		try	{
			// Same dispatch as decodeWithKey, but the certificate is a Certificate object and a
			// password is supplied. EncryptedData is decrypted with that password, and both
			// enveloped branches cast the certificate to X509CertificateAdapter while matching
			// recipients, so other Certificate implementations end in the catch.
			if (oid_type.equals(dataOid)) {
				retval = getData(content);
			} else if (oid_type.equals(encryptedDataOid)) {
				retval = getEncryptedData(content, password);
			} else if (oid_type.equals(envelopedDataOid)) {
				retval = getEnvelopedData2(content, cert, key);
			} else if (oid_type.equals(signedDataOid)) {
				retval = getSignedData(content);
			} else if (oid_type.equals(signedAndEnvelopedDataOid)) {
				retval = getSignedAndEnvelopedData(content, cert, key);
			} else {

				JceUtil.setErrorCode("60004");
				throw new FendetraException("(fendetra) verifyPKCS7's data type is error"+oid_type.toString());
			}
		} catch (Exception e) {
			if(JceUtil.getErrorCode()==0){
				JceUtil.setErrorCode("60012");
			}
			throw new KeyFormatException("(fendetra) PKCS7 : verifyPKCS7's Verify Error    "+e.toString());
		}

		return retval;
	}


	/**
	* pkcs7 포맷을 검증하고 원문을 돌려줌
	* @param InputStram pkcs7 data
	* @param Certificate pkcs7 인증서
	* @param PrivateKey pkcs7 인증서에 들어있는 개인키
	* @return 원문
	* @exception KeyFormatException ASN Format error or signature not valid 등
	*/
	private static byte[] decodeWithCert(InputStream input, Certificate cert, PrivateKey key) throws KeyFormatException
	{
		if (input == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) verifyPKCS7's input value is null");
		}

		Asn1InputStream din;
		Asn1Convertible     content;

		try {
			// The stream is read as a bare EnvelopedData rather than as a ContentInfo. That is the
			// shape buildEnvelopedDataWithSessionKey returns, so this method pairs with that
			// builder and not with the builders that wrap their output in a ContentInfo.
			din           = new Asn1InputStream(input);
			content        = din.readObject();
		} catch (IOException ioe) {
			throw new KeyFormatException("(fendetra) verifyPKCS7 : ContentInfo decode error     "+ioe.toString());
		}

		byte[] retval = null;

		try	{
			retval = getEnvelopedData2(content, cert, key);
		} catch (Exception e) {
			if(JceUtil.getErrorCode()==0){
				JceUtil.setErrorCode("60012");
			}
			throw new KeyFormatException("(fendetra) PKCS7 : verifyPKCS7's Verify Error    "+e.toString());
		}

		return retval;
	}

	/**
	* CertIndex를 돌려줌
	*/
	public static int getCertIndex(){
		// Returns the shared count left by the last getCertificates call on SignedData. A call on
		// SignedAndEnvelopedData does not reset the count, so the value can belong to an earlier
		// message.
		return certIndex;
	}


	/**
	* pkcs7 구조에서 인증서를 가져옴
	* @param InputStram pkcs7 data
	* @return 인증서
	* @exception KeyFormatException ASN Format error 등
	*/
	public static Certificate[] getCertificates(InputStream input) throws KeyFormatException
	{

		CertificateInfo certInfo           = null;
		ASN1ObjectIdentifier oid_type          = null;
		CertificateInfo []  certInfos      = null;
		Certificate[]    cert             = null;

		try	{
			// Only SignedData and SignedAndEnvelopedData are handled. Any other type leaves
			// certInfos null, so the length access below throws and the catch reports it as a
			// KeyFormatException.
			ContentInfo ci           = ContentInfo.getInstance(new Asn1InputStream(input).readObject());
			oid_type                   = ci.contentType;
			Asn1Convertible     content  = ci.content;

			if (oid_type.equals(signedDataOid)) {
				SignedData sd                 = SignedData.getInstance(content);
				ASN1Set certColl        = sd.certificates;

				Enumeration e            = certColl.getObjects();
				certInfos = new CertificateInfo[certColl.size()];


				// The counter is reset before the loop, so certIndex both indexes the array and
				// ends equal to the number of certificates; for example, a set of three
				// certificates leaves it at 3.
				certIndex = 0;
				while (e.hasMoreElements()) {
					Asn1Convertible certEnc = (Asn1Convertible)e.nextElement();
					CertificateInfo tempCertInfo =  CertificateInfo.getInstance(certEnc);
					certInfos[certIndex++] =tempCertInfo ;
				}
			} else if (oid_type.equals(signedAndEnvelopedDataOid)) {
				// SignedAndEnvelopedData carries a single signer certificate, so on this branch
				// the result has length 1 and certIndex is left unchanged.
				certInfos = new CertificateInfo[1];
				certInfos[0] = CertificateInfo.getInstance(SignedAndEnvelopedData.getInstance(content).certificate);
			}
			
			// Each parsed structure is re-encoded to DER and passed through a CertificateFactory,
			// so callers receive standard Certificate objects instead of the ASN.1 types used
			// internally.
			cert = new Certificate[certInfos.length];			
			CertificateFactory cf = CertificateFactory.getInstance("");
			for(int i=0; i<certInfos.length; i++){
				certInfo = certInfos[i];
				cert[i] =(Certificate) cf.generateCertificate(new java.io.ByteArrayInputStream(certInfo.getEncoded()));				
			}			
		} catch (Exception e) {
			if(JceUtil.getErrorCode()==0){
				JceUtil.setErrorCode("60012");
			}
			throw new KeyFormatException("(fendetra) PKCS7 : getCertsForPKCS7's certificate get error    "+e.toString());
		}
		return cert;
	}


	/**
	* pkcs7 구조에서 원문을 가져옴 인증서 검증은 하지 않음.
	* @param InputStram pkcs7 data
	* @return 원문
	* @exception KeyFormatException ASN Format error signature not valid 등
	*/
	public static byte[] getSignedMessage(InputStream input) throws KeyFormatException
	{
		try {
			ContentInfo ci = ContentInfo.getInstance(new Asn1InputStream(input).readObject());
			ASN1ObjectIdentifier oid_type = ci.contentType;
			Asn1Convertible content = ci.content;

			// Returns the encapsulated content octets without verifying the signature or the
			// certificates. Only the decode methods, through getSignedData, actually check the
			// signature.
			if (oid_type.equals(signedDataOid)) {
				SignedData sd = SignedData.getInstance(content);

				BasicOcspResponse basicResponse = BasicOcspResponse.getInstance(sd.contentInfo.content);
				return basicResponse.getOctets();
			} else {
				// This exception for other content types is caught by the block below and wrapped
				// once more, so callers see a nested message.
				throw new KeyFormatException("(fendetra) getSignedMessageForPKCS7's  error: Unsupported cms type : " + oid_type );
			}
		} catch (Exception e) {
			throw new KeyFormatException("(fendetra) getSignedMessageForPKCS7's get error    "+e.toString());
		}
	}


	/**
	* pkcs7 구조에서 sign value를 가져옴
	* @param InputStram pkcs7 data
	* @return 원문
	* @exception KeyFormatException ASN Format error signature not valid 등
	*/
	public static byte[] getSignedSignature(InputStream input) throws KeyFormatException
	{
		try {
			ContentInfo ci = ContentInfo.getInstance(new Asn1InputStream(input).readObject());
			ASN1ObjectIdentifier oid_type = ci.contentType;
			Asn1Convertible content = ci.content;

			if (oid_type.equals(signedDataOid)) {
				SignedData sd = SignedData.getInstance(content);
				SignerInfo signerInfo = null;
				ASN1Set signatures = sd.signerInfos;
				Enumeration e = signatures.getObjects();
				// Only the first SignerInfo is read. The returned bytes are the encryptedDigest
				// exactly as stored and are not verified; an empty signer set is rejected
				// explicitly.
				if (e == null || !e.hasMoreElements()) {
					throw new KeyFormatException("(fendetra) getSignedSignatureForPKCS7's " + " error: signedValues is null");
				}
				signerInfo = SignerInfo.getInstance((Asn1Convertible) e.nextElement());
				return signerInfo.encryptedDigest.getOctets();
			} else {
				throw new KeyFormatException("(fendetra) getSignedSignatureForPKCS7's " + " error: Unsupported cms type : " + oid_type );
			}
		} catch (Exception e) {
			throw new KeyFormatException("(fendetra) getSignedSignatureForPKCS7's get Error    "+e.toString());
		}
	}


	/**
	* 원문데이터를 pkcs7 포맷으로 만듦
	* @param input 입력 데이터
	* @return pkcs7 포맷으로 변환된 데이터
	* @exception KeyFormatException ASN Format error  등
	*/
	private static byte[] wrapData(byte[] input) throws KeyFormatException
	{
		if (input == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) data' input value is null");
		}

		try {
			// Wraps the bytes unchanged as an OCTET STRING inside a Data ContentInfo; getData
			// reverses this by returning those octets when decodeContent or a decode method meets
			// the Data type.
			return new ContentInfo(dataOid,
						new DerOctetString(input)).getDEREncoded();
		} catch (Exception e) {
			if(JceUtil.getErrorCode()==0){
				JceUtil.setErrorCode("60013");
			}
			throw new KeyFormatException("(fendetra) PKCS7 : data type generate error");
		}
	}

	/**
	* 원문데이터를 pkcs7 포맷으로 만듦(password를 이용하여 encryption)
	* @param input 입력 데이터
	* @return pkcs7 포맷으로 변환된 데이터
	* @exception KeyFormatException ASN Format error  등
	*/
	public static byte[] encryptWithPassword(byte[] input, char[] password, String pbealg) throws KeyFormatException
	{
		try {
			if (input == null) {
				JceUtil.setErrorCode("20007");
				throw new KeyFormatException("(fendetra) encryptedData's input value is null");
			}
			if (password == null) {
				JceUtil.setErrorCode("20007");
				throw new KeyFormatException("(fendetra) encryptedData's password value is null");
			}

			// Each call draws a fresh 8-byte random salt and uses a fixed 1024 iterations, storing
			// both in the PBE parameters so getEncryptedData can rebuild the same key from the
			// password alone. Because of the new salt, encrypting the same input twice gives
			// different output.
			byte[] salt = new byte[8];
			SecureRandom s = new SecureRandom();
			s.nextBytes(salt);

			int iterationCount = 1024;

			ASN1ObjectIdentifier algID_oid;
			// make PBE Parameter
			PbeParameters param = new PbeParameters(salt, iterationCount);

			String encryptionAlgorithm = null;
			// A null algorithm name is treated like DES. The chosen OID is what getEncryptedData
			// later matches to pick its key factory, so every name accepted here needs a matching
			// branch there.
			if(pbealg==null || pbealg.equals("DES")){
				algID_oid   				= pbeSha1Oid;
				encryptionAlgorithm = "";
			} else if(pbealg.equals("SEED")){
				algID_oid   				= seedCbcSha1Oid;
				encryptionAlgorithm = "";
			}else if(pbealg.equals("DESEDE")){
				algID_oid   				= pbeDesedeOid;
				encryptionAlgorithm = "PBEWithSHAAnd3-KeyTripleDES-CBC";
			}else{
				JceUtil.setErrorCode("60004");
				throw new FendetraException("(fendetra) encryptedData's algorthm is not exist "+pbealg+", pbeAlgorithm "+encryptionAlgorithm);
			}

			AlgorithmIdentifier encAlgID = new AlgorithmIdentifier(algID_oid, param);

			// ecnrypt data
			PBEKeySpec pbeKeySpec = new PBEKeySpec(password);
			// The factory turns the password into a PBE key, and the cipher receives the same salt
			// and iteration count as a PBEParameterSpec, matching the parameters already placed in
			// encAlgID.
			SecretKeyFactory f_c = SecretKeyFactory.getInstance(encryptionAlgorithm);
			SecretKey pbeKey = f_c.generateSecret(pbeKeySpec);

			Cipher cipher = Cipher.getInstance(encryptionAlgorithm);

			cipher.init(Cipher.ENCRYPT_MODE, pbeKey,
						new PBEParameterSpec(salt, iterationCount));
			byte [] data = cipher.doFinal(input);

			// The ciphertext is wrapped in an EncryptedContentInfo of type Data, then in an
			// EncryptedData structure with version 0, and finally in a ContentInfo tagged
			// EncryptedData, which is the layering getEncryptedData expects under
			// decodeWithCertAndPassword.
			EncryptedContentInfo eci = new EncryptedContentInfo(
						dataOid,            // content type.
						encAlgID,                                // PBE algorithm.
						new DerOctetString(data)              // data.
						);

			// Make Encrypted Data Structure
			EncryptedDataStructure ed = new EncryptedDataStructure(eci, (byte) 0);

			// Make ContentInfo Structure
			ContentInfo ci = new ContentInfo(
						encryptedDataOid, ed);

			// return DER Encoded Value
			return ci.getDEREncoded();

		} catch (Exception e) {
			if(JceUtil.getErrorCode()==0){
				JceUtil.setErrorCode("60013");
			}
			throw new KeyFormatException("(fendetra) PKCS7 : encryptedData type generate error , algorithm : "+pbealg+"    "+e.toString());
		}
	}
	
	/**
	 * 입력 데이터를 암호화하지 않고 그대로 pkcs7 EncryptedData 포맷에 담음(알고리즘 정보와 IV 설정)
	 * 
	 * @param input
	 *            입력 데이터
	 * @param iv
	 *            IV 값(null이면 0으로 채운 16바이트)
	 * @param algorithm
	 *            알고리즘 이름
	 * @return pkcs7 포맷으로 변환된 데이터
	 * @exception KeyFormatException
	 *                ASN Format error 등
	 */
	public static byte[] encryptWithKey(byte[] input, byte[] iv, String algorithm) throws KeyFormatException {
		AlgorithmIdentifier encAlgID = null;
		try {
			if (input == null) {
				JceUtil.setErrorCode("20007");
				throw new KeyFormatException("(fendetra) encryptedDataWithKey input is null");
			}

			ASN1ObjectIdentifier algID_oid;
			if (iv == null) {
				iv = new byte[16];
			}

			// Matching ignores case. A null or unrecognised name falls through to the AES-128-CBC
			// identifier, and decryptWithKey maps these same OIDs back, with AES as its default.
			if ("SEED".equalsIgnoreCase(algorithm)) {
				algID_oid = CipherOids.seedCBC;
			} else if ("ARIA".equalsIgnoreCase(algorithm)) {
				algID_oid = CipherOids.ariaCBC;
			} else if ("DES".equalsIgnoreCase(algorithm)) {
				algID_oid = DesOids.desCbc;
			} else if ("DESEDE".equalsIgnoreCase(algorithm) || "DESede".equals(algorithm)) {
				algID_oid = AlgorithmOids.desEde3Cbc;
			} else {
				algID_oid = DigestOids.id_aes128_CBC;
			}

			// The IV is stored as the algorithm parameters inside an OCTET STRING, which is where
			// decryptWithKey reads it back.
			encAlgID = new AlgorithmIdentifier(algID_oid, new DerOctetString(iv));

			// make Encrypted Content Info
			EncryptedContentInfo eci = new EncryptedContentInfo(
			// content type.
					dataOid,
					// crypto algoirthm.
					encAlgID,
					// encrypted data
					new DerOctetString(input));

			// Make Encrypted Data Structure
			EncryptedDataStructure ed = new EncryptedDataStructure(eci, (byte) 0);

			// Make ContentInfo Structure
			ContentInfo ci = new ContentInfo(encryptedDataOid, ed);

			// return DER Encoded Value
			return ci.getDEREncoded();

		} catch (KeyFormatException ke) {
			// KeyFormatExceptions from the checks above are rethrown unchanged so their code
			// survives. Any other failure always sets the generic code, replacing whatever was set
			// before.
			throw ke;
		} catch (Exception e) {
			JceUtil.setErrorCode("60013");
			throw new KeyFormatException("(fendetra) PKCS7 : encryptedDataWithKey error: " + e.toString());
		}
	}

	/**
	 * pkcs7 EncryptedData 구조를 주어진 키로 복호화
	 */
	public static byte[] decryptWithKey(Asn1Convertible encryptedContent, byte[] key) throws KeyFormatException {
		AlgorithmIdentifier encAlgID = null;
		try {
			if (encryptedContent == null || key == null) {
				JceUtil.setErrorCode("20007");
				throw new KeyFormatException("(fendetra) decryptEncryptedDataWithKey: null input");
			}

			// The argument is re-encoded and parsed directly as an EncryptedData sequence, not as
			// a ContentInfo, so callers pass the inner structure instead of the whole message
			// produced by encryptWithKey.
			byte[] ent = (byte[]) encryptedContent.getDERObject().getEncoded();
			ASN1Sequence content = ASN1Sequence.getInstance((Object) ent);

			EncryptedDataStructure ebs = EncryptedDataStructure.getInstance(content);
			EncryptedContentInfo eci = ebs.encryptedContentInfo;

			encAlgID = eci.contentEncryptionAlgorithm;
			// The IV comes from the algorithm parameters and must have the block size of the
			// chosen cipher: 16 bytes for AES, SEED or ARIA, and 8 bytes for DES or DES-ede.
			DerOctetString octstr = DerOctetString.getInstance(encAlgID.parameters);
			byte[] iv = octstr.getOctets();

			byte[] encrypted = eci.encryptedContent.getOctets();
			ASN1ObjectIdentifier oid = encAlgID.getObjectId();
			// AES is the default, so the AES-128-CBC identifier and any OID not listed below both
			// decrypt as AES.
			String algo = "AES";
			if (oid.equals(CipherOids.seedCBC)) {
				algo = "SEED";
			} else if (oid.equals(CipherOids.ariaCBC)) {
				algo = "ARIA";
			} else if (oid.equals(DesOids.desCbc)) {
				algo = "DES";
			} else if (oid.equals(AlgorithmOids.desEde3Cbc)) {
				algo = "DESede";
			}
			// The identity comparison works because algo is only ever assigned string literals,
			// and equal literals share one interned instance. SEED is decrypted through
			// USCrypto_SymmAlgorithm instead of JCE.
			if (algo == "SEED") {
				USCrypto_SymmAlgorithm seedCipher = new USCrypto_SymmAlgorithm(algo, "CBC", "PKCS5");
				seedCipher.init(false, key, iv);
				return seedCipher.doFinal(encrypted);
			}
			// Other algorithms use JCE CBC with PKCS5 padding, and the key length must suit the
			// algorithm; for AES, a 16-byte key gives AES-128 and a 24-byte key gives AES-192.
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(algo + "/CBC/PKCS5Padding");

			cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, algo), new javax.crypto.spec.IvParameterSpec(iv));
			return cipher.doFinal(encrypted);
		} catch (KeyFormatException ke) {
			throw ke;
		} catch (Exception e) {
			JceUtil.setErrorCode("60012");
			throw new KeyFormatException("(fendetra) PKCS7 : decryptEncryptedDataWithKey error: " + e.toString());
		}
	}
	
	/**
	* 원문데이터를 pkcs7 포맷으로 만듦
	* @param input 입력 데이터
	* @param certs 수신자 인증서
	* @param algo 입력 알고리즘(DES, SEED, DESEDE, ARIA)
	* @return pkcs7 포맷으로 변환된 데이터
	* @exception KeyFormatException ASN Format error  등
	*/
	private static byte[] buildEnvelopedData(byte[] input, Certificate[] certs, String algo) throws KeyFormatException
	{
		if (input == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) envelopedData's input value is null");
		}

		if (certs == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) envelopedData's Certificate value is null");
		}

		if (algo == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) envelopedData's CipherAlgorithm value is null");
		}

		try {
			int keylen = 0;
			int ivlen = 0;
			
			// Key and IV lengths follow the block cipher: DES 8/8, SEED 16/16, DES-ede 24/8, ARIA
			// 16/16. Any other name is rejected before random bytes are drawn.
			if(algo!=null && algo.equals("DES")) 				{keylen = 8; ivlen = 8;}
			else if(algo!=null && algo.equals("SEED")) 	{keylen = 16; ivlen = 16;}
			else if(algo!=null && algo.equals("DESEDE")) {keylen = 24; ivlen = 8;}
			else if(algo!=null && algo.equals("ARIA")) 	{keylen = 16; ivlen = 16;}
			else{
				JceUtil.setErrorCode("60004");
				throw new FendetraException("(fendetra) envelopedData's CipherAlgorithm is not defined, "+algo);
			}

			byte[] keyBytes = new byte[keylen];
			byte[] iv              = new byte[ivlen];

			// A fresh random session key and IV are generated for each message; the same key is
			// then encrypted once for every recipient.
			SecureRandom s = new SecureRandom();
			s.nextBytes(keyBytes);
			s.nextBytes(iv);

			// Every certificate must be an X509CertificateAdapter. Another Certificate
			// implementation fails this cast, and the catch reports it as a KeyFormatException.
			X509CertificateAdapter[] cert = new X509CertificateAdapter[certs.length];
			for (int i = 0; i < certs.length; i++) {
				cert[i] = (X509CertificateAdapter)certs[i];
			}

			ASN1EncodableVector recipientInfos = new ASN1EncodableVector();
			for (int i = 0; i < cert.length; i++) {
				// Each recipient is identified by issuer name and serial number, the pair that
				// unwrapEnvelopedData compares when it looks for its own entry.
				EnvelopedDataBody isn = new EnvelopedDataBody(
						cert[i].getIssuerName(),
							cert[i].getSerialNumber());

				RecipientIdentifier rid =
							new RecipientIdentifier(
									isn);

				AlgorithmIdentifier keyEncAlgo =
							new AlgorithmIdentifier(AlgorithmOids.rsaEncryption);
				// Cipher.init takes the certificate directly and uses its public key, so each
				// recipient's copy of the session key can only be recovered with the matching
				// private key.
				Cipher rsa = Cipher.getInstance("RSA");
				rsa.init(Cipher.ENCRYPT_MODE, cert[i]);
				byte[] encKey = rsa.doFinal(keyBytes);

				DerOctetString encryptedKey = new DerOctetString(encKey);
				KeyTransRecipientInfo recipientInfo =
							new KeyTransRecipientInfo(rid,
										keyEncAlgo,
										encryptedKey);

				recipientInfos.add(new RecipientInfoWrapper(
									recipientInfo));
			}

			DerSet recpInfo = new DerSet(recipientInfos);
			javax.crypto.spec.SecretKeySpec key = new javax.crypto.spec.SecretKeySpec(keyBytes, algo);
			// Content is encrypted by the JCE provider for algo in CBC mode with PKCS5 padding, so
			// a provider must know that name. Padding rounds up to the next full block: 100 bytes
			// under SEED (16-byte blocks) become 112, and under DES (8-byte blocks) 104.
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(algo + "/CBC/PKCS5Padding");
			cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(input);

			AlgorithmIdentifier encAlgID = null;
			
			// The algorithm identifier carries the IV as an OCTET STRING parameter, so a recipient
			// needs nothing beyond the message and its private key to decrypt.
			if(algo!=null && algo.equals("DES")) {
				encAlgID = new AlgorithmIdentifier(DesOids.desCbc, new DerOctetString(iv));
			}else if(algo!=null && algo.equals("SEED")) {
				encAlgID = new AlgorithmIdentifier(CipherOids.seedCBC, new DerOctetString(iv));
			}else if(algo!=null && algo.equals("DESEDE")) {
				encAlgID = new AlgorithmIdentifier(AlgorithmOids.desEde3Cbc, new DerOctetString(iv));
			}else if(algo!=null && algo.equals("ARIA")) {
				encAlgID = new AlgorithmIdentifier(CipherOids.ariaCBC, new DerOctetString(iv));
			}else{
				JceUtil.setErrorCode("60004");
				throw new FendetraException("(fendetra) envelopedData's CipherAlgorithm is not defined, "+algo);
			}

			EncryptedContentInfo eci = new EncryptedContentInfo(
						envelopedDataOid,
						encAlgID,
						new DerOctetString(encrypted));

			EnvelopedData envData = new EnvelopedData(recpInfo, eci);

			// The EnvelopedData is wrapped in a ContentInfo, which is the form decodeWithKey and
			// decodeWithCertAndPassword read.
			ContentInfo ci = new ContentInfo(envelopedDataOid, envData);

			return ci.getDEREncoded();

		} catch (Exception e) {
			if(JceUtil.getErrorCode()==0){
				JceUtil.setErrorCode("60013");
			}
			throw new KeyFormatException("(fendetra) PKCS7 : envelopedData's generate Error    "+e.toString());
		}
	}

	public static byte[] buildEnvelopedDataFromCert(byte[] input, byte[] cercert, String cipherAlg) throws KeyFormatException{
		if (input == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) envelopedData's input value is null");
		}

		if (cercert == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) envelopedData's Certificate value is null");
		}

		try {
			int keylen = 0;
			int ivlen = 0;
			
			// cipherAlg is not null-checked; null makes equals throw inside the try, and the catch
			// turns that into a KeyFormatException. This builder also accepts AES, with a 16-byte
			// key, which gives AES-128.
			if(cipherAlg.equals("DES")) 				{keylen = 8; ivlen = 8;}
			else if(cipherAlg.equals("SEED")) 	{keylen = 16; ivlen = 16;}
			else if(cipherAlg.equals("DESEDE")) {keylen = 24; ivlen = 8;}
			else if(cipherAlg.equals("ARIA") || cipherAlg.equals("AES")) 	{keylen = 16; ivlen = 16;}
			else{
				JceUtil.setErrorCode("60004");
				throw new FendetraException("(fendetra) envelopedData's CipherAlgorithm is not defined, "+cipherAlg);
			}

			byte[] keyBytes = new byte[keylen];
			byte[] iv              = new byte[ivlen];

			SecureRandom s = new SecureRandom();
			s.nextBytes(keyBytes);
			s.nextBytes(iv);

			// cert 처리
			CertificateInfo certInfo = CertificateInfo.getInstance(new Asn1InputStream(cercert).readObject());
			X509CertificateAdapter cert                    = new X509CertificateAdapter(certInfo);

			EnvelopedDataBody isn = new EnvelopedDataBody(
					cert.getIssuerName(),
						cert.getSerialNumber());

			RecipientIdentifier rid =
						new RecipientIdentifier(
								isn);

			AlgorithmIdentifier keyEncAlgo =
						new AlgorithmIdentifier(AlgorithmOids.rsaEncryption);
			// Here RSA comes from a named provider and the symmetric step uses
			// USCrypto_SymmAlgorithm, the same pair unwrapEnvelopedDataWithBytes uses when
			// decoding.
			Cipher rsa = Cipher.getInstance("RSA", "fendetra");
			rsa.init(Cipher.ENCRYPT_MODE, cert);
			byte[] encKey = rsa.doFinal(keyBytes);

			DerOctetString encryptedKey = new DerOctetString(encKey);
			KeyTransRecipientInfo recipientInfo =
						new KeyTransRecipientInfo(rid,
									keyEncAlgo,
									encryptedKey);

			ASN1EncodableVector recipientInfos = new ASN1EncodableVector();
			recipientInfos.add(new RecipientInfoWrapper(
								recipientInfo));

			DerSet recpInfo = new DerSet(recipientInfos);
			USCrypto_SymmAlgorithm cipher = new USCrypto_SymmAlgorithm(cipherAlg, "CBC", "PKCS5");
			cipher.init(true, keyBytes, iv);
			// Encrypts with the same CBC/PKCS5 scheme; for example, 100 input bytes under ARIA
			// become 112 ciphertext bytes.
			byte[] encrypted = cipher.doFinal(input, 0, input.length);

			AlgorithmIdentifier encAlgID = null;
			
			if(cipherAlg.equals("DES")) {
				encAlgID = new AlgorithmIdentifier(DesOids.desCbc, new DerOctetString(iv));
			}else if(cipherAlg.equals("AES")) {
				encAlgID = new AlgorithmIdentifier(DigestOids.id_aes128_CBC, new DerOctetString(iv));
			}else if(cipherAlg.equals("SEED")) {
				encAlgID = new AlgorithmIdentifier(CipherOids.seedCBC, new DerOctetString(iv));
			}else if(cipherAlg.equals("DESEDE")) {
				encAlgID = new AlgorithmIdentifier(AlgorithmOids.desEde3Cbc, new DerOctetString(iv));
			}else if(cipherAlg.equals("ARIA")) {
				encAlgID = new AlgorithmIdentifier(CipherOids.ariaCBC, new DerOctetString(iv));
			}else{
				JceUtil.setErrorCode("60004");
				throw new FendetraException("(fendetra) envelopedData's CipherAlgorithm is not defined, "+cipherAlg);
			}

			EncryptedContentInfo eci = new EncryptedContentInfo(
						envelopedDataOid,
						encAlgID,
						new DerOctetString(encrypted));

			EnvelopedData envData = new EnvelopedData(recpInfo, eci);

			ContentInfo ci = new ContentInfo(envelopedDataOid, envData);

			return ci.getDEREncoded();

		} catch (Exception e) {
			if(JceUtil.getErrorCode()==0){
				JceUtil.setErrorCode("60013");
			}
			throw new KeyFormatException("(fendetra) PKCS7 : envelopedData's generate Error    "+e.toString());
		}
	}

	public static byte[] buildEnvelopedDataWithIv(byte[] input, byte[] cercert, String cipherAlg, byte[] keyBytes, byte[] iv) throws KeyFormatException{
		if (input == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) envelopedData's input value is null");
		}

		if (cercert == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) envelopedData's Certificate value is null");
		}

		if (cipherAlg == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) envelopedData's CipherAlgorithm value is null");
		}

		try {
			// Only the four listed names pass this check; AES is not accepted here, even though
			// buildEnvelopedDataFromCert accepts it.
			if(!(cipherAlg.equals("DES") || cipherAlg.equals("SEED") || cipherAlg.equals("DESEDE") || cipherAlg.equals("ARIA"))){
				JceUtil.setErrorCode("60004");
				throw new FendetraException("(fendetra) envelopedData's CipherAlgorithm is not defined, "+cipherAlg);
			}

			// cert 처리
			CertificateInfo certInfo = CertificateInfo.getInstance(new Asn1InputStream(cercert).readObject());
			X509CertificateAdapter cert                    = new X509CertificateAdapter(certInfo);

			EnvelopedDataBody isn = new EnvelopedDataBody(
					cert.getIssuerName(),
						cert.getSerialNumber());

			RecipientIdentifier rid =
						new RecipientIdentifier(
								isn);

			AlgorithmIdentifier keyEncAlgo =
						new AlgorithmIdentifier(AlgorithmOids.rsaEncryption);
			Cipher rsa = Cipher.getInstance("RSA","fendetra");
			rsa.init(Cipher.ENCRYPT_MODE, cert);
			// Only the caller's key is RSA-encrypted. The input goes into the envelope as given,
			// so the caller must already have encrypted it under keyBytes and iv with the selected
			// algorithm in CBC mode with PKCS5 padding; otherwise decryption at the recipient will
			// not yield the plaintext.
			byte[] encKey = rsa.doFinal(keyBytes);

			DerOctetString encryptedKey = new DerOctetString(encKey);
			KeyTransRecipientInfo recipientInfo =
						new KeyTransRecipientInfo(rid,
									keyEncAlgo,
									encryptedKey);

			ASN1EncodableVector recipientInfos = new ASN1EncodableVector();
			recipientInfos.add(new RecipientInfoWrapper(
								recipientInfo));

			DerSet recpInfo = new DerSet(recipientInfos);

			AlgorithmIdentifier encAlgID = null;
			
			if(cipherAlg.equals("DES")) {
				encAlgID = new AlgorithmIdentifier(DesOids.desCbc, new DerOctetString(iv));
			}else if(cipherAlg.equals("SEED")) {
				encAlgID = new AlgorithmIdentifier(CipherOids.seedCBC, new DerOctetString(iv));
			}else if(cipherAlg.equals("DESEDE")) {
				encAlgID = new AlgorithmIdentifier(AlgorithmOids.desEde3Cbc, new DerOctetString(iv));
			}else if(cipherAlg.equals("ARIA")) {
				encAlgID = new AlgorithmIdentifier(CipherOids.ariaCBC, new DerOctetString(iv));
			}else{
				JceUtil.setErrorCode("60004");
				throw new FendetraException("(fendetra) envelopedData's CipherAlgorithm is not defined, "+cipherAlg);
			}

			// input is stored unchanged as the encrypted content, and the IV is recorded as
			// parameters so the recipient can reverse the caller's encryption.
			EncryptedContentInfo eci = new EncryptedContentInfo(
						envelopedDataOid,
						encAlgID,
						new DerOctetString(input));

			EnvelopedData envData = new EnvelopedData(recpInfo, eci);

			ContentInfo ci = new ContentInfo(envelopedDataOid, envData);

			return ci.getDEREncoded();

		} catch (Exception e) {
			if(JceUtil.getErrorCode()==0){
				JceUtil.setErrorCode("60013");
			}
			throw new KeyFormatException("(fendetra) PKCS7 : envelopedData's generate Error    "+e.toString());
		}
	}
	
	/**
	 * 원문데이터를 pkcs7 포맷으로 만듦	(session key 저장하는 용도)
	 * @param input 입력 데이터
	 * @param certs 수신자 인증서
	 * @param algo 입력 알고리즘(DES, SEED, DESEDE, ARIA)
	 * @return EnvelopedData 구조의 DER 인코딩 값
	 * @exception KeyFormatException ASN Format error  등
	 */
	private static byte[] buildEnvelopedDataWithSessionKey(byte[] input, Certificate[] certs, String algo) throws KeyFormatException
	{
		if (input == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) envelopedData's input value is null");
		}

		if (certs == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) envelopedData's Certificate value is null");
		}

		if (algo == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) envelopedData's CipherAlgorithm value is null");
		}

		try {
			int keylen = 0;
			int ivlen = 0;
			
			if(algo!=null && algo.equals("DES")) 				{keylen = 8; ivlen = 8;}
			else if(algo!=null && algo.equals("SEED")) 	{keylen = 16; ivlen = 16;}
			else if(algo!=null && algo.equals("DESEDE")) {keylen = 24; ivlen = 8;}
			else if(algo!=null && algo.equals("ARIA")) 	{keylen = 16; ivlen = 16;}
			else{
				JceUtil.setErrorCode("60004");
				throw new FendetraException("(fendetra) envelopedData's CipherAlgorithm is not defined, "+algo);
			}

			byte[] keyBytes = new byte[keylen];
			byte[] iv              = new byte[ivlen];

			SecureRandom s = new SecureRandom();
			s.nextBytes(keyBytes);
			s.nextBytes(iv);

			// session key 저장하는 용도
			encodedSessionKey = new String(Base64Codec.encode(keyBytes));
			encodedIv = new String(Base64Codec.encode(iv));

			X509CertificateAdapter[] cert = new X509CertificateAdapter[certs.length];
			for (int i = 0; i < certs.length; i++) {
				cert[i] = (X509CertificateAdapter)certs[i];
			}

			ASN1EncodableVector recipientInfos = new ASN1EncodableVector();
			for (int i = 0; i < cert.length; i++) {
				EnvelopedDataBody isn = new EnvelopedDataBody(
						cert[i].getIssuerName(),
							cert[i].getSerialNumber());

				RecipientIdentifier rid =
							new RecipientIdentifier(
									isn);

				// This builder records altKeyEncryption with a NULL parameter as the key-transport
				// algorithm. unwrapEnvelopedData recognises that OID and uses the matching key
				// cipher when it recovers the session key.
				AlgorithmIdentifier keyEncAlgo = new AlgorithmIdentifier(AlgorithmOids.altKeyEncryption, AsnConstants.DER_NULL);
				Cipher rsa = Cipher.getInstance("");
				rsa.init(Cipher.ENCRYPT_MODE, cert[i]);
				byte[] encKey = rsa.doFinal(keyBytes);

				DerOctetString encryptedKey = new DerOctetString(encKey);
				KeyTransRecipientInfo recipientInfo =
							new KeyTransRecipientInfo(rid,
										keyEncAlgo,
										encryptedKey);

				recipientInfos.add(new RecipientInfoWrapper(
									recipientInfo));
			}

			DerSet recpInfo = new DerSet(recipientInfos);
			javax.crypto.spec.SecretKeySpec key = new javax.crypto.spec.SecretKeySpec(keyBytes, algo);
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(algo + "/CBC/PKCS5Padding");
			cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(input);

			AlgorithmIdentifier encAlgID = null;
			
			if(algo!=null && algo.equals("DES")) {
				encAlgID = new AlgorithmIdentifier(DesOids.desCbc, new DerOctetString(iv));
			}else if(algo!=null && algo.equals("SEED")) {
				encAlgID = new AlgorithmIdentifier(CipherOids.seedCBC, new DerOctetString(iv));
			}else if(algo!=null && algo.equals("DESEDE")) {
				encAlgID = new AlgorithmIdentifier(AlgorithmOids.desEde3Cbc, new DerOctetString(iv));
			}else if(algo!=null && algo.equals("ARIA")) {
				encAlgID = new AlgorithmIdentifier(CipherOids.ariaCBC, new DerOctetString(iv));
			}else{
				JceUtil.setErrorCode("60004");
				throw new FendetraException("(fendetra) envelopedData's CipherAlgorithm is not defined, "+algo);
			}

			EncryptedContentInfo eci = new EncryptedContentInfo(
						dataOid,
						encAlgID,
						new DerOctetString(encrypted));

			EnvelopedData envData = new EnvelopedData(recpInfo, eci);

			// Returns the bare EnvelopedData without a ContentInfo wrapper, which is exactly the
			// shape decodeWithCert reads.
			return envData.getDEREncoded();

		} catch (Exception e) {
			if(JceUtil.getErrorCode()==0){
				JceUtil.setErrorCode("60013");
			}
			throw new KeyFormatException("(fendetra) PKCS7 : envelopedData's generate Error    "+e.toString());
		}
	}


	/**
	* 원문데이터를 pkcs7 포맷으로 만듦
	* @param input 입력 데이터
	* @param cerByte 사인 인증서
	* @param signKey 사인 인증서의 비밀키
	* @param mdalg 사용할 hash 알고리즘
	* @param isDetached 원문을 포함하지 않을지 여부
	* @return pkcs7 포맷으로 변환된 데이터
	* @exception KeyFormatException ASN Format error  등
	*/
	public static byte[] buildSignedData(byte[] input,
									   byte[] cerByte,
									   PrivateKey signKey,
									   String mdalg,
									   boolean isDetached)
		throws KeyFormatException
	{
		try {
			if (input == null) {
				JceUtil.setErrorCode("20007");
				throw new KeyFormatException("(fendetra) signedData's input is null");
			}

			if (cerByte == null) {
				JceUtil.setErrorCode("20007");
				throw new KeyFormatException("(fendetra) signedData's Certificate is null");
			}

			if (signKey == null) {
				JceUtil.setErrorCode("20007");
				throw new KeyFormatException("(fendetra) signedData's private key is null");
			}

			// cert 처리
			CertificateInfo certInfo = CertificateInfo.getInstance(new Asn1InputStream(cerByte).readObject());
			X509CertificateAdapter cert                    = new X509CertificateAdapter(certInfo);

			// key 정보로 signature 알고리즘 설정
			String signKeyALg = signKey.getAlgorithm();
			AlgorithmIdentifier digestAlgId =null;
			AlgorithmIdentifier digestEncryptionAlgorithm = null;
			Signature signature=null;

			if(mdalg.equals("")) {
				digestAlgId = new AlgorithmIdentifier(AlgorithmOids.defaultDigest);
				digestEncryptionAlgorithm =
						new AlgorithmIdentifier(AlgorithmOids.defaultSignature);
				signature =
						Signature.getInstance("");
			} else if(mdalg.equals("SHA1")) {
				digestAlgId = new AlgorithmIdentifier(DesOids.sha1);
				if(signKeyALg.equals("RSA")) {
					digestEncryptionAlgorithm =
							new AlgorithmIdentifier(AlgorithmOids.sha1WithRsa);
					signature =
							Signature.getInstance("");
				} else if(signKeyALg.equals("")) {
					digestEncryptionAlgorithm =
							new AlgorithmIdentifier(CipherOids.kcdsaWithHAS160);
					signature =
							Signature.getInstance("");
				}
			} else if(mdalg.equals("SHA256") || mdalg.equals("")) {
				digestAlgId = new AlgorithmIdentifier(DigestOids.id_sha256);

				if(signKeyALg.equals("RSA")) {
					digestEncryptionAlgorithm =
							new AlgorithmIdentifier(AlgorithmOids.sha256WithRsa);
					signature =
							Signature.getInstance("");
				} else if(signKeyALg.equals("")) {
					digestEncryptionAlgorithm =
							new AlgorithmIdentifier(CipherOids.kcdsa1);
					signature =
							Signature.getInstance("");
				}
			} else {
				JceUtil.setErrorCode("60003");
				throw new FendetraException("(fendetra) signedData's MD algorithm is not defined : "+mdalg);
			}


			// signeddata 생성
			signature.initSign(signKey);
			signature.update(input);

			byte[] signValue = signature.sign();

			EnvelopedDataBody issuerAndSerialNumber =
						new EnvelopedDataBody(cert.getIssuerName(),
								cert.getSerialNumber());
			IssuerAndSerialHolder sid =
						new IssuerAndSerialHolder(
								issuerAndSerialNumber);


			SignerInfo signerInfo = new SignerInfo(
						sid,
						digestAlgId,
						null,
						digestEncryptionAlgorithm,
						new DerOctetString(signValue));

			ASN1EncodableVector signerInfoVec =
						new ASN1EncodableVector();
			signerInfoVec.add(signerInfo);
			DerSet signerInfoSet = new DerSet(signerInfoVec);

			ContentInfo contentInfo = null;
			// When detached, the Data ContentInfo has no content, so whoever verifies the
			// signature must obtain the original input separately.
			if (isDetached) {
				contentInfo =
						new ContentInfo(dataOid, null);
			} else {
				contentInfo =
						new ContentInfo(dataOid,
							new DerOctetString(input));
			}

			// Only the signer's certificate is included; getSignedData verifies with the first
			// certificate in this set.
			ASN1EncodableVector certVec = new ASN1EncodableVector();
			certVec.add(cert.certStructure);
			DerSet certSet = new DerSet(certVec);

			// SignedData holds the one digest algorithm, the content, the certificate set and the
			// single signer info.
			SignedData sd = new SignedData(
						new DerSet(digestAlgId),
						contentInfo,
						certSet,
						signerInfoSet);


			ContentInfo ci = new ContentInfo(
						signedDataOid, sd);

			return ci.getDEREncoded();

		} catch (Exception e) {
			if(JceUtil.getErrorCode()==0){
				JceUtil.setErrorCode("60013");
			}
			throw new KeyFormatException("(fendetra) PKCS7 : signedData type generate error    "+e.toString());
		}
	}


	public static byte[] generateSignedData(byte[] input, byte[] cerByte, PrivateKey signKey, String mdalg, boolean isDetached)
		throws KeyFormatException
	{
		try {
			// Compact variant with no argument checks and no error codes: a null argument fails
			// inside the try and comes back as a KeyFormatException.
			CertificateInfo certInfo = CertificateInfo.getInstance(new Asn1InputStream(cerByte).readObject());
			// Any mdalg other than SHA1 records the SHA-256 digest OID, and the algorithm
			// parameters are an explicit NULL.
			AlgorithmIdentifier digestAlgId = new AlgorithmIdentifier(mdalg.equals("SHA1") ? DesOids.sha1 : DigestOids.id_sha256, AsnConstants.DER_NULL);
			// The engine name is built from parts; for example, mdalg SHA256 with an RSA key gives
			// SHA256withRSA, so mdalg must be a JCE digest prefix such as SHA1 or SHA256.
			Signature signature = Signature.getInstance(mdalg + "with" + signKey.getAlgorithm());
			signature.initSign(signKey);
			signature.update(input);
			// The signer identifier is taken straight from the TBS issuer and serial. The
			// signature algorithm is always recorded as rsaEncryption with NULL parameters, and
			// selectSignature resolves that together with the digest OID.
			SignerInfo signerInfo = new SignerInfo(new IssuerAndSerialHolder(certInfo.tbsCertificate.issuer, certInfo.tbsCertificate.serialNumber.getValue()),
						digestAlgId, null, new AlgorithmIdentifier(AlgorithmOids.rsaEncryption, AsnConstants.DER_NULL), new DerOctetString(signature.sign()));
			SignedData sd = new SignedData(new DerSet(digestAlgId), new ContentInfo(dataOid, isDetached ? null : new DerOctetString(input)),
						new DerSet(certInfo), new DerSet(signerInfo));
			return new ContentInfo(signedDataOid, sd).getDEREncoded();
		} catch (Exception e) {
			throw new KeyFormatException("(fendetra) PKCS7 : signedData type generate error    "+e.toString());
		}
	}

	/**
	* 원문데이터를 pkcs7 포맷으로 만듦
	* @param input 입력 데이터
	* @param cert 사인 인증서
	* @param signKey 사인 인증서의 비밀키
	* @param mdalg 사용할 hash 알고리즘
	* @return pkcs7 포맷으로 변환된 데이터
	* @exception KeyFormatException ASN Format error  등
	*/
	private static byte[] buildSignedDataWithCert(byte[] input,
									   Certificate cert,
									   PrivateKey signKey,
									   String mdalg)
		throws KeyFormatException
	{
		try {
			if (input == null) {
				JceUtil.setErrorCode("20007");
				throw new KeyFormatException("(fendetra) signedData's input is null");
			}

			if (cert == null) {
				JceUtil.setErrorCode("20007");
				throw new KeyFormatException("(fendetra) signedData's Certificate is null");
			}

			if (signKey == null) {
				JceUtil.setErrorCode("20007");
				throw new KeyFormatException("(fendetra) signedData's private key is null");
			}

			if (mdalg == null) {
				JceUtil.setErrorCode("20007");
				throw new KeyFormatException("(fendetra) signedData's MDAlgoirthm is null");
			}			

			// cert must be an X509CertificateAdapter; the cast supplies its issuer name, serial
			// number and certStructure.
			X509CertificateAdapter userCert = (X509CertificateAdapter)cert;
			// key 정보로 signature 알고리즘 설정
			String signKeyALg = signKey.getAlgorithm();
			AlgorithmIdentifier digestAlgId =null;
			AlgorithmIdentifier digestEncryptionAlgorithm = null;
			Signature signature=null;

			if(mdalg.equals("")) {
				digestAlgId = new AlgorithmIdentifier(AlgorithmOids.defaultDigest);
				digestEncryptionAlgorithm =
						new AlgorithmIdentifier(AlgorithmOids.defaultSignature);
				signature =
						Signature.getInstance("");
			} else if(mdalg.equals("SHA1")) {
				digestAlgId = new AlgorithmIdentifier(DesOids.sha1);
				if(signKeyALg.equals("RSA")) {
					digestEncryptionAlgorithm =
							new AlgorithmIdentifier(AlgorithmOids.sha1WithRsa);
					signature =
							Signature.getInstance("");
				} else if(signKeyALg.equals("")) {
					digestEncryptionAlgorithm =
							new AlgorithmIdentifier(CipherOids.kcdsaWithHAS160);
					signature =
							Signature.getInstance("");
				}
			} else if(mdalg.equals("SHA256") || mdalg.equals("")) {
				digestAlgId = new AlgorithmIdentifier(DigestOids.id_sha256);

				if(signKeyALg.equals("RSA")) {
					digestEncryptionAlgorithm =
							new AlgorithmIdentifier(AlgorithmOids.sha256WithRsa);
					signature =
							Signature.getInstance("");
				} else if(signKeyALg.equals("")) {
					digestEncryptionAlgorithm =
							new AlgorithmIdentifier(CipherOids.kcdsa1);
					signature =
							Signature.getInstance("");
				}
			} else {
				JceUtil.setErrorCode("60003");
				throw new FendetraException("(fendetra) signedData's MD algorithm is not defined : "+mdalg);
			}

			// signeddata 생성
			signature.initSign(signKey);
			signature.update(input);

			byte[] signValue = signature.sign();

			EnvelopedDataBody issuerAndSerialNumber =
						new EnvelopedDataBody(userCert.getIssuerName(),
								userCert.getSerialNumber());
			IssuerAndSerialHolder sid =
						new IssuerAndSerialHolder(
								issuerAndSerialNumber);


			SignerInfo signerInfo = new SignerInfo(
						sid,
						digestAlgId,
						null,
						digestEncryptionAlgorithm,
						new DerOctetString(signValue));

			ASN1EncodableVector signerInfoVec =
						new ASN1EncodableVector();
			signerInfoVec.add(signerInfo);
			DerSet signerInfoSet = new DerSet(signerInfoVec);

		
			// Content is always embedded here; this builder has no detached option.
			ContentInfo contentInfo = new ContentInfo(dataOid,
								new DerOctetString(input));
			

			ASN1EncodableVector certVec = new ASN1EncodableVector();			
			certVec.add(userCert.certStructure);
			DerSet certSet = new DerSet(certVec);				
			
			SignedData sd = new SignedData(
						new DerSet(digestAlgId),
						contentInfo,
						certSet,
						signerInfoSet);


			ContentInfo ci = new ContentInfo(
						signedDataOid, sd);

			return ci.getDEREncoded();

		} catch (Exception e) {
			if(JceUtil.getErrorCode()==0){
				JceUtil.setErrorCode("60013");
			}
			throw new KeyFormatException("(fendetra) PKCS7 : signedData type generate error    "+e.toString());
		}
	}


	/**
	* 원문데이터를 pkcs7 포맷으로 만듦						사인값을 미리 받아서 PKCS7 서명데이터 생성
	* @param input 입력 데이터
	* @param cert 사인 인증서
	* @param signValue 미리 생성된 서명값
	* @return pkcs7 포맷으로 변환된 데이터
	* @exception KeyFormatException ASN Format error  등
	*/
	private static byte[] buildSignedDataWithSignature(byte[] input,
									   Certificate cert,
									   byte[] signValue)
		throws KeyFormatException
	{
		try {
			if (input == null) {
				JceUtil.setErrorCode("20007");
				throw new KeyFormatException("(fendetra) signedData's input is null");
			}

			if (cert == null) {
				JceUtil.setErrorCode("20007");
				throw new KeyFormatException("(fendetra) signedData's Certificate is null");
			}			

			X509CertificateAdapter userCert = (X509CertificateAdapter)cert;

			// The identifiers are fixed to SHA-1 and sha1WithRsa, so signValue must be an RSA
			// signature over input computed with SHA-1, or getSignedData will not verify it.
			AlgorithmIdentifier digestEncryptionAlgorithm =
						new AlgorithmIdentifier(AlgorithmOids.sha1WithRsa);
			AlgorithmIdentifier digestAlgId = new AlgorithmIdentifier(DesOids.sha1);			

			EnvelopedDataBody issuerAndSerialNumber =
						new EnvelopedDataBody(userCert.getIssuerName(),
								userCert.getSerialNumber());
			IssuerAndSerialHolder sid =
						new IssuerAndSerialHolder(issuerAndSerialNumber);


			SignerInfo signerInfo = new SignerInfo(
						sid,
						digestAlgId,
						null,
						digestEncryptionAlgorithm,
						new DerOctetString(signValue));

			ASN1EncodableVector signerInfoVec =
						new ASN1EncodableVector();
			signerInfoVec.add(signerInfo);
			DerSet signerInfoSet = new DerSet(signerInfoVec);


			// input is embedded as the content and is not re-signed or checked against signValue.
			ContentInfo contentInfo = new ContentInfo(dataOid,
								new DerOctetString(input));			

			ASN1EncodableVector certVec = new ASN1EncodableVector();			
			certVec.add(userCert.certStructure);
			DerSet certSet = new DerSet(certVec);

			SignedData sd = new SignedData(
						new DerSet(digestAlgId),
						contentInfo,
						certSet,
						signerInfoSet);


			ContentInfo ci = new ContentInfo(
						signedDataOid, sd);

			return ci.getDEREncoded();

		} catch (Exception e) {
			if(JceUtil.getErrorCode()==0){
				JceUtil.setErrorCode("60013");
			}
			throw new KeyFormatException("(fendetra) PKCS7 : signedData type generate error    "+e.toString());
		}
	}


	/**
	* 원문데이터를 pkcs7 포맷으로 만듦(특정 디렉토리에서 자동으로 인증서를 찾음)
	* @param input 입력 데이터
	* @param CertDir 디렉토리 정보
	* @param password 사인 인증서의 비밀번호
	* @param mdalg 사용할 hash 알고리즘
	* @return pkcs7 포맷으로 변환된 데이터
	* @exception KeyFormatException ASN Format error  등
	*/
	private static byte[] buildSignedDataFromDir(byte[] input, String CertDir, String password, String mdalg)
	throws KeyFormatException
	{

		Certificate cert;
		PrivateKey key;

		try {
			// Both files are found by appending the shared signCertFileName and signKeyFileName
			// directly to the resolved directory. A directory given without a dot must therefore
			// end with its separator; for example, /keys/ with the default names gives
			// /keys/signCert.der.
			cert   = JceUtil.readCertificate(resolveCertDir(CertDir) + signCertFileName);
			key = JceUtil.readPrivateKey( new String(password), resolveCertDir(CertDir) + signKeyFileName);			
		} catch (CmsException ce) {
			// Each load failure maps to a KeyFormatException with its own message. Signing then
			// goes through buildSignedDataWithCert, which requires the loaded certificate to be an
			// X509CertificateAdapter.
			throw new KeyFormatException("(fendetra) PKCS7 : Cetificate Exception    "+ce.toString());
		} catch (KeyOperationException koe) {
			throw new KeyFormatException("(fendetra) PKCS7 : Private Key password Exception    "+koe.toString());
		} catch (FileNotFoundException  fnfe) {
			throw new KeyFormatException("(fendetra) PKCS7 : File Not Found !!     "+fnfe.toString());
		}

		return buildSignedDataWithCert(input, cert, key, mdalg);
	}

	private static String resolveCertDir(String CertDir) throws FileNotFoundException{
		if ( CertDir == null) {
			throw new FendetraFileNotFoundException("(fendetra) CertPath is null");
		} else {

			// A path containing a dot is treated as a file path and cut back to its directory,
			// keeping the trailing separator; with / as separator, /keys/user/signCert.der becomes
			// /keys/user/. The test looks for a dot anywhere, so /keys/a.b/user becomes
			// /keys/a.b/.
			if(CertDir.lastIndexOf(".") >= 0) {
				CertDir = CertDir.substring(0, CertDir.lastIndexOf(File.separator)+1);
			}

			if ( ! new File(CertDir).isDirectory() ) {
				new FileNotFoundException(CertDir+" path Check");
			}
			if ( ! new File(CertDir+File.separator+signCertFileName).isFile() ) {
				new FileNotFoundException(CertDir+File.separator+signCertFileName+" is not Found !!");
			}
			if ( ! new File(CertDir+File.separator+signKeyFileName).isFile() ) {
				new FileNotFoundException(CertDir+File.separator+signCertFileName+" is not Found !!");
			}
		}
		return CertDir;
	}

	/**
	* 암호화와 서명을 함께 처리
	* @param input 입력 데이터
	* @param signCertByte 사인인증서
	* @param signKey 사인인증서 비밀키
	* @param recipientCertByte recipient 인증서
	* @param cipherAlg 사용할 암호알고리즘(DES, SEED, DESEDE, ARIA)
	* @param digestALg 사용할 hash 알고리즘
	* @return pkcs7 포맷으로 변환된 데이터
	* @exception KeyFormatException ASN Format error  등
	*/
	public static byte[] buildSignedAndEnvelopedData(byte[] input,
									   byte[] signCertByte,
									   PrivateKey signKey,
									   byte[] recipientCertByte,
									   String cipherAlg,
									   String digestALg)
		throws KeyFormatException, Exception
	{
		if (input == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) signedAndEnvelopedData's input value is null");
		}

		if (signCertByte == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) signedAndEnvelopedData's Sender certificate is null");
		}

		if (signKey == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) signedAndEnvelopedData's Sender private key is null");
		}

		if (recipientCertByte == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) signedAndEnvelopedData's Recipient certificate is null");
		}

		if (cipherAlg == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) signedAndEnvelopedData's Cipher Algorithm value is null");
		}

		// Algorithm validation sits outside the try, so an unknown cipherAlg escapes as a
		// FendetraException instead of being wrapped; the method declares Exception to allow this.
		int keylen = 0;
		int ivlen = 0;
		if(cipherAlg!=null && cipherAlg.equals("DES")) {keylen = 8; ivlen = 8;}
		else if(cipherAlg!=null && cipherAlg.equals("SEED")) 	{keylen = 16; ivlen = 16;}		
		else if(cipherAlg!=null && cipherAlg.equals("DESEDE")) {keylen = 24; ivlen = 8;}
		else if(cipherAlg!=null && cipherAlg.equals("ARIA")) 	{keylen = 16; ivlen = 16;}
		else{
			JceUtil.setErrorCode("60004");
			throw new FendetraException("(fendetra) signedAndEnvelopedData : Cipher Algorithm is not defined : "+cipherAlg);
		}

		try {
			byte[] keyBytes = new byte[keylen];
			byte[] iv              = new byte[ivlen];

			// A single random session key and IV serve both the content and, further down, the
			// signature value.
			SecureRandom s = new SecureRandom();
			s.nextBytes(keyBytes);
			s.nextBytes(iv);

			CertificateInfo recipientCertInfo = CertificateInfo.getInstance(new Asn1InputStream(recipientCertByte).readObject());
			X509CertificateAdapter recipientCert                    = new X509CertificateAdapter(recipientCertInfo);

			ASN1EncodableVector recipientInfos = new ASN1EncodableVector();

			EnvelopedDataBody isn =
						new EnvelopedDataBody(
							recipientCert.getIssuerName(),
							recipientCert.getSerialNumber());

			RecipientIdentifier rid =
						new RecipientIdentifier(
								isn);

			AlgorithmIdentifier keyEncAlgo =
						new AlgorithmIdentifier(AlgorithmOids.rsaEncryption);
			// The session key is RSA-encrypted for the single recipient, using the named provider.
			Cipher rsa = Cipher.getInstance("RSA","fendetra");
			rsa.init(Cipher.ENCRYPT_MODE, recipientCert);
			byte[] encKey = rsa.doFinal(keyBytes);

			DerOctetString encryptedKey = new DerOctetString(encKey);
			KeyTransRecipientInfo recipientInfo =
						new KeyTransRecipientInfo(rid,
									keyEncAlgo,
									encryptedKey);

			recipientInfos.add(new RecipientInfoWrapper(
								recipientInfo));

			DerSet recpInfo = new DerSet(recipientInfos);

			USCrypto_SymmAlgorithm env_cipher = null;
			// Content is encrypted with USCrypto_SymmAlgorithm in CBC/PKCS5 mode under the session
			// key; 100 bytes under SEED become 112.
			env_cipher = new USCrypto_SymmAlgorithm(cipherAlg, "CBC", "PKCS5");
			env_cipher.init(true, keyBytes, iv);			
			byte[] encrypted = env_cipher.doFinal(input);

			AlgorithmIdentifier encAlgID = null;
			
			if(cipherAlg.equals("DES")) {
				encAlgID = new AlgorithmIdentifier(DesOids.desCbc, new DerOctetString(iv));
			}else if(cipherAlg.equals("SEED")) {
				encAlgID = new AlgorithmIdentifier(CipherOids.seedCBC, new DerOctetString(iv));
			}else if(cipherAlg.equals("DESEDE")) {
				encAlgID = new AlgorithmIdentifier(AlgorithmOids.desEde3Cbc, new DerOctetString(iv));
			}else if(cipherAlg.equals("ARIA")) {
				encAlgID = new AlgorithmIdentifier(CipherOids.ariaCBC, new DerOctetString(iv));
			}else{
				JceUtil.setErrorCode("60004");
				throw new FendetraException("(fendetra) envelopedData's CipherAlgorithm is not defined, "+cipherAlg);
			}

			EncryptedContentInfo eci = new EncryptedContentInfo(
						envelopedDataOid,
						encAlgID,
						new DerOctetString(encrypted));

			// make signature

			// key 정보로 signature 알고리즘 설정
			String signKeyALg = signKey.getAlgorithm();
			AlgorithmIdentifier digestAlgId =null;
			AlgorithmIdentifier digestEncryptionAlgorithm = null;
			Signature signature=null;
			// Signature selection works as in buildSignedData. A null digestALg throws inside the
			// try, and a key algorithm matching no branch leaves signature null, so initSign fails
			// into the catch.
			if(digestALg.equals("")) {
				digestAlgId = new AlgorithmIdentifier(AlgorithmOids.defaultDigest);
				digestEncryptionAlgorithm =
						new AlgorithmIdentifier(AlgorithmOids.defaultSignature);
				signature =
						Signature.getInstance("");
			} else if(digestALg.equals("SHA1")) {
				digestAlgId = new AlgorithmIdentifier(DesOids.sha1);
				if(signKeyALg.equals("RSA")) {
					digestEncryptionAlgorithm =
							new AlgorithmIdentifier(AlgorithmOids.sha1WithRsa);
					signature =
							Signature.getInstance("");
				} else if(signKeyALg.equals("")) {
					digestEncryptionAlgorithm =
							new AlgorithmIdentifier(CipherOids.kcdsaWithHAS160);
					signature =
							Signature.getInstance("");
				}
			} else if(digestALg.equals("SHA256")) {
				digestAlgId = new AlgorithmIdentifier(DigestOids.id_sha256);
				if(signKeyALg.equals("RSA")) {
					digestEncryptionAlgorithm =
							new AlgorithmIdentifier(AlgorithmOids.sha256WithRsa);
					signature =
							Signature.getInstance("");
				} else if(signKeyALg.equals("")) {
					digestEncryptionAlgorithm =
							new AlgorithmIdentifier(CipherOids.kcdsa1);
					signature =
							Signature.getInstance("");
				}
			} else {
				JceUtil.setErrorCode("60003");
				throw new FendetraException("(fendetra) signedData's MD algorithm is not defined : "+digestALg);
			}

			// signeddata 생성
			signature.initSign(signKey);
			signature.update(input);

			byte[] signValue = signature.sign();

			// 서명값도 같은 세션키와 IV로 암호화
			USCrypto_SymmAlgorithm sign_cipher = new USCrypto_SymmAlgorithm(cipherAlg, "CBC", "PKCS5");
			sign_cipher.init(true, keyBytes, iv);
			// getSignedAndEnvelopedData decrypts this value with a fresh init on the same key and
			// IV. A 256-byte RSA-2048 signature becomes 272 bytes with 16-byte blocks, or 264 with
			// 8-byte blocks.
			byte [] encSign = sign_cipher.doFinal(signValue);

			// The sender certificate is parsed only for the signer identifier and the certificate
			// set; nothing checks it against signKey.
			CertificateInfo senderCertInfo = CertificateInfo.getInstance(new Asn1InputStream(signCertByte).readObject());
			X509CertificateAdapter senderCert					 = new X509CertificateAdapter(senderCertInfo);

			// make signer info
			EnvelopedDataBody issuerAndSerialNumber =
						new EnvelopedDataBody(
								senderCert.getIssuerName(),
								senderCert.getSerialNumber());

			IssuerAndSerialHolder signerSid =
						new IssuerAndSerialHolder(
								issuerAndSerialNumber);

			SignerInfo signerInfo = new SignerInfo(
						signerSid,
						digestAlgId,
						null,
						digestEncryptionAlgorithm,
						new DerOctetString(encSign));


			ASN1EncodableVector signerInfoVec =
						new ASN1EncodableVector();
			signerInfoVec.add(signerInfo);
			DerSet signerInfoSet = new DerSet(signerInfoVec);

			// Fields are passed in order: recipient infos, digest algorithms, encrypted content,
			// certificates, signer infos.
			SignedAndEnvelopedData signedAndEnvelopedData = new SignedAndEnvelopedData(
						recpInfo,
						new DerSet(digestAlgId),
						eci,
						new DerSet(senderCertInfo),
						signerInfoSet
						);

			ContentInfo ci = new ContentInfo(
						signedAndEnvelopedDataOid,
						signedAndEnvelopedData);

			return ci.getDEREncoded();

		} catch (Exception e) {
			if(JceUtil.getErrorCode()==0){
				JceUtil.setErrorCode("60013");
			}
			throw new KeyFormatException("(fendetra) PKCS7 : signedAndEnvelopedData's Generate error    "+e.toString());
		}
	}

	
	/**
	 * 암호화와 서명을 함께 처리	
	 * @param input
	 * @param signedBytes
	 * @param signCert
	 * @param recipients
	 * @param cipherAlg
	 * @param mdAlg
	 * @return
	 * @throws KeyFormatException
	 * @throws Exception
	 */
	private static byte[] buildSignedAndEnvelopedDataWithCert(byte[] input,
			byte[] signedBytes, Certificate signCert,
			Certificate[] recipients, String cipherAlg, String mdAlg)
			throws KeyFormatException, Exception {
		if (input == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException(
					"(fendetra) signedAndEnvelopedData's input value is null");
		}

		if (signCert == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException(
					"(fendetra) signedAndEnvelopedData's Sender certificate is null");
		}		

		if (recipients == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException(
					"(fendetra) signedAndEnvelopedData's Recipient certificate is null");
		}

		if (cipherAlg == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException(
					"(fendetra) signedAndEnvelopedData's Cipher Algorithm value is null");
		}
		
		if (mdAlg == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException(
					"(fendetra) signedAndEnvelopedData's MD Algorithm value is null");
		}

		int keylen = 0;
		int ivlen = 0;
		if (cipherAlg != null && cipherAlg.equals("DES")) {
			keylen = 8;
			ivlen = 8;
		} else if (cipherAlg != null && cipherAlg.equals("SEED")) {
			keylen = 16;
			ivlen = 16;
		} else if (cipherAlg != null && cipherAlg.equals("DESEDE")) {
			keylen = 24;
			ivlen = 8;
		} else if (cipherAlg != null && cipherAlg.equals("ARIA")) {
			keylen = 16;
			ivlen = 16;
		} else {
			JceUtil.setErrorCode("60004");
			throw new FendetraException(
					"(fendetra) signedAndEnvelopedData : Cipher Algorithm is not defined : "
							+ cipherAlg);
		}
		
		try {
			byte[] keyBytes = new byte[keylen];
			byte[] iv = new byte[ivlen];
			
			SecureRandom s = new SecureRandom();
			s.nextBytes(keyBytes);
			s.nextBytes(iv);
			
			// Each recipient must be an X509CertificateAdapter and receives its own RSA-encrypted
			// copy of the session key.
			X509CertificateAdapter[] recipienter = new X509CertificateAdapter[recipients.length];
			for (int i = 0; i < recipients.length; i++) {
				recipienter[i] = (X509CertificateAdapter) recipients[i];
			}
			
			ASN1EncodableVector recipientInfos = new ASN1EncodableVector();
			for (int i = 0; i < recipienter.length; i++) {
				EnvelopedDataBody isn = new EnvelopedDataBody(
						recipienter[i].getIssuerName(),
						recipienter[i].getSerialNumber());
			 
				RecipientIdentifier rid = new RecipientIdentifier(isn);
				AlgorithmIdentifier keyEncAlgo = new AlgorithmIdentifier(AlgorithmOids.rsaEncryption);
				Cipher rsa = Cipher.getInstance("RSA");
				rsa.init(Cipher.ENCRYPT_MODE, recipienter[i]);
				byte[] encKey = rsa.doFinal(keyBytes);
			 
				DerOctetString encryptedKey = new DerOctetString(encKey);
				KeyTransRecipientInfo recipientInfo = new KeyTransRecipientInfo(rid,
						keyEncAlgo, encryptedKey);
			 
				recipientInfos.add(new RecipientInfoWrapper(recipientInfo));
			}
			
			DerSet recpInfo = new DerSet(recipientInfos);
			javax.crypto.spec.SecretKeySpec key = new javax.crypto.spec.SecretKeySpec(keyBytes, cipherAlg);
			// Content is encrypted with JCE CBC/PKCS5 under the session key, so a JCE provider
			// must know cipherAlg.
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(cipherAlg + "/CBC/PKCS5Padding");
			cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(input);
			
			AlgorithmIdentifier encAlgID = null;			
			if (cipherAlg.equals("DES")) 			{encAlgID = new AlgorithmIdentifier(DesOids.desCbc, new DerOctetString(iv));}
			else if (cipherAlg.equals("SEED"))    {encAlgID = new AlgorithmIdentifier(CipherOids.seedCBC, new DerOctetString(iv));}
			else if (cipherAlg.equals("DESEDE"))  {encAlgID = new AlgorithmIdentifier(AlgorithmOids.desEde3Cbc, new DerOctetString(iv));	}
			else if (cipherAlg.equals("ARIA"))   {encAlgID = new AlgorithmIdentifier(CipherOids.ariaCBC, new DerOctetString(iv));}
			else {
				JceUtil.setErrorCode("60004");
				throw new FendetraException("(fendetra) envelopedData's CipherAlgorithm is not defined, "+ cipherAlg);
			}

			EncryptedContentInfo eci = new EncryptedContentInfo(
					envelopedDataOid,
					encAlgID,
					new DerOctetString(encrypted));

	 
			// 2. sign
			AlgorithmIdentifier signAlg = new AlgorithmIdentifier(DesOids.sha1); 
			// The cipher named rsa here is the symmetric CBC cipher, initialised with the session
			// key and IV to encrypt the caller's precomputed signature bytes. signedBytes must be
			// a SHA-1 RSA signature over input, matching the recorded identifiers, for
			// getSignedAndEnvelopedData to verify it.
			AlgorithmIdentifier digestAlg = new AlgorithmIdentifier(AlgorithmOids.sha1WithRsa);
			Cipher rsa = Cipher.getInstance(cipherAlg + "/CBC/PKCS5Padding");
			rsa.init(Cipher.ENCRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(iv));
			byte[] signedEncrypted = rsa.doFinal(signedBytes);
	 
			X509CertificateAdapter cer = (X509CertificateAdapter)signCert;
			// Signer identity comes from the TBS issuer and serial of the certificate's structure,
			// and that same structure forms the certificate set.
			CertificateInfo signerCertInfo = cer.certStructure;
			EnvelopedDataBody signIssure = new EnvelopedDataBody(
					signerCertInfo.tbsCertificate.issuer, signerCertInfo.tbsCertificate.serialNumber.getValue());
			IssuerAndSerialHolder signSid = new IssuerAndSerialHolder(signIssure);
			SignerInfo signerInfo = new SignerInfo(signSid, signAlg, null, digestAlg,
					new DerOctetString(signedEncrypted));
			ASN1EncodableVector signerInfoVec = new ASN1EncodableVector();
			signerInfoVec.add(signerInfo);
			DerSet signerInfoSet = new DerSet(signerInfoVec);
			SignedAndEnvelopedData signedAndEnvelopedData = new SignedAndEnvelopedData(
					recpInfo, 
					new DerSet(signAlg), 
					eci, 
					new DerSet(signerCertInfo),
					signerInfoSet);
			ContentInfo wrappedContentInfo = new ContentInfo(signedAndEnvelopedDataOid, signedAndEnvelopedData);
			return wrappedContentInfo.getDEREncoded();
	 
		} catch (Exception e) {
	 
			if(JceUtil.getErrorCode()==0){
				JceUtil.setErrorCode("60013");
			}
			throw new KeyFormatException("(fendetra) PKCS7 : signedAndEnvelopedData's Generate error    "+e.toString());
		 
		}
	}
		
	
	/**
	 * 암호화와 서명을 함께 처리	
	 * @param input
	 * @param signCert
	 * @param signedBytes
	 * @param recipients
	 * @param cipherAlg
	 * @param mdAlg
	 * @return
	 * @throws KeyFormatException
	 * @throws Exception
	 */
	private static byte[] buildSignedAndEnvelopedDataWithKey(byte[] input, Certificate signCert, 
			byte[] signedBytes, Certificate[] recipients, String cipherAlg, String mdAlg)
			throws KeyFormatException, Exception {
		// Same checks and construction as buildSignedAndEnvelopedDataWithCert, with the
		// certificate placed before the signature bytes. mdAlg must be non-null, yet the recorded
		// identifiers are SHA-1 and sha1WithRsa regardless of its value.
		if (input == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) signedAndEnvelopedData's input value is null");
		}

		if (signCert == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) signedAndEnvelopedData's Sender certificate is null");
		}

		if (recipients == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) signedAndEnvelopedData's Recipient certificate is null");
		}

		if (cipherAlg == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) signedAndEnvelopedData's Cipher Algorithm value is null");
		}

		if (mdAlg == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) signedAndEnvelopedData's MD Algorithm value is null");
		}

		int keylen = 0;
		int ivlen = 0;
		if (cipherAlg != null && cipherAlg.equals("DES")) {
			keylen = 8;
			ivlen = 8;
		} else if (cipherAlg != null && cipherAlg.equals("SEED")) {
			keylen = 16;
			ivlen = 16;
		} else if (cipherAlg != null && cipherAlg.equals("DESEDE")) {
			keylen = 24;
			ivlen = 8;
		} else if (cipherAlg != null && cipherAlg.equals("ARIA")) {
			keylen = 16;
			ivlen = 16;
		} else {
			JceUtil.setErrorCode("60004");
			throw new FendetraException("(fendetra) signedAndEnvelopedData : Cipher Algorithm is not defined : " + cipherAlg);
		}

		try {
			byte[] keyBytes = new byte[keylen];
			byte[] iv = new byte[ivlen];

			SecureRandom s = new SecureRandom();
			s.nextBytes(keyBytes);
			s.nextBytes(iv);

			X509CertificateAdapter[] cert = new X509CertificateAdapter[recipients.length];
			for (int i = 0; i < recipients.length; i++) {
				cert[i] = (X509CertificateAdapter) recipients[i];
			}

			ASN1EncodableVector recipientInfos = new ASN1EncodableVector();

			for (int i = 0; i < cert.length; i++) {
				EnvelopedDataBody isn = new EnvelopedDataBody(
						cert[i].getIssuerName(),
						cert[i].getSerialNumber());

				RecipientIdentifier rid = new RecipientIdentifier(isn);

				AlgorithmIdentifier keyEncAlgo = new AlgorithmIdentifier(AlgorithmOids.rsaEncryption);
				Cipher rsa = Cipher.getInstance("RSA");

				rsa.init(Cipher.ENCRYPT_MODE, cert[i]);
				byte[] encKey = rsa.doFinal(keyBytes);

				DerOctetString encryptedKey = new DerOctetString(encKey);
				KeyTransRecipientInfo recipientInfo = new KeyTransRecipientInfo(rid, keyEncAlgo, encryptedKey);

				recipientInfos.add(new RecipientInfoWrapper(recipientInfo));
			}

			DerSet recpInfo = new DerSet(recipientInfos);
			javax.crypto.spec.SecretKeySpec key = new javax.crypto.spec.SecretKeySpec(keyBytes, cipherAlg);
			Cipher cipher = Cipher.getInstance(cipherAlg + "/CBC/PKCS5Padding");
			cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(input);

			AlgorithmIdentifier encAlgID = null;
			if (cipherAlg.equals("DES")) {
				encAlgID = new AlgorithmIdentifier(DesOids.desCbc, new DerOctetString(iv));
			} else if (cipherAlg.equals("SEED")) {
				encAlgID = new AlgorithmIdentifier(CipherOids.seedCBC, new DerOctetString(iv));
			} else if (cipherAlg.equals("DESEDE")) {
				encAlgID = new AlgorithmIdentifier(AlgorithmOids.desEde3Cbc, new DerOctetString(iv));
			} else if (cipherAlg.equals("ARIA")) {
				encAlgID = new AlgorithmIdentifier(CipherOids.ariaCBC, new DerOctetString(iv));
			} else {
				JceUtil.setErrorCode("60004");
				throw new FendetraException("(fendetra) envelopedData's CipherAlgorithm is not defined, "+ cipherAlg);
			}

			EncryptedContentInfo eci = new EncryptedContentInfo(
					envelopedDataOid,
					encAlgID,
					new DerOctetString(encrypted));


			// 2. sign
			AlgorithmIdentifier signAlg = new AlgorithmIdentifier(DesOids.sha1); 
			AlgorithmIdentifier digestAlg = new AlgorithmIdentifier(AlgorithmOids.sha1WithRsa);
			// As in the other variant, this is the symmetric CBC cipher reused with the session
			// key and IV to encrypt the precomputed signature.
			Cipher rsa = Cipher.getInstance(cipherAlg + "/CBC/PKCS5Padding");
			rsa.init(Cipher.ENCRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(iv));
			byte[] signedEncrypted = rsa.doFinal(signedBytes);

			X509CertificateAdapter signCer = (X509CertificateAdapter)signCert;			
			CertificateInfo signerCertInfo = signCer.certStructure;
			EnvelopedDataBody signIssure = new EnvelopedDataBody(
					signerCertInfo.tbsCertificate.issuer, signerCertInfo.tbsCertificate.serialNumber.getValue());

			IssuerAndSerialHolder signSid = new IssuerAndSerialHolder(signIssure);
			SignerInfo signerInfo = new SignerInfo(signSid, signAlg, null, digestAlg,
					new DerOctetString(signedEncrypted));
			ASN1EncodableVector signerInfoVec = new ASN1EncodableVector();
			signerInfoVec.add(signerInfo);
			DerSet signerInfoSet = new DerSet(signerInfoVec);

			SignedAndEnvelopedData signedAndEnvelopedData = new SignedAndEnvelopedData(recpInfo, new DerSet(signAlg), eci,
					new DerSet(signerCertInfo), signerInfoSet);
			// The SignedAndEnvelopedData is wrapped in a ContentInfo, the form
			// decodeWithCertAndPassword dispatches on.
			return new ContentInfo(signedAndEnvelopedDataOid, signedAndEnvelopedData).getDEREncoded();

		} catch (Exception e) {

			if (JceUtil.getErrorCode() == 0) {
				JceUtil.setErrorCode("60013");
			}
			throw new KeyFormatException("(fendetra) PKCS7 : signedAndEnvelopedData's Generate error    " + e.toString());

		}
	}
	
	/**
	* pkcs7 구조에서 원문을 추출
	* @param content
	* @return 원문
	* @exception KeyFormatException ASN Format exception 등
	*/
	private static byte[] getData(Asn1Convertible content) throws KeyFormatException
	{
		try {
			if (content == null) {
				JceUtil.setErrorCode("20007");
				throw new KeyFormatException("(fendetra) getData' input value is null");
			}

			// content is expected to be the OCTET STRING written by wrapData.
			// BasicOcspResponse.getInstance wraps its DER form, and getOctets returns the original
			// bytes.
			BasicOcspResponse basicResponse = BasicOcspResponse.getInstance((Object) content.getDERObject());
			return basicResponse.getOctets();

		} catch (Exception e) {
			if(JceUtil.getErrorCode()==0){
				JceUtil.setErrorCode("60012");
			}
			throw new KeyFormatException("(fendetra) PKCS7 : Data get error    "+e.toString());
		}
	}

	/**
	* pkcs7 구조에서 암호화된 데이터를 추출
	* @param content
	* @param password 비밀번호
	* @return 원문
	* @exception KeyFormatException ASN Format exception 등
	*/
	public static byte[] getEncryptedData(Asn1Convertible content, char[] password) throws KeyFormatException
	{
		try {
			if (content == null) {
				JceUtil.setErrorCode("20007");
				throw new KeyFormatException("(fendetra) getEncryptedData's input value is null");
			}

			if (password == null) {
				JceUtil.setErrorCode("20007");
				throw new KeyFormatException("(fendetra) getEncryptedData's password value is null");
			}

			// The EncryptedData is re-encoded and parsed, so the salt, iteration count and
			// algorithm all come from what encryptWithPassword stored.
			EncryptedDataStructure ed = EncryptedDataStructure.getInstance(ASN1Sequence.getInstance((Object) content.getDERObject().getEncoded()));
			EncryptedContentInfo   eci = ed.encryptedContentInfo;

			AlgorithmIdentifier algo = eci.contentEncryptionAlgorithm;

			PBEKeySpec pbeSpec = new PBEKeySpec(password);
			PbeParameters p_param = PbeParameters.getInstance(algo.parameters);
			// Salt and iteration count, for example 8 random bytes and 1024, are read back so a
			// key derived from the same password matches the one used to encrypt.
			PBEParameterSpec cipherSpec = new PBEParameterSpec(p_param.salt.getOctets(), p_param.iterationCount.getValue().intValue());

			SecretKeyFactory keyFact;
			Cipher cipher;

			ASN1ObjectIdentifier algID_oid = algo.getObjectId();
			// The OID picks the PBE key factory and cipher and must be one of the three
			// identifiers encryptWithPassword writes; anything else is rejected with its own code.
			if(algID_oid.equals(pbeSha1Oid)){
				keyFact = SecretKeyFactory.getInstance("");
				cipher  = Cipher.getInstance("");
			}else if (algID_oid.equals(seedCbcSha1Oid)){
				keyFact = SecretKeyFactory.getInstance("");
				cipher  = Cipher.getInstance("");
			}else if (algID_oid.equals(pbeDesedeOid) ){
				keyFact = SecretKeyFactory.getInstance("PBEWithSHAAnd3-KeyTripleDES-CBC");
				cipher  = Cipher.getInstance("PBEWithSHAAnd3-KeyTripleDES-CBC");
			}else{
				JceUtil.setErrorCode("60004");
				throw new FendetraException("(fendetra) getEncryptedData's cipher algoirthm is not exist "+algID_oid);
			}

			cipher.init(Cipher.DECRYPT_MODE, keyFact.generateSecret(pbeSpec), cipherSpec);

			byte[] mcb  = cipher.doFinal(eci.encryptedContent.getOctets());

			return mcb;
		} catch (Exception e) {
			if(JceUtil.getErrorCode()==0){
				JceUtil.setErrorCode("60012");
			}
			throw new KeyFormatException("(fendetra) PKCS7 : getEncryptedData's encrypted data Get Error    "+e.toString());
		}
	}


	private static byte[] getEnvelopedData2(Asn1Convertible content, Certificate cert, PrivateKey key) throws KeyFormatException, FendetraException, Exception {

	// Each null argument is rejected with its own message before unwrapping, and the unwrap result
	// is returned unchanged.
	if (content == null) {
		JceUtil.setErrorCode("20007");
		throw new KeyFormatException("(fendetra) getEnvelopedData's input is null");
	}

	if (cert == null) {
		JceUtil.setErrorCode("20007");
		throw new KeyFormatException("(fendetra) getEnvelopedData's Certificate is null");
	}

	if (key == null) {
		JceUtil.setErrorCode("20007");
		throw new KeyFormatException("(fendetra) getEnvelopedData's private key is null");
	}

	// unwrap data
	byte[] bcont = (byte[]) unwrapEnvelopedData(content, cert, key);

	return bcont;
	}

	private static byte[] getEnvelopedDataWithBytes(Asn1Convertible content, byte[] cercert, PrivateKey key) throws KeyFormatException, FendetraException, Exception {

	// Same checks as getEnvelopedData2, except that the certificate stays in DER form until
	// unwrapEnvelopedDataWithBytes parses it.
	if (content == null) {
		JceUtil.setErrorCode("20007");
		throw new KeyFormatException("(fendetra) getEnvelopedData's input is null");
	}

	if (cercert == null) {
		JceUtil.setErrorCode("20007");
		throw new KeyFormatException("(fendetra) getEnvelopedData's Certificate is null");
	}

	if (key == null) {
		JceUtil.setErrorCode("20007");
		throw new KeyFormatException("(fendetra) getEnvelopedData's private key is null");
	}

	// unwrap data
	byte[] bcont = (byte[]) unwrapEnvelopedDataWithBytes(content, cercert, key);

	return bcont;
	}


	private static byte[] throwNullSubjectError() throws KeyFormatException
	{
		// Always sets the code and throws. The byte[] return type lets a caller write it as a
		// return expression, but the method never returns.
		JceUtil.setErrorCode("20007");
		throw new KeyFormatException("(fendetra) getEnvelopedData's subjectDN value is null");
	}

	private static byte[] unwrapEnvelopedData(
									Asn1Convertible content,
									Certificate cer,
									PrivateKey key)
		throws KeyFormatException, FendetraException, Exception
	{
		// content is parsed directly as an EnvelopedData sequence, either the inner content of a
		// ContentInfo or the bare structure from buildEnvelopedDataWithSessionKey.
		EnvelopedData envData          = EnvelopedData.getInstance(ASN1Sequence.getInstance((Object) content));
		ASN1Set infos         = envData.recipientInfos;
		Enumeration e                = infos.getObjects();
		RecipientInfoWrapper recInfo    = null;
		KeyTransRecipientInfo ktr         = null;
		boolean found                    = false;

		// Scans recipient infos for the entry whose serial number equals the certificate's and
		// whose issuer, rendered by DnUtil.toDnString, equals the certificate's issuer DN ignoring
		// case. Tagged choices are other recipient kinds and are skipped.
		while (e.hasMoreElements()) {
			recInfo = RecipientInfoWrapper.getInstance((ASN1Encodable) e.nextElement());
			if(recInfo.value instanceof TaggedChoice)
				continue;
			ktr = (KeyTransRecipientInfo)recInfo.getInfo();

			EnvelopedDataBody id = (EnvelopedDataBody)ktr.rid.getId();

			NameComponent[] name_comp = id.issuer.getComponents();
			X509CertificateAdapter own = (X509CertificateAdapter)cer;
			if (own.getSerialNumber().equals(id.serialNumber.getValue()) && own.getIssuerDN().getName().equalsIgnoreCase(DnUtil.toDnString(name_comp)))
			{
				found = true;
				break;
			}
		}
		// This looks only at the last entry examined. If no match was found and the final entry
		// was tagged, the unsupported-tag error wins over Invalid Recepient; a matched entry is
		// never tagged, so a match passes this check.
		if(recInfo != null && recInfo.value instanceof TaggedChoice)
			throw new KeyFormatException("(fendetra) getEnvelopedData() : unsupported receipientInfo choice tag");

		if (!found) {
			throw new KeyFormatException("(fendetra) getEnvelopedData() : Invalid Recepient");
		}

		byte[] encryptedkey = ktr.encryptedKey.getOctets();
		if (encryptedkey == null) {
			JceUtil.setErrorCode("30034");
			throw new KeyFormatException("(fendetra) getEnvelopedData's encryptedkey is null");
		}
		byte[] skeyBytes;

		try {
			// The key-transport OID selects the private-key cipher. rsaEncryption and unknown OIDs
			// use RSA, while altKeyEncryption picks the cipher name that
			// buildEnvelopedDataWithSessionKey uses.
			String keyAlg = "RSA";
			ASN1ObjectIdentifier algID_oid = ktr.keyEncryptionAlgorithm.getObjectId();
			if(algID_oid.equals(AlgorithmOids.rsaEncryption))    keyAlg = "RSA";
			else if(algID_oid.equals(AlgorithmOids.altKeyEncryption))  keyAlg = "";

			Cipher rsa = Cipher.getInstance(keyAlg);
			rsa.init(Cipher.DECRYPT_MODE, key);

			skeyBytes = rsa.doFinal(encryptedkey);
		} catch (Exception ioe) {
			throw new KeyFormatException("(fendetra) getEnvelopedData's Sessionkey decrypt "+ioe.getMessage());
		}

		// decrypt
		EncryptedContentInfo ci = envData.encryptedContentInfo;
		AlgorithmIdentifier  bc = ci.contentEncryptionAlgorithm;
		ASN1ObjectIdentifier ccid         = bc.getObjectId();

		try {
			javax.crypto.Cipher msc = null;
			SecretKey skey = null;

			// The content cipher is chosen by OID from the JCE providers. AES-128-CBC is not
			// listed, so AES envelopes have to go through unwrapEnvelopedDataWithBytes.
			if(ccid.equals(DesOids.desCbc)) {
				msc = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
				skey = new javax.crypto.spec.SecretKeySpec(skeyBytes, "DES");
			} else if(ccid.equals(CipherOids.seedCBC)){
				msc = javax.crypto.Cipher.getInstance("SEED/CBC/PKCS5Padding");
				skey = new javax.crypto.spec.SecretKeySpec(skeyBytes, "SEED");
			} else if(ccid.equals(AlgorithmOids.desEde3Cbc)){
				msc = javax.crypto.Cipher.getInstance("DESEDE/CBC/PKCS5Padding");
				skey = new javax.crypto.spec.SecretKeySpec(skeyBytes, "DESEDE");
			} else if(ccid.equals(CipherOids.ariaCBC)){
				msc = javax.crypto.Cipher.getInstance("ARIA/CBC/PKCS5Padding");
				skey = new javax.crypto.spec.SecretKeySpec(skeyBytes, "ARIA");
			} else {
				JceUtil.setErrorCode("60004");
				throw new FendetraException("(fendetra)getEnvelopedData's CipherAlgorithm is not exist"+ccid.toString());
			}

			byte[] iv;
			try {
				// The IV is read from the algorithm parameters, where every builder in this class
				// stores it as an OCTET STRING.
				BasicOcspResponse msgdgst = BasicOcspResponse.getInstance(bc.parameters);
				iv = msgdgst.getOctets();
			} catch (Exception e2) {
				iv = "".getBytes();
			}

			byte[] mcont = ci.encryptedContent.getOctets();
			msc.init(Cipher.DECRYPT_MODE, skey, new javax.crypto.spec.IvParameterSpec(iv));
			return msc.doFinal(mcont);

		} catch (Exception ioe) {
			throw new KeyFormatException("(fendetra) getEnvelopedData's Decrypt encryptedcont "+ioe.getMessage());
		}
	}

	private static byte[] unwrapEnvelopedDataWithBytes(Asn1Convertible content, byte[] cercert, PrivateKey key)
		throws KeyFormatException, FendetraException, Exception
	{
		EnvelopedData envData          = EnvelopedData.getInstance(ASN1Sequence.getInstance((Object) content));
		ASN1Set infos         = envData.recipientInfos;
		Enumeration e                = infos.getObjects();
		RecipientInfoWrapper recInfo    = null;
		KeyTransRecipientInfo ktr         = null;
		boolean found                    = false;

		while (e.hasMoreElements()) {
			recInfo = RecipientInfoWrapper.getInstance((ASN1Encodable) e.nextElement());
			if(recInfo.value instanceof TaggedChoice)
				continue;
			ktr = (KeyTransRecipientInfo)recInfo.getInfo();

			EnvelopedDataBody id = (EnvelopedDataBody)ktr.rid.getId();

			NameComponent[] name_comp = id.issuer.getComponents();

			// cert 처리
			CertificateInfo certInfo = CertificateInfo.getInstance(new Asn1InputStream(cercert).readObject());
			X509CertificateAdapter cert = new X509CertificateAdapter(certInfo);
			X509CertificateAdapter own = (X509CertificateAdapter)cert;
			if (own.getSerialNumber().equals(id.serialNumber.getValue()) && own.getIssuerDN().getName().equalsIgnoreCase(DnUtil.toDnString(name_comp)))
			{
				found = true;
				break;
			}
		}
		if(recInfo != null && recInfo.value instanceof TaggedChoice)
			throw new KeyFormatException("(fendetra) getEnvelopedData() : unsupported receipientInfo choice tag");

		if (!found) {
			throw new KeyFormatException("(fendetra) getEnvelopedData() : Invalid Recepient");
		}

		byte[] encryptedkey = ktr.encryptedKey.getOctets();
		if (encryptedkey == null) {
			JceUtil.setErrorCode("30034");
			throw new KeyFormatException("(fendetra) getEnvelopedData's encryptedkey is null");
		}
		byte[] skeyBytes;

		try {
			String keyAlg = "RSA";
			ASN1ObjectIdentifier algID_oid = ktr.keyEncryptionAlgorithm.getObjectId();
			if(algID_oid.equals(AlgorithmOids.rsaEncryption))    keyAlg = "RSA";
			else if(algID_oid.equals(AlgorithmOids.altKeyEncryption))  keyAlg = "";

			// Uses RSA from the named provider, matching the RSA step in
			// buildEnvelopedDataFromCert.
			Cipher rsa = Cipher.getInstance(keyAlg,"fendetra");
			rsa.init(Cipher.DECRYPT_MODE, key);

			skeyBytes = rsa.doFinal(encryptedkey);
		} catch (Exception ioe) {
			throw new KeyFormatException("(fendetra) getEnvelopedData's Sessionkey decrypt "+ioe.getMessage());
		}

		// decrypt
		EncryptedContentInfo ci = envData.encryptedContentInfo;
		AlgorithmIdentifier  bc = ci.contentEncryptionAlgorithm;
		ASN1ObjectIdentifier ccid         = bc.getObjectId();

		try {
			String env_algo = null;						

			// Maps OIDs to USCrypto_SymmAlgorithm names, including AES for the AES-128-CBC
			// identifier that buildEnvelopedDataFromCert can write.
			if(ccid.equals(DesOids.desCbc)) {
				env_algo = "DES";
			} else if(ccid.equals(CipherOids.seedCBC)){
				env_algo = "SEED";
			} else if(ccid.equals(AlgorithmOids.desEde3Cbc)){
				env_algo = "DESEDE";
			} else if(ccid.equals(CipherOids.ariaCBC)){
				env_algo = "ARIA";
			} else if(ccid.equals(DigestOids.id_aes128_CBC)){
				env_algo = "AES";
			} else {
				JceUtil.setErrorCode("60004");
				throw new FendetraException("(fendetra)getEnvelopedData's CipherAlgorithm is not exist"+ccid.toString());
			}

			byte[] iv;
			try {
				BasicOcspResponse msgdgst = BasicOcspResponse.getInstance(bc.parameters);
				iv = msgdgst.getOctets();				
			} catch (Exception e2) {
				iv = "0123456789012345".getBytes();
			}

			byte[] mcont = ci.encryptedContent.getOctets();
			// Mirrors the builder: USCrypto_SymmAlgorithm in CBC with PKCS5 padding, where
			// init(false, ...) selects decryption.
			USCrypto_SymmAlgorithm aInit = new USCrypto_SymmAlgorithm(env_algo, "CBC", "PKCS5");
			aInit.init(false, skeyBytes, iv);
			return aInit.doFinal(mcont, 0, mcont.length);

		} catch (Exception ioe) {
			throw new KeyFormatException("(fendetra) getEnvelopedData's Decrypt encryptedcont "+ioe.getMessage());
		}
	}

	/**
	* 사인데이터를 처리
	* @param content
	* @return 원문
	* @exception KeyFormatException ASN Format exception 등
	*/
	private static byte[] getSignedData(Asn1Convertible content)
		throws KeyFormatException
	{
		try {
			// Verifies the first signer's signature and returns the signed content; every decode
			// method calls this for SignedData.
			SignedData signedData        = SignedData.getInstance(ASN1Sequence.getInstance((Object) content));
			ASN1Set certCollection = null;
			Certificate cert            = null;
			SignerInfo signerInfo      = null;
			ASN1Set signedAttr     = null;
			byte[] originalValues        = null;
			byte[] signedValues          = null;
			AlgorithmIdentifier digestAlgorithm     = null;
			AlgorithmIdentifier signatureAlgorithm = null;
			boolean isSignedAttr         = false;

			Enumeration e = signedData.signerInfos.getObjects();

			// Only the first SignerInfo is used. With none, signedValues stays null and the check
			// further down rejects the message.
			if (e != null && e.hasMoreElements()) {
				Asn1Convertible signInfo = (Asn1Convertible)e.nextElement();

				signerInfo      = SignerInfo.getInstance(signInfo);
				signatureAlgorithm = signerInfo.digestEncryptionAlgorithm;
				signedValues        = signerInfo.encryptedDigest.getOctets();
				signedAttr          = signerInfo.authenticatedAttributes;
				digestAlgorithm     = signerInfo.digestAlgorithm;
			}

			// 첫번째 인증서만 사용
			certCollection = signedData.certificates;
			Enumeration eCert = certCollection.getObjects();
			if (eCert != null && eCert.hasMoreElements()) {
				Asn1Convertible certEnc = (Asn1Convertible)eCert.nextElement();
				Asn1Object certObj =  (Asn1Object) certEnc.getDERObject();
				// Only a certificate encoded as a SEQUENCE is accepted; anything else leaves cert
				// null and raises the missing-certificate error.
				if(certObj instanceof ASN1Sequence) {
					byte[] derValue = CertificateInfo.getInstance(certObj).getEncoded();
					cert = CertificateFactory.getInstance("").generateCertificate(new ByteArrayInputStream(derValue));
				}
			}

			if (cert == null) {
				JceUtil.setErrorCode("60027");
				throw new CmsException("(fendetra) getSignedData's usercert is null");
			}

			// With authenticated attributes, the signature covers their DER encoding instead of
			// the content. Without them it covers the content octets directly, which is what the
			// SignedData builders produce.
			if (signedAttr != null) {
				isSignedAttr   = true;
				try {
					originalValues = signedAttr.getDEREncoded();
				} catch (Exception encodeError) {
					// 인코딩 실패는 아래 null 검사에서 처리
				}
			} else if(signedData.contentInfo != null) {
				originalValues = BasicOcspResponse.getInstance(signedData.contentInfo.content).getOctets();
			}

			if (originalValues == null) {
				JceUtil.setErrorCode("60026");
				throw new KeyFormatException("(fendetra) getSignedData's originalValues is null");

			}

			if (signedValues == null) {
				JceUtil.setErrorCode("");
				throw new KeyFormatException("(fendetra) getSignedData's signedValues is null");
			}

			// The engine is chosen from the digest and signature OIDs, and Signature.initVerify
			// takes the certificate directly to use its public key.
			Signature sig = selectSignature(digestAlgorithm, signatureAlgorithm);
			sig.initVerify(cert);
			sig.update(originalValues);

			if(!sig.verify(signedValues)) {
				JceUtil.setErrorCode("50024");
				throw new KeyFormatException("(fendetra) getSignedData's signvalue is different, DigestAlgorithm : "+digestAlgorithm.toString()+", SignAlgorithm : "+sig.getAlgorithm());
			}

			// When attributes were signed, CmsMessage.checkMessageDigest is asked to match their
			// message digest against the embedded content, and its return value becomes the
			// result. With no encapsulated ContentInfo, the DER of the signed attributes is what
			// gets returned.
			if (isSignedAttr && signedData.contentInfo != null) {
				originalValues = CmsMessage.checkMessageDigest(signedAttr, digestAlgorithm, BasicOcspResponse.getInstance(
					signedData.contentInfo.content).getOctets());
			}
			return originalValues;
		} catch (Exception e) {
			if(JceUtil.getErrorCode()==0){
				JceUtil.setErrorCode("60012");
			}
			throw new KeyFormatException("(fendetra) PKCS7 : getSignedData type get error :     "+e.toString());
		}
	}

	/**
	* 서명+암호화를 함께 처리
	* @param content
	* @param cert
	* @param key
	* @return 원문
	* @exception KeyFormatException ASN Format exception 등
	*/
	private static byte[] getSignedAndEnvelopedData(Asn1Convertible content, Certificate cert, PrivateKey key) throws KeyFormatException {
		if (content == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) getSignedAndEnvelopedData' input is null");
		}

		if (cert == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) getSignedAndEnvelopedData' certificate is null");
		}

		if (key == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(fendetra) getSignedAndEnvelopedData' privatekey is null");
		}

		// Parsed outside any try, so a malformed structure leaves this method without the
		// KeyFormatException wrapping applied below.
		SignedAndEnvelopedData sae = SignedAndEnvelopedData.getInstance( content );
		javax.crypto.Cipher msc = null;
		SecretKey skey = null;
		byte[] iv;
		byte[] bcont;
		try {
			// decrypt session key
			byte[] skeyBytes;
			boolean found            = false;
			KeyTransRecipientInfo ktr = null;
			RecipientInfoWrapper recInfo    = null;
			Enumeration e = sae.recipientInfos.getObjects();
			// Recipient matching follows unwrapEnvelopedData: serial number plus case-insensitive
			// issuer DN, skipping tagged entries, with the same last-entry check after the loop.
			while (e.hasMoreElements()) {
				recInfo = RecipientInfoWrapper.getInstance((ASN1Encodable) e.nextElement());
				if(recInfo.value instanceof TaggedChoice)
					continue;
				ktr = (KeyTransRecipientInfo)recInfo.getInfo();

				EnvelopedDataBody id = (EnvelopedDataBody)ktr.rid.getId();

				NameComponent[] name_comp = id.issuer.getComponents();
				X509CertificateAdapter own = (X509CertificateAdapter)cert;
				if (own.getSerialNumber().equals(id.serialNumber.getValue()) && own.getIssuerDN().getName().equalsIgnoreCase(DnUtil.toDnString(name_comp))) {
					found = true;
					break;
				}
			}
			if(recInfo != null && recInfo.value instanceof TaggedChoice)
				throw new KeyFormatException("(fendetra) getEnvelopedData() : unsupported receipientInfo choice tag");

			if (!found) {
				throw new KeyFormatException("(fendetra) getEnvelopedData() : Invalid Recepient");
			}

			byte[] encryptedkey = ktr.encryptedKey.getOctets();
			if (encryptedkey == null) {
				JceUtil.setErrorCode("30034");
				throw new KeyFormatException("(fendetra) getEnvelopedData's encryptedkey is null");
			}

			try {
				// The session key is always decrypted as RSA here; the key-transport OID is not
				// consulted.
				Cipher rsa = Cipher.getInstance("RSA");
				rsa.init(Cipher.DECRYPT_MODE, key);

				skeyBytes = rsa.doFinal(encryptedkey);
			} catch (Exception ioe) {
				throw new KeyFormatException("(fendetra) getEnvelopedData's Sessionkey decrypt "+ioe.getMessage());
			}


			// decrypt message content
			EncryptedContentInfo ci = sae.encryptedContentInfo;
			AlgorithmIdentifier  bc = ci.contentEncryptionAlgorithm;

			ASN1ObjectIdentifier ccid        = bc.getObjectId();
			// The content cipher and key spec are kept in msc and skey because the signature
			// further down is decrypted with the same pair.
			if(ccid.equals(DesOids.desCbc)) {
				msc = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
				skey = new javax.crypto.spec.SecretKeySpec(skeyBytes, "DES");
			} else if(ccid.equals(CipherOids.seedCBC)){
				msc = javax.crypto.Cipher.getInstance("SEED/CBC/PKCS5Padding");
				skey = new javax.crypto.spec.SecretKeySpec(skeyBytes, "SEED");
			} else if(ccid.equals(AlgorithmOids.desEde3Cbc)){
				msc = javax.crypto.Cipher.getInstance("DESEDE/CBC/PKCS5Padding");
				skey = new javax.crypto.spec.SecretKeySpec(skeyBytes, "DESEDE");
			} else if(ccid.equals(CipherOids.ariaCBC)){
				msc = javax.crypto.Cipher.getInstance("ARIA/CBC/PKCS5Padding");
				skey = new javax.crypto.spec.SecretKeySpec(skeyBytes, "ARIA");
			} else {
				JceUtil.setErrorCode("60004");
				throw new FendetraException("(fendetra)getEnvelopedData's CipherAlgorithm is not exist"+ccid.toString());
			}

			// Here the IV must parse, since nothing replaces it; a missing or malformed parameter
			// ends in the decrypt error below.
			BasicOcspResponse msgdgst = BasicOcspResponse.getInstance(bc.parameters);
			iv = msgdgst.getOctets();

			byte[] mcont = ci.encryptedContent.getOctets();
			msc.init(Cipher.DECRYPT_MODE, skey, new javax.crypto.spec.IvParameterSpec(iv));
			bcont = msc.doFinal(mcont);
		} catch (Exception ioe) {
			throw new KeyFormatException("(fendetra) SignedEnvelopedData's Decrypt encryptedcont "+ioe.getMessage());

		}

		try {
			Asn1Convertible ai = sae.certificate;
			if (ai == null) {
				JceUtil.setErrorCode("60027");
				throw new CmsException("(fendetra) getSignedAndEnvelopedData : signer certificate is null.");
			}
			X509CertificateAdapter signingCert = new X509CertificateAdapter(CertificateInfo.getInstance(ai));
			// The signature is checked over the decrypted plaintext, which is exactly what
			// buildSignedAndEnvelopedData signed.
			byte[] tbsdata       = bcont;
			Enumeration signers = sae.signerInfos.getObjects();

			SignerInfo signerInfo   = null;
			byte[] signédValue      = null;
			if (signers != null && signers.hasMoreElements()) {
				Asn1Convertible rsi = (Asn1Convertible)signers.nextElement();

				// Each call logs a DER dump of the first signer info through DebugLog.
				DebugLog.logLine("DEREncodable : \n" + DerDump.dump(rsi));

				signerInfo = SignerInfo.getInstance(rsi);
				byte[] encSign          = signerInfo.encryptedDigest.getOctets();

				// 서명값은 본문과 같은 세션키와 IV로 복호화
				msc.init(Cipher.DECRYPT_MODE, skey, new javax.crypto.spec.IvParameterSpec(iv));
				signédValue = msc.doFinal(encSign);
			}

			// If no signer was present, signerInfo is null and this line throws; the catch below
			// reports it as a KeyFormatException carrying that exception's message.
			Signature sig = selectSignature(signerInfo.digestAlgorithm, signerInfo.digestEncryptionAlgorithm);
			sig.initVerify(signingCert);
			sig.update(tbsdata);

			if(!sig.verify(signédValue)) {
				JceUtil.setErrorCode("80014");
				throw new KeyFormatException(
					"(fendetra) getSignedData's signvalue is different, DigestAlgorithm : "
					+ signerInfo.digestAlgorithm.getObjectId() + ", SignAlgorithm : "
					+ signerInfo.digestEncryptionAlgorithm.getObjectId());
			}
		} catch (Exception e2) {
			// Every verification failure is rewrapped with only the original message, including
			// the CmsException for a missing certificate, so the error code set before the throw
			// identifies the cause.
			throw new KeyFormatException(e2.getMessage());
		}

		return bcont;
	}
	
	
	private static byte[] getSignedAndEnvelopedDataWithBytes(Asn1Convertible content,
			byte[] cercert, PrivateKey key) throws KeyFormatException {
		if (content == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException(
					"(fendetra) getSignedAndEnvelopedData' input is null");
		}
		if (cercert == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException(
					"(fendetra) getSignedAndEnvelopedData' certificate is null");
		}
		if (key == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException(
					"(fendetra) getSignedAndEnvelopedData' privatekey is null");

		}

		// Same flow as getSignedAndEnvelopedData, but the recipient certificate is DER bytes and
		// the symmetric layer uses USCrypto_SymmAlgorithm, matching what
		// buildSignedAndEnvelopedData writes.
		SignedAndEnvelopedData sae = SignedAndEnvelopedData.getInstance( content );		
		USCrypto_SymmAlgorithm aInit = null;
		byte[] skeyBytes;
		byte[] iv;
		byte[] bcont;
		try {
			// decrypt session key
			boolean found = false;
			KeyTransRecipientInfo ktr = null;
			RecipientInfoWrapper recInfo = null;
			Enumeration e = sae.recipientInfos.getObjects();
			while (e.hasMoreElements()) {
				recInfo = RecipientInfoWrapper.getInstance((ASN1Encodable) e.nextElement());
				if (recInfo.value instanceof TaggedChoice)
					continue;
				ktr = (KeyTransRecipientInfo) recInfo.getInfo();

				EnvelopedDataBody id = (EnvelopedDataBody) ktr.rid.getId();

				NameComponent[] name_comp = id.issuer.getComponents();

				// cert 처리
				CertificateInfo certInfo = CertificateInfo.getInstance(new Asn1InputStream(
				cercert).readObject());
				// The recipient certificate is parsed inside the loop, once for each non-tagged
				// entry compared.
				X509CertificateAdapter cert = new X509CertificateAdapter(certInfo);
				X509CertificateAdapter own = (X509CertificateAdapter) cert;
				if (own.getSerialNumber().equals(id.serialNumber.getValue())
						&& own.getIssuerDN().getName().equalsIgnoreCase(
								DnUtil.toDnString(name_comp))) {
					found = true;
					break;
				}
			}
			if (recInfo != null && recInfo.value instanceof TaggedChoice)
				throw new KeyFormatException("(fendetra) getEnvelopedData() : unsupported receipientInfo choice tag");

			if (!found) {
				throw new KeyFormatException("(fendetra) getEnvelopedData() : Invalid Recepient");
			}

			byte[] encryptedkey = ktr.encryptedKey.getOctets();
			if (encryptedkey == null) {
				JceUtil.setErrorCode("30034");
				throw new KeyFormatException(
						"(fendetra) getEnvelopedData's encryptedkey is null");
			}

			try {
				// RSA from the named provider, the same one buildSignedAndEnvelopedData uses to
				// encrypt the session key.
				Cipher rsa = Cipher.getInstance("RSA", "fendetra");
				rsa.init(Cipher.DECRYPT_MODE, key);

				skeyBytes = rsa.doFinal(encryptedkey);
			} catch (Exception ioe) {
				throw new KeyFormatException(
						"(fendetra) getEnvelopedData's Sessionkey decrypt "
								+ ioe.getMessage());
			}

			// decrypt message content
			EncryptedContentInfo ci = sae.encryptedContentInfo;
			AlgorithmIdentifier bc = ci.contentEncryptionAlgorithm;
			ASN1ObjectIdentifier ccid = bc.getObjectId();
			// USCrypto_SymmAlgorithm names for the four supported OIDs; AES is not mapped here, so
			// an AES identifier is rejected with its own code.
			if (ccid.equals(DesOids.desCbc)) {
				aInit = new USCrypto_SymmAlgorithm("DES", "CBC", "PKCS5");
			} else if (ccid.equals(CipherOids.seedCBC)) {
				aInit = new USCrypto_SymmAlgorithm("SEED", "CBC", "PKCS5");
			} else if (ccid.equals(AlgorithmOids.desEde3Cbc)) {
				aInit = new USCrypto_SymmAlgorithm("DESEDE", "CBC", "PKCS5");
			} else if (ccid.equals(CipherOids.ariaCBC)) {
				aInit = new USCrypto_SymmAlgorithm("ARIA", "CBC", "PKCS5");
			} else {
				JceUtil.setErrorCode("60004");
				throw new FendetraException("(fendetra)getEnvelopedData's CipherAlgorithm is not exist"+ccid.toString());
			}

			BasicOcspResponse msgdgst = BasicOcspResponse.getInstance(bc.parameters);
			iv = msgdgst.getOctets();

			byte[] mcont = ci.encryptedContent.getOctets();
			aInit.init(false, skeyBytes, iv);
			bcont = aInit.doFinal(mcont);
		} catch (Exception ioe) {
			throw new KeyFormatException(
					"(fendetra) SignedEnvelopedData's Decrypt encryptedcont "
							+ ioe.getMessage());

		}

		try {
			Asn1Convertible ai = sae.certificate;
			if (ai == null) {
				JceUtil.setErrorCode("60027");
				throw new CmsException(
				"(fendetra) getSignedAndEnvelopedData : signer certificate is null.");
			}
			X509CertificateAdapter signingCert = new X509CertificateAdapter(CertificateInfo.getInstance(ai));
			byte[] tbsdata = bcont;
			Enumeration signers = sae.signerInfos.getObjects();

			SignerInfo signerInfo = null;
			byte[] signédValue = null;
			if (signers != null && signers.hasMoreElements()) {
			Asn1Convertible rsi = (Asn1Convertible) signers.nextElement();

			DebugLog.logLine("DEREncodable : \n" + DerDump.dump(rsi));

			signerInfo = SignerInfo.getInstance(rsi);
			byte[] encSign = signerInfo.encryptedDigest.getOctets();

			// aInit is re-initialised with the same key and IV, so the encrypted signature
			// decrypts as its own CBC stream, exactly as the sender produced it.
			aInit.init(false, skeyBytes, iv);
			signédValue = aInit.doFinal(encSign);
			}

			// With no signer present, signerInfo is null and this throws, and the catch wraps the
			// failure.
			Signature sig = selectSignature(signerInfo.digestAlgorithm, signerInfo.digestEncryptionAlgorithm);
			sig.initVerify(signingCert);
			sig.update(tbsdata);

			if (!sig.verify(signédValue)) {
			JceUtil.setErrorCode("80014");
			throw new KeyFormatException("(fendetra) getSignedData's signvalue is different, DigestAlgorithm : "+ signerInfo.digestAlgorithm.getObjectId() + ", SignAlgorithm : " + signerInfo.digestEncryptionAlgorithm.getObjectId());
			}
		} 
		catch (Exception e2) {
			throw new KeyFormatException(e2.getMessage());
		}

		return bcont;
	}

	/**
	* 다이제스트/서명 알고리즘에 맞는 Signature 객체를 돌려줌
	* @param digestAlgorithm
	* @param signatureAlgorithm
	* @return Signature object
	* @exception NoSuchAlgorithmException,NoSuchProviderException,FendetraException
	*/
	private static Signature selectSignature( AlgorithmIdentifier digestAlgorithm, AlgorithmIdentifier signatureAlgorithm)
		throws NoSuchAlgorithmException, NoSuchProviderException, FendetraException
	{
		// Maps the signer's digest and signature OIDs to a Signature engine, and the first
		// matching branch wins. Combined OIDs such as sha1WithRsa or sha256WithRsa decide alone.
		// The bare rsaEncryption OID, which generateSignedData writes, needs the digest OID to
		// pick the hash, and kcdsa1 works the same way. Any unlisted pair sets the error code and
		// throws FendetraException.
		Signature s = null;
		if(signatureAlgorithm.getObjectId().equals(AlgorithmOids.defaultSignature))
			s = Signature.getInstance("");
		else if ( digestAlgorithm.getObjectId().equals(AlgorithmOids.defaultDigest) &&
					signatureAlgorithm.getObjectId().equals(AlgorithmOids.rsaEncryption) )
			s = Signature.getInstance("");
		else if ( signatureAlgorithm.getObjectId().equals(AlgorithmOids.sha1WithRsa) )
			s = Signature.getInstance("");
		else if ( digestAlgorithm.getObjectId().equals(DesOids.sha1) &&
					signatureAlgorithm.getObjectId().equals(AlgorithmOids.rsaEncryption) )
			s = Signature.getInstance("");
		else if ( signatureAlgorithm.getObjectId().equals(AlgorithmOids.sha256WithRsa))
			s = Signature.getInstance("");
		else if ( digestAlgorithm.getObjectId().equals(DigestOids.id_sha256) &&
					signatureAlgorithm.getObjectId().equals(AlgorithmOids.rsaEncryption) )
			s = Signature.getInstance("");
		else if ( signatureAlgorithm.getObjectId().equals(CipherOids.kcdsaWithHAS160))
			s = Signature.getInstance("");
		else if ( digestAlgorithm.getObjectId().equals(DesOids.sha1) &&
					signatureAlgorithm.getObjectId().equals(CipherOids.kcdsa1))
			s = Signature.getInstance("");
		else if ( digestAlgorithm.getObjectId().equals(DigestOids.id_sha256) &&
					signatureAlgorithm.getObjectId().equals(CipherOids.kcdsa1))
			s = Signature.getInstance("");
		else if ( signatureAlgorithm.getObjectId().equals(CipherOids.kcdsa256))
			s = Signature.getInstance("");
		else if ( signatureAlgorithm.getObjectId().equals(CipherOids.kcdsaWithSHA256))
			s = Signature.getInstance("");
		else{
			JceUtil.setErrorCode("60004");
			throw new FendetraException("(fendetra) (fendetra) getSignedData's, DigestAlgorithm : "+digestAlgorithm.getObjectId().toString()+", SigAlgorithm : "+signatureAlgorithm.getObjectId());
		}
		return s;
	}

    private static X509CertificateAdapter loadCertFromDir(String CertDir, String dirName)
        throws CmsException
    {
        X509CertificateAdapter cert = null;
        FileInputStream fin;
        // Builds the path as CertDir/dirName/certFileName with literal slashes, reading the shared
        // certFileName, which setConfig assigns.
        String loaded = CertDir;
        String adapter = certFileName;

        try {
            fin = new FileInputStream(
            			loaded+"/"+dirName+"/"+adapter);
            CertificateFactory cf = CertificateFactory.getInstance("");
            // The factory result is cast to X509CertificateAdapter; a provider returning another
            // Certificate type makes the cast throw, and the generic catch reports it.
            cert = (X509CertificateAdapter)cf.generateCertificate(fin);
            fin.close();
        } catch (FileNotFoundException fnfe) {
			// Missing files and format errors each get their own code; any other failure sets the
			// generic code only if none is set yet.
			JceUtil.setErrorCode("20003");
            throw new CmsException("(fendetra) PKCS7 : getCertFromDir's Certificate file not found    "+fnfe.toString());
        } catch (CertificateException ce) {
			JceUtil.setErrorCode("50002");
            throw new CmsException("(fendetra) PKCS7 : getCertFromDir's Certificate format error    "+ce.toString());
        } catch (Exception e) {
			if(JceUtil.getErrorCode()==0){
				JceUtil.setErrorCode("40010");
			}
			throw new CmsException("(fendetra) PKCS7 : getCertFromDir's certificate generate error    "+e.toString());
		}

		return cert;
    }

	private static PrivateKey loadPrivateKeyFromDir(String CertDir, String dirName, char[] password) throws KeyOperationException
	{
		PrivateKey privateKey = null;
		FileInputStream fin;
		String loaded = CertDir;
		String adapter = keyFileName;

		try {
			// Reads CertDir/dirName/keyFileName, using the shared keyFileName.
			fin = new FileInputStream(
				loaded+"/"+dirName+"/"+adapter);

			ByteArrayOutputStream decryptedBytes = new ByteArrayOutputStream();
			// The file is decrypted with the password into memory, re-encoded as a PKCS#8
			// PrivateKeyInfo, and turned into a key by the RSA KeyFactory, so only RSA keys load
			// here.
			Pkcs5KeyCodec.decryptPrivateKeyInfoToStream(fin, password, decryptedBytes);

			KeyFactory keyFact = KeyFactory.getInstance("RSA");
			byte[] decBytes = decryptedBytes.toByteArray();
			byte[] keyBytes = Pkcs5KeyCodec.encodePrivateKeyInfo(decBytes);
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
			privateKey = keyFact.generatePrivate(keySpec);

			decryptedBytes.close();
		} catch (FileNotFoundException fnfe) {
			JceUtil.setErrorCode("20003");
			throw new KeyOperationException("(fendetra) PKCS7 : getPrivateKeyFromDir's private key not found    "+fnfe.toString());
		} catch (IOException ie) {
			JceUtil.setErrorCode("30024");
			throw new KeyOperationException("(fendetra) PKCS7 : getPrivateKeyFromDir's private key decrypt error    "+ie.toString());
		} catch (Exception e) {
			if(JceUtil.getErrorCode()==0){
				JceUtil.setErrorCode("30024");
			}
			throw new KeyOperationException("(fendetra) PKCS7 : getPrivateKeyFromDir's private key generate error    "+e.toString());
		}

		return privateKey;
	}
}
