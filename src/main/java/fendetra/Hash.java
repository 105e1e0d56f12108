/*
 * Computes a digest of the given bytes with the toolkit, using the algorithm number stored by
 * SetHashAlgorithm. GetHash Base64-encodes the digest before storing it in contentbuf and
 * contentlen, while GetHashFile stores the raw digest bytes.
 */
package fendetra;

import com.fendetra.justoolkit;

public class Hash {

	public Hash(){
	}
	
	public int GetHash(byte[] m_contentByte, int m_content_length) throws NullPointerException, Exception 
	{ 
		int nRet=0;
		
		int ihasAlg = GetHashAlgorithm();
			
		justoolkit toolkit = new justoolkit();

		// Algorithm 2 is passed to the toolkit as 220 and 3 as 221; any other value, including the
		// default 0, is passed unchanged, so SetHashAlgorithm(3) makes the toolkit receive 221.
		if(ihasAlg == 2)
			ihasAlg = 220;
		else if(ihasAlg == 3)
			ihasAlg = 221;
		
		byte[] bsSalt = toolkit.CRYPT_GenerateHASH(ihasAlg, m_contentByte);
		// Base64 encode
		String strSalt = toolkit.UTIL_Base64Encode(bsSalt);
		sendByteArrayResults(strSalt.getBytes(), strSalt.getBytes().length);
		
		return nRet; 
	}
	
	public int GetHashFile(byte[] m_hash) throws NullPointerException, Exception 
	{ 
		int nRet=0;
		
		int ihasAlg = GetHashAlgorithm();
		
		justoolkit toolkit = new justoolkit();

		if(ihasAlg == 2)
			ihasAlg = 220;
		else if(ihasAlg == 3)
			ihasAlg = 221;
				
		// strHash Not Base64 encode
		byte[] strHash = toolkit.CRYPT_GenerateHASH(ihasAlg, m_hash);
		sendByteArrayResults(strHash, strHash.length);
		
		return nRet; 
	}
	
	//해쉬 알고리즘 
	private int hashAlgorithm = 0;
	
	// 에러 관련 변수
	public int		errcode = 0;
	public String	errmessage;
	public String	errdetailmessage;
	public byte[]	contentbuf;
	public int		contentlen;
	
	public void sendByteArrayResults(byte[] content, int clen) {
		this.contentbuf = new byte[clen];
		this.contentlen = clen;
		System.arraycopy(content, 0, contentbuf, 0, clen);
	}
	
	public void SetHashAlgorithm(int HashAlg){
		hashAlgorithm = HashAlg;
	}
	
	public int GetHashAlgorithm(){
		return hashAlgorithm;
	}
	
}
