/*
 * Produces encrypted output with the toolkit. EncEnvelopedData wraps content for a given
 * certificate, and EncryptData encrypts with a symmetric key derived from a string. Both copy the
 * result into envelopedbuf and envelopedlen, so each call overwrites the other's output, and a
 * null result from the toolkit becomes CryptoException.
 */
package fendetra;

import com.fendetra.exception.CryptoException;
import com.fendetra.justoolkit;

/*
 * 기능설명 : Encrypt 관련 기능을 제공합니다.
 */
public class Encrypt {

	// Constructor
	public Encrypt() {
	}

	public int EncEnvelopedData(byte[] m_contentByte, int content_length,
			byte[] m_cert, int cert_length) throws NullPointerException,
			Exception {
		int nRet = 0;


		byte[] bsEnvelopedbuf = null;

		justoolkit toolkit = new justoolkit();

		bsEnvelopedbuf = toolkit.CMS_EnvelopedData2(
				1022, 0, m_cert, m_contentByte);

		if (bsEnvelopedbuf == null) {
			// failed to data Encryption
			throw new CryptoException(
					"(fendetra) Failed to data Encryption");
		}

		sendByteArrayResults(bsEnvelopedbuf, bsEnvelopedbuf.length);

		return nRet;
	}

	public int EncryptData(byte[] m_contentByte, int content_length,
			String m_keyString) throws NullPointerException, Exception {
		// m_keyString.getBytes() uses the platform default charset, so the same string can give
		// different key bytes on machines with different defaults; Decrypt.DecryptData builds its
		// key with identical arguments and must see the same bytes.
		int nRet = 0;

		// STEP01: Init
		justoolkit toolkit = new justoolkit();

		// STEP02: Set symkey
		long lhKey = toolkit.CRYPT_SetSymmetricKey(
				1022, 24, m_keyString.getBytes(),
				"0123456789012345".getBytes());

		// STEP03: Encrypt
		byte[] Encrypted = toolkit.CRYPT_Encrypt(lhKey, m_contentByte);

		if (Encrypted == null) {
			// failed to data Encryption
			throw new CryptoException(
					"(fendetra) Failed to data Encryption");
		}

		sendByteArrayResults(Encrypted, Encrypted.length);

		return nRet;
	}

	public int EncryptData2(byte[] m_data, int data_length, String m_keyString,
			int mode) {
		int nRet = 0;

		// TODO: 아직 구현 미지원

		return nRet;
	}

	public int EncryptDataSessionKeyIV(byte[] m_data, int data_length,
			byte[] sessionkey, byte[] m_ivByte, int wrapped_length,
			int algorithm) {
		int nRet = 0;

		// TODO: 아직 구현 미지원

		return nRet;
	}

	public int EncryptDataWithKey(byte[] m_data, byte[] sessionkey) {
		int nRet = 0;

		// TODO: 아직 구현 미지원

		return nRet;
	}

	public int MakeRandomNumber(int length) {
		int nRet = 0;

		// TODO: 아직 구현 미지원

		return nRet;
	}

	public int EncryptDataRandom(byte[] m_data, int data_length) {
		int nRet = 0;

		// TODO: 아직 구현 미지원

		return nRet;
	}

	// 에러 관련 변수
	public int errcode = 0;
	public String errmessage;
	public String errdetailmessage;
	public byte[] envelopedbuf;
	public int envelopedlen;
	public byte[] randombuf;

	/**
	 * envelopedbuf is replaced before the copy, but envelopedlen is set only after the copy
	 * succeeds, so a throwing copy leaves the old length.
	 */
	public void sendByteArrayResults(byte[] enveloped, int elen) {
		this.envelopedbuf = new byte[elen];
		System.arraycopy(enveloped, 0, envelopedbuf, 0, elen);
		this.envelopedlen = elen;
	}

	public void sendByteArrayResultsrandombuf(byte[] rbuf, int rlen) {
		this.randombuf = new byte[rlen];
		System.arraycopy(rbuf, 0, randombuf, 0, rlen);
	}

	private String confPath;

	public void SetConfPath(String m_confPath) {
		if (m_confPath.equals("")) {
			confPath = "";
			return;
		}
		confPath = m_confPath;
	}

	/**
	 * Returns an empty string instead of null when no path has been set.
	 */
	public String GetConfPath() {
		if (confPath == null)
			return "";
		if (confPath.equals(""))
			return "";
		if (confPath.length() == 0)
			return "";

		return confPath;
	}

}
