/*
 * Checks a timestamp response's status, pulls out its token, verifies the token's signature and
 * content digest, and reads the token's TSTInfo fields into a string map. getTimeStampToken and
 * both verifyTimeStampToken overloads go through verifySignedData. verifySignedData checks the
 * signature over the authenticated attributes, then compares a recomputed digest of the
 * encapsulated content with the message-digest attribute. The overload taking a hash also compares
 * the caller's hash with the "HashValue" entry from getTimeStampTokenInfo, both as even-length
 * lowercase hex. Apart from a logger the class keeps no state; constructors only start license
 * setup.
 */
package com.fendetra.tsa;

import com.fendetra.exception.TSAResMSGException;
import com.fendetra.exception.USTKTSAException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;

import javax.security.auth.x500.X500Principal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import crypto.TaggedChoice;
import crypto.DerOctetString;
import crypto.Asn1Convertible;
import crypto.DerGeneralizedTime;
import crypto.ASN1Integer;
import crypto.DerObject;
import crypto.ASN1ObjectIdentifier;
import crypto.ContentInfo;
import crypto.AlgorithmOids;
import crypto.SignedData;
import crypto.SignerInfo;
import crypto.CertificateInfo;
import crypto.LicenseVerifier;
import crypto.Asn1InputStream;
import crypto.BasicOcspResponse;
import crypto.ASN1Sequence;
import crypto.ASN1Set;

public class ResponseTSA {

	Logger logger = LoggerFactory.getLogger(ResponseTSA.class);

	/**
	 * License setup runs only while LicenseVerifier reports no license; the created verifier is
	 * not kept, and its exceptions propagate.
	 */
	public ResponseTSA() throws USTKTSAException {
		if(!LicenseVerifier.isLicensed()) {
			new LicenseVerifier();
		}
	}

	/**
	 * Same as the default constructor, but passes the given key to LicenseVerifier.
	 */
	public ResponseTSA(String licensekey) throws USTKTSAException {
		if(!LicenseVerifier.isLicensed()) {
			new LicenseVerifier(licensekey);
		}
	}

	/**
	 * TSA Response 메시지의 결과 값을 검증하고 TimeStampToken을 반환한다.
	 */
	public byte[] getTimeStampToken(byte[] responseRaw) throws USTKTSAException, TSAResMSGException {
		// Null and zero-length input are both rejected before any parsing.
		if (responseRaw == null || responseRaw.length <= 0)
			throw new USTKTSAException("(acmesign) TimeStamp Response is null.");

		// The hex string is built only for the debug log and is not used afterwards.
		logger.debug("TimeStamp Response : " + (new BigInteger(responseRaw)).toString(16));

		ASN1Sequence response;

		Asn1InputStream asnin = new Asn1InputStream(responseRaw);
		try {
			// Only the first top-level DER object is read, and it must be a SEQUENCE (status,
			// token).
			response = ASN1Sequence.getInstance(asnin.readObject());
			asnin.close();
		} catch (IOException e) {
			throw new USTKTSAException(e);
		}

		// ResponseStatus 구하기
		ASN1Sequence status = ASN1Sequence.getInstance((DerObject) response.getObjectAt(0));
		// The first element of the status sequence is the integer status code.
		int ret = ASN1Integer.getInstance(status.getObjectAt(0)).getValue().intValue();

		// Codes 0 and 1 fall through to token verification; for example, 2 throws a rejection
		// carrying the fail text.
		if (!(ret == 0 || ret == 1)) {
			// - 0, 1: 생성 성공, 2: rejection, 3: waiting, 4: revocationWarning, 5: revocationNotification
			if (ret == 2) {
				// 에러 정보 체크하기
				Object failText = "";
				// The fail text is filled in only when a second status element exists and is a
				// sequence. Otherwise it stays empty, so the message ends in "()".
				if (status.size() > 1 && status.getObjectAt(1) instanceof ASN1Sequence) {
					ASN1Sequence failInfo = ASN1Sequence.getInstance((DerObject) status.getObjectAt(1));
					failText = failInfo.getObjectAt(0);
				}

				throw new TSAResMSGException(2,"(acmesign) TimeStamp Status is rejection.(" + failText + ")");
			} else if (ret == 3) {
				throw new TSAResMSGException(ret,"(acmesign) TimeStamp Status is waiting.");
			} else if (ret == 4) {
				throw new TSAResMSGException(ret,"(acmesign) TimeStamp Status is revocationWarning.");
			} else if (ret == 5) {
				throw new TSAResMSGException(ret,"(acmesign) TimeStamp Status is revocationNotification.");
			} else {
				// Any other code, including negative ones or values above 5, raises
				// USTKTSAException instead of TSAResMSGException.
				throw new USTKTSAException("(acmesign) TimeStamp Status is Error.");
			}

		}

		// TimeStampToken
		// - SignedData
		DerObject reToken = (DerObject) response.getObjectAt(1);

		if (!verifySignedData(reToken))
			throw new USTKTSAException("(acmesign) TimeStampToken verify fail!");

		// Returns the token re-encoded as DER, not a slice of the input array.
		return reToken.getDEREncoded();
	}

