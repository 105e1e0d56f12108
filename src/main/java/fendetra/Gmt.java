/*
 * Keeps public error fields and a content buffer that sendByteArrayResults replaces with a new
 * copy of the first plen bytes of its argument.
 */
package fendetra;

public class Gmt {

	public Gmt() {

	}

	public int GetTimeInfo(int m_gacCount) {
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

	public void sendByteArrayResults(byte[] payload, int plen) {
		this.contentbuf = new byte[plen];
		System.arraycopy(payload, 0, contentbuf, 0, plen);
	}

}
