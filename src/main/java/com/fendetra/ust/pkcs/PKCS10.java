/*
 * Builds a PKCS#10 certification request for one key pair, and later packs that pair's private key
 * with the issued certificate into a PKCS#12. The key pair is either passed in or generated by the
 * second constructor. An encrypted VID set beforehand is attached as a request attribute with a
 * fresh salt. genCertificationRequest signs the DER request info with the private key and returns
 * the DER request, which genPEMTypeCertificationRequest wraps as PEM. getPKCS12Data hands the
 * private key and a Base64 certificate to PKCS12, and clear drops the key pair, salt and VID.
 */
package com.fendetra.ust.pkcs;

import com.fendetra.exception.USToolkitException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;

import crypto.DerSet;
import crypto.ASN1BitString;
import crypto.AsnConstants;
import crypto.AlgorithmIdentifier;
import crypto.CertificationRequest;
import crypto.CertRequestInfo;
import crypto.ASN1ObjectIdentifier;
import crypto.OcspRequestBuilder;
import crypto.PublicKeyInfo;
import crypto.DistinguishedName;
import crypto.Attribute;
import crypto.CmpObjectIdentifiers;
import crypto.CertificateParser;
import crypto.VidParameters;
import crypto.Base64Codec;
import crypto.PemWriter;
import crypto.ASN1Sequence;

/**
 * PKCS10 발급.
 * 
 */
public class PKCS10 {

	private KeyPair keyPair = null;

	private byte[] salt = null;

	private byte[] encryptedVid = null;

	public PKCS10(KeyPair keypair) {
		this.keyPair = keypair;
	}

	/**
	 * Generates a new key pair, for example "RSA" with 2048 bits; an unknown algorithm name
	 * surfaces as an unchecked IllegalArgumentException rather than a USToolkitException.
	 */
	public PKCS10(String pubKeyAlg, int keysize) {

		KeyPairGenerator keyGen = null;
		try {
			keyGen = KeyPairGenerator.getInstance(pubKeyAlg);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException("(acmepki) The public key algorithm["
					+ pubKeyAlg + "] is not supported.", e);
		}
		keyGen.initialize(keysize);
		keyPair = keyGen.generateKeyPair();
	}

	/**
	 * Must be called before genCertificationRequest for the VID attribute to be included; setting
	 * null again gives a request with no attributes.
	 */
	public void setUsingEncyptedVID(byte[] encVID) {
		encryptedVid = encVID;
	}

	public byte[] genCertificationRequest(String dn, String sigAlg)
			throws USToolkitException {

		byte[] bSignature = null;
				
		DistinguishedName subject = new DistinguishedName(dn,
				(byte) 0);

		PublicKeyInfo publicKeyInfo;
		try {
			// The public key's encoded form is parsed into the toolkit's structure so it can be
			// placed inside the request info.
			publicKeyInfo = PublicKeyInfo.getInstance(
					ASN1Sequence.fromByteArray(keyPair.getPublic().getEncoded()));

		} catch (IOException e) {
			throw new USToolkitException(3425, "(acmepki) PubKey Error!");
		}

		CertRequestInfo reqInfo= null;
		if (encryptedVid == null) {
			reqInfo = new CertRequestInfo(subject, publicKeyInfo, null);
		} else {
			// attach the encrypted VID with a fresh 20-byte salt as a request attribute
			salt = CertificateParser.randomBytes(20);
			VidParameters vidParam = new VidParameters(
					"sha256withrsaencryption", encryptedVid, salt);
			DerSet secVid = new DerSet(new Attribute(
					CmpObjectIdentifiers.ENCRYPTED_VID, vidParam));
			reqInfo = new CertRequestInfo(subject, publicKeyInfo, secVid);
		}

		Signature sig;
		try {
			// The same sigAlg string is used twice: as the JCA name for signing here, and, mapped
			// to an OID, as the algorithm identifier written into the request below, so both must
			// accept it.
			sig = Signature.getInstance(sigAlg);
		} catch (NoSuchAlgorithmException e) {
			throw new USToolkitException(3403,
					"(acmepki) The signature algorithm["
							+ sigAlg + "] is not supported.");
		}

		try {
			sig.initSign(keyPair.getPrivate());
			// The signature covers the DER encoding of the request info, which already holds the
			// subject, public key and any VID attribute.
			sig.update(reqInfo.getDEREncoded());
			bSignature = sig.sign();
		} catch (InvalidKeyException ikExecpt) {
			throw new USToolkitException(3100,
					"(acmepki) The private key is invalid.-개인키가 잘못되었습니다.");
		} catch (SignatureException sigExcept) {
			throw new USToolkitException(-1,
					"(acmepki) Signature Fail! - 전자서명 실패");
		}


		AlgorithmIdentifier signAlg = new AlgorithmIdentifier(new ASN1ObjectIdentifier(OcspRequestBuilder.mapAlgorithmNameToOid(sigAlg)), AsnConstants.NULL_PARAMS);
		CertificationRequest certReq = new CertificationRequest(reqInfo, signAlg, new ASN1BitString(bSignature));

		return certReq.getDEREncoded();
	}

	public String genPEMTypeCertificationRequest(String dnString, String sigAlgName) throws USToolkitException{
		byte[] DERtypeRequest = genCertificationRequest(dnString, sigAlgName);
		String PEMStyleRequest = PemWriter.encodePem(PemWriter.requestLabel, DERtypeRequest);

		return PEMStyleRequest;
	}

	/**
	 * Builds the encrypted VID attribute with a fresh salt.
	 */
	private Attribute buildMacAlgorithm() throws USToolkitException {

		salt = CertificateParser.randomBytes(20);
		VidParameters vidParam = new VidParameters(
				"sha256withrsaencryption", encryptedVid, salt);

		return new Attribute(CmpObjectIdentifiers.ENCRYPTED_VID, vidParam);
	}

	/**
	 * Takes a Base64 DER certificate. Returns the certificate and private key as a Base64 PKCS#12.
	 * A null or whitespace-only certificate or password, or a certificate the PKCS#12 cannot be
	 * built from, is rejected with 1008.
	 */
	public String getPKCS12Data(String certB64, String password) throws USToolkitException{
		// The certificate is stored as the chain for this object's private key, so it is meant to
		// be the one issued for the request built here.
		if(keyPair.getPrivate() == null)
		{
			throw new USToolkitException(1008, "(acmepki) PrivateKey is null.");
		}

		if(certB64 == null || certB64.trim().equals("")){
			throw new USToolkitException(1008, "(acmepki) Certificate is null.");
		}
		if(password == null || password.trim().equals("")){
			throw new USToolkitException(1008, "(acmepki) Password is null.");
		}
		byte[] userCert = Base64Codec.decode(certB64);
		// PKCS12 returns null instead of throwing when the bytes are not an X.509 certificate or
		// the store cannot be written; that null becomes error 1008 below.
		byte[] pkcs12 = new PKCS12().genPKCS12(userCert, keyPair.getPrivate(), password);
		if(pkcs12 == null){
			throw new USToolkitException(1008, "(acmepki) Certificate is invalid.");
		}

		return new String(Base64Codec.encode(pkcs12));
	}

	/**
	 * After clear the object has no key pair, so it cannot sign or build a PKCS#12 again.
	 */
	public void clear() {
		keyPair = null;
		salt = null;
		encryptedVid = null;
	}
}