	/**
	 * TimeStampToken에 대한 정보를 반환한다.
	 */
	public Hashtable<String, String> getTimeStampTokenInfo(byte[] timeStampToken) throws USTKTSAException {
		// Only null is checked here; an empty array goes straight to the parser.
		if (timeStampToken == null)
			throw new USTKTSAException("(acmesign) TimeStampToken is null.");

		// ContentInfo content
		ASN1Sequence seq_cont;

		// Two-stage parse: the token is decoded down to SignedData, then the encapsulated content
		// octets are decoded again as the TSTInfo sequence, reusing seq_cont.
		try {
			Asn1InputStream ds = new Asn1InputStream(timeStampToken);
			seq_cont = ASN1Sequence.getInstance(ds.readObject());
			ds.close();

			// ContentInfo
			ContentInfo contentInfo = ContentInfo.getInstance(seq_cont);

			// SignedData
			SignedData signData = SignedData.getInstance(contentInfo.content);
			ContentInfo signedData = signData.encapContentInfo;

			// TSTInfo
			BasicOcspResponse tempSeq = BasicOcspResponse.getInstance(signedData.content);
			ds = new Asn1InputStream(tempSeq.getOctets());
			seq_cont = ASN1Sequence.getInstance(ds.readObject());
			ds.close();
		} catch (IOException e) {
			throw new USTKTSAException(e);
		}

		// TSTInfo.policy
		String policyID = ((ASN1ObjectIdentifier) seq_cont.getObjectAt(1)).id;

		// TSTInfo.messgeImprint
		ASN1Sequence msgImprint = ASN1Sequence.getInstance(seq_cont.getObjectAt(2));

		// MessageImprint.hashAlgorithm
		ASN1Sequence hashAlg = ASN1Sequence.getInstance(msgImprint.getObjectAt(0));
		String hashAlgorithm = ((ASN1ObjectIdentifier) hashAlg.getObjectAt(0)).id;

		// messgeImprint.hashedMessage
		BasicOcspResponse hashedMessage = BasicOcspResponse.getInstance(msgImprint.getObjectAt(1));
		// The bytes are read as an unsigned number and padded to even length; e.g. {0x0A,0xBC}
		// gives "abc", then "0abc". Leading zero bytes are not kept: {0x00,0x12} gives "12".
		String hashValue = padToEvenLength(new BigInteger(1, hashedMessage.getOctets()).toString(16));

		// TSTInfo.serialNumber
		String serialNumber = padToEvenLength(ASN1Integer.getInstance(seq_cont.getObjectAt(3)).getValue().toString(16));

		// TSTInfo.genTime
		Date genTime = null;
		try {
			genTime = DerGeneralizedTime.getInstance(seq_cont.getObjectAt(4)).getDate();
		} catch (ParseException e) {
			throw new USTKTSAException(e);
		}
		// SimpleDateFormat formats in the JVM's default time zone.
		String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(genTime);

		X500Principal tsaServerName = null;
		// Optional fields start at index 5. The loop passes over elements that are neither
		// integers nor tagged, and stops at the first tagged element whether or not it yields a
		// name.
		for (int i = 5; i < seq_cont.size(); i++) {
			Asn1Convertible field = seq_cont.getObjectAt(i);
			if (field instanceof ASN1Integer) {
				padToEvenLength(ASN1Integer.getInstance(field).getValue().toString(16));
			} else if (field instanceof TaggedChoice) {
				// TSTInfo.tsa
				ASN1Sequence tagged = ASN1Sequence.getInstance((TaggedChoice) field, false);
				// A name is read only when the tagged field itself holds a tagged element. That
				// inner element's first item is taken as the DER name sequence.
				if (tagged.getObjectAt(0) instanceof TaggedChoice) {
					ASN1Sequence tagged1 = ASN1Sequence.getInstance((TaggedChoice) tagged.getObjectAt(0), false);
					ASN1Sequence serverName = ASN1Sequence.getInstance(tagged1.getObjectAt(0));
					tsaServerName = new X500Principal(serverName.getDEREncoded());
				}
				break;
			}
		}

		Hashtable<String, String> retMap = new Hashtable<String, String>();
		// Hashtable rejects null values, so the server name is added only when it was found.
		if (tsaServerName != null)
			retMap.put("TSAServerName", tsaServerName.getName());
		retMap.put("GenTime", timestamp);
		retMap.put("Policy", policyID);
		retMap.put("SerialNumber", serialNumber);
		retMap.put("HashAlgo", hashAlgorithm);
		retMap.put("HashValue", hashValue);

		return retMap;
	}

