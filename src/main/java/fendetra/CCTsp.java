/*
 * Holds the state of a time-stamp helper: public error fields, result buffers for a certificate
 * and content, token details such as policy, hash, serial number, generation time and nonce, and a
 * private configuration path set and read through SetConfPath and GetConfPath.
 */
package fendetra;

public class CCTsp {

	public CCTsp() {

	}

	public int GetTimeStampToken(byte[] m_thash, int m_alg_no, byte[] m_cacert,
			int m_tsaurl, byte[] m_econf, int mcode, int m_timestampproxy) {
		int nRet = 0;

		// TODO: 아직 구현 미지원
		byte[] result = null;
		sendByteArrayResults(result, result.length);

		return nRet;
	}

	public int VerifyTimeStampToken(byte[] m_tst, int m_tstlen, byte[] m_cacert,
			int mrealpolicycnt, int m_timestampproxy) {
		int nRet = 0;

		// TODO: 아직 구현 미지원
		byte[] result = null;
		sendByteArrayResults(result, result.length);

		return nRet;
	}

	public int GetTimeStampTokenInfo(byte[] m_tst, int m_tstlen, int mcode) {
		int nRet = 0;

		// TODO: 아직 구현 미지원
		byte[] result = null;
		sendByteArrayResults(result, result.length);

		return nRet;
	}

	private String confPath;

	// 에러 관련 변수
	public int errcode = 0;
	public String errmessage;
	public String errdetailmessage;
	public byte[] certbuf;
	public int certlen;
	public byte[] contentbuf;
	public int contentlen;
	public String policy;
	public String hashalgorithm;
	public String hashvalue;
	public String serialnumber;
	public String gentime;
	public String nonce;

	/**
	 * Replaces contentbuf with a new array holding the first clen bytes of content; a clen larger
	 * than content.length makes System.arraycopy throw IndexOutOfBoundsException.
	 */
	public void sendByteArrayResults(byte[] content, int clen) {
		this.contentbuf = new byte[clen];
		System.arraycopy(content, 0, contentbuf, 0, clen);
	}

	public void sendByteArrayResultsCert(byte[] cert, int clen) {
		this.certbuf = new byte[clen];
		System.arraycopy(cert, 0, certbuf, 0, clen);
	}

	public void SetConfPath(String m_confPath) {
		if (m_confPath.equals("")) {
			confPath = "";
			return;
		}
		confPath = m_confPath;
	}

	/**
	 * Returns an empty string instead of null when SetConfPath was never called, so callers can
	 * use equals on the result without a null check.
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
