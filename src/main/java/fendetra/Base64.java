/*
 * Wraps the toolkit's Base64 routines: Decode and Encode each run one conversion and copy the
 * output into contentbuf and contentlen, which the caller reads after the call. Both always return
 * 0 when they return, so an error can only reach the caller as a thrown exception.
 */
package fendetra;

import com.fendetra.justoolkit;

public class Base64 {
	public Base64() {

	}

	public int Decode(byte[] bsBase64_text, int nBase64_text_len)
			throws Exception {

		int nRet = 0;

		justoolkit toolkit = new justoolkit();

		// Decode
		byte[] bsData = toolkit.UTIL_Base64Decode(new String(bsBase64_text));

		sendByteArrayResults(bsData, bsData.length);

		return nRet;
	}

	public int Encode(byte[] bsText, int nLen) throws Exception // 인코딩
	{
		int nRet = 0;

		// Encoding
		byte[] bsData = new justoolkit().UTIL_Base64Encode(bsText).getBytes();

		sendByteArrayResults(bsData, bsData.length);

		return nRet;
	}

	// 에러 관련 변수
	public int errcode = 0;
	public String errmessage;
	public String errdetailmessage;

	/**
	 * Allocates a fresh clen-byte array, so each call replaces the previous result instead of
	 * reusing it.
	 */
	public void sendByteArrayResults(byte[] content, int clen) {
		this.contentbuf = new byte[clen];
		this.contentlen = clen;
		System.arraycopy(content, 0, contentbuf, 0, clen);
	}

	public byte[] contentbuf;
	public int contentlen;
}