	/**
	 * TimeStampToken의 무결성을 검증하다.
	 */
	public boolean verifyTimeStampToken(byte[] timeStampToken) throws USTKTSAException {
		// Only the outer structure is parsed here; all checks happen in verifySignedData.
		if (timeStampToken == null || timeStampToken.length <= 0)
			throw new USTKTSAException("(acmesign) TimeStampToken is null.");

		try {
			Asn1InputStream ds = new Asn1InputStream(timeStampToken);
			DerObject signedDataObj = ds.readObject();
			ds.close();

			return verifySignedData(signedDataObj);
		} catch (IOException e) {
			throw new USTKTSAException(e);
		}
	}

	/**
	 * TimeStampToken의 무결성을 검증하다.
	 * 
	 * @param hashValue TimeStampToken의 해시값과 비교할 해시값
	 */
	public boolean verifyTimeStampToken(byte[] hashValue, byte[] timeStampToken) throws USTKTSAException {
		// Both arguments must be non-empty.
		if (hashValue == null || hashValue.length <= 0)
			throw new USTKTSAException("(acmesign) Hash value is null.");

		if (timeStampToken == null || timeStampToken.length <= 0)
			throw new USTKTSAException("(acmesign) TimeStampToken is null.");

		// 해시값 비교하기
		if (verifyTimeStampToken(timeStampToken)) {
			Hashtable<String, String> tsTokenInfo = getTimeStampTokenInfo(timeStampToken);

			// The caller's hash gets the same unsigned-hex and padding steps as "HashValue", so
			// equal byte values give equal strings.
			String hash = padToEvenLength(new BigInteger(1, hashValue).toString(16)).trim();
			String hashValueFromToken = tsTokenInfo.get("HashValue").trim();

			if (hashValueFromToken.equals(hash))
				return true;
			else
				logger.info("TimeStampToken verify fial! - Hash value comparison failed.");
		}

		// False covers both a failed signature and a hash mismatch.
		return false;
	}

	/**
	 * Uses the JDK X.509 factory; malformed bytes raise CertificateException.
	 */
	public X509Certificate getX509Certificate(byte[] cert) throws CertificateException {
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		return (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(cert));
	}

