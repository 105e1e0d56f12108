/*
 * Builds DER TimeStampReq structures, either hashing the data first through CryptoTSA or taking a
 * ready hash. A shared builder assembles the fields in their ASN.1 order: version, message
 * imprint, then the optional policy, nonce and certReq. The integer hash codes are mapped to
 * digest OIDs.
 */
package com.fendetra.tsa;

import com.fendetra.exception.USTKTSAException;

import java.math.BigInteger;
import java.security.SecureRandom;

import crypto.ASN1EncodableVector;
import crypto.ASN1Integer;
import crypto.ASN1ObjectIdentifier;
import crypto.AlgorithmOids;
import crypto.AsnConstants;
import crypto.CipherOids;
import crypto.DerBoolean;
import crypto.DerOctetString;
import crypto.DerSequence;
import crypto.DesOids;
import crypto.DigestOids;

public class RequestTSA {

	/**
	 * 원문을 해시하여 TimeStampReq 를 만든다.
	 */
	public byte[] makeRequestTimeStamp(int hashAlg, String policy, boolean certReq, boolean hasReqNonce,
			byte[] signCert, byte[] plainData) throws USTKTSAException {
		ASN1ObjectIdentifier oid = getHashOid(hashAlg);
		// A null plainData is not checked before hashing.
		byte[] hashedData = new CryptoTSA().genHash(oid.id, plainData);
		return makeRequest(oid, policy, certReq, hasReqNonce, hashedData);
	}

	/**
	 * 해시값으로 TimeStampReq 를 만든다.
	 */
	public byte[] makeRequestTimeStampWithHash(int hashAlg, String policy, boolean certReq, boolean hasReqNonce,
			byte[] signCert, byte[] hashedData) throws USTKTSAException {
		return makeRequest(getHashOid(hashAlg), policy, certReq, hasReqNonce, hashedData);
	}

	private byte[] makeRequest(ASN1ObjectIdentifier hashOid, String policy, boolean certReq, boolean hasReqNonce,
			byte[] hashedData) throws USTKTSAException {
		// The hash length is not compared with the algorithm; hashedData goes into the imprint
		// unchanged.
		if (hashedData == null)
			throw new USTKTSAException("(acmesign) HASH Value is null.");

		// The AlgorithmIdentifier carries explicit NULL parameters.
		ASN1EncodableVector algId = new ASN1EncodableVector();
		algId.add(hashOid);
		algId.add(AsnConstants.DER_NULL);

		ASN1EncodableVector imprint = new ASN1EncodableVector();
		imprint.add(new DerSequence(algId));
		imprint.add(new DerOctetString(hashedData));

		ASN1EncodableVector req = new ASN1EncodableVector();
		// Version 1. The fields must follow in this order for the request to parse.
		req.add(new ASN1Integer(1));
		req.add(new DerSequence(imprint));
		if (policy != null)
			req.add(new ASN1ObjectIdentifier(policy));
		if (hasReqNonce)
			req.add(new ASN1Integer(new BigInteger(64, new SecureRandom())));
		// certReq defaults to FALSE, so DER encodes it only when it is true.
		if (certReq)
			req.add(DerBoolean.TRUE);

		return new DerSequence(req).getDEREncoded();
	}

	/**
	 * Uses the same codes as UST_CRYPT.hashName. For example, 221 gives id_sha256 and 230 gives
	 * HAS-160.
	 */
	private static ASN1ObjectIdentifier getHashOid(int hashAlg) throws USTKTSAException {
		switch (hashAlg) {
		case 210:
			return AlgorithmOids.md5;
		case 220:
			return DesOids.sha1;
		case 221:
			return DigestOids.id_sha256;
		case 222:
			return DigestOids.id_sha384;
		case 223:
			return DigestOids.id_sha512;
		case 230:
			return CipherOids.has160;
		default:
			throw new USTKTSAException("(acmesign) This hash algorithm[" + hashAlg + "] is not supported.");
		}
	}
}
