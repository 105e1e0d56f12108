package crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;

import com.fendetra.DebugLog;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CmsMessage {
	/**
	 * OIDs cached per instance: the first four tag the content-encryption or PBE algorithm, the
	 * rest tag and dispatch the five content types; parseContent and decryptEncryptedData compare
	 * incoming OIDs against the PBE fields.
	 */
	protected final ASN1ObjectIdentifier pbeSha1DesAlgorithm = AlgorithmOids.pbeWithSha1AndDes;
	protected final ASN1ObjectIdentifier desEdeAlgorithm = AlgorithmOids.desEdeCbc;
	protected final ASN1ObjectIdentifier ariaAlgorithm = CipherOids.ariaCBC;
	protected final ASN1ObjectIdentifier pbeSeedAlgorithm = CipherOids.seedCBCWithSHA1;
	protected final ASN1ObjectIdentifier dataContentType = ContentTypeOids.data;
	protected final ASN1ObjectIdentifier encryptedDataContentType = ContentTypeOids.encryptedData;
	protected final ASN1ObjectIdentifier envelopedDataContentType = ContentTypeOids.envelopedData;
	protected final ASN1ObjectIdentifier signedDataContentType = ContentTypeOids.signedData;
	protected final ASN1ObjectIdentifier signedAndEnvelopedContentType = ContentTypeOids.signedAndEnvelopedData;

	/**
	 * Public names for the five content types the class produces and reads.
	 */
	public static final String TYPE_DATA = "Data";
	public static final String TYPE_ENCRYPTED_DATA = "EncryptedData";
	public static final String TYPE_ENVELOPED_DATA = "EnvelopedData";
	public static final String TYPE_SIGNED_DATA = "SignedData";
	public static final String TYPE_SIGNED_AND_ENVELOPED_DATA = "SignedAndEnvelopedData";

	/**
	 * Content-encryption key. generateSessionKey sets it from random bytes when enveloping, the
	 * decrypt routines replace it with the unwrapped key, and the PBE paths replace it with a
	 * password-derived key.
	 */
	protected SecretKey sessionKey;

	/**
	 * CBC IV paired with sessionKey; its bytes travel as the OCTET STRING parameter of the
	 * content-encryption AlgorithmIdentifier so the receiver can rebuild the cipher.
	 */
	protected IvParameterSpec ivSpec;

	/**
	 * One of DES, SEED, DESEDE or ARIA once generateSessionKey has accepted it; the envelope
	 * builders branch on it to choose the algorithm OID.
	 */
	protected String cipherName;

	/**
	 * Salt and iteration count for the password-based paths, written on encrypt and read back from
	 * the message on decrypt.
	 */
	protected PBEParameterSpec pbeParams;

	/**
	 * When true, buildEnvelopedData and signData leave the content out of the ContentInfo and
	 * append it after it; set by setDetached or, while parsing, by setSigningTime.
	 */
	protected boolean detached;

	/**
	 * Raw list of recipient Certificate objects; addCertificates clears and refills it, and
	 * buildRecipientInfos casts each entry to X509CertificateAdapter.
	 */
	protected ArrayList certificates;

	/**
	 * Written as a UTF8String after the ContentInfo in the detached form and read back from that
	 * position by setSigningTime.
	 */
	protected String signingTime;

	protected OriginatorInfo originator;

	/**
	 * Stays null until verifySignedData finds at least one certificate whose key verifies the
	 * signature; getSignerCertificates reads it.
	 */
	protected ArrayList verifiedCertificates;

	/**
	 * Top-level structure decoded by parseContent; the decrypt and verify routines read it, so
	 * parseContent must run before them.
	 */
	private ContentInfo contentInfo = null;

	/**
	 * Plaintext recovered by decryptSignedAndEnveloped after its signature check; parseContent
	 * writes it to the output stream.
	 */
	private byte[] signedAndEnvelopedContent = null;

	/**
	 * Protected, so instances come from subclasses; starts with an empty recipient list and
	 * non-detached output.
	 */
	protected CmsMessage() {
		super();
		this.sessionKey = null;
		this.ivSpec = null;
		this.cipherName = null;
		this.detached = false;
		this.certificates = new ArrayList();
		this.signingTime = null;
		this.originator = null;
		this.verifiedCertificates = null;
	}

	/**
	 * Restores the constructor's state for the listed fields; contentInfo, pbeParams and
	 * signedAndEnvelopedContent keep their current values.
	 */
	private void reset() {
		this.sessionKey = null;
		this.ivSpec = null;
		this.cipherName = null;
		this.detached = false;
		this.certificates = new ArrayList();
		this.signingTime = null;
		this.originator = null;
		this.verifiedCertificates = null;
	}

	/**
	 * Single-recipient shortcut that clears the list, adds one certificate and delegates to
	 * buildEnvelopedData, so its output uses PKCS#1 RSA key transport, honours detached, and is
	 * wrapped in a ContentInfo.
	 */
	protected final byte[] envelopWithCertificate(byte[] envelopedData, Certificate Certificate, String cipherAlgorithm) throws KeyFormatException {
		this.certificates.clear();
		addCertificate(Certificate);
		return buildEnvelopedData(envelopedData, cipherAlgorithm);
	}

	/**
	 * Multi-recipient envelope that, unlike buildEnvelopedData, wraps the session key with
	 * RSA-OAEP, ignores the detached flag and returns a bare EnvelopedData encoding with no
	 * ContentInfo around it. addCertificates runs first, so a null or empty certificate array
	 * fails with its error before envelopedData is checked.
	 */
	protected final byte[] envelopWithCertificates(byte[] envelopedData, Certificate[] Certificate, String cipherAlgorithm) throws KeyFormatException {
		addCertificates(Certificate);
		if (envelopedData == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(acmepki) envelopedData's input value is null");
		}
		if (Certificate == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(acmepki) envelopedData's Certificate value is null");
		}
		if (cipherAlgorithm == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(acmepki) envelopedData's CipherAlgorithm value is null");
		}
		try {
			// An unknown cipher name throws AlgorithmException here with its code already
			// recorded; the catch below then wraps it but keeps that code.
			generateSessionKey(cipherAlgorithm);
			// Each certificate must be an X509CertificateAdapter; any other type raises
			// ClassCastException, which the catch block turns into KeyFormatException.
			X509CertificateAdapter[] x509Certificates = new X509CertificateAdapter[Certificate.length];
			for (int i = 0; i < Certificate.length; i++) {
				x509Certificates[i] = (X509CertificateAdapter) Certificate[i];
			}
			ASN1EncodableVector recipientInfosVector = new ASN1EncodableVector();
			for (int i = 0; i < x509Certificates.length; i++) {
				IssuerAndSerialHolder issuerAndSerialHolder = new IssuerAndSerialHolder(x509Certificates[i].getIssuerName(), x509Certificates[i].getSerialNumber());
				RecipientIdentifier recipientIdentifier = new RecipientIdentifier(issuerAndSerialHolder);
				AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier(AlgorithmOids.rsaOaep, AsnConstants.DER_NULL);
				// A fresh OAEP cipher per recipient, initialised from the certificate's public
				// key, so every recipient gets the same session key encrypted under its own key.
				Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding", "fendetra");
				cipher.init(Cipher.ENCRYPT_MODE, x509Certificates[i]);
				byte[] encryptedKey = cipher.doFinal(this.sessionKey.getEncoded());
				DerOctetString encryptedKeyOctets = new DerOctetString(encryptedKey);
				KeyTransRecipientInfo keyTransRecipientInfo = new KeyTransRecipientInfo(recipientIdentifier, algorithmIdentifier, encryptedKeyOctets);
				recipientInfosVector.add(new RecipientInfoWrapper(keyTransRecipientInfo));
			}
			ASN1Set recipientInfos = new DerSet(recipientInfosVector);
			// Transformation built from the name; for example "SEED" gives
			// "SEED/CBC/PKCS5Padding". Padding always adds 1 to blocksize bytes, so 20 bytes of
			// content under a 16-byte block encrypt to 32.
			Cipher encryptingCipher = Cipher.getInstance(cipherAlgorithm + "/" + "CBC" + "/" + "PKCS5Padding", "fendetra");
			encryptingCipher.init(Cipher.ENCRYPT_MODE, this.sessionKey, this.ivSpec);
			byte[] encryptedContents = encryptingCipher.doFinal(envelopedData);
			// Despite its name this holds the content-encryption algorithm, with the IV as an
			// OCTET STRING parameter; the branches accept the same four names as
			// generateSessionKey.
			AlgorithmIdentifier digestAlgorithmIdentifier = null;
			if (cipherAlgorithm.equals("DES")) {
				digestAlgorithmIdentifier = new AlgorithmIdentifier(DesOids.desCbc, new DerOctetString(this.ivSpec.getIV()));
			} else if (cipherAlgorithm.equals("SEED")) {
				digestAlgorithmIdentifier = new AlgorithmIdentifier(CipherOids.seedCBC, new DerOctetString(this.ivSpec.getIV()));
			} else if (cipherAlgorithm.equals("DESEDE")) {
				digestAlgorithmIdentifier = new AlgorithmIdentifier(AlgorithmOids.desEdeCbc, new DerOctetString(this.ivSpec.getIV()));
			} else if (cipherAlgorithm.equals("ARIA")) {
				digestAlgorithmIdentifier = new AlgorithmIdentifier(CipherOids.ariaCBC, new DerOctetString(this.ivSpec.getIV()));
			} else {
				JceUtil.setErrorCode("60004");
				throw new AlgorithmException("(acmepki) envelopedData's CipherAlgorithm is not defined, " + cipherAlgorithm);
			}
			EncryptedContentInfo encryptedContentInfo = new EncryptedContentInfo(this.dataContentType, digestAlgorithmIdentifier, new DerOctetString(encryptedContents));
			EnvelopedData envelopedDataData = new EnvelopedData(recipientInfos, encryptedContentInfo);
			return envelopedDataData.getDEREncoded();
		} catch (Exception e) {
			// Keeps any error code recorded deeper in the call and falls back to the generic code
			// only when none is set.
			if (JceUtil.getErrorCode() == 0) {
				JceUtil.setErrorCode("60013");
			}
			throw new KeyFormatException("(acmepki) PKCS7 : envelopedData's generate Error    " + e.toString());
		}
	}

	/**
	 * Appends without checks; a duplicate certificate gets its own RecipientInfo entry.
	 */
	private void addCertificate(Certificate certificate) {
		this.certificates.add(certificate);
	}

	/**
	 * Replaces the whole recipient list rather than adding to it; a null or zero-length array is
	 * rejected before the old list is cleared, so it survives a rejected call.
	 */
	final void addCertificates(Certificate[] certificates) throws KeyFormatException {
		if (certificates == null || certificates.length == 0) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(acmepki) envelopedData's Certificate value is null");
		}

		this.certificates.clear();
		for (int i = 0; i < certificates.length; i++) {
			addCertificate(certificates[i]);
		}
	}

	/**
	 * Replaces the recipient list, then builds exactly as buildEnvelopedData does.
	 */
	private byte[] envelopWithCertificatesUnchecked(byte[] envelopedData, Certificate[] Certificate, String cipherAlgorithm) throws KeyFormatException {
		addCertificates(Certificate);
		return buildEnvelopedData(envelopedData, cipherAlgorithm);
	}

	/**
	 * Records the shared null-input error code and names the missing value in the message.
	 */
	private static void checkNotNull(Object obj, String fieldName) throws KeyFormatException {
		if (obj == null) {
			JceUtil.setErrorCode("20007");
			throw new KeyFormatException("(acmepki) CMSMessage " + fieldName + " value is null");
		}
	}

	/**
	 * Main envelope builder. The order matters: generateSessionKey must run first because
	 * buildRecipientInfos encrypts sessionKey and createContentCipher reads cipherName, sessionKey
	 * and ivSpec.
	 */
	final byte[] buildEnvelopedData(byte[] envelopedData, String cipherAlgorithm) throws KeyFormatException {
		try {
			checkNotNull(envelopedData, "envlopeData");
			// The list is never null after construction; an empty list is not rejected and yields
			// a RecipientInfos set with no entries.
			checkNotNull(this.certificates, "Certificate");
			checkNotNull(cipherAlgorithm, "cipherAlgorithm");

			generateSessionKey(cipherAlgorithm);

			ASN1Set recipientInfos = buildRecipientInfos();

			Cipher cipher = createContentCipher();
			// Encrypts through a CipherInputStream, which applies the final padded block when the
			// input ends.
			byte[] encryptedContents = cipherBytes(envelopedData, cipher);

			// The encrypted payload is typed as plain data inside the envelope.
			ASN1ObjectIdentifier contentTypeOid = this.dataContentType;
			ASN1ObjectIdentifier encryptionAlgorithmOid;
			if (this.cipherName.equals("DES")) {
				encryptionAlgorithmOid = DesOids.desCbc;
			} else if (this.cipherName.equals("SEED")) {
				encryptionAlgorithmOid = CipherOids.seedCBC;
			} else if (this.cipherName.equals("DESEDE")) {
				encryptionAlgorithmOid = AlgorithmOids.desEdeCbc;
			} else if (this.cipherName.equals("ARIA")) {
				encryptionAlgorithmOid = CipherOids.ariaCBC;
			} else {
				JceUtil.setErrorCode("60004");
				throw new AlgorithmException("(acmepki) envelopedData's cipherAlgorithm is not defined, " + this.cipherName);
			}
			AlgorithmIdentifier contentEncryptionAlgorithm = new AlgorithmIdentifier(encryptionAlgorithmOid, new DerOctetString(this.ivSpec.getIV()));

			// In detached mode the ciphertext is left out of EncryptedContentInfo (null) and
			// written after the ContentInfo instead.
			DerOctetString encryptedContentOctets = this.detached ? null : new DerOctetString(encryptedContents);
			EncryptedContentInfo encryptedContentInfo = new EncryptedContentInfo(contentTypeOid, contentEncryptionAlgorithm, encryptedContentOctets);

			EnvelopedData enveloped = new EnvelopedData(recipientInfos, encryptedContentInfo);
			ContentInfo contentInfo = new ContentInfo(this.envelopedDataContentType, enveloped);

			byte[] result;
			if (this.detached) {
				// detached form: ContentInfo, signing time, creation time, then the encrypted content
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bos.write(contentInfo.getDEREncoded());
				bos.write(new DerUtf8String(this.signingTime).getDEREncoded());
				// The three trailing objects sit where decryptEnvelopedStream reads them: the
				// UTF8String becomes signingTime, the GeneralizedTime reaches setOriginator but is
				// not an OriginatorChoice and is ignored, and the OCTET STRING supplies the
				// missing ciphertext.
				bos.write(new DerGeneralizedTime(new Date()).getDEREncoded());
				bos.write(new DerOctetString(encryptedContents).getDEREncoded());
				result = bos.toByteArray();
			} else {
				result = contentInfo.getDEREncoded();
			}
			return result;
		} catch (Exception e) {
			if (JceUtil.getErrorCode() == 0) {
				JceUtil.setErrorCode("60013");
			}
			throw new KeyFormatException("(acmepki) PKCS7 : envelopedData's generate Error    " + e.toString());
		}
	}

	/**
	 * Uses one plain-RSA cipher for all recipients, re-initialised per certificate, and tags each
	 * entry with the rsaKeyTransport OID. Recipients are identified by issuer and serial, which is
	 * exactly what the decrypt side matches on.
	 */
	private ASN1Set buildRecipientInfos() throws Exception {
		ASN1EncodableVector recipientInfosVector = new ASN1EncodableVector();
		AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier(AlgorithmOids.rsaKeyTransport, AsnConstants.DER_NULL);
		Cipher cipher = Cipher.getInstance("RSA", "fendetra");
		for (int i = 0; i < this.certificates.size(); i++) {
			X509CertificateAdapter x509Certificate = (X509CertificateAdapter) this.certificates.get(i);
			cipher.init(Cipher.ENCRYPT_MODE, x509Certificate);
			IssuerAndSerialHolder issuerAndSerialHolder = new IssuerAndSerialHolder(x509Certificate.getIssuerName(), x509Certificate.getSerialNumber());
			RecipientIdentifier recipientIdentifier = new RecipientIdentifier(issuerAndSerialHolder);
			byte[] encryptedKey = cipher.doFinal(this.sessionKey.getEncoded());
			DerOctetString encryptedKeyOctets = new DerOctetString(encryptedKey);
			KeyTransRecipientInfo keyTransRecipientInfo = new KeyTransRecipientInfo(recipientIdentifier, algorithmIdentifier, encryptedKeyOctets);
			recipientInfosVector.add(new RecipientInfoWrapper(keyTransRecipientInfo));
		}
		return new DerSet(recipientInfosVector);
	}

	/**
	 * Requires generateSessionKey to have run, since cipherName, sessionKey and ivSpec all come
	 * from it.
	 */
	private Cipher createContentCipher() throws Exception {
		Cipher cipher = Cipher.getInstance(this.cipherName + "/" + "CBC" + "/" + "PKCS5Padding", "fendetra");
		cipher.init(Cipher.ENCRYPT_MODE, this.sessionKey, this.ivSpec);
		return cipher;
	}

	/**
	 * Collects the whole transformed output in memory and returns it.
	 */
	private static byte[] cipherBytes(byte[] text, Cipher cipher) throws IOException {
		ByteArrayOutputStream encryptedTextOutputStream = new ByteArrayOutputStream();
		cipherBytesToStream(text, encryptedTextOutputStream, cipher);
		return encryptedTextOutputStream.toByteArray();
	}

	private static void cipherBytesToStream(byte[] text, OutputStream encryptedTextOutputStream, Cipher cipher) throws IOException {
		ByteArrayInputStream bis = new ByteArrayInputStream(text);
		cipherStream(bis, encryptedTextOutputStream, cipher);
	}

	/**
	 * Pulls data through the cipher in 1 MiB chunks. The finally block closes the cipher stream,
	 * which closes the wrapped input too; the output is only flushed and stays open for the
	 * caller.
	 */
	private static void cipherStream(InputStream inputStream, OutputStream outputStream, Cipher cipher) throws IOException {
		byte[] buffer = new byte[1048576];
		CipherInputStream cipherInputStream = null;
		try {
			cipherInputStream = new CipherInputStream(inputStream, cipher);
			int length;
			while ((length = cipherInputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}
			outputStream.flush();
		} finally {
			closeQuietly(cipherInputStream);
		}
	}

	/**
	 * Builds SignedAndEnvelopedData. Recipients get PKCS#1 RSA-wrapped keys, the content is
	 * encrypted under the session key, and the plaintext is signed; the signature is then
	 * encrypted with the same content cipher and stored as the signer's encrypted digest.
	 */
	protected final byte[] signAndEnvelopeData(byte[] envelopedData, Certificate keyCertificate, PrivateKey privateKey, Certificate[] Certificate, String cipherAlgorithm,
			String signatureAlgorithm) throws KeyFormatException, Exception {
		addCertificates(Certificate);
		checkNotNull(envelopedData, "Sign and Envlope Data");
		checkNotNull(this.certificates, "Certificate");
		checkNotNull(cipherAlgorithm, "Cipher Algorithm");
		checkNotNull(signatureAlgorithm, "Message Digest Algorithm");

		// Called outside the try, so an unknown cipher name propagates as the original
		// AlgorithmException rather than being wrapped.
		generateSessionKey(cipherAlgorithm);
		try {
			ASN1Set recipientInfos = buildRecipientInfos();

			Cipher envelopeCipher = createContentCipher();

			// The inner content type here is the envelopedData OID, whereas
			// signAndEnvelopeDataWithRsa uses the data OID.
			ASN1ObjectIdentifier contentTypeOid = this.envelopedDataContentType;
			ASN1ObjectIdentifier encryptionAlgorithmOid;
			if (this.cipherName.equals("DES")) {
				encryptionAlgorithmOid = DesOids.desCbc;
			} else if (this.cipherName.equals("SEED")) {
				encryptionAlgorithmOid = CipherOids.seedCBC;
			} else if (this.cipherName.equals("DESEDE")) {
				encryptionAlgorithmOid = AlgorithmOids.desEdeCbc;
			} else if (this.cipherName.equals("ARIA")) {
				encryptionAlgorithmOid = CipherOids.ariaCBC;
			} else {
				JceUtil.setErrorCode("60004");
				throw new AlgorithmException("(acmepki) envelopedData's CipherAlgorithm is not defined, " + this.cipherName);
			}
			AlgorithmIdentifier contentEncryptionAlgorithm = new AlgorithmIdentifier(encryptionAlgorithmOid, new DerOctetString(this.ivSpec.getIV()));
			// doFinal returns the cipher to its initialised state, so the second doFinal below
			// encrypts the signature under the same key and IV.
			DerOctetString encryptedContentOctets = new DerOctetString(envelopeCipher.doFinal(envelopedData));
			EncryptedContentInfo encryptedContentInfo = new EncryptedContentInfo(contentTypeOid, contentEncryptionAlgorithm, encryptedContentOctets);

			AlgorithmIdentifier digestAlgorithmIdentifier = getDigestAlgorithm(signatureAlgorithm);

			// Example: an "RSA" private key with "SHA256" gives the sha256WithRsa OID,
			// getDigestAlgorithm gives id_sha256, and getSignatureAlgorithmName turns that pair
			// into "SHA256WITHRSA".
			AlgorithmIdentifier signatureAlgorithmIdentifier = getSignatureAlgorithm(privateKey.getAlgorithm(), signatureAlgorithm);

			// The signature covers the plaintext input, not the ciphertext.
			byte[] signedText = signBytes(getSignatureAlgorithmName(digestAlgorithmIdentifier, signatureAlgorithmIdentifier), privateKey, envelopedData);
			byte[] encryptedDigest = envelopeCipher.doFinal(signedText);

			// The signer certificate must be an X509CertificateAdapter; its parsed structure
			// supplies both the issuer/serial identifier and the single entry of the certificate
			// set.
			X509CertificateAdapter signerCertificate = (X509CertificateAdapter) keyCertificate;
			CertificateInfo certInfo = signerCertificate.certStructure;
			IssuerAndSerialHolder issuerAndSerialHolder = new IssuerAndSerialHolder(certInfo.tbsCertificate.issuer, certInfo.tbsCertificate.serialNumber.getValue());
			// No authenticated attributes are attached, so the signature stands over the raw
			// content.
			SignerInfo signerInfo = new SignerInfo(new SignerIdentifier(issuerAndSerialHolder), digestAlgorithmIdentifier, null, signatureAlgorithmIdentifier, new DerOctetString(encryptedDigest));

			ASN1EncodableVector signerInfosVector = new ASN1EncodableVector();
			signerInfosVector.add(signerInfo);
			ASN1Set signerInfos = new DerSet(signerInfosVector);

			ASN1Set digestAlgorithms = new DerSet(digestAlgorithmIdentifier);
			ASN1Set certificateSet = new DerSet(certInfo);

			SignedAndEnvelopedData signedAndEnvelopedData = new SignedAndEnvelopedData(recipientInfos, digestAlgorithms, encryptedContentInfo, certificateSet, signerInfos);

			ContentInfo contentInfo = new ContentInfo(this.signedAndEnvelopedContentType, signedAndEnvelopedData);
			byte[] berEnveloped = contentInfo.getDEREncoded();
			byte[] encodedSignedAndEnvelopedData = berEnveloped;

			return encodedSignedAndEnvelopedData;
		} catch (Exception e) {
			if (JceUtil.getErrorCode() == 0) {
				JceUtil.setErrorCode("60013");
			}
			throw new KeyFormatException("(acmepki) CMSMessage : signedAndEnvelopedData's Generate error    " + e.toString());
		}
	}

	/**
	 * Same structure as signAndEnvelopeData, with these differences: each recipient gets its own
	 * plain-RSA cipher tagged with the rsaEncryption OID, the recipient loop reads the Certificate
	 * array directly, and the encrypted content is typed as data.
	 */
	protected final byte[] signAndEnvelopeDataWithRsa(byte[] envelopedData, Certificate keyCertificate, PrivateKey privateKey, Certificate[] Certificate, String cipherAlgorithm,
			String signatureAlgorithm) throws KeyFormatException, Exception {
		addCertificates(Certificate);
		checkNotNull(envelopedData, "Sign and Envlope Data");
		checkNotNull(this.certificates, "Certificate");
		checkNotNull(cipherAlgorithm, "Cipher Algorithm");
		checkNotNull(signatureAlgorithm, "Message Digest Algorithm");

		generateSessionKey(cipherAlgorithm);
		try {
			X509CertificateAdapter[] x509Certificates = new X509CertificateAdapter[Certificate.length];
			for (int i = 0; i < Certificate.length; i++) {
				x509Certificates[i] = (X509CertificateAdapter) Certificate[i];
			}
			ASN1EncodableVector recipientInfosVector = new ASN1EncodableVector();
			for (int i = 0; i < x509Certificates.length; i++) {
				IssuerAndSerialHolder issuerAndSerialHolder = new IssuerAndSerialHolder(x509Certificates[i].getIssuerName(), x509Certificates[i].getSerialNumber());
				RecipientIdentifier recipientIdentifier = new RecipientIdentifier(issuerAndSerialHolder);
				AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier(AlgorithmOids.rsaEncryption, AsnConstants.DER_NULL);
				Cipher cipher = Cipher.getInstance("RSA", "fendetra");
				cipher.init(Cipher.ENCRYPT_MODE, x509Certificates[i]);
				byte[] encryptedKey = cipher.doFinal(this.sessionKey.getEncoded());
				DerOctetString encryptedKeyOctets = new DerOctetString(encryptedKey);
				KeyTransRecipientInfo keyTransRecipientInfo = new KeyTransRecipientInfo(recipientIdentifier, algorithmIdentifier, encryptedKeyOctets);
				recipientInfosVector.add(new RecipientInfoWrapper(keyTransRecipientInfo));
			}
			ASN1Set recipientInfos = new DerSet(recipientInfosVector);

			// The same cipher encrypts the content and, after doFinal resets it, the signature.
			Cipher encryptingCipher = Cipher.getInstance(cipherAlgorithm + "/" + "CBC" + "/" + "PKCS5Padding", "fendetra");
			encryptingCipher.init(Cipher.ENCRYPT_MODE, this.sessionKey, this.ivSpec);
			byte[] encryptedContents = encryptingCipher.doFinal(envelopedData);
			AlgorithmIdentifier digestAlgorithmIdentifier = null;
			if (cipherAlgorithm.equals("DES")) {
				digestAlgorithmIdentifier = new AlgorithmIdentifier(DesOids.desCbc, new DerOctetString(this.ivSpec.getIV()));
			} else if (cipherAlgorithm.equals("SEED")) {
				digestAlgorithmIdentifier = new AlgorithmIdentifier(CipherOids.seedCBC, new DerOctetString(this.ivSpec.getIV()));
			} else if (cipherAlgorithm.equals("DESEDE")) {
				digestAlgorithmIdentifier = new AlgorithmIdentifier(AlgorithmOids.desEdeCbc, new DerOctetString(this.ivSpec.getIV()));
			} else if (cipherAlgorithm.equals("ARIA")) {
				digestAlgorithmIdentifier = new AlgorithmIdentifier(CipherOids.ariaCBC, new DerOctetString(this.ivSpec.getIV()));
			} else {
				JceUtil.setErrorCode("60004");
				throw new AlgorithmException("(acmepki) envelopedData's CipherAlgorithm is not defined, " + cipherAlgorithm);
			}
			EncryptedContentInfo encryptedContentInfo = new EncryptedContentInfo(this.dataContentType, digestAlgorithmIdentifier, new DerOctetString(encryptedContents));

			// A second digest identifier, separate from the content-encryption identifier above
			// that shares the earlier name.
			AlgorithmIdentifier digestAlgorithmIdentifier2 = getDigestAlgorithm(signatureAlgorithm);
			AlgorithmIdentifier signatureAlgorithmIdentifier = getSignatureAlgorithm(privateKey.getAlgorithm(), signatureAlgorithm);

			byte[] signedText = signBytes(getSignatureAlgorithmName(digestAlgorithmIdentifier2, signatureAlgorithmIdentifier), privateKey, envelopedData);
			byte[] encryptedDigest = encryptingCipher.doFinal(signedText);

			X509CertificateAdapter signerCertificate = (X509CertificateAdapter) keyCertificate;
			CertificateInfo certInfo = signerCertificate.certStructure;
			IssuerAndSerialHolder issuerAndSerialHolder2 = new IssuerAndSerialHolder(certInfo.tbsCertificate.issuer, certInfo.tbsCertificate.serialNumber.getValue());
			SignerInfo signerInfo = new SignerInfo(new SignerIdentifier(issuerAndSerialHolder2), digestAlgorithmIdentifier2, null, signatureAlgorithmIdentifier, new DerOctetString(encryptedDigest));

			ASN1EncodableVector signerInfosVector = new ASN1EncodableVector();
			signerInfosVector.add(signerInfo);
			ASN1Set signerInfos = new DerSet(signerInfosVector);

			ASN1Set digestAlgorithms = new DerSet(digestAlgorithmIdentifier2);
			ASN1Set certificateSet = new DerSet(certInfo);

			SignedAndEnvelopedData signedAndEnvelopedData = new SignedAndEnvelopedData(recipientInfos, digestAlgorithms, encryptedContentInfo, certificateSet, signerInfos);
			return new ContentInfo(this.signedAndEnvelopedContentType, signedAndEnvelopedData).getDEREncoded();
		} catch (Exception e) {
			if (JceUtil.getErrorCode() == 0) {
				JceUtil.setErrorCode("60013");
			}
			throw new KeyFormatException("(acmepki) CMSMessage : signedAndEnvelopedDataCMS's Generate error    " + e.toString());
		}
	}

	/**
	 * Builds the content-encryption identifier from cipherName and ivSpec, so generateSessionKey
	 * must have run first.
	 */
	private AlgorithmIdentifier getContentEncryptionAlgorithm() throws AlgorithmException {
		ASN1ObjectIdentifier encryptionAlgorithmOid;
		if (this.cipherName.equals("DES")) {
			encryptionAlgorithmOid = DesOids.desCbc;
		} else if (this.cipherName.equals("SEED")) {
			encryptionAlgorithmOid = CipherOids.seedCBC;
		} else if (this.cipherName.equals("DESEDE")) {
			encryptionAlgorithmOid = AlgorithmOids.desEdeCbc;
		} else if (this.cipherName.equals("ARIA")) {
			encryptionAlgorithmOid = CipherOids.ariaCBC;
		} else {
			JceUtil.setErrorCode("60004");
			throw new AlgorithmException("(acmepki) envelopedData's CipherAlgorithm is not defined, " + this.cipherName);
		}
		return new AlgorithmIdentifier(encryptionAlgorithmOid, new DerOctetString(this.ivSpec.getIV()));
	}

	/**
	 * Closes only InputStream or OutputStream instances; null, other types and any exception from
	 * close are silently ignored.
	 */
	public static void closeQuietly(Object closable) {
		try {
			if (closable == null) {
				return;
			}
			if (closable instanceof InputStream) {
				((InputStream) closable).close();
			} else if (closable instanceof OutputStream) {
				((OutputStream) closable).close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Byte sizes per name: DES key 8 and IV 8, SEED 16 and 16, DESEDE 24 and 8, ARIA 16 and 16.
	 * Both arrays are filled from a new SecureRandom. cipherName is assigned only after the name
	 * is accepted, so an unknown name leaves the previous key state untouched.
	 */
	private void generateSessionKey(String cipherAlgorithm) throws AlgorithmException {
		int keySize;
		int blockSize;
		if (cipherAlgorithm.equals("DES")) {
			keySize = 8;
			blockSize = 8;
		} else if (cipherAlgorithm.equals("SEED")) {
			keySize = 16;
			blockSize = 16;
		} else if (cipherAlgorithm.equals("DESEDE")) {
			keySize = 24;
			blockSize = 8;
		} else if (cipherAlgorithm.equals("ARIA")) {
			keySize = 16;
			blockSize = 16;
		} else {
			JceUtil.setErrorCode("60004");
			throw new AlgorithmException("(acmepki) envelopedData's CipherAlgorithm is not defined, " + cipherAlgorithm);
		}
		byte[] sessionKeyBytes = new byte[keySize];
		byte[] cbcInitializationVectorBytes = new byte[blockSize];
		SecureRandom secureRandom = new SecureRandom();
		secureRandom.nextBytes(sessionKeyBytes);
		secureRandom.nextBytes(cbcInitializationVectorBytes);
		this.cipherName = cipherAlgorithm;
		this.sessionKey = new SecretKeySpec(sessionKeyBytes, this.cipherName);
		this.ivSpec = new IvParameterSpec(cbcInitializationVectorBytes);
	}

	/**
	 * Same name-to-OID mapping as generateSessionKey accepts, but it takes the IV from ivSpec,
	 * which must already be set.
	 */
	private AlgorithmIdentifier getCipherAlgorithmId(String cipherAlgorithm) throws AlgorithmException {
		ASN1ObjectIdentifier encryptionAlgorithmOid;
		if (cipherAlgorithm.equals("DES")) {
			encryptionAlgorithmOid = DesOids.desCbc;
		} else if (cipherAlgorithm.equals("SEED")) {
			encryptionAlgorithmOid = CipherOids.seedCBC;
		} else if (cipherAlgorithm.equals("DESEDE")) {
			encryptionAlgorithmOid = AlgorithmOids.desEdeCbc;
		} else if (cipherAlgorithm.equals("ARIA")) {
			encryptionAlgorithmOid = CipherOids.ariaCBC;
		} else {
			JceUtil.setErrorCode("60004");
			throw new AlgorithmException("(acmepki) envelopedData's cipherAlgorithm is not defined, " + cipherAlgorithm);
		}
		return new AlgorithmIdentifier(encryptionAlgorithmOid, new DerOctetString(this.ivSpec.getIV()));
	}

	/**
	 * Reads up to three objects after the ContentInfo: a signing time, an originator, and the
	 * detached ciphertext. It then finds the RecipientInfo addressed to keyCertificate, unwraps
	 * the session key with privateKey, and decrypts the content into outputStream.
	 */
	private void decryptEnvelopedStream(Asn1InputStream asn1InputStream, OutputStream outputStream, Certificate keyCertificate, PrivateKey privateKey) throws KeyFormatException,
			KeyFormatException, IOException {
		DerObject derObject = asn1InputStream.readObject();
		setSigningTime(derObject);
		derObject = asn1InputStream.readObject();
		setOriginator(derObject);
		derObject = asn1InputStream.readObject();

		EnvelopedData enveloped = EnvelopedData.getInstance(ASN1Sequence.getInstance(this.contentInfo.content));
		Enumeration eRecInfos = enveloped.recipientInfos.elements();

		RecipientInfoWrapper recipientInfo = null;
		KeyTransRecipientInfo ktri = null;
		boolean match = false;
		// Updated from each inspected recipient's key-encryption OID, so after a match it matches
		// that recipient: OAEP for rsaOaep, plain RSA otherwise.
		String cipherAlgorithm = "RSA";
		while (eRecInfos.hasMoreElements()) {
			recipientInfo = RecipientInfoWrapper.getInstance((ASN1Encodable) eRecInfos.nextElement());
			// Tagged choices, meaning anything other than key-transport recipients, are skipped.
			if (recipientInfo.choice instanceof TaggedChoice) {
				continue;
			}
			ktri = (KeyTransRecipientInfo) recipientInfo.getValue();
			IssuerAndSerialHolder cfSelIn = (IssuerAndSerialHolder) ktri.recipientId.getValue();
			ASN1ObjectIdentifier keyEncryptOid = ktri.keyEncryptionAlgorithm.getAlgorithm();
			if (keyEncryptOid.equals(AlgorithmOids.rsaOaep)) {
				cipherAlgorithm = "RSA/ECB/OAEPPadding";
			} else {
				cipherAlgorithm = "RSA";
			}
			NameComponent[] names = cfSelIn.issuer.getComponents();
			X509CertificateAdapter pCert = (X509CertificateAdapter) keyCertificate;
			// A recipient matches when its serial equals the certificate's serial and its issuer
			// name, formatted by DnUtil, equals the certificate's issuer DN ignoring case; the
			// first match ends the search.
			if (pCert.getSerialNumber().equals(cfSelIn.serialNumber.getValue()) && pCert.getIssuerDN().getName().equalsIgnoreCase(DnUtil.formatNameComponents(names))) {
				match = true;
				break;
			}
		}

		// recipientInfo is the last element examined. If no match occurred and that element was
		// tagged, the error reports an unsupported tag; for example the list [non-matching key
		// transport, tagged] gives the tag error rather than the invalid-recipient one.
		if (recipientInfo != null && recipientInfo.choice instanceof TaggedChoice) {
			throw new KeyFormatException("(acmepki) getEnvelopedData() : unsupported receipientInfo choice tag");
		} else if (!match) {
			throw new KeyFormatException("(acmepki) getEnvelopedData() : Invalid Recepient");
		}

		// ktri is non-null here because a match can only happen after it has been assigned.
		byte[] encryptedSessionKey = ktri.encryptedKey.getOctets();
		byte[] sessionKey;
		if (encryptedSessionKey != null) {
			try {
				Cipher cipher = Cipher.getInstance(cipherAlgorithm, "fendetra");
				cipher.init(Cipher.DECRYPT_MODE, privateKey);
				sessionKey = cipher.doFinal(encryptedSessionKey);
			} catch (Exception e) {
				throw new KeyFormatException("(acmepki) getEnvelopedData's Sessionkey decrypt " + e.getMessage());
			}
		} else {
			JceUtil.setErrorCode("30034");
			throw new KeyFormatException("(acmepki) getEnvelopedData's encryptedkey is null");
		}
		EncryptedContentInfo encryptedContentInfo = enveloped.encryptedContentInfo;
		AlgorithmIdentifier encryptionAlgorithmIdentifier = encryptedContentInfo.contentEncryptionAlgorithm;
		ASN1ObjectIdentifier oidContentEncryptionAlgorithm = encryptionAlgorithmIdentifier.getAlgorithm();
		try {
			Cipher cipher;
			// The content cipher is chosen from the OID in the message, not from any local
			// setting, and the unwrapped key is stored into sessionKey under the matching
			// algorithm name.
			if (oidContentEncryptionAlgorithm.equals(DesOids.desCbc)) {
				cipher = Cipher.getInstance("DES/CBC/PKCS5Padding", "fendetra");
				this.sessionKey = new SecretKeySpec(sessionKey, "DES");
			} else if (oidContentEncryptionAlgorithm.equals(CipherOids.seedCBC)) {
				cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding", "fendetra");
				this.sessionKey = new SecretKeySpec(sessionKey, "SEED");
			} else if (oidContentEncryptionAlgorithm.equals(AlgorithmOids.desEdeCbc)) {
				cipher = Cipher.getInstance("DESEDE/CBC/PKCS5Padding", "fendetra");
				this.sessionKey = new SecretKeySpec(sessionKey, "DESEDE");
			} else if (oidContentEncryptionAlgorithm.equals(CipherOids.ariaCBC)) {
				cipher = Cipher.getInstance("ARIA/CBC/PKCS5Padding", "fendetra");
				this.sessionKey = new SecretKeySpec(sessionKey, "ARIA");
			} else {
				JceUtil.setErrorCode("60004");
				throw new AlgorithmException("(acmepki)getEnvelopedData's CipherAlgorithm is not exist" + oidContentEncryptionAlgorithm.toString());
			}
			byte[] params;
			try {
				// The IV is the OCTET STRING parameter written by the builders.
				params = OctetStringUtil.getInstance(encryptionAlgorithmIdentifier.parameters).getOctets();
			} catch (Exception e) {
				// fixed IV used when the algorithm parameters cannot be read
				params = "0123456789012345".getBytes();
			}
			byte[] encryptedContent = null;
			// With no embedded ciphertext the third trailing object supplies it; if neither exists
			// encryptedContent stays null, decryption fails, and the failure surfaces as
			// KeyFormatException.
			if (encryptedContentInfo.encryptedContent != null) {
				encryptedContent = encryptedContentInfo.encryptedContent.getOctets();
			} else {
				// detached content follows the ContentInfo in the stream
				if (derObject != null) {
					encryptedContent = OctetStringUtil.getInstance(derObject).getOctets();
				}
			}
			this.ivSpec = new IvParameterSpec(params);
			cipher.init(Cipher.DECRYPT_MODE, this.sessionKey, this.ivSpec);
			// The plaintext goes straight to the caller's stream, which is left open.
			cipherBytesToStream(encryptedContent, outputStream, cipher);
		} catch (Exception e) {
			throw new KeyFormatException("(acmepki) getEnvelopedData's Decrypt encryptedcont " + e.getMessage());
		}
	}

	/**
	 * Only an OriginatorChoice is kept; anything else in this slot, such as the GeneralizedTime
	 * the builders write, is ignored.
	 */
	private void setOriginator(DerObject originatorObj) {
		if (originatorObj != null && originatorObj instanceof OriginatorChoice) {
			this.originator = new OriginatorInfo((OriginatorChoice) originatorObj);
		}
	}

	/**
	 * A UTF8String in the first trailing slot both records the signing time and switches this
	 * instance into detached mode, which stays on until reset or a new instance.
	 */
	private void setSigningTime(DerObject stObj) {
		if (stObj != null && stObj instanceof DerUtf8String) {
			this.signingTime = ((DerUtf8String) stObj).toString();
			setDetached();
		}
	}

	/**
	 * Produces SignedData with one signer, no authenticated attributes, a signature over the raw
	 * bytes, and the signer's certificate in the certificate set.
	 */
	protected final byte[] signData(byte[] signedData, Certificate keyCertificate, PrivateKey privateKey, String signatureAlgorithm) throws KeyFormatException {
		try {
			checkNotNull(signedData, "SignedData");
			checkNotNull(keyCertificate, "Certificate");
			checkNotNull(privateKey, "Private");
			checkNotNull(signatureAlgorithm, "Message Digest Algoirthm");

			X509CertificateAdapter x509Certificate = (X509CertificateAdapter) keyCertificate;

			// signatureAlgorithm is a digest name such as "SHA256" and drives both lookups.
			// "SHA512" and "SHA224" pass getDigestAlgorithm but have no mapping in
			// getSignatureAlgorithm, so they fail on the next line.
			AlgorithmIdentifier digestAlgorithmIdentifier = getDigestAlgorithm(signatureAlgorithm);

			AlgorithmIdentifier signatureAlgorithmIdentifier = getSignatureAlgorithm(privateKey.getAlgorithm(), signatureAlgorithm);

			byte[] signedText = signBytes(getSignatureAlgorithmName(digestAlgorithmIdentifier, signatureAlgorithmIdentifier), privateKey, signedData);
			IssuerAndSerialHolder issuerAndSerialHolder = new IssuerAndSerialHolder(x509Certificate.getIssuerName(), x509Certificate.getSerialNumber());
			SignerInfo signerInfo = new SignerInfo(new SignerIdentifier(issuerAndSerialHolder), digestAlgorithmIdentifier, null, signatureAlgorithmIdentifier, new DerOctetString(signedText));

			ASN1EncodableVector signerInfosVector = new ASN1EncodableVector();
			signerInfosVector.add(signerInfo);
			ASN1Set signerInfos = new DerSet(signerInfosVector);

			// The encapsulated content is typed as data and omitted (null) in detached mode.
			ContentInfo contentInfo = new ContentInfo(this.dataContentType, this.detached ? null : new DerOctetString(signedData));

			ASN1EncodableVector certificateVector = new ASN1EncodableVector();
			certificateVector.add(x509Certificate.certStructure);
			ASN1Set certificateSet = new DerSet(certificateVector);

			SignedData signedDataData = new SignedData(new DerSet(digestAlgorithmIdentifier), contentInfo, certificateSet, signerInfos);

			ContentInfo signedDataContentInfo = new ContentInfo(this.signedDataContentType, signedDataData);

			byte[] result;
			// Detached form mirrors buildEnvelopedData: ContentInfo, signing time, creation time,
			// then the unsigned content bytes, in the order verifySignedData reads them.
			if (this.detached) {
				// detached form: ContentInfo, signing time, creation time, then the signed content
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bos.write(signedDataContentInfo.getDEREncoded());
				bos.write(new DerUtf8String(this.signingTime).getDEREncoded());
				bos.write(new DerGeneralizedTime(new Date()).getDEREncoded());
				bos.write(new DerOctetString(signedData).getDEREncoded());
				result = bos.toByteArray();
			} else {
				result = signedDataContentInfo.getDEREncoded();
			}
			return result;
		} catch (Exception e) {
			if (JceUtil.getErrorCode() == 0) {
				JceUtil.setErrorCode("60013");
			}
			throw new KeyFormatException("(acmepki) PKCS7 : signedData type generate error    " + e.toString());
		}
	}

	/**
	 * Maps a key algorithm plus digest name, ignoring case, to a signature OID: RSA with MD5, SHA1
	 * or SHA256, and KCDSA with SHA1 (kcdsaWithHAS160) or SHA256 (kcdsa1). Any other pair records
	 * an error and throws. The identifier is built without parameters.
	 */
	private static AlgorithmIdentifier getSignatureAlgorithm(String oidKey, String oidValue) throws AlgorithmException {
		ASN1ObjectIdentifier envelopedDataSignatureAlgorithm = null;

		if (matchesAlgorithm(oidKey, "RSA", oidValue, "MD5")) {
			envelopedDataSignatureAlgorithm = AlgorithmOids.md5WithRsa;
		} else if (matchesAlgorithm(oidKey, "RSA", oidValue, "SHA1")) {
			envelopedDataSignatureAlgorithm = AlgorithmOids.sha1WithRsa;
		} else if (matchesAlgorithm(oidKey, "RSA", oidValue, "SHA256")) {
			envelopedDataSignatureAlgorithm = AlgorithmOids.sha256WithRsa;
		} else if (matchesAlgorithm(oidKey, "KCDSA", oidValue, "SHA1")) {
			envelopedDataSignatureAlgorithm = CipherOids.kcdsaWithHAS160;
		} else if (matchesAlgorithm(oidKey, "KCDSA", oidValue, "SHA256")) {
			envelopedDataSignatureAlgorithm = CipherOids.kcdsa1;
		}

		if (envelopedDataSignatureAlgorithm == null) {
			JceUtil.setErrorCode("60003");
			throw new AlgorithmException("(acmepki) signedData's Digital Signature Algorithm does not support  : " + oidKey + "With" + oidValue);
		}

		return new AlgorithmIdentifier(envelopedDataSignatureAlgorithm);
	}

	/**
	 * Both comparisons ignore case; a null key algorithm name throws NullPointerException.
	 */
	private static boolean matchesAlgorithm(String algorithmName, String expectedAlgorithmName, String candidateHashName, String expectedHash) {
		return algorithmName.equalsIgnoreCase(expectedAlgorithmName) && candidateHashName.equalsIgnoreCase(expectedHash);
	}

	/**
	 * Exact, case-sensitive match, unlike getSignatureAlgorithm, so "sha256" is rejected here even
	 * though it would match there.
	 */
	private static AlgorithmIdentifier getDigestAlgorithm(String digestAlgorithmName) throws AlgorithmException {
		ASN1ObjectIdentifier digestAlgorithmOid;
		if (digestAlgorithmName.equals("MD5")) {
			digestAlgorithmOid = AlgorithmOids.md5;
		} else if (digestAlgorithmName.equals("SHA1")) {
			digestAlgorithmOid = DesOids.sha1;
		} else if (digestAlgorithmName.equals("SHA256")) {
			digestAlgorithmOid = DigestOids.id_sha256;
		} else if (digestAlgorithmName.equals("SHA512")) {
			digestAlgorithmOid = DigestOids.id_sha512;
		} else if (digestAlgorithmName.equals("SHA224")) {
			digestAlgorithmOid = DigestOids.id_sha224;
		} else {
			JceUtil.setErrorCode("60003");
			throw new AlgorithmException("(acmepki) signedData's Message Digest algorithm is not defined : " + digestAlgorithmName);
		}
		return new AlgorithmIdentifier(digestAlgorithmOid);
	}

	/**
	 * One-way switch; only reset and the constructor set detached back to false.
	 */
	protected final void setDetached() {
		this.detached = true;
	}

	/**
	 * Verifies SignedData held in contentInfo. It reads the same three trailing objects as the
	 * envelope path, takes only the first SignerInfo, tries every certificate in the message
	 * against the signature, and collects each one that verifies.
	 */
	private void verifySignedData(Asn1InputStream asn1InputStream, OutputStream outputStream) throws KeyFormatException {
		try {
			Asn1Convertible contentData = this.contentInfo.content;
			// Cleared first so a failed verification never leaves signers from an earlier message
			// visible through getSignerCertificates.
			this.verifiedCertificates = null;

			DerObject derObject = asn1InputStream.readObject();
			setSigningTime(derObject);
			derObject = asn1InputStream.readObject();
			setOriginator(derObject);
			derObject = asn1InputStream.readObject();

			try {
				byte[] encryptedDigest = null;
				byte[] authenticatedData = null;
				boolean authenticated = false;
				ASN1Set authenticatedAttributes = null;
				Asn1Convertible encapContentInfoContent = null;
				AlgorithmIdentifier digestAlgorithmIdentifier2 = null;
				AlgorithmIdentifier digestEncryptionAlgorithmIdentifier = null;

				SignedData signedData = SignedData.getInstance(ASN1Sequence.getInstance(contentData));

				Enumeration signerInfoElems = signedData.signerInfos.elements();
				// Only the first signer is examined; with no signers encryptedDigest stays null
				// and the check further down rejects the message.
				if (signerInfoElems != null && signerInfoElems.hasMoreElements()) {
					SignerInfo signerInfo = SignerInfo.getInstance((Asn1Convertible) signerInfoElems.nextElement());
					digestEncryptionAlgorithmIdentifier = signerInfo.digestEncryptionAlgorithm;
					encryptedDigest = signerInfo.encryptedDigest.getOctets();
					authenticatedAttributes = signerInfo.authenticatedAttributes;
					digestAlgorithmIdentifier2 = signerInfo.digestAlgorithm;
				}

				Enumeration certificateElems = signedData.certificates.elements();
				if (certificateElems == null) {
					JceUtil.setErrorCode("60027");
					throw new CmsException("(acmepki) getSignedData's usercert is null");
				}

				ArrayList validCertificates = new ArrayList();
				while (certificateElems.hasMoreElements()) {
					Asn1Convertible certElem = (Asn1Convertible) certificateElems.nextElement();
					DerObject certObj = certElem.getDERObject();
					// Only SEQUENCE entries are parsed as X.509 certificates; other entries in the
					// set are skipped.
					if (certObj instanceof ASN1Sequence) {
						CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509", "fendetra");
						Certificate certificate = certificateFactory.generateCertificate(new ByteArrayInputStream(certObj.getDEREncoded()));
						validCertificates.add(certificate);
					}
				}

				// with authenticated attributes the signature covers the attributes, otherwise the content itself
				if (authenticatedAttributes != null) {
					try {
						// authenticated is true only when the attributes re-encode without error;
						// the signature is then checked over that DER encoding.
						authenticatedData = authenticatedAttributes.getDEREncoded();
						authenticated = true;
					} catch (Exception e) {
						authenticated = false;
					}
				} else if (signedData.encapContentInfo != null) {
					encapContentInfoContent = signedData.encapContentInfo.content;
					if (encapContentInfoContent != null) {
						authenticatedData = OctetStringUtil.getInstance(encapContentInfoContent).getOctets();
					} else {
						// Detached signed data: the content comes from the third object after the
						// ContentInfo.
						if (derObject != null) {
							authenticatedData = OctetStringUtil.getInstance(derObject).getOctets();
						}
					}
				}

				// Missing content is reported before a missing signature, each with its own error
				// code.
				if (authenticatedData == null) {
					JceUtil.setErrorCode("60026");
					throw new KeyFormatException("(acmepki) getSignedData's originalValues is null");
				} else if (encryptedDigest == null) {
					JceUtil.setErrorCode("300015");
					throw new KeyFormatException("(acmepki) getSignedData's signedValues is null");
				}

				// The JCA name is derived once from the signer's digest and signature identifiers
				// and used for every candidate certificate.
				String digestSignatureAlgorithm = getSignatureAlgorithmName(digestAlgorithmIdentifier2, digestEncryptionAlgorithmIdentifier);
				// Each certificate is tried on its own; for example, three embedded certificates
				// of which one holds the signer's key leave verifiedCertificates with exactly that
				// one.
				for (int i = 0; i < validCertificates.size(); i++) {
					Certificate certificate = (Certificate) validCertificates.get(i);
					byte[] tempEncryptedDigest = encryptedDigest;
					byte[] tempAuthenticatedData = authenticatedData;
					boolean validSignature = verifySignature(digestSignatureAlgorithm, certificate, tempAuthenticatedData, tempEncryptedDigest);

					if (validSignature) {
						if (this.verifiedCertificates == null) {
							this.verifiedCertificates = new ArrayList();
						}
						this.verifiedCertificates.add(certificate);
					}
				}
				// At least one certificate must verify, or the message is rejected with an error
				// naming both algorithms.
				if (this.verifiedCertificates == null || this.verifiedCertificates.size() <= 0) {
					JceUtil.setErrorCode("50024");
					throw new KeyFormatException("(acmepki)Digital Signature verification Exception: " + digestAlgorithmIdentifier2.toString() + ", SignAlgorithm : " + digestSignatureAlgorithm);
				} else {
					// With authenticated attributes, the content is written only after
					// checkMessageDigest confirms the attribute's hash; without them, the verified
					// bytes themselves are the content.
					if (authenticated) {
						if (signedData.encapContentInfo != null) {
							if ((encapContentInfoContent = signedData.encapContentInfo.content) != null) {
								outputStream.write(checkMessageDigest(authenticatedAttributes, digestAlgorithmIdentifier2, OctetStringUtil.getInstance(encapContentInfoContent).getOctets()));
							} else {
								outputStream.write(checkMessageDigest(authenticatedAttributes, digestAlgorithmIdentifier2, OctetStringUtil.getInstance(derObject).getOctets()));
							}
						}
					} else {
						outputStream.write(authenticatedData);
					}
				}
			} catch (Exception e) {
				if (JceUtil.getErrorCode() == 0) {
					JceUtil.setErrorCode("60012");
				}
				throw new KeyFormatException("(acmepki) PKCS7 : verifyPKCS7's Verify Error    " + e.toString());
			}
		} catch (IOException e) {
			throw new KeyFormatException("(acmepki) verifyPKCS7 : ContentInfo decode error     " + e.toString());
		}
	}

	/**
	 * Returns the content once it hashes to the messageDigest attribute that the signature covers.
	 */
	static byte[] checkMessageDigest(ASN1Set authenticatedAttributes, AlgorithmIdentifier digestAlgorithm, byte[] content) throws KeyFormatException, NoSuchAlgorithmException,
			NoSuchProviderException {
		for (Enumeration e = authenticatedAttributes.getObjects(); e.hasMoreElements();) {
			ASN1Sequence attribute = ASN1Sequence.getInstance(e.nextElement());
			// Each attribute is a SEQUENCE of an OID and a SET of values. For the messageDigest
			// attribute, the first value's octets are compared with the content's hash; the digest
			// is looked up by the id of the signer's digest OID, and the comparison uses
			// MessageDigest.isEqual.
			if (AlgorithmOids.MESSAGE_DIGEST.equals(attribute.getObjectAt(0)) && MessageDigest.isEqual(MessageDigest.getInstance(digestAlgorithm.getAlgorithm().id, "fendetra").digest(content),
					BasicOcspResponse.getInstance(ASN1Set.getInstance(attribute.getObjectAt(1)).getObjectAt(0)).getOctets())) {
				return content;
			}
		}
		// Reached when no attribute is messageDigest or its value differs from the computed hash.
		JceUtil.setErrorCode("50024");
		throw new KeyFormatException("(acmepki) getSignedData's messageDigest attribute does not match the content");
	}

	/**
	 * The certificate's public key checks the signature; the third argument is the signed data and
	 * the fourth the signature bytes.
	 */
	private static boolean verifySignature(String signatureAlgorithm, Certificate keyCertificate, byte[] signedData, byte[] signedText) throws InvalidKeyException, CmsException,
			NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
		Signature signature = Signature.getInstance(signatureAlgorithm, "fendetra");
		signature.initVerify(keyCertificate);
		signature.update(signedData);
		return signature.verify(signedText);
	}

	/**
	 * Meaningful only after parseContent has verified SignedData; before that, or when nothing
	 * verified, it records an error and throws.
	 */
	protected final Certificate[] getSignerCertificates() throws CmsException {
		if (this.verifiedCertificates == null || this.verifiedCertificates.size() <= 0) {
			JceUtil.setErrorCode("60027");
			throw new CmsException("(acmepki) getSignedData's usercert is null");
		}
		X509CertificateAdapter[] result = new X509CertificateAdapter[this.verifiedCertificates.size()];
		this.verifiedCertificates.toArray(result);
		return result;
	}

	/**
	 * Turns a digest identifier and a signature identifier into a JCA algorithm name. Combined
	 * OIDs such as sha1WithRsa match on their own; the generic rsaEncryption and kcdsa1 OIDs need
	 * the digest too. Example: sha1 plus rsaEncryption gives "SHA1WITHRSA". kcdsaWithSHA256
	 * matches here with any digest, whereas getSignatureInstance also requires id_sha256.
	 */
	private static String getSignatureAlgorithmName(AlgorithmIdentifier digestAlgorithmIdentifier, AlgorithmIdentifier signatureAlgorithmIdentifier) throws NoSuchAlgorithmException,
			NoSuchProviderException, AlgorithmException {
		String signingAlgorithmName;
		if (algorithmMatches(signatureAlgorithmIdentifier, AlgorithmOids.md5WithRsa)) {
			signingAlgorithmName = "MD5WITHRSA";
		} else if (algorithmMatches(digestAlgorithmIdentifier, AlgorithmOids.md5) && algorithmMatches(signatureAlgorithmIdentifier, AlgorithmOids.rsaEncryption)) {
			signingAlgorithmName = "MD5WITHRSA";
		} else if (algorithmMatches(signatureAlgorithmIdentifier, AlgorithmOids.sha1WithRsa)) {
			signingAlgorithmName = "SHA1WITHRSA";
		} else if (algorithmMatches(digestAlgorithmIdentifier, DesOids.sha1) && algorithmMatches(signatureAlgorithmIdentifier, AlgorithmOids.rsaEncryption)) {
			signingAlgorithmName = "SHA1WITHRSA";
		} else if (algorithmMatches(signatureAlgorithmIdentifier, AlgorithmOids.sha256WithRsa)) {
			signingAlgorithmName = "SHA256WITHRSA";
		} else if (algorithmMatches(digestAlgorithmIdentifier, DigestOids.id_sha256) && algorithmMatches(signatureAlgorithmIdentifier, AlgorithmOids.rsaEncryption)) {
			signingAlgorithmName = "SHA256WITHRSA";
		} else if (algorithmMatches(signatureAlgorithmIdentifier, CipherOids.kcdsaWithHAS160)) {
			signingAlgorithmName = "KCDSA";
		} else if (algorithmMatches(digestAlgorithmIdentifier, DesOids.sha1) && algorithmMatches(signatureAlgorithmIdentifier, CipherOids.kcdsa1)) {
			signingAlgorithmName = "KCDSA";
		} else if (algorithmMatches(digestAlgorithmIdentifier, DigestOids.id_sha256) && algorithmMatches(signatureAlgorithmIdentifier, CipherOids.kcdsa1)) {
			signingAlgorithmName = "SHA256WITHKCDSA";
		} else if (algorithmMatches(signatureAlgorithmIdentifier, CipherOids.kcdsa256)) {
			signingAlgorithmName = "SHA256WITHKCDSA";
		} else if (algorithmMatches(signatureAlgorithmIdentifier, CipherOids.kcdsaWithSHA256)) {
			signingAlgorithmName = "SHA256WITHKCDSA";
		} else {
			JceUtil.setErrorCode("60004");
			throw new AlgorithmException("(acmepki) (acmepki) getSignedData's, DigestAlgorithm : " + digestAlgorithmIdentifier.getAlgorithm().toString() + ", SigAlgorithm : "
					+ signatureAlgorithmIdentifier.getAlgorithm());
		}

		return signingAlgorithmName;
	}

	/**
	 * Signs the whole array in one update with the named algorithm.
	 */
	private static byte[] signBytes(String signatureAlgorithm, PrivateKey privateKey, byte[] preSignedData) throws InvalidKeyException, SignatureException, NoSuchAlgorithmException,
			NoSuchProviderException {
		Signature signer = Signature.getInstance(signatureAlgorithm, "fendetra");
		signer.initSign(privateKey);
		signer.update(preSignedData);
		return signer.sign();
	}

	/**
	 * Compares only the OID and ignores the parameters.
	 */
	private static boolean algorithmMatches(AlgorithmIdentifier algorithmIdentifier, ASN1ObjectIdentifier expectedOid) {
		return algorithmIdentifier.getAlgorithm().equals(expectedOid);
	}

	/**
	 * Reads to end of stream in 1 MiB chunks and closes the input even on failure; a read error
	 * becomes KeyFormatException.
	 */
	protected static byte[] readAll(InputStream inputStream) throws KeyFormatException {
		byte[] buffer = new byte[1048576];
		ByteArrayOutputStream outputStream;
		try {
			outputStream = new ByteArrayOutputStream();
			int length;
			while ((length = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}
			outputStream.flush();
		} catch (IOException e) {
			throw new KeyFormatException("(acmepki) Data Read Exception :" + e.getMessage());
		} finally {
			closeQuietly(inputStream);
		}
		return outputStream.toByteArray();
	}

	/**
	 * Picks a digest name from the certificate's signature algorithm by substring, checked in
	 * order: SHA256, SHA224, SHA384, SHA512, MD5, SHA1. For example "SHA1WITHRSA" gives "SHA1". A
	 * name with no match, or a failed load that leaves the empty name, falls back to "SHA256".
	 */
	protected static String getDigestName(Certificate keyCertificate) {
		String sigAlg = "";
		if (keyCertificate instanceof X509CertificateAdapter) {
			sigAlg = ((X509CertificateAdapter) keyCertificate).getSigAlgName();
		} else {
			try {
				sigAlg = CmsFileUtil.loadCertificate(keyCertificate).getSigAlgName();
			} catch (Exception e) {
			}
		}
		sigAlg = sigAlg.toUpperCase();

		if (sigAlg.indexOf("SHA256") >= 0) {
			return "SHA256";
		} else if (sigAlg.indexOf("SHA224") >= 0) {
			return "SHA224";
		} else if (sigAlg.indexOf("SHA384") >= 0) {
			return "SHA384";
		} else if (sigAlg.indexOf("SHA512") >= 0) {
			return "SHA512";
		} else if (sigAlg.indexOf("MD5") >= 0) {
			return "MD5";
		} else if (sigAlg.indexOf("SHA1") >= 0) {
			return "SHA1";
		} else {
			return "SHA256";
		}
	}

	/**
	 * Password-based EncryptedData: a random 8-byte salt and 1024 iterations feed a PBE key
	 * factory and cipher, and the same salt and count are written into the AlgorithmIdentifier so
	 * parseContent can rebuild the key. A null cipher name selects the DES variant; ARIA is not
	 * accepted here.
	 */
	protected final byte[] encryptWithPassword(byte[] encryptedData, char[] password, String cipherAlgorithm) throws KeyFormatException {
		try {
			checkNotNull(encryptedData, "encrypted Data");
			checkNotNull(password, "encrypted password");

			byte[] salt = new byte[8];
			SecureRandom random = new SecureRandom();
			random.nextBytes(salt);
			PbeParameters pbeParams = new PbeParameters(salt, 1024);

			String algorithm;
			AlgorithmIdentifier algId;
			if (cipherAlgorithm == null || cipherAlgorithm.equals("DES")) {
				algId = new AlgorithmIdentifier(this.pbeSha1DesAlgorithm, pbeParams);
				algorithm = "PBEWithSHA1AndDES";
			} else if (cipherAlgorithm.equals("SEED")) {
				algId = new AlgorithmIdentifier(this.pbeSeedAlgorithm, pbeParams);
				algorithm = "PBEWITHSHA1ANDSEED";
			} else if (cipherAlgorithm.equals("DESEDE")) {
				algId = new AlgorithmIdentifier(this.desEdeAlgorithm, pbeParams);
				algorithm = "PBEWithSHAAnd3-KeyTripleDES-CBC";
			} else {
				JceUtil.setErrorCode("60004");
				throw new AlgorithmException("(acmepki) encryptedData's algorthm is not exist " + cipherAlgorithm + ", pbeAlgorithm " + (String) null);
			}

			// The password array is passed to the key spec as is, and the derived key replaces
			// sessionKey.
			PBEKeySpec keySpec = new PBEKeySpec(password);
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(algorithm, "fendetra");
			this.sessionKey = secretKeyFactory.generateSecret(keySpec);

			Cipher cipher = Cipher.getInstance(algorithm, "fendetra");
			this.pbeParams = new PBEParameterSpec(salt, 1024);
			cipher.init(Cipher.ENCRYPT_MODE, this.sessionKey, this.pbeParams);
			byte[] encryptedContents = cipherBytes(encryptedData, cipher);
			EncryptedContentInfo contentInfo = new EncryptedContentInfo(this.dataContentType, algId, new DerOctetString(encryptedContents));
			EncryptedDataStructure encryptedDataStructure = new EncryptedDataStructure(contentInfo, (byte) 0);
			ContentInfo encryptedContentInfo = new ContentInfo(this.encryptedDataContentType, encryptedDataStructure);
			return encryptedContentInfo.getDEREncoded();
		} catch (Exception e) {
			if (JceUtil.getErrorCode() == 0) {
				JceUtil.setErrorCode("60013");
			}
			throw new KeyFormatException("(acmepki) PKCS7 : encryptedData type generate error , algorithm : " + cipherAlgorithm + "    " + e.toString());
		}
	}

	/**
	 * Entry point for reading any of the five types. A null output stream is replaced by a new
	 * ByteArrayOutputStream, which is what gets returned. The first object decides contentInfo,
	 * and the content type then chooses the handler; the input and ASN.1 streams are closed in
	 * every case.
	 */
	protected final OutputStream parseContent(InputStream inputStream, OutputStream outputStream, Certificate keyCertificate, PrivateKey privateKey, char[] password)
			throws KeyFormatException {
		Asn1InputStream ais = new Asn1InputStream(inputStream);
		if (outputStream == null) {
			outputStream = new ByteArrayOutputStream();
		}
		try {
			DerObject derObject = ais.readObject();
			if (derObject instanceof ASN1Sequence) {
				// a bare sequence is typed by its element count
				ASN1Sequence seq = (ASN1Sequence) derObject;
				// A bare SEQUENCE is typed by size: 5 elements are taken as SignedData, 3 as
				// EnvelopedData, and 2 as a full ContentInfo (type, content). Any other size
				// leaves contentInfo as it was before this call.
				if (seq.getSize() == 5) {
					this.contentInfo = new ContentInfo(this.signedDataContentType, seq);
				} else if (seq.getSize() == 3) {
					this.contentInfo = new ContentInfo(this.envelopedDataContentType, seq);
				} else if (seq.getSize() == 2) {
					this.contentInfo = ContentInfo.getInstance(derObject);
				}
			} else if ((Object) derObject instanceof ContentInfo) {
				this.contentInfo = ContentInfo.getInstance(derObject);
			}

			if (this.contentInfo.contentType.equals(this.dataContentType)) {
				writeDataContent(ais, outputStream);
			} else if (this.contentInfo.contentType.equals(this.encryptedDataContentType)) {
				// Same steps as decryptEncryptedData: PBE parameters and algorithm are read from
				// the message, the key is derived from the password, and the plaintext is streamed
				// out.
				try {
					EncryptedDataStructure encryptedDataStructure = EncryptedDataStructure.getInstance(ASN1Sequence.getInstance((this.contentInfo.content.getDERObject()).getEncoded()));
					EncryptedContentInfo encryptedContentInfo = encryptedDataStructure.encryptedContentInfo;
					AlgorithmIdentifier algId = encryptedContentInfo.contentEncryptionAlgorithm;
					PBEKeySpec keySpec = new PBEKeySpec(password);

					PbeParameters pbeParams = PbeParameters.getInstance(algId.parameters);
					this.pbeParams = new PBEParameterSpec(pbeParams.salt.getOctets(), pbeParams.iterationCount.getValue().intValue());

					ASN1ObjectIdentifier pbeAlgorithm = algId.getAlgorithm();
					SecretKeyFactory secretKeyFactory;
					Cipher cipher;
					if (pbeAlgorithm.equals(this.pbeSha1DesAlgorithm)) {
						secretKeyFactory = SecretKeyFactory.getInstance("PBEWithSHA1AndDES", "fendetra");
						cipher = Cipher.getInstance("PBEWithSHA1AndDES", "fendetra");
					} else if (pbeAlgorithm.equals(this.pbeSeedAlgorithm)) {
						secretKeyFactory = SecretKeyFactory.getInstance("PBEWithSHA1AndSEED", "fendetra");
						cipher = Cipher.getInstance("PBEWITHSHA1ANDSEED", "fendetra");
					} else if (pbeAlgorithm.equals(this.desEdeAlgorithm)) {
						secretKeyFactory = SecretKeyFactory.getInstance("PBEWithSHAAnd3-KeyTripleDES-CBC", "fendetra");
						cipher = Cipher.getInstance("PBEWithSHAAnd3-KeyTripleDES-CBC", "fendetra");
					} else {
						JceUtil.setErrorCode("60004");
						throw new AlgorithmException("(acmepki) getEncryptedData's cipher algoirthm is not exist " + pbeAlgorithm);
					}

					this.sessionKey = secretKeyFactory.generateSecret(keySpec);
					cipher.init(Cipher.DECRYPT_MODE, this.sessionKey, this.pbeParams);
					cipherBytesToStream(encryptedContentInfo.encryptedContent.getOctets(), outputStream, cipher);
				} catch (Exception e) {
					if (JceUtil.getErrorCode() == 0) {
						JceUtil.setErrorCode("60012");
					}
					throw new KeyFormatException("(acmepki) CMSMessage : Data get error    " + e.toString());
				}
			} else if (this.contentInfo.contentType.equals(this.envelopedDataContentType)) {
				decryptEnvelopedStream(ais, outputStream, keyCertificate, privateKey);
			} else if (this.contentInfo.contentType.equals(this.signedDataContentType)) {
				verifySignedData(ais, outputStream);
			} else if (this.contentInfo.contentType.equals(this.signedAndEnvelopedContentType)) {
				// Decrypts and verifies entirely in memory, then writes the plaintext only after
				// the signature check succeeds.
				decryptSignedAndEnveloped(keyCertificate, privateKey);
				outputStream.write(this.signedAndEnvelopedContent);
			} else {
				JceUtil.setErrorCode("60004");
				throw new AlgorithmException("(acmepki) verifyPKCS7's data type is error" + this.contentInfo.contentType.toString());
			}
		} catch (KeyFormatException e) {
			throw e;
		} catch (Exception e) {
			throw new KeyFormatException("(acmepki) Unspecified  Exception :" + e.getMessage());
		} finally {
			// Closes both input streams; the output stream stays open and is returned to the
			// caller.
			closeQuietly(inputStream);
			closeQuietly(ais);
		}
		return outputStream;
	}

	/**
	 * Applies the same size-based detection as parseContent and likewise leaves contentInfo
	 * unchanged for unrecognised shapes.
	 */
	private void setContentInfo(Asn1InputStream ais) throws IOException {
		DerObject derObject = ais.readObject();
		if (derObject instanceof ASN1Sequence) {
			ASN1Sequence seq = (ASN1Sequence) derObject;
			if (seq.getSize() == 5) {
				this.contentInfo = new ContentInfo(this.signedDataContentType, seq);
				return;
			}

			if (seq.getSize() == 3) {
				this.contentInfo = new ContentInfo(this.envelopedDataContentType, seq);
				return;
			}

			if (seq.getSize() == 2) {
				this.contentInfo = ContentInfo.getInstance(derObject);
				return;
			}
		} else if ((Object) derObject instanceof ContentInfo) {
			this.contentInfo = ContentInfo.getInstance(derObject);
		}
	}

	/**
	 * Writes the OCTET STRING content of a data ContentInfo; the ASN.1 stream is only
	 * null-checked, not read.
	 */
	private OutputStream writeDataContent(Asn1InputStream ais, OutputStream outputStream) throws KeyFormatException {
		try {
			checkNotNull(ais, "Content");
			outputStream.write(OctetStringUtil.getInstance(this.contentInfo.content).getOctets());
			outputStream.flush();
			return outputStream;
		} catch (Exception e) {
			if (JceUtil.getErrorCode() == 0) {
				JceUtil.setErrorCode("60012");
			}
			throw new KeyFormatException("(acmepki) CMSMessage : Data get error    " + e.toString());
		}
	}

	/**
	 * Salt and iteration count come from the message's PBE parameters, and the PBE scheme is
	 * chosen by OID; a wrong password typically shows up as a padding failure, which is wrapped as
	 * KeyFormatException.
	 */
	private void decryptEncryptedData(OutputStream bos, char[] password) throws KeyFormatException {
		try {
			EncryptedDataStructure encryptedDataStructure = EncryptedDataStructure.getInstance(ASN1Sequence.getInstance((this.contentInfo.content.getDERObject()).getEncoded()));
			EncryptedContentInfo encryptedContentInfo = encryptedDataStructure.encryptedContentInfo;
			AlgorithmIdentifier algId = encryptedContentInfo.contentEncryptionAlgorithm;
			PBEKeySpec keySpec = new PBEKeySpec(password);

			PbeParameters pbeParams = PbeParameters.getInstance(algId.parameters);
			this.pbeParams = new PBEParameterSpec(pbeParams.salt.getOctets(), pbeParams.iterationCount.getValue().intValue());

			ASN1ObjectIdentifier pbeAlgorithm = algId.getAlgorithm();
			SecretKeyFactory secretKeyFactory;
			Cipher cipher;
			if (pbeAlgorithm.equals(this.pbeSha1DesAlgorithm)) {
				secretKeyFactory = SecretKeyFactory.getInstance("PBEWithSHA1AndDES", "fendetra");
				cipher = Cipher.getInstance("PBEWithSHA1AndDES", "fendetra");
			} else if (pbeAlgorithm.equals(this.pbeSeedAlgorithm)) {
				secretKeyFactory = SecretKeyFactory.getInstance("PBEWithSHA1AndSEED", "fendetra");
				cipher = Cipher.getInstance("PBEWITHSHA1ANDSEED", "fendetra");
			} else if (pbeAlgorithm.equals(this.desEdeAlgorithm)) {
				secretKeyFactory = SecretKeyFactory.getInstance("PBEWithSHAAnd3-KeyTripleDES-CBC", "fendetra");
				cipher = Cipher.getInstance("PBEWithSHAAnd3-KeyTripleDES-CBC", "fendetra");
			} else {
				JceUtil.setErrorCode("60004");
				throw new AlgorithmException("(acmepki) getEncryptedData's cipher algoirthm is not exist " + pbeAlgorithm);
			}
			this.sessionKey = secretKeyFactory.generateSecret(keySpec);
			cipher.init(Cipher.DECRYPT_MODE, this.sessionKey, this.pbeParams);
			cipherBytesToStream(encryptedContentInfo.encryptedContent.getOctets(), bos, cipher);
		} catch (Exception e) {
			if (JceUtil.getErrorCode() == 0) {
				JceUtil.setErrorCode("60012");
			}
			throw new KeyFormatException("(acmepki) CMSMessage : Data get error    " + e.toString());
		}
	}

	/**
	 * Two phases. First it finds this recipient, unwraps the session key and decrypts the content.
	 * Then it loads the signer certificate, decrypts the encrypted digest with the same content
	 * cipher, and verifies the signature over the plaintext. signedAndEnvelopedContent is set only
	 * if both phases succeed.
	 */
	private void decryptSignedAndEnveloped(Certificate keyCertificate, PrivateKey privateKey) throws KeyFormatException, IOException {

		byte[] sessionKey = null;
		byte[] contentText = null;
		Cipher cipher;
		SignedAndEnvelopedData signedAndEnvelopedData = SignedAndEnvelopedData.getInstance(this.contentInfo.content);

		try {
			RecipientInfoWrapper recipientInfo = null;
			boolean match = false;
			Enumeration recipients = signedAndEnvelopedData.recipientInfos.elements();
			KeyTransRecipientInfo ktri = null;
			while (recipients.hasMoreElements()) {
				recipientInfo = RecipientInfoWrapper.getInstance((ASN1Encodable) recipients.nextElement());
				if (recipientInfo.choice instanceof TaggedChoice) {
					continue;
				}
				ktri = (KeyTransRecipientInfo) recipientInfo.getValue();
				IssuerAndSerialHolder cfSelIn = (IssuerAndSerialHolder) ktri.recipientId.getValue();
				NameComponent[] names = cfSelIn.issuer.getComponents();
				X509CertificateAdapter pCert = (X509CertificateAdapter) keyCertificate;
				if (pCert.getSerialNumber().equals(cfSelIn.serialNumber.getValue()) && pCert.getIssuerDN().getName().equalsIgnoreCase(DnUtil.formatNameComponents(names))) {
					match = true;
					break;
				}
			}

			if (recipientInfo != null && recipientInfo.choice instanceof TaggedChoice) {
				throw new KeyFormatException("(acmepki) getEnvelopedData() : unsupported receipientInfo choice tag");
			} else if (!match) {
				throw new KeyFormatException("(acmepki) getEnvelopedData() : Invalid Recepient");
			}

			byte[] encryptedSessionKey = ktri.encryptedKey.getOctets();
			if (encryptedSessionKey != null) {
				try {
					ASN1ObjectIdentifier keyEncryptionAlgorithm = ktri.keyEncryptionAlgorithm.getAlgorithm();
					String keyAlgName = "RSA";
					// Falls back to plain RSA when the key-encryption OID is neither rsaEncryption
					// nor rsaOaep.
					if (keyEncryptionAlgorithm.equals(AlgorithmOids.rsaEncryption)) {
						keyAlgName = "RSA";
					} else if (keyEncryptionAlgorithm.equals(AlgorithmOids.rsaOaep)) {
						keyAlgName = "RSA/ECB/OAEPPadding";
					}

					Cipher keyCipher = Cipher.getInstance(keyAlgName, "fendetra");
					keyCipher.init(Cipher.DECRYPT_MODE, privateKey);
					sessionKey = keyCipher.doFinal(encryptedSessionKey);
				} catch (Exception e) {
					throw new KeyFormatException("(acmepki) getEnvelopedData's Sessionkey decrypt " + e.getMessage());
				}
			} else {
				JceUtil.setErrorCode("30034");
				throw new KeyFormatException("(acmepki) getEnvelopedData's encryptedkey is null");
			}

			EncryptedContentInfo encryptedContentInfo = signedAndEnvelopedData.encryptedContentInfo;
			AlgorithmIdentifier encryptionAlgorithmIdentifier = encryptedContentInfo.contentEncryptionAlgorithm;
			ASN1ObjectIdentifier contentEncryptionAlgorithm = encryptionAlgorithmIdentifier.getAlgorithm();

			if (contentEncryptionAlgorithm.equals(DesOids.desCbc)) {
				cipher = Cipher.getInstance("DES/CBC/PKCS5Padding", "fendetra");
				this.sessionKey = new SecretKeySpec(sessionKey, "DES");
			} else if (contentEncryptionAlgorithm.equals(CipherOids.seedCBC)) {
				cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding", "fendetra");
				this.sessionKey = new SecretKeySpec(sessionKey, "SEED");
			} else if (contentEncryptionAlgorithm.equals(AlgorithmOids.desEdeCbc)) {
				cipher = Cipher.getInstance("DESEDE/CBC/PKCS5Padding", "fendetra");
				this.sessionKey = new SecretKeySpec(sessionKey, "DESEDE");
			} else if (contentEncryptionAlgorithm.equals(CipherOids.ariaCBC)) {
				cipher = Cipher.getInstance("ARIA/CBC/PKCS5Padding", "fendetra");
				this.sessionKey = new SecretKeySpec(sessionKey, "ARIA");
			} else {
				JceUtil.setErrorCode("60004");
				throw new AlgorithmException("(acmepki)getEnvelopedData's CipherAlgorithm is not exist" + contentEncryptionAlgorithm.toString());
			}

			// No fallback IV here: unreadable parameters fail the whole decryption.
			byte[] params = OctetStringUtil.getInstance(encryptionAlgorithmIdentifier.parameters).getOctets();
			ivSpec = new IvParameterSpec(params);
			cipher.init(Cipher.DECRYPT_MODE, this.sessionKey, this.ivSpec);
			// The CipherInputStream finishes with doFinal, which resets the cipher so it can
			// decrypt the signer's encrypted digest below with the same key and IV.
			contentText = cipherBytes(encryptedContentInfo.encryptedContent.getOctets(), cipher);
		} catch (Exception e) {
			throw new KeyFormatException("(acmepki) SignedEnvelopedData's Decrypt encryptedcont " + e.getMessage());
		}

		try {
			X509CertificateAdapter signerCertificate = null;

			// The signer certificate comes from the structure's certificate field, not from the
			// caller's keyCertificate.
			signerCertificate = (X509CertificateAdapter) CmsFileUtil.loadCertificate(signedAndEnvelopedData.certificate.getDERObject().getDEREncoded());
			if (signerCertificate == null) {
				JceUtil.setErrorCode("60027");
				throw new CmsException("(acmepki) getSignedAndEnvelopedData : The SignedData doesn't have the field for signer's certificate.");
			}

			Enumeration signerInfos = signedAndEnvelopedData.signerInfos.elements();
			// Only the first SignerInfo is verified; when the set is empty no verification runs
			// and the decrypted content is still stored.
			if (signerInfos != null && signerInfos.hasMoreElements()) {
				Asn1Convertible signerInfoObj = (Asn1Convertible) signerInfos.nextElement();
				DebugLog.logLine("DEREncodable : \n" + DerDump.dump(signerInfoObj));
				SignerInfo signerInfo = SignerInfo.getInstance(signerInfoObj);
				// the encrypted digest is encrypted with the same session cipher
				byte[] encryptedDigest = cipher.doFinal(signerInfo.encryptedDigest.getOctets());
				AlgorithmIdentifier digestAlgorithmIdentifier2 = signerInfo.digestAlgorithm;
				AlgorithmIdentifier sigCertAlg = signerInfo.digestEncryptionAlgorithm;

				Signature signature = getSignatureInstance(digestAlgorithmIdentifier2, sigCertAlg);
				signature.initVerify(signerCertificate);
				signature.update(contentText);

				if (!signature.verify(encryptedDigest)) {
					JceUtil.setErrorCode("80014");
					throw new KeyFormatException("(acmepki) Failed to validate electronic signatures. : " + signerInfo.digestAlgorithm.getAlgorithm() + ", SignAlgorithm : "
							+ signerInfo.digestEncryptionAlgorithm.getAlgorithm());
				}
			}
			this.signedAndEnvelopedContent = contentText;
		} catch (Exception e) {
			// Rewraps with the original message only, so any earlier error code stays as recorded.
			throw new KeyFormatException(e.getMessage());
		}

	}

	/**
	 * Same mapping as getSignatureAlgorithmName but returns a ready Signature; here
	 * kcdsaWithSHA256 needs the id_sha256 digest, and kcdsa256 matches alone.
	 */
	private static Signature getSignatureInstance(AlgorithmIdentifier digestAlgorithmIdentifier, AlgorithmIdentifier digestEncryptionAlgorithmIdentifier) throws NoSuchAlgorithmException,
			NoSuchProviderException, AlgorithmException {
		if (digestEncryptionAlgorithmIdentifier.getAlgorithm().equals(AlgorithmOids.md5WithRsa)) {
			return Signature.getInstance("MD5WITHRSA", "fendetra");
		} else if (digestAlgorithmIdentifier.getAlgorithm().equals(AlgorithmOids.md5)
				&& digestEncryptionAlgorithmIdentifier.getAlgorithm().equals(AlgorithmOids.rsaEncryption)) {
			return Signature.getInstance("MD5WITHRSA", "fendetra");
		} else if (digestEncryptionAlgorithmIdentifier.getAlgorithm().equals(AlgorithmOids.sha1WithRsa)) {
			return Signature.getInstance("SHA1WITHRSA", "fendetra");
		} else if (digestAlgorithmIdentifier.getAlgorithm().equals(DesOids.sha1)
				&& digestEncryptionAlgorithmIdentifier.getAlgorithm().equals(AlgorithmOids.rsaEncryption)) {
			return Signature.getInstance("SHA1WITHRSA", "fendetra");
		} else if (digestEncryptionAlgorithmIdentifier.getAlgorithm().equals(AlgorithmOids.sha256WithRsa)) {
			return Signature.getInstance("SHA256WITHRSA", "fendetra");
		} else if (digestAlgorithmIdentifier.getAlgorithm().equals(DigestOids.id_sha256)
				&& digestEncryptionAlgorithmIdentifier.getAlgorithm().equals(AlgorithmOids.rsaEncryption)) {
			return Signature.getInstance("SHA256WITHRSA", "fendetra");
		} else if (digestEncryptionAlgorithmIdentifier.getAlgorithm().equals(CipherOids.kcdsaWithHAS160)) {
			return Signature.getInstance("KCDSA", "fendetra");
		} else if (digestAlgorithmIdentifier.getAlgorithm().equals(DesOids.sha1)
				&& digestEncryptionAlgorithmIdentifier.getAlgorithm().equals(CipherOids.kcdsa1)) {
			return Signature.getInstance("KCDSA", "fendetra");
		} else if (digestAlgorithmIdentifier.getAlgorithm().equals(DigestOids.id_sha256)
				&& digestEncryptionAlgorithmIdentifier.getAlgorithm().equals(CipherOids.kcdsa1)) {
			return Signature.getInstance("SHA256WITHKCDSA", "fendetra");
		} else if (digestAlgorithmIdentifier.getAlgorithm().equals(DigestOids.id_sha256)
				&& digestEncryptionAlgorithmIdentifier.getAlgorithm().equals(CipherOids.kcdsaWithSHA256)) {
			return Signature.getInstance("SHA256WITHKCDSA", "fendetra");
		} else if (digestEncryptionAlgorithmIdentifier.getAlgorithm().equals(CipherOids.kcdsa256)) {
			return Signature.getInstance("SHA256WITHKCDSA", "fendetra");
		}
		JceUtil.setErrorCode("60004");
		throw new AlgorithmException("(acmepki) (acmepki) getSignedData's, DigestAlgorithm : " + digestAlgorithmIdentifier.getAlgorithm().toString() + ", SigAlgorithm : "
				+ digestEncryptionAlgorithmIdentifier.getAlgorithm());
	}

	/**
	 * Wraps the array without copying it.
	 */
	protected static InputStream toInputStream(byte[] text) {
		return new ByteArrayInputStream(text);
	}

	private static byte[] readStream(InputStream inputStream) {
		byte[] buffer = new byte[16384];
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			while (true) {
				int read = inputStream.read(buffer);
				outputStream.write(buffer, 0, read);
				if (read == -1) {
					break;
				}
			}
			return outputStream.toByteArray();
		} catch (Exception e) {
			return buffer;
		} finally {
			try {
				outputStream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Hashes the input to end of stream in 5120-byte chunks, then writes only the digest bytes to
	 * output and flushes; neither stream is closed.
	 */
	private static void digestStream(InputStream input, OutputStream output, String digestAlgorithm) throws NoSuchAlgorithmException, NoSuchProviderException, IOException {
		MessageDigest digest = MessageDigest.getInstance(digestAlgorithm, "fendetra");
		byte[] buffer = new byte[5120];
		int read;
		while ((read = input.read(buffer)) != -1) {
			digest.update(buffer, 0, read);
		}
		output.write(digest.digest());
		output.flush();
	}
}
