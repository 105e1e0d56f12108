/*
 * Holds public error fields and a content buffer that sendByteArrayResults fills by copying the
 * first clen bytes of its argument into a newly allocated array.
 */
package fendetra;

public class CCutil {

	public CCutil() {
	}

	public int SetDefaultEnvPath(byte[] m_envpath, int envflag) {
		int nRet = 0;

		// TODO: 아직 구현 미지원
		byte[] result = null;
		sendByteArrayResults(result, result.length);

		return nRet;

	}

	// 에러 관련 변수
	public int errcode = 0;
	public String errmessage;
	public String errdetailmessage;

	public void sendByteArrayResults(byte[] content, int clen) {
		this.contentbuf = new byte[clen];
		System.arraycopy(content, 0, contentbuf, 0, clen);
	}

	public byte[] contentbuf;
	public int contentlen;

}
