package com.fendetra;
import com.fendetra.exception.CryptoException;
import com.fendetra.exception.MalformedDataException;
import com.fendetra.exception.NoSuchAlgorithmException;
import com.fendetra.exception.PKCSException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Public entry points for CMS, PKCS #5, PKCS #12 and CMP operations. Most methods reject null
 * inputs with code 1008 before calling the UST_* layer with m_context. A null or empty result from
 * that layer is turned into an exception.
 */
public class justoolkit {
	private static boolean initialized = false;

	protected long m_context = 0;

	private	byte[]	cachedCert = null;
	private	byte[]	cachedCrl = null;
	private	byte[]	cachedBytes = null;
	private	byte[]	cachedExtraData = null;

	public byte[] CMS_EncryptedDataWithEncryptKey(int type, int encryptMode, byte [] symmKeyData, byte[] symmIVData, byte [] plainData) throws Exception , NullPointerException {

		// Every operation that checks this flag refuses to run while it is false. None of them
		// reach UST_CMS until it is true.
		if(!initialized) {
			throw new CryptoException( 1010,  "(fendetra) Invalid Module State(Check License Data)");
		}

		// Allowed symmetric cipher modes
		if(type != 1011 &&
			type != 1012 && 
			type != 1013 &&
			type != 1014 &&
			
			type != 1021 &&
			type != 1022 &&
			type != 1023 &&
			type != 1024 &&
			
			type != 1031 &&
			type != 1032 &&
			type != 1033 &&
			type != 1034 &&		
	
			type != 1041 &&
			type != 1042 &&
			type != 1043 &&
			type != 1044
				
				) {
			// The rejected type value becomes the exception message, so a caller can see which
			// value was refused.
			throw new CryptoException(3413, String.valueOf(type));
		}   	
		
		
		// Only modes 0, 2 and 3 are accepted. The rejected mode is reported the same way as a bad
		// type, under code 3413.
		if(encryptMode != 0
			&& encryptMode != 2
			&& encryptMode != 3 ) {
			throw new CryptoException(3413, String.valueOf(encryptMode));
		}
		if (symmKeyData == null) {
			throw new CryptoException(1008,
									  "(fendetra) symmKeyData is null. - 대칭키 값이 null 입니다.");
		}		
		if (symmIVData == null) {
			throw new CryptoException(1008,
									  "(fendetra) symmIVData is null. - 대칭키 iv  값이 null 입니다.");
		}				
		if (plainData == null) {
			throw new CryptoException(1008,
									  "(fendetra) plaindata is null. - 원문이 null 입니다.");
		}
		
		byte[] env;
		// A null result and a zero-length result both count as failure. Callers therefore never
		// receive an empty array.
		if ((env = UST_CMS.UST_CMS_EncryptedDataWithEncryptKey( m_context, type, encryptMode, symmKeyData, symmIVData, plainData)) == null
			|| env.length == 0) {
			throw new CryptoException(
						3413,
						"(fendetra) Failed to compose EncryptedData with EncryptKey."
					);		
		}
			return env;
	}		
	
	public byte[] CMS_DecEncryptedData(byte[] psw, byte[] encryptedData) throws Exception , NullPointerException {

		if(!initialized) {
			throw new CryptoException( 1010,  "(fendetra) Invalid Module State(Check License Data)");
		}
		if (psw == null) {
			throw new CryptoException(1008,
									  "(fendetra) password is null. - 개인키 패스워드 값이 null 입니다.");
		}		
		if (encryptedData == null) {
			throw new CryptoException(1008,
									  "(fendetra) encryptedData is null. - encryptedData 가  null 입니다.");
		}		
		
		byte[] originData= null;
		
		// An empty plaintext is treated the same as a failed decryption. This method cannot return
		// a zero-length result.
		if ((originData = UST_CMS.UST_CMS_DecEncryptedData( m_context, psw, encryptedData)) == null || originData.length == 0) {
			throw new CryptoException( 3307, "(fendetra) Failed to decrypt EncryptedData.");
		}

			return originData;

	}		
	
