package fendetra;

import com.fendetra.justoolkit;

/**
 * justoolkit의 개인키 R조회 관련 메소드 사용을 위한 클래스입니다
 */
public class PrivateKey {
	// 개인키 조회 결과를 받음
	public byte[] prikeybuf;
	public int prikeylen;
	public byte[] privatekeybuf;
	public int errcode = 0;
	public String errmessage;
	public String errdetailmessage;

	/**
	 * 개인키 암호로 개인키를 복호화하고 결과를 prikeybuf에 저장합니다. 개인정보보호를 위해 기본적으로 파일로 저장되지 않습니다.
	 * @param pripwd(String) 개인키 암호
	 * @param prikey(byte[ ]) 개인키
	 * @param prikeylen(int) prikey의 길이
	 * @return 0
	 * @throws Exception
	 */
	public int DecryptPriKey(String pripwd, byte[ ] prikey,int prikeylen) throws Exception {
		// 개인키 조회후 받을 buf 
		byte[ ] prikeybuf = null;
		
		justoolkit jtk = new justoolkit();

		try{
		prikeybuf = jtk.CERT_DecryptPrikey(pripwd.getBytes(), prikey);
		}
		catch(NullPointerException e){throw e;}

		catch(Exception e){
			throw e;
		}
		sendByteArrayResults(prikeybuf, prikeybuf.length);

		return 0;
	}


	/**
	 * 개인정보보호를 위해 기본적으로 파일로 저장되지 않습니다. 개인키에서 R을 추출하여 prikeybuf에 저장합니다.
	 * @param pripwd(String) 개인키 암호
	 * @param prikey(byte[ ]) 개인키
	 * @param prikeylen(int) prikey의 길이
	 * @return 0
	 * @throws Exception
	 */
	public int GetRFromKey(String pripwd, byte[ ] prikey,int prikeylen) throws Exception {

		// 개인키 조회후 받을 buf
		byte[ ] privatekeybuf = null;

		justoolkit jtk = new justoolkit();

		try{
			privatekeybuf = jtk.CERT_GetVIDRandomWithPrikey(pripwd.getBytes(), prikey);
		}

		catch(NullPointerException e){throw e;}

		catch(Exception e){
			throw e;
		}
		sendByteArrayResults(privatekeybuf, privatekeybuf.length);

		return 0;
	}


	/**
	 * 개인정보보호를 위해 기본적으로 파일로 저장되지 않습니다. 복호화된 개인키를 privatekeybuf에 저장합니다.
	 * @param prikey(byte[ ]) 복호화된 개인키
	 * @return int
	 */
	public int GetPrivateKey(byte[ ] prikey) {

		byte[ ] prikeybuf = null;
		sendByteArrayResultsPrivateKey(prikeybuf, prikeybuf.length);

		return 0;
	}


	//PrivateKey 를 호출한 메소드에서 전역변수 아닌 변수로, 결과값을 return 해주기 위한 메소드 (byte[])
	public void sendByteArrayResults(byte[ ] src, int len) {
	prikeybuf = new byte[len];
	//src(복사대상)를 소스 0(시작위치) 부터 prikeybuf(새로운 배열) 0(복사시작위치)에서 len(길이)만큼 복사합니다.
	System.arraycopy(src, 0, prikeybuf, 0, len);

	prikeylen = len;
	//prikeybuf = 새로운 byte 배열, prikeylen = 길이

	}
	public void sendByteArrayResultsPrivateKey(byte[ ] src, int len) {
		privatekeybuf = new byte[len];
		System.arraycopy(src, 0, privatekeybuf, 0, len);
	}
}
