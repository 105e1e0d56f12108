/*
 * Signs data with an RSA, ECDSA or KCDSA private key through the USCrypto_Signature engine, and
 * holds argument checks for signing and verifying. sign checks every argument for null and picks
 * the engine settings from the algorithm name. It then loads the key bytes into the matching
 * private key type and returns the signature bytes. The other helpers throw code 1008 on the first
 * null argument and otherwise return null or false. Some of them raise CryptoException and others
 * USToolkitException.
 */
package crypto;

import com.fendetra.exception.CryptoException;
import com.fendetra.exception.USToolkitException;

public final class SignatureHelper {
	private long timestamp = 0;

	/**
	 * Construction fails with code -1 whenever com.fendetra.justoolkit.getActive() returns false.
	 */
	public SignatureHelper() throws USToolkitException {
		if (!com.fendetra.justoolkit.getActive()) {
			throw new USToolkitException(-1, "(fendetra) Error in unknown");
		}
	}
	/**
	 * 
	 * algo -> 서명 알고리즘(RSA, ECDSA, KCDSA) password -> 서명용 인증서에 대한 비밀번호 signCert ->
	 * 서명용 인증서 signPrikey -> 서명용 개인키 data -> 서명 대상 원문 
	 * 
	 */
	private static byte[] sign(String algo, byte[] password, byte[] signCert, byte[] signPrikey, byte[] data)
			throws Exception, NullPointerException {
		// signature instance 생성
		com.fendetra.uscrypto.USCrypto_Signature signer = null;

		byte[] signValue;
		// Checks run in argument order, so when several arguments are null the first one decides
		// the message; all of them use code 1008.
		if (algo == null) {
			throw new USToolkitException(1008, "(fendetra) SignAlgo is null - 서명용 알고리즘 정보가 없습니다.");
		}
		if (password == null) {
			throw new USToolkitException(1008, "(fendetra) password is null - 서명용 인증서 비밀번호 값이 null 입니다.");
		}
		if (signCert == null) {
			throw new USToolkitException(1008, "(fendetra) signCert is null - 서명용 인증서 값이 null 입니다.");
		}
		if (signPrikey == null) {
			throw new USToolkitException(1008, "(fendetra) signPrikey is null - 서명용 개인키 값이 null 입니다.");
		}
		if (data == null) {
			throw new USToolkitException(1008, "(fendetra) plain data to sign is null - 서명 대상 원문 값이 null 입니다.");
		}
		// The upper-cased name is what reaches the USCrypto_Signature constructor, so "ecdsa" is
		// passed on as "ECDSA".
		algo = algo.toUpperCase();

		if (algo.equalsIgnoreCase("RSA")) {
			// Every branch hashes with SHA256; RSA adds the PKCS1.5 setting, ECDSA the P256
			// setting and KCDSA an empty third argument.
			signer = new com.fendetra.uscrypto.USCrypto_Signature(algo, "SHA256", "PKCS1.5");

			// signPrikey is read as encoded key bytes of the key type that matches this branch.
			com.fendetra.uscrypto.asymm.USRSAPrivateCrtKey privatekey = new com.fendetra.uscrypto.asymm.USRSAPrivateCrtKey(
					signPrikey);
			signer.init(false, privatekey);
			// 서명 값 생성
			signer.update(data);
			// A null result from sign() becomes code 3416, the same in all three branches.
			if ((signValue = signer.sign()) == null) {
				throw new USToolkitException(3416, "(fendetra) failed to generate signvalue - 서명값 생성에  패하였습니다.");
			}
		}

		else if (algo.equalsIgnoreCase("ECDSA")) {

			signer = new com.fendetra.uscrypto.USCrypto_Signature(algo, "SHA256", "P256");

			com.fendetra.uscrypto.asymm.USECDSAPrivateKey privatekey = new com.fendetra.uscrypto.asymm.USECDSAPrivateKey(
					signPrikey);
			signer.init(false, privatekey);
			// 서명 값 생성
			signer.update(data);
			if ((signValue = signer.sign()) == null) {
				throw new USToolkitException(3416, "(fendetra) failed to generate signvalue - 서명값 생성에 실패하였습니다.");
			}
		}

		else if (algo.equalsIgnoreCase("KCDSA")) {

			signer = new com.fendetra.uscrypto.USCrypto_Signature(algo, "SHA256", "");

			com.fendetra.uscrypto.asymm.USKCDSAPrivateKey privatekey = new com.fendetra.uscrypto.asymm.USKCDSAPrivateKey(
					signPrikey);
			signer.init(false, privatekey);
			// 서명 값 생성
			signer.update(data);
			if ((signValue = signer.sign()) == null) {
				throw new USToolkitException(3416, "(fendetra) failed to generate signvalue - 서명값 생성에 실패하였습니다.");
			}
		}

		else {
			// Any other name, the empty string included, fails with code -1.
			throw new USToolkitException(-1, "(fendetra) invalid Sign Alog - 잘못된 서명 알고리즘 입니다.");
		}
		return signValue;
	}