	/**
	 * PBKDF2 from PKCS #5, with HMAC-SHA256 as the PRF and the password as the HMAC key. The
	 * result is exactly keyLen bytes long.
	 */
	public byte[] PKCS5_PBKDF(int kfdHashName, byte[] password, byte[]  salt, int iteratorCount, int keyLen) throws Exception, NullPointerException {

		if(!initialized) {
			throw new CryptoException( 1010,  "(fendetra) Invalid Module State(Check License Data)");
		}		
		
		if (password == null) {
			throw new CryptoException(1008,
									  "(fendetra) password is null. - 개인키 패스워드 값이 null 입니다.");
		}		
		if (salt == null) {
			throw new CryptoException(1008,
									  "(fendetra) salt is null. - salt 값이 null 입니다.");
		}
		// With zero iterations the inner loop never runs, so the output would be all zero bytes.
		if (iteratorCount == 0) {
			throw new CryptoException(3404,
									  "(fendetra) iteratorCount 값은 0 보다 큰 수 이어야 합니다.");
		}		
		
		// With keyLen 0 the loop below would still run one block and then copy nothing. The result
		// would be empty.
		if (keyLen == 0) {
			throw new CryptoException(3404,
									  "(fendetra) kdfLen 값은 0 보다 큰 수 이어야 합니다.");
		}				

	
		int iterations = iteratorCount;   
		int outputLen = keyLen; 
	
		int saltLen = salt.length;
		byte[] input = salt;
		byte[] passwd = password;
	
		int totalDataLen = outputLen;
		int blockSize = 32;
		// This is ceiling division by the 32-byte HMAC-SHA256 output. For keyLen 40 it gives (39 /
		// 32) + 1 = 2 blocks, and for keyLen 32 it gives 1 block.
		int iterCount = (totalDataLen - 1) / blockSize + 1;
		// This is the number of bytes taken from the last block. For keyLen 40 it is 40 - 32 = 8,
		// and for keyLen 32 it is 32, a full block.
		int tailBytes = outputLen - (iterCount - 1) * blockSize;
	
	
		byte[] T = null; 
		byte[] U = null;
	
		// salt followed by a 4-byte big-endian block counter, used as the first HMAC message
		byte[] saltsImy = new byte[saltLen+4];
	
	
		byte[] OutP = new byte[totalDataLen];
		
		// The salt occupies the front of the buffer. The last four bytes are rewritten with the
		// block number for each block.
		System.arraycopy(input, 0, saltsImy, 0, saltLen);
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init( new SecretKeySpec( passwd, "HmacSHA256"));
		
		
		int i,j,k;
		
		for(i=1; i<=iterCount; i++) {
			// A fresh zero-filled array per block serves as the XOR accumulator. The result is T =
			// U1 ^ U2 ^ ... ^ Uc.
			T = new byte[blockSize];
	
			for(j=1; j<=iterations; j++) {
				
	
				// The first round hashes salt || INT(i), and each later round hashes the previous
				// U.
				if(j == 1) {
					// The block index is written big-endian. For block 2 the four bytes are 00 00
					// 00 02.
					saltsImy[saltLen + 0] = (byte)((i & 0xFF000000) >> 24);
					saltsImy[saltLen + 1] = (byte)((i & 0x00FF0000) >> 16);
					saltsImy[saltLen + 2] = (byte)((i & 0x0000FF00) >> 8);
					saltsImy[saltLen + 3] = (byte)((i & 0x000000FF) >> 0);
	
					mac.update(saltsImy); 
					// doFinal resets the Mac to its initialised state with the same key. Each
					// round therefore starts a new HMAC without calling init again.
					U = mac.doFinal();
	
				} else {
					mac.update(U); 
					U = mac.doFinal();
				}
				for(k=0; k<blockSize; k++) {
					T[k] = (byte)(T[k] ^ U[k]);
				}
			}
			// Block i lands at offset (i - 1) * 32. Only the last block is cut to tailBytes, so
			// OutP never overruns keyLen.
			System.arraycopy(T, 0, OutP, (i-1)*blockSize, (i == iterCount ? tailBytes:blockSize));
		}
		
			byte[] output = OutP;
			
		if(output.length == 0 ) {
			throw new CryptoException(-1, "(fendetra) PKCS5 PBKDF failed.");
		} else {
			return output;
		}
	}			
	
