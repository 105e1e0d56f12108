/*
 * Computes digests by hash OID and checks signatures for the timestamp code. genHash runs a
 * built-in HAS-160 digest for that OID and otherwise asks MessageDigest for the OID string. For a
 * bare rsaEncryption OID, verifySignature decrypts the signature, extracts the DigestInfo and
 * compares its digest with genHash over the data. Any other OID goes to Signature by name.
 */
package com.fendetra.tsa;

import com.fendetra.exception.USTKTSAException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;

import crypto.ASN1ObjectIdentifier;
import crypto.AlgorithmOids;
import crypto.ASN1Sequence;
import crypto.Asn1InputStream;
import crypto.CipherOids;
import crypto.DerOctetString;
import crypto.Has160Digest;

public class CryptoTSA {

	/**
	 * 해시 알고리즘 OID 로 해시값을 구한다.
	 */
	public byte[] genHash(String hashAlg, byte[] data) throws USTKTSAException {
		if (CipherOids.has160.id.equals(hashAlg)) {
			Has160Digest digest = new Has160Digest();
			digest.update(data, 0, data.length);
			byte[] out = new byte[digest.getDigestSize()];
			digest.doFinal(out, 0);
			return out;
		}

		// The OID string is passed as the algorithm name, so a provider must know it as an alias.
		// Otherwise USTKTSAException is thrown.
		try {
			return MessageDigest.getInstance(hashAlg).digest(data);
		} catch (GeneralSecurityException e) {
			throw new USTKTSAException(e);
		}
	}

	/**
	 * 서명 알고리즘 OID 와 공개키로 서명값을 검증한다. rsaEncryption 이면 서명값에서 DigestInfo 를 꺼내 비교한다.
	 */
	public boolean verifySignature(String signatureAlg, PublicKey publicKey, byte[] data, byte[] signature)
			throws USTKTSAException {
		try {
			if (AlgorithmOids.rsaEncryption.id.equals(signatureAlg)) {
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				cipher.init(Cipher.DECRYPT_MODE, publicKey);
				// The decrypted block must be a DER DigestInfo of {AlgorithmIdentifier, OCTET
				// STRING}.
				ASN1Sequence digestInfo = ASN1Sequence.fromByteArray(cipher.doFinal(signature));
				ASN1Sequence digestAlg = ASN1Sequence.getInstance(digestInfo.getObjectAt(0));
				byte[] digest = DerOctetString.getInstance(digestInfo.getObjectAt(1)).getOctets();

				// The digest is recomputed with the algorithm named inside the signature itself.
				// The AlgorithmIdentifier parameters are not checked.
				return Arrays.equals(genHash(((ASN1ObjectIdentifier) digestAlg.getObjectAt(0)).id, data), digest);
			}

			Signature verifier = Signature.getInstance(signatureAlg);
			verifier.initVerify(publicKey);
			verifier.update(data);
			return verifier.verify(signature);
		} catch (BadPaddingException | SignatureException e) {
			return false;
		} catch (GeneralSecurityException | IOException e) {
			throw new USTKTSAException(e);
		}
	}
}
