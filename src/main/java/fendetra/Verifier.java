package fendetra;

import com.fendetra.exception.CryptoException;
import com.fendetra.justoolkit;

import java.security.MessageDigest;

/**
 * justoolkit의 서명 검증 관련 메소드 사용을 위한 클래스
 */
public class Verifier {
	// 서명 검증 관련 결과 받음
	public byte[] contentbuf;
	public int contentlen;
	public byte[] certbuf;
	public int certlen;
	public int certcnt = 0;
	public int errcode = 0;
	public String errmessage;
	public String errdetailmessage;

	//내부 conf 경로
	private String confPath;
	// 해쉬 알고리즘 (GetHashAlgorithm(), SetHashAlgorithm())
	private int hashAlgorithm = 0;
	//해쉬알고리즘
	public static final int USC_ALG_SIGN_MD5WithRSA_PKCS = 1111;
	public static final int USC_ALG_SIGN_SHA1WithRSA_PKCS = 1112;
	public static final int USC_ALG_SIGN_SHA256WithRSA_PKCS = 1113;
	public static final int USC_ALG_SIGN_SHA384WithRSA_PKCS = 1114;
	public static final int USC_ALG_SIGN_SHA512WithRSA_PKCS = 1115;

	/**
	 * 서명 데이터를 받아서 서명 검증 및 인증서 추출과 원문 추출을 한다.
	 * @param signedbuf(byte[]) 서명 데이터
	 * @param signedlen(int)    서명 데이터 길이
	 * @return 성공 결과는 0, 실패 시 CryptoException 을 던집니다.
	 * @throws CryptoException
	 */
	public int VerSignedData(byte[ ] signedbuf, int signedlen)
			throws NullPointerException, Exception {
		int result = 0;
		//JustoolKit의생성자
		justoolkit jtk = new justoolkit();
		//서명 검증 및 원문 추출
		byte[ ] content = jtk.CMS_VerifySignedData(signedbuf);
		if(content==null) throw new CryptoException("(fendetra) Failed to Verify SignData");
		//인증서 추출
		byte[ ] cert = jtk.CMS_GetCertWithSignedData(1,signedbuf);
			if(cert==null) throw new CryptoException("(fendetra) Failed to get Cert");
		sendByteArrayResults(content,content.length,cert,cert.length);
		return result;
	}



	/**
	 * 다중 서명 검증 (검증을 수행하지 않음)
	 * @param signedbuf(byte[]) 서명 데이터
	 * @param signedlen(int)    서명 데이터 길이
	 * @param skull(int) 서명자 번호
	 * @return 검증하지 않으므로 항상 -1을 리턴
	 */
	public int VerMultiSignedData(byte[] signedbuf, int signedlen, int skull) {
		int result = -1;
		return result;
	}

	/** <pre>
	 * 원문을 포함하지 않은 서명 데이터를 원문의 SHA-256 해시로 검증한다.
	 * @param filebuf : CMS 서명 파일
	 * @param signedlen : CMS 서명 파일 길이
	 * @param tmpfilebuf : 원문 데이터
	 * @param tmpfilelen : 원문 데이터 길이
	 * @return 성공 결과는 0, 실패는 -1 </pre>
	 */
	public int VerSignedDataNoContent(byte[] filebuf, int signedlen,
									  byte[] tmpfilebuf, int tmpfilelen) {
		int result = 0;
		try {
			justoolkit jjtk = new justoolkit();
			if(!jjtk.CMS_VerifySignedDataWithHash(justoolkit.USC_ALG_HASH_SHA256, MessageDigest.getInstance("SHA-256").digest(tmpfilebuf), filebuf)) {
				result = -1;
			}
		} catch (Exception e) {
			result = -1;
		}
		return result;
	}