	public byte[] PKCS12_MakePFX(
			int _enDgstAlgo, /*	PKCS12 내에서 사용될 해쉬 알고리즘 */
			int _enPKCS12Format, /* PFX 인코딩 포맷 */
			byte[] pfxPasswd,	 /* PFX 패스워드 */
			byte[] cekPasswd,	 /* 인증서 개인키 패스워드 */
			byte[] cekSignCert,	 /* PFX에 넣어질 서명용 인증서 */
			byte[] cekEnvPRI,	 /* PFX에 넣어질 서명용 암호화된 개인키 */
			byte[] cekSignCert1, /* PFX에 추가로 넣어질 인증서 (null 가능) */
			byte[] cekEnvPRI1	 /* PFX에 추가로 넣어질 개인키 (null 가능) */
	) throws Exception, NullPointerException{

		if(!initialized) {
			throw new CryptoException( 1010,  "(fendetra) Invalid Module State(Check License Data)");
		}

		// The digest algorithm must be one of 430, 440, 460 or 461. The same set is accepted by
		// the other PFX builders and by the CMP issue calls.
		if(_enDgstAlgo != 430 &&
			_enDgstAlgo != 440 &&
			_enDgstAlgo != 460 &&
			_enDgstAlgo != 461) {
			throw new NoSuchAlgorithmException( 3423, String.valueOf(_enDgstAlgo));
		}		
		// Only PFX formats 51 and 52 are accepted. Any other value is reported with the value
		// appended to the message.
		if(_enPKCS12Format != 51 &&
			_enPKCS12Format != 52) {
			throw new MalformedDataException( 1008,  "(fendetra) unknown pfxmode - "+_enPKCS12Format);
		}			

		if (pfxPasswd == null) {
			throw new CryptoException(1008,
									  "(fendetra) pfxPassword is null. - PFX 패스워드 값이 null 입니다.");
		}	
		if (cekPasswd == null) {
			throw new CryptoException(1008,
									  "(fendetra) certPassword is null. - 인증서 개인키 패스워드 값이 null 입니다.");
		}	
		if (cekSignCert == null) {
			throw new CryptoException(1008,
									  "(fendetra) signCert is null. - 서명용 인증서 값이 null 입니다.");
		}	
		if (cekEnvPRI == null) {
			throw new CryptoException(1008,
									  "(fendetra) signEncPrikey is null. - 서명용 암호화된 개인키 값이 null 입니다.");
		}	
			

		byte[] pfxdata = null;

		// The two optional extra entries are passed through unchanged, null or not.
		if ((pfxdata = UST_PKCS12.UST_PKCS12_MakePFX( m_context, _enDgstAlgo, _enPKCS12Format,
									 pfxPasswd,cekPasswd, cekSignCert, cekEnvPRI, cekSignCert1, cekEnvPRI1)) == null
			|| pfxdata.length == 0)
		{
			throw new PKCSException( 3500, "(fendetra) Failed to make PFX.");
		}
		return pfxdata;
	}	
	
	public byte[] PKCS12_MakePFX_WINS(
			int _enDgstAlgo, /* PKCS12 내에서 사용될 해쉬 알고리즘 */
			int _enPKCS12Format, /* PFX 인코딩 포맷 */
			byte[] pfxPasswd,	/* PFX 패스워드 */
			byte[] cekPasswd
			) throws Exception, NullPointerException {
		if(!initialized) {
			throw new CryptoException( 1010,  "(fendetra) Invalid Module State(Check License Data)");
		}
		
		if(_enDgstAlgo != 430 &&
			_enDgstAlgo != 440 &&
			_enDgstAlgo != 460 &&
			_enDgstAlgo != 461) {
			throw new NoSuchAlgorithmException( 3423, String.valueOf(_enDgstAlgo));
		}			
		
		if (pfxPasswd == null) {
			throw new CryptoException(1008,
									  "(fendetra) pfxPassword is null. - PFX 패스워드 값이 null 입니다.");
		}			

		
		byte[] pfxdata =null;

		if ((pfxdata = UST_PKCS12.UST_PKCS12_MakePFX_WINS( m_context, _enDgstAlgo, _enPKCS12Format,
									 pfxPasswd,cekPasswd)) == null
			|| pfxdata.length == 0)
		{
			throw new PKCSException( 3500, "(fendetra) Failed to make PFX (WINS).");
		}		

		return pfxdata;
	}	
	