	/*-
	 * 
	 * 설명 : 서명 입력값을 검사합니다. 서명값은 생성하지 않고 null을 반환합니다.
	 *
	 */
	private static byte[] prepareSignature(byte[] password, byte[] signCert, byte[] signPrikey, byte[] hashData)
			throws USToolkitException {
		// These are the same null checks and messages as in sign, without the algorithm, with the
		// hash taking the place of the data.
		if (password == null) {
			throw new USToolkitException(1008, "(fendetra) password is null - 서명용 인증서 비밀번호 값이 null 입니다.");
		}
		if (signCert == null) {
			throw new USToolkitException(1008, "(fendetra) signCert is null - 서명용 인증서 값이 null 입니다.");
		}
		if (signPrikey == null) {
			throw new USToolkitException(1008, "(fendetra) signPrikey is null - 서명용 개인키 값이 null 입니다.");
		}
		if (hashData == null) {
			throw new USToolkitException(1008, "(fendetra) hash data to sign is null - 서명 대상 해쉬 값이 null 입니다.");
		}
		return null;
	}

	/**
	 * Raises CryptoException rather than USToolkitException for each missing argument, and returns
	 * false once all three are present.
	 */
	private static boolean verifySignature(byte[] signCert, byte[] data, byte[] signdata)
			throws USToolkitException, NullPointerException {
		if (signCert == null) {
			throw new CryptoException(1008, "(fendetra) signCert is null - 서명용 인증서 값이 null 입니다.");
		}
		if (data == null) {
			throw new CryptoException(1008, "(fendetra) plain data to sign is null - 서명 대상 원문 값이 null 입니다.");
		}
		if (signdata == null) {
			throw new CryptoException(1008, "(fendetra) sign data is null - 서명 값이 null 입니다.");
		}
		return false;
	}

	/**
	 * Makes the same three checks with the same messages as verifySignature, but throws
	 * USToolkitException; it also returns false when all arguments are present.
	 */
	private static boolean checkSignatureInput(byte[] signCert, byte[] data, byte[] signdata)
			throws USToolkitException {
		if (signCert == null) {
			throw new USToolkitException(1008, "(fendetra) signCert is null - 서명용 인증서 값이 null 입니다.");
		}
		if (data == null) {
			throw new USToolkitException(1008, "(fendetra) plain data to sign is null - 서명 대상 원문 값이 null 입니다.");
		}
		if (signdata == null) {
			throw new USToolkitException(1008, "(fendetra) sign data is null - 서명 값이 null 입니다.");
		}
		return false;
	}

	private static void placeholder() throws Exception, NullPointerException {
	}

	/**
	 * Returns null whenever data is non-null, so the result carries nothing beyond the absence of
	 * an exception.
	 */
	private static byte[] validateData(byte[] data) throws USToolkitException {
		if (data == null) {
			throw new USToolkitException(1008, "(fendetra) plain data to sign is null - 서명 대상 원문 값이 null 입니다.");
		}
		return null;
	}

	/**
	 * Works like validateData but throws CryptoException with the same code and message.
	 */
	private static byte[] validateDataStrict(byte[] target) throws USToolkitException {
		if (target == null) {
			throw new CryptoException(1008, "(fendetra) plain data to sign is null - 서명 대상 원문 값이 null 입니다.");
		}
		return null;
	}

	/**
	 * Checks data before sigData; both messages match those in sign and verifySignature, and the
	 * result is false once both are present.
	 */
	private static boolean checkVerifyArgs(byte[] data, byte[] sigData) throws USToolkitException {
		if (data == null) {
			throw new USToolkitException(1008, "(fendetra) plain data to sign is null - 서명 대상 원문 값이 null 입니다.");
		}
		if (sigData == null) {
			throw new USToolkitException(1008, "(fendetra) sign data is null - 서명 값이 null 입니다.");
		}
		return false;
	}

	/**
	 * Makes the same checks, in the same order and with the same messages, as checkVerifyArgs.
	 */
	private static boolean checkSignArgs(byte[] data, byte[] sigData) throws USToolkitException {
		if (data == null) {
			throw new USToolkitException(1008, "(fendetra) plain data to sign is null - 서명 대상 원문 값이 null 입니다.");
		}
		if (sigData == null) {
			throw new USToolkitException(1008, "(fendetra) sign data is null - 서명 값이 null 입니다.");
		}
		return false;
	}

	private static void placeholderInit() throws USToolkitException {
	}
}