	/**
	 * 원문을 Hashalgo로 해시한 값에 대한 서명 데이터를 검증한다. (Signer.GetSignedDataNoContentWithHash의 짝)
	 * @return 성공 결과는 0, 실패는 -1
	 */
	public int VerSignedDataNoContentWithHash(byte[] signedbuf, int signedlen, byte[] filebuf, int filelen, String Hashalgo) {
		int result = 0;
		try {
			result = VerSignedDataNoContent(signedbuf, signedlen, MessageDigest.getInstance(Hashalgo).digest(filebuf), filelen);
		} catch (Exception e) {
			result = -1;
		}
		return result;
	}


	/** <pre>
	 * 입력한 원문과 인증서로 서명 데이터를 검증한다.
	 * @param signedbuf(byte[])   서명 데이터
	 * @param signedlen(int)    서명 데이터 길이
	 * @param filebuf : 원문 데이터
	 * @param filelen : 원문 데이터 길이
	 * @param certbuf : 인증서
	 * @param certlen : 인증서 길이
	 * @return 성공 결과는 0, 실패는 -1 </pre>
	 * @throws Exception
	 */
	public int VerSignedDataP1(byte[] signedbuf, int signedlen,byte[] filebuf, int filelen, byte[] certbuf, int certlen) throws NullPointerException, Exception {

		int result = 0;
		//JustoolKit의생성자
		justoolkit jjtk = new justoolkit();


		if(jjtk.CRYPT_VerifySignatureValue(hashAlgorithm != 0 ? hashAlgorithm : USC_ALG_SIGN_SHA256WithRSA_PKCS, certbuf, filebuf, signedbuf)) {
			result = 0;
		}else result =-1;
		return result;
	}

	/**
	 * 키를 이용하여 입력한 원문에 따라 Signed 데이터를 검증한다.
	 * @param keybuf => 인증서
	 * @param keylen => 인증서 길이 (int)
	 * @param filebuf => 원문
	 * @param contentbuf => signedData
	 * @return 성공 결과는 0, 실패는 -1
	 */


	public int VerifySignatureRSAKeyWithMD(byte[] keybuf, int keylen, byte[] filebuf, byte[] contentbuf) {

		int result = 0;
		try {
			justoolkit jjtk = new justoolkit();
			if(!jjtk.CRYPT_VerifySignatureValue(hashAlgorithm != 0 ? hashAlgorithm : USC_ALG_SIGN_SHA256WithRSA_PKCS, keybuf, filebuf, contentbuf)) {
				result = -1;
			}
		} catch (Exception e) {
			result = -1;
		}

		return result;
	}



	//Verifier class 을 호출한 메소드에서 전역변수 아닌 변수로, 결과값을 return 해주기 위한 메소드 (byte[])
	public void sendByteArrayResults(byte[] src, int len1, byte[] src2, int len2) {
		contentbuf = new byte[len1];
		certbuf = new byte[len2];
		//src, src2(복사대상)를 소스 0(시작위치) 부터 contentbuf, certbuf(새로운 배열) 0(복사시작위치)에서 길이만큼 복사합니다.
		System.arraycopy(src, 0, contentbuf, 0, len1);
		System.arraycopy(src2, 0, certbuf, 0, len2);
		contentlen = len1;
		certlen = len2;

	}

	// conf 경로 셋팅 메소드
	public void SetConfPath(String confPath)
	{
		if(confPath.equals("")){
			this.confPath = "";
		}
		else {
			this.confPath = confPath;
		}
	}
	// conf 경로 리턴 메소드
	public String GetConfPath()
	{
		if(this.confPath == null)			// 경로가 null 일때
			return "";
		if(this.confPath.equals(""))	// 경로가 blank 일때
			return "";
		if(this.confPath.length() == 0)	// 경로의 length가 0 일때
			return "";
		return confPath;
	}
	// 해쉬 알고리즘 셋팅 메소드
	public void SetHashAlgorithm(int hashalgo)
	{
		this.hashAlgorithm = hashalgo;
	}
	// 해쉬 알고리즘 리턴 메소드
	public int GetHashAlgorithm()
	{
		return this.hashAlgorithm;
	}
}