	public boolean PKCS12_GetCertWithPFX( 	byte[] pfxPasswd,/* PFX 패스워드 */
											byte[] cekPasswd, /* 인증서 개인키 패스워드 */
											byte[] pfx/* pfx(바이트 배열) */) throws CryptoException, NullPointerException {
			if (pfxPasswd == null) {
				throw new CryptoException(1008,
										  "(fendetra) pfxPassword is null. - PFX 패스워드 값이 null 입니다.");
			}	
			if (cekPasswd == null) {
				throw new CryptoException(1008,
										  "(fendetra) certPassword is null. - 인증서 개인키 패스워드 값이 null 입니다.");
			}	
			if (pfx == null) {
				throw new CryptoException(1008,
										  "(fendetra) pfx is null. - pfx 값이 null 입니다.");
			}		
			
			// The cached fields are cleared before the PFX is read. A value cached by an earlier
			// call therefore cannot outlive this load, even when the load fails.
			cachedCert = null;
			cachedCrl =null;
			cachedBytes =null;
			cachedExtraData=null;			
				
			return UST_PKCS12.UST_PKCS12_GetCertWithPFX( m_context, pfxPasswd,
					 cekPasswd,	pfx);		
				
				
	}	
	

	public byte[] PKCS12_MakePFX_ENCPKCS8(
			int _enDgstAlgo, /*	PKCS12 내에 사용될 해쉬 알고리즘 */
			byte[] pfxPasswd,	 /* PFX 패스워드 */
			byte[] cekSignCert,	 /* PFX에 넣어질 서명용 인증서 */
			byte[] cekEnvPRI,	 /* PFX에 넣어질 서명용 암호화된 개인키 */
			byte[] cekSignCert1, /* PFX에 추가로 넣어질 인증서 (null 가능) */
			byte[] cekEnvPRI1	 /* PFX에 추가로 넣어질 개인키 (null 가능) */
			) throws Exception, NullPointerException {

		if(_enDgstAlgo != 430 &&
			_enDgstAlgo != 440 &&
			_enDgstAlgo != 460 &&
			_enDgstAlgo != 461) {
			throw new NoSuchAlgorithmException( 3423, String.valueOf(_enDgstAlgo));
		}			
		if (pfxPasswd == null) {
			throw new CryptoException(1008,
									  "(fendetra) pfxPassword is null. - PFX 패스워드 값이 null 입니다.");
		}	
		if (cekSignCert == null) {
			throw new CryptoException(1008,
									  "(fendetra) signCert is null. - 서명용 인증서 값이 null 입니다.");
		}	
		if (cekEnvPRI == null) {
			throw new CryptoException(1008,
									  "(fendetra) signEncPrikey is null. - 서명용 암호화된 개인키 값이 null 입니다.");
		}			
		

		byte[] pfxdata =null;

		if ((pfxdata = UST_PKCS12.UST_PKCS12_MakePFX_ENCPKCS8( m_context, _enDgstAlgo, pfxPasswd,
									 cekSignCert, cekEnvPRI, cekSignCert1, cekEnvPRI1)) == null
			|| pfxdata.length == 0)		
		{
			throw new PKCSException( 3500, "(fendetra) Failed to make PFX (ENCPKCS8).");
		}
		return pfxdata;		
	}		
	