	/**
	 * Needs a ContentInfo holding SignedData; returns false on a bad signature or digest mismatch,
	 * and throws when the message-digest attribute is missing.
	 */
	private boolean verifySignedData(DerObject signedDataSeq) throws USTKTSAException {
		boolean result = true;
		// SignedData
		SignedData signData = SignedData.getInstance(ContentInfo.getInstance(signedDataSeq).content);

		// TSTInfo
		BasicOcspResponse tempSeq = BasicOcspResponse.getInstance(signData.encapContentInfo.content);
		// These are the encapsulated content octets (the TSTInfo DER), whose digest is compared
		// later.
		byte[] attributes = tempSeq.getOctets();

		// DigestAlgorithms
		ASN1Set digestAlgs = signData.digestAlgorithms;
		// Only the first digest algorithm in the set is used.
		ASN1Sequence digestAlgBytes = ASN1Sequence.getInstance(digestAlgs.getObjectAt(0));
		String digestAlg = ((ASN1ObjectIdentifier) digestAlgBytes.getObjectAt(0)).id;

		// X509Certificate
		ASN1Set signedCerts = signData.certificates;
		X509Certificate cert;

		try {
			// The first certificate in the set is taken as the signer's certificate, in either its
			// tagged or plain form.
			Asn1Convertible derCert = signedCerts.getObjectAt(0);
			byte[] certByte;
			if (derCert instanceof TaggedChoice) {
				certByte = CertificateInfo.getInstance((TaggedChoice) derCert, false).getDEREncoded();
			} else {
				certByte = CertificateInfo.getInstance(derCert).getDEREncoded();
			}

			cert = getX509Certificate(certByte);
		} catch (CertificateException e) {
			throw new USTKTSAException(e);
		}

		// SignerInfo
		ASN1Set signerInfos = signData.signerInfos;
		// Only the first signer info is used. An unknown type raises an unchecked
		// IllegalArgumentException, which is not wrapped.
		Asn1Convertible signerObj = signerInfos.getObjectAt(0);
		SignerInfo signerInfo;
		if (signerObj instanceof SignerInfo) {
			signerInfo = (SignerInfo) signerObj;
		} else if (signerObj instanceof ASN1Sequence) {
			signerInfo = new SignerInfo((ASN1Sequence) signerObj);
		} else {
			throw new IllegalArgumentException("unknown object in factory: " + signerObj.getClass().getName());
		}

		// AuthAttributes
		ASN1Set authAttriSet = signerInfo.authenticatedAttributes;
		// The signature covers the DER encoding of the authenticated attributes as a SET.
		byte authAttriBytes[] = authAttriSet.getDEREncoded();

		byte[] encryptedDigest = signerInfo.encryptedDigest.getOctets();
		String signatureAlg = signerInfo.digestEncryptionAlgorithm.getObjectId().id;

		// Signed with Public Key Verify
		CryptoTSA cryptoTSA = new CryptoTSA();
		// When the signature fails, the digest comparison is skipped entirely.
		if (cryptoTSA.verifySignature(signatureAlg, cert.getPublicKey(), authAttriBytes, encryptedDigest)) {
			// Verify the hash value of TimeStamp Token
			byte[] recalDigestAuthByte = cryptoTSA.genHash(digestAlg, attributes);

			byte[] digestAuthByte = findMessageDigest(authAttriSet);
			if (digestAuthByte == null)
				throw new USTKTSAException("(acmesign) HashValue does not exist in AuthAttr.");

			// The recomputed digest and the attribute value must match byte for byte.
			if (!Arrays.equals(recalDigestAuthByte, digestAuthByte))
				result = false;
		} else {
			result = false;
			this.logger.info("TimeStampToken verify fial!");
		}

		return result;
	}

	/**
	 * Returns the first value of the first attribute whose OID matches the message-digest OID, or
	 * null if none does.
	 */
	private static byte[] findMessageDigest(ASN1Set authAttriSet) {
		int attriSize = authAttriSet.size();
		for (int i = 0; i < attriSize; i++) {
			ASN1Sequence attributes = ASN1Sequence.getInstance(authAttriSet.getObjectAt(i));

			String oid = ((ASN1ObjectIdentifier) attributes.getObjectAt(0)).id;
			if (oid.equals(AlgorithmOids.MESSAGE_DIGEST.id)) {
				ASN1Set octet = ASN1Set.getInstance(attributes.getObjectAt(1));
				return BasicOcspResponse.getInstance(octet.getObjectAt(0)).getOctets();
			}
		}

		return null;
	}

	/**
	 * 짝수 길이로 변환
	 */
	private static String padToEvenLength(String value) {
		// Adds one leading zero to odd lengths; e.g. "abc" becomes "0abc", and "" stays "".
		String temp = value;
		if (value.length() % 2 == 1) {
			temp = "0" + temp;
		}

		return temp;

	}

}
