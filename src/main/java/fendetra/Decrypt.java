/*
 * Turns encrypted input back into plaintext. DecEnvelopedData opens a PKCS#7 envelope with a
 * parsed private key and the recipient certificate, and DecryptData runs the toolkit's symmetric
 * decryption with a key built from a string. Both store the output in contentbuf and contentlen
 * for the caller to read, and throw CryptoException when the underlying call returns null. The
 * configuration path is only stored and returned.
 */
package fendetra;

import com.fendetra.exception.CryptoException;
import com.fendetra.justoolkit;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.PrivateKey;

import crypto.Pkcs5KeyCodec;
import crypto.Pkcs7Helper;

/*
 * 기능설명 : Decrypt 관련 기능을 제공합니다.
 */
public class Decrypt {

	public Decrypt() {
	}

	public int DecEnvelopedData(byte[] m_key, int key_length, byte[] m_cert,
			int cert_length, byte[] m_contentByte, int content_length)
			throws Exception {
		int nRet = 0;

		// Set Private Key
		PrivateKey pk = Pkcs5KeyCodec.parsePrivateKey(m_key);

		InputStream smime = new ByteArrayInputStream(m_contentByte); // pkcs7 인코딩 된 CMS 내용이됨

		// decodeWithKey receives the stream, the certificate and the key together; a null result
		// becomes CryptoException, so contentbuf is replaced only on success.
		byte[] decodedata = Pkcs7Helper.decodeWithKey(smime, m_cert, pk);
		if (decodedata == null) {
			// failed to data Decryption
			throw new CryptoException(
					"(fendetra) Failed to data Decryption");
		}

		sendByteArrayResults(decodedata, decodedata.length);

		return nRet;
	}

	public int DecryptData(byte[] m_data, int data_length, String m_keyString)
			throws NullPointerException, Exception {
		// The key handle is built from m_keyString's bytes in the platform default charset, plus
		// the same fixed numeric arguments and 16-byte value that Encrypt.EncryptData uses. Data
		// therefore decrypts correctly only when both sides pass the same key string.
		int nRet = 0;
		// STEP01: Init
		justoolkit toolkit = new justoolkit();

		// STEP02: Set symkey
		long lhKey = toolkit.CRYPT_SetSymmetricKey(
				1022, 24, m_keyString.getBytes(),
				"0123456789012345".getBytes());

		// STEP03: Decrypt
		byte[] data = toolkit.CRYPT_Decrypt(lhKey, m_data);

		if (data == null) {
			// failed to data Decryption
			throw new CryptoException(
					"(fendetra) Failed to data Decryption");
		}

		sendByteArrayResults(data, data.length);

		return nRet;
	}

	public int DecryptData2(byte[] m_data, int data_length, String m_keyString,
			int mode) {
		int nRet = 0;

		// TODO: 아직 구현 미지원

		return nRet;
	}

	public int DecryptDataSessionKeyIV(byte[] m_data, int data_length,
			byte[] sessionkey, byte[] m_ivByte, int wrapped_length,
			int algorithm) {
		int nRet = 0;

		// TODO: 아직 구현 미지원

		return nRet;
	}

	public int DecryptDataWithKey(byte[] sessionkey, byte[] m_data) {
		int nRet = 0;

		// TODO: 아직 구현 미지원

		return nRet;

	}

	public int DecryptDataRandom(byte[] m_data, int data_length) {
		int nRet = 0;

		// TODO: 아직 구현 미지원

		return nRet;
	}

	public int GetRFromEnvelnEncData(String m_key, String m_key_alg,
			byte[] m_cert, byte[] m_content, int mode) {
		int nRet = 0;

		// TODO: 아직 구현 미지원

		return nRet;
	}

	// 에러 관련 변수
	public int errcode = 0;
	public String errmessage;
	public String errdetailmessage;
	public byte[] contentbuf;
	public int contentlen;

	public void sendByteArrayResults(byte[] content, int clen) {
		this.contentbuf = new byte[clen];
		this.contentlen = clen;
		System.arraycopy(content, 0, contentbuf, 0, clen);
	}

	private String confPath;

	public void SetConfPath(String m_confPath) {
		if (m_confPath.equals("")) {
			confPath = "";
			return;
		}
		confPath = m_confPath;
	}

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