	public boolean PKCS12_GetCertWithPFX_ENCPKCS8(  byte[] pfxPasswd,/* PFX 패스워드 */
													byte[] pfx/* pfx(바이트 배열) */) throws CryptoException, NullPointerException {
			if (pfxPasswd == null) {
				throw new CryptoException(1008,
										  "(fendetra) pfxPassword is null. - PFX 패스워드 값이 null 입니다.");
			}	
			if (pfx == null) {
				throw new CryptoException(1008,
										  "(fendetra) pfx is null. - pfx 값이 null 입니다.");
			}		
			
			// Cleared for the same reason as in PKCS12_GetCertWithPFX, before the ENCPKCS8 load.
			cachedCert = null;
			cachedCrl =null;
			cachedBytes =null;
			cachedExtraData=null;		
			
			return UST_PKCS12.UST_PKCS12_GetCertWithPFX_ENCPKCS8( m_context, pfxPasswd,	pfx);		
				
				
	}		
	
	public boolean CMP_IssueCertificate( String caIP,
			  int caPort,
			  String refCode,
			  String authCode,
			  int algo_rsa_or_kcdsa,
			  byte[] servrand ) throws CryptoException, NullPointerException {
		
		if (caIP == null) {
			throw new CryptoException(1008,
									  "(fendetra) CAIP is null. - CA IP 값이 null 입니다.");
		}
		// Port 0 is the only port value rejected here.
		if (caPort == 0) {
			throw new CryptoException(1008,
									  "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
		}			
		if (refCode == null) {
			throw new CryptoException(1008,
									  "(fendetra) refNumber is null. - 참조번호 값이 null 입니다.");
		}			
		if (authCode == null) {
			throw new CryptoException(1008,
									  "(fendetra) authcode is null. - 인가코드 값이 null 입니다.");
		}		
		
		if(algo_rsa_or_kcdsa != 430 &&
			algo_rsa_or_kcdsa != 440 &&
			algo_rsa_or_kcdsa != 460 &&
			algo_rsa_or_kcdsa != 461) {
				throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
		}			

		if (servrand == null) {
			throw new CryptoException(1008,
									  "(fendetra) password is null. - 개인키 비밀번호 값이 null 입니다.");
		}		

		return UST_CMP.UST_CMP_IssueCertificate( m_context, caIP, caPort, refCode, authCode, algo_rsa_or_kcdsa, servrand);
	}			
	
	public boolean CMP_UpdateCertificate( String caIP, int caPort, byte[] servrand, byte[] cekSignCert, byte[] cekEnvPRI) throws CryptoException, NullPointerException {
		if (caIP == null) {
			throw new CryptoException(1008,
									  "(fendetra) CAIP is null. - CA IP 값이 null 입니다.");
		}
		if (caPort == 0) {
			throw new CryptoException(1008,
									  "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
		}			
		if (servrand == null) {
			throw new CryptoException(1008,
									  "(fendetra) password is null. - 개인키 비밀번호 값이 null 입니다.");
		}			
		if (cekSignCert == null) {
			throw new CryptoException(1008,
									  "(fendetra) oldSignCert is null. - 갱신 대상 서명용 인증서 값이 null 입니다.");
		}			
		if (cekEnvPRI == null) {
			throw new CryptoException(1008,
									  "(fendetra) oldSignEncPrikey is null. - 갱신 대상 서명용 개인키 값이 null 입니다.");
		}		
	
		return UST_CMP.UST_CMP_UpdateCertificate( m_context, caIP, caPort, servrand, cekSignCert, cekEnvPRI);
		
	}	

	public long CMP_IssueCertificate_NoConf( String caIP,
			  int caPort,
			  String refCode,
			  String authCode,
			  boolean opt_gpkipki1024,
			  int algo_rsa_or_kcdsa,
			  byte[] servrand ) throws CryptoException, NullPointerException {
		
		if (caIP == null) {
			throw new CryptoException(1008,
									  "(fendetra) CAIP is null. - CA IP 값이 null 입니다.");
		}
		if (caPort == 0) {
			throw new CryptoException(1008,
									  "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
		}			
		if (refCode == null) {
			throw new CryptoException(1008,
									  "(fendetra) refNumber is null. - 참조번호 값이 null 입니다.");
		}			
		if (authCode == null) {
			throw new CryptoException(1008,
									  "(fendetra) authcode is null. - 인가코드 값이 null 입니다.");
		}		
		
		if(algo_rsa_or_kcdsa != 430 &&
			algo_rsa_or_kcdsa != 440 &&
			algo_rsa_or_kcdsa != 460 &&
			algo_rsa_or_kcdsa != 461) {
				throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
		}			

		if (servrand == null) {
			throw new CryptoException(1008,
									  "(fendetra) password is null. - 개인키 비밀번호 값이 null 입니다.");
		}		
		
		// The boolean becomes an int for the UST_CMP layer: 1024 when set, 0 otherwise.
		int optg = 0;
		if(opt_gpkipki1024) {
			optg = 1024;
		}
		
		return UST_CMP.UST_CMP_IssueCertificate_NoConf( m_context, caIP, caPort, refCode, authCode, optg, algo_rsa_or_kcdsa, servrand);
	}			
	
	public boolean CMP_IssueCertificate_SendConf(long cmp) throws CryptoException, NullPointerException {
		// A handle of 0 is treated as absent and rejected before any UST_CMP call.
		if (cmp == 0 ) {
			throw new CryptoException(1008,
									  "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
		}			
		
		return UST_CMP.UST_CMP_IssueCertificate_SendConf( m_context, cmp);
	}	
	
	public boolean CMP_IssueCertificate_Close(long cmp) throws CryptoException, NullPointerException {
		if (cmp == 0 ) {
			throw new CryptoException(1008,
									  "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
		}	
		return UST_CMP.UST_CMP_Issue_Close( m_context, cmp);
	}	
	
	public long CMP_Issue_GenmGenp( String caIP,
				 			   		int caPort,
				 			   		String refCode,
				 			   		String authCode,
				 			    	boolean opt_gpkipki1024) throws CryptoException, NullPointerException {
	
		if (caIP == null) {
			throw new CryptoException(1008,
									  "(fendetra) CAIP is null. - CA IP 값이 null 입니다.");
		}
		if (caPort == 0) {
			throw new CryptoException(1008,
									  "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
		}			
		if (refCode == null) {
			throw new CryptoException(1008,
									  "(fendetra) refNumber is null. - 참조번호 값이 null 입니다.");
		}			
		if (authCode == null) {
			throw new CryptoException(1008,
									  "(fendetra) authcode is null. - 인가코드 값이 null 입니다.");
		}		
		
		// Mapped the same way as in CMP_IssueCertificate_NoConf, 1024 when the flag is set and 0
		// otherwise.
		int optg = 0;
		if(opt_gpkipki1024) {
			optg = 1024;
		}		
		
		return UST_CMP.UST_CMP_Issue_GenmGenp( m_context, caIP, caPort, refCode, authCode, optg);
		}		
	
	
	public byte[] CMP_Issue_MakePOPOSigningInputMsg(long cmp, byte[] signKey) throws CryptoException, NullPointerException {
		if (cmp == 0 ) {
			throw new CryptoException(1008,
									  "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
		}			
		if (signKey == null) {
			throw new CryptoException(1008,
									  "(fendetra) signPubkey is null. - 서명용 공개키 값이 null 입니다.");
		}		
	
		return UST_CMP.UST_CMP_Issue_MakePOPOSigningInputMsg( m_context, cmp, signKey);
	}	
	
	public byte[] CMP_Issue_MakePOPOTbsMsg(long cmp, byte[] signKey) throws CryptoException, NullPointerException {
		if (cmp == 0 ) {
			throw new CryptoException(1008,
									  "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
		}			
		if (signKey == null) {
			throw new CryptoException(1008,
									  "(fendetra) signPubkey is null. - 서명용 공개키 값이 null 입니다.");
		}		
		return UST_CMP.UST_CMP_Issue_MakePOPOTbsMsg( m_context, cmp, signKey);
	}	
		
	public boolean CMP_Issue_AdditionalInfo(long cmp, String addCardInfo ) throws CryptoException, NullPointerException {
		if (cmp == 0 ) {
			throw new CryptoException(1008,
									  "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
		}			
		if (addCardInfo == null) {
			throw new CryptoException(1008,
									  "(fendetra) addCardInfo is null. - 값이 null 입니다.");
		}		
		return UST_CMP.UST_CMP_Issue_AdditionalInfo( m_context, cmp, addCardInfo);
		
	}		
	
	
}
