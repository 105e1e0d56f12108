/*
 * Runs a CMP certificate issuance against a CA over CMPClient, framing each outgoing DER message
 * with a leading zero byte and dropping the first byte of each response read. makeGenmGenp sends a
 * GenM and parses the GenP, which stores the CA address, reference number and auth code, fills
 * config from the GenP free text, keeps the CA certificates and sets initialized. runIssue then
 * generates RSA key pairs and signs their POP inputs from makePOPOTbsMsg, which are kept in
 * tbsMessages for buildIrMessage. makeIrIp sends the IR and unpacks the IP into certBag, and
 * makeConfirm can send a CertConf afterwards. Every protected message and the IP check use the
 * authCode-derived MAC from computeProtection, and the IP must echo the nonce of the last IR.
 */
package com.fendetra.ust.rfc2510;

import com.fendetra.UST_CERT;
import com.fendetra.exception.CMPException;
import com.fendetra.exception.CryptoException;
import com.fendetra.exception.InitializeException;
import com.fendetra.exception.USToolkitException;
import com.fendetra.ust.justoolkit_old;
import com.fendetra.ust.net.CMPClient;
import com.fendetra.ust.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Hashtable;
import java.util.Random;

import crypto.AsnConstants;
import crypto.DerSequence;
import crypto.ASN1BitString;
import crypto.ASN1ObjectIdentifier;
import crypto.ASN1Sequence;
import crypto.AlgorithmIdentifier;
import crypto.AttributeTypeAndValue;
import crypto.CertOrEncCert;
import crypto.CertRepMessage;
import crypto.CertReqMessages;
import crypto.CertReqMsg;
import crypto.CertRequest;
import crypto.CertResponse;
import crypto.CertTemplate;
import crypto.CertificateParser;
import crypto.CmpObjectIdentifiers;
import crypto.EncryptedValue;
import crypto.ErrorMessageContent;
import crypto.GeneralNameEntry;
import crypto.InfoTypeAndValue;
import crypto.POPOSigningKey;
import crypto.PkiBody;
import crypto.PkiFailureInfo;
import crypto.PkiFreeText;
import crypto.PkiHeader;
import crypto.PkiMessage;
import crypto.PkiStatusInfo;
import crypto.ProofOfPossession;
import crypto.PublicKeyInfo;
import crypto.POPOSigningKeyInput;
import crypto.RegInfo;

/**
  * 인증서 발급을 위한 전용클래스로서, CMP 프로토콜을 이용하여 CA 와
  * GenM/GenP, IR/IP, CertConf 메시지를 주고받는다.
  * <p> IssueCertificate 의 구성은 다음과 같다.
  * <PRE>
  * public IssueCertificate() throws InitializeException
  * public CertBag issueCertificate_NoConf(String caIp, int caPort, String refNumber, String authCode,
  *                         int mediaType, int profile, byte[] password) throws USToolkitException
  * public boolean makeGenmGenp(String caIp, int caPort, String refNumber, String authCode, int mediaType)
  *                         throws USToolkitException
  * public byte[] makePOPOTbsMsg(java.security.PublicKey signPubKey, boolean isSign) throws USToolkitException
  * public boolean makeIrIp(java.security.PublicKey signPubKey, byte[] pkType1, java.security.KeyPair kmPub, byte[] pkType2)
  *                         throws USToolkitException
  * public boolean makeConfirm() throws USToolkitException
  * public byte[] getSignCert() throws USToolkitException
  * public byte[] getSignPrikey() throws USToolkitException
  * public byte[] getKMCert() throws USToolkitException
  * public byte[] getKMPrikey() throws USToolkitException
  * public byte[] getRValue() throws USToolkitException
  * public byte[] getCAPubs() throws USToolkitException
  * </PRE>
  *
  *  @see CertBag
  */
public class  IssueCertificate 
{  

	private byte[] cardInfo=null;
	/**
	 * POP signing inputs keyed "Sign" and "KM"; parseGenp creates a fresh table on each GenP,
	 * makePOPOTbsMsg fills it and buildIrMessage reads it, so it stays null until a GenP has been
	 * parsed.
	 */
	private Hashtable<String,POPOSigningKeyInput> tbsMessages=null;
	/**
	 * Created once in the constructor and returned by issueCertificate_NoConf, so repeated
	 * issuances on one object write into the same bag.
	 */
	private CertBag certBag=null;
	private String caIp=null;
	private int caPort=0;
	private String refNumber=null;
	private String authCode=null;
	private int mediaType=0;	
	/**
	 * Replaced by issueCertificate_NoConf with 430, 440, 460 or 461, and passed to UST_CERT by
	 * protect when private keys are returned.
	 */
	private int defaultProfile=440;
	/**
	 * Stays null unless issueCertificate_NoConf stored one; protect only encrypts keys when it is
	 * set.
	 */
	private byte[] password=null;
	/**
	 * Gates the getters, makePOPOTbsMsg, makeIrIp and makeConfirm; it becomes true only after a
	 * GenP has been parsed without an exception.
	 */
	private boolean initialized=false;
	/**
	 * Settings read from the GenP free text; entries from later GenPs overwrite or add to earlier
	 * ones but are never removed, and the code reads the keys signature_algorithm and km_key_gen.
	 */
	private Hashtable<String,String> config=null;
	/**
	 * caCert holds the first InfoTypeAndValue value of the GenP body; extraCaCert is set only when
	 * there are exactly two and is sent back inside the IR's RegInfo.
	 */
	private byte[] caCert=null, extraCaCert=null;
	/**
	 * Set once the GenP config contains km_key_gen with any value; runIssue also needs that value
	 * to be "user" before it generates a key-management key pair.
	 */
	private boolean hasKmKeyGen=false;
	/**
	 * rValue is 20 random bytes made for each IR and copied into certBag with the signing
	 * certificate; nonce is 16 bytes replaced for each GenM and IR, and the IP's recipNonce must
	 * equal the latest one.
	 */
	private byte[] rValue=null, nonce=null;
	/**
	 * 1 sends a POPOSigningKey with the caller's signature, 0 sends an empty ProofOfPossession,
	 * and any other value makes buildIrMessage throw.
	 */
	private int popType=1;
	/**
	 * mediaType values 1 (hsm) and 2 (lowMedia) make buildGenm add the "smart media" free text and
	 * buildIrMessage add a second registration attribute; other values such as 0 (nomal) use the
	 * plain messages.
	 */
	public final int nomal=0;
	public final int hsm=1;
	public final int lowMedia=2;

	/**
  	 * IssueCertificate 클래스 객체를 생성한다.
 	 * @exception InitializeException : 툴킷 초기화 상태가 맞지 않을 때 발생한다.
     * @see 	CertBag
 	*/
	public IssueCertificate() throws InitializeException {		
		// Construction is refused with code 1001 whenever justoolkit_old.getInitSate() returns
		// true.
		if(  justoolkit_old.getInitSate() ){
			throw new InitializeException(1001, "(pkitool) Error in unknown");	 
		}else{
			certBag = new CertBag();						
			this.config=new Hashtable<String,String>();	
		}
	}

	/**
	 * 확인(Confirm) 메시지를 보내지 않고 인증서를 발급받는다.
	 */
	public CertBag issueCertificate_NoConf(	
			  String caIp,
			  int caPort,
			  String refNumber,
			  String authCode,
			  int mediaType,
			  int profile, byte[] password)
		throws USToolkitException {	
		// A port of 0 is the only rejected port value; mediaType is not checked and only 1 and 2
		// change the messages.
		if (caIp == null)
			throw new USToolkitException(1008,"(pkitool) CAIP is null. - CA IP 값이 null 입니다.");
		if (caPort == 0)
			throw new USToolkitException(1008,"(pkitool) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
		if (refNumber == null)
			throw new USToolkitException(1008,"(pkitool) refNumber is null. - 참조번호 값이 null 입니다.");
		if (authCode == null)
			throw new USToolkitException(1008,"(pkitool) authcode is null. - 인가코드 값이 null 입니다.");	
		
		// Any other profile fails with code 3100 and the profile number itself as the message,
		// e.g. 450 gives message "450".
		if (profile!= 430
				&& profile != 440
				&& profile != 460
				&& profile != 461)
			throw new USToolkitException(3100,String.valueOf(profile));
					
		if (password ==  null)
			throw new USToolkitException(1008,"(pkitool) password is null. - 개인키 비밀번호 값이 null 입니다.");
							
		this.defaultProfile = profile;
		this.password = password;
		// Cleared first so that a failure before the GenP is parsed leaves the getters locked;
		// runIssue returns true whenever it returns normally.
		initialized = false;
		// No CertConf is sent here; a caller that needs one calls issueCertificate_SendConf
		// afterwards.
		initialized = runIssue( caIp, caPort, refNumber, authCode,mediaType);
		return certBag;
	}
	
	private boolean runIssue(
		String caIp, int caPort, String refNumber, String authCode,int mediaType) throws USToolkitException {		

		KeyPair kmKeyPair = null;
		
		// makeGenmGenp either returns true or throws, so the key generation and IR below run after
		// every successful GenP.
		if( this.makeGenmGenp(caIp, caPort,	refNumber,	authCode,mediaType) ){
			
			String sigAlg = this.config.get("signature_algorithm");
			// Any algorithm whose upper-cased name lacks "RSA" is rejected with 3403, ECDSA names
			// included, so the keys generated below are always RSA.
			if (sigAlg.toUpperCase().indexOf("RSA") < 0) {
				if (sigAlg.indexOf("ECDSA") >= 0) {
					throw new USToolkitException( 3403, "(pkitool) Signature algorithm["+ sigAlg + "] not supported." );
				}
				throw new USToolkitException( 3403, "(pkitool) Signature algorithm["+ sigAlg + "] not supported." );
			}

			KeyPairGenerator keyGen = null;
			try {
				keyGen = KeyPairGenerator.getInstance( "RSA" );
			} catch( NoSuchAlgorithmException e ) {
			}
			// 2048-bit RSA; the same generator also produces the key-management pair.
			keyGen.initialize( 2048 );
			KeyPair skeypair = keyGen.generateKeyPair();
			
			certBag.setSignKeyPair(skeypair);

			// A key-management pair is made locally only when the GenP carried km_key_gen and its
			// trimmed value equals "user"; otherwise kmKeyPair stays null and the IR holds one
			// request.
			if(	this.hasKmKeyGen && this.config.get("km_key_gen").trim().equals("user")) {
				kmKeyPair = keyGen.generateKeyPair();
				certBag.setKMKeyPair(kmKeyPair);				
			}

			/*
		 	* POPOTBS Encode.....			
		 	*/
			byte[] data = this.makePOPOTbsMsg(skeypair.getPublic(), true);			
			if ( data != null ) {
				// E.g. "sha1WithRSAEncryption" maps to SHA1WithRSA and every other name to
				// SHA256WithRSA; both the signing and key-management POPs use it.
				String popSigName = popSignatureName(sigAlg);
				byte[] signSignature = sign(popSigName, skeypair.getPrivate(), data);
				byte[] kmSignature = null;
					
				//KMKeyPair가 생성돼 있다면
				if(kmKeyPair != null && kmKeyPair.getPublic()!=null){
					// Stored under "KM" so the second request's POPOSigningKey carries the input
					// this signature covers.
					data=this.makePOPOTbsMsg(kmKeyPair.getPublic(), false);
					
					kmSignature = sign(popSigName, kmKeyPair.getPrivate(), data);
				}
				// The boolean result is discarded; failures reach the caller only as exceptions.
				this.makeIrIp(skeypair.getPublic(),signSignature, kmKeyPair, kmSignature);
			}
		}
						
		return true;
	}

	/**
 	 * 발급 확인(Confirm) 메시지를 전송한다.
 	 *
	 *@exception UnknownHostException com.fendetra.exception.USToolkitException 확인 메시지 전송중에 발생한 예외를 처리한다.
 	*/
	public boolean issueCertificate_SendConf( )	throws USToolkitException,NullPointerException,UnknownHostException, IOException {
		// Uses the CA address, reference number and auth code stored by the last makeGenmGenp
		// call.
		return this.makeConfirm();		
	}
			
	/**
	 * 서명용 인증서를 반환한다.
	 * @return byte[] : 서명용 인증서
	 * @exception CryptoException
	 */
	public byte[] getSignCert() throws USToolkitException {
		if(!initialized)
			throw new CryptoException(1008,"(pkitool) IssueCertificate Class is not initialized.");	
		// Like the other getters, it only requires that a GenP was parsed, not that an IP filled
		// the bag.
		return certBag.getSignCert();
	}

	/**
	 * 서명용 개인키를 반환한다.
	 * issueCertificate_NoConf 로 발급했다면 그 비밀번호와 profile 로 암호화한 개인키다.
	 * @return byte[] : 서명용 개인키
	 * @exception CryptoException
	 */
	public byte[] getSignPrikey() throws USToolkitException {
		if(!initialized)
			throw new CryptoException(1008,"(pkitool) IssueCertificate Class is not initialized.");	
		// The key is passed through protect, so issueCertificate_NoConf callers get it encrypted
		// with their password and profile.
		return protect(certBag.getSignKey());
	}

	/**
	 * 키 분배용 인증서를 반환한다.
	 * @return byte[] : 키 분배용 인증서
	 * @exception CryptoException
	 */
	public byte[] getKMCert() throws USToolkitException {
		if(!initialized)
			throw new CryptoException(1008,"(pkitool) IssueCertificate Class is not initialized.");
		return certBag.getKMCert();
	}

	/**
	 * 키 분배용 개인키를 반환한다.
	 * issueCertificate_NoConf 로 발급했다면 그 비밀번호와 profile 로 암호화한 개인키다.
	 * @return byte[] : 키 분배용 개인키
	 * @exception CryptoException
	 */
	public byte[] getKMPrikey() throws USToolkitException {
		if(!initialized)
			throw new CryptoException(1008,"(pkitool) IssueCertificate Class is not initialized.");
		return protect(certBag.getKMKey());
	}

	/**
	 * Encrypts a generated key with the password and profile given to issueCertificate_NoConf.
	 */
	private byte[] protect(byte[] p8Key) {
		// With no stored password the key bytes come back exactly as certBag holds them; otherwise
		// UST_CERT encrypts them with mode 0, the stored profile and the password.
		return password == null ? p8Key : UST_CERT.UST_CERT_EncPrivateKeyInfo(0, defaultProfile, password, p8Key);
	}
	
	/**
	 * 발급 요청 시 생성한 R 값을 반환한다.
	 * @return byte[] : R 값
	 * @exception CryptoException
	 */
	public byte[] getRValue() throws USToolkitException {
		if(!initialized)
			throw new CryptoException(1008,"(pkitool) IssueCertificate Class is not initialized.");
		return certBag.getRValue();
	}
	
	/**
	 * CAPubs 정보를 반환한다.
	 * @return byte[] : CAPubs 정보
	 * @exception CryptoException
	 */
	public byte[] getCAPubs() throws USToolkitException {
		if(!initialized)
			throw new CryptoException(1008,"(pkitool) IssueCertificate Class is not initialized.");
		return certBag.getCAPubs();
	}
	
	public boolean makeGenmGenp(
				String caIp,
				int caPort,
				String refNumber,
				String authCode,
				int mediaType)
			throws USToolkitException {
				
		// Same checks as issueCertificate_NoConf, since this method is also public and can be
		// called on its own.
		if (caIp == null)
			throw new USToolkitException(1008,"(pkitool) CAIP is null. - CA IP 값이 null 입니다.");
		if (caPort == 0)
			throw new USToolkitException(1008,"(pkitool) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
		if (refNumber == null)
			throw new USToolkitException(1008,"(pkitool) refNumber is null. - 참조번호 값이 null 입니다.");
		if (authCode == null)
			throw new USToolkitException(1008,"(pkitool) authcode is null. - 인가코드 값이 null 입니다.");	
				
		// Stored before buildGenm runs because it reads refNumber and mediaType from these fields,
		// and later IR and confirm messages reuse them.
		this.caIp = caIp;
		this.caPort = caPort;
		this.refNumber = refNumber;
		this.authCode = authCode;
		this.mediaType = mediaType;
	
		// A failed exchange leaves the object locked until a later GenP succeeds.
		initialized = false;

		IssueCertificate issuecertificate = this;
		byte[] response;
		//GENM 메시지 앞에 0 바이트를 붙여 전송한다.
		byte[] encoded = buildGenm();
		// Frames the DER message with one zero byte in front, e.g. a 120-byte GenM becomes a
		// 121-byte message with msg[0] = 0.
		byte[] msg = new byte[1+encoded.length];
		msg[0]=0;
		System.arraycopy(encoded, 0, msg, 1, encoded.length);		
		response = CMPClient.getInstance(issuecertificate.caIp,issuecertificate.caPort).sendNReceive(msg);	
		// Drops the response's first byte before parsing; a zero-length response makes this length
		// -1 and Java throws NegativeArraySizeException.
		byte[] genm = new byte[response.length-1];
		System.arraycopy(response, 1, genm, 0, genm.length);				
		try {
			this.parseGenp(genm);
		} catch (CMPException cex) {
			// CMPExceptions keep their code and text; every other exception, including runtime
			// errors from a malformed free text, becomes CMPException 3600 and loses its own
			// message.
			throw cex;
		} catch (Exception ex) {
			throw new CMPException(3600,"(pkitool) GenP parsing Fail!");
		}
		
		// initialized is true at this point, so the method returns true whenever it does not
		// throw.
		initialized = true;	
		if(initialized){
			return true;
		}else{			
			return false;
		}
	}	

	/**
	 * Repeats makeGenmGenp's exchange with the address and reference number already stored,
	 * without validating them or clearing initialized first.
	 */
	private void sendGenm() throws USToolkitException {
	
			IssueCertificate issuecertificate = this;
			byte[] response;
			
			//GENM 메시지 앞에 0 바이트를 붙여 전송한다.
			byte[]	encoded = issuecertificate.buildGenm();
			byte[] msg = new byte[1+encoded.length];
			msg[0]=0;
			System.arraycopy(encoded, 0, msg, 1, encoded.length);						
			response = CMPClient.getInstance(issuecertificate.caIp,issuecertificate.caPort).sendNReceive(msg);	
			byte[] genm = new byte[response.length-1];
			System.arraycopy(response, 1, genm, 0, genm.length);			
			
			try {
				this.parseGenp(genm);					
			} catch (CMPException cex) {
				throw cex;
			} catch (Exception ex) {
				throw new CMPException(3600,"(pkitool) GenP parsing Fail!");
			}
			
			initialized = true;							
	
	}	
	

	/**
	 * POPOSigningInput 메시지를 만들기 위한 메소드 
	 * @param addCardInfo byte[] 카드 정보 
	 * @return byte[] 항상 null
	 */	
	public byte[] makePOPOSigningInputMsg(
				byte[] addCardInfo)
				throws USToolkitException, NullPointerException {
		
		// Requires a parsed GenP and non-null data; the data is only kept in cardInfo and the
		// method always returns null.
		if (!initialized)
			throw new CryptoException(1008,"(pkitool) IssueCertificate Class is not initialized.");	

		if (addCardInfo == null)
				throw new CryptoException(1008,"(pkitool) addCardInfo is null. - 값이 null 입니다.");
				
		cardInfo = null;
		cardInfo = addCardInfo;
	
		// POPOSigningInput 메시지는 생성하지 않는다.
		byte[] POPOSIKEncode = null;
		
		return POPOSIKEncode;
	}
	
	private static byte[] nullBytes() {
		return null;
	}

	/**
	 * POP를 위한 TBS Message를 만든다.
	 *
	 * @param    signPubKey  java.security.PublicKey형의 공개키
	 * @param    isSign  서명용 공개키이면 true, 키 분배용이면 false
	 * @return   byte[] : DER 인코딩된 TBS 메시지
     * @exception USToolkitException : 각 변수안의 유효성 검사 중에 발생한 에러를 처리한다.
	 */
	public byte[] makePOPOTbsMsg(
				   java.security.PublicKey signPubKey, boolean isSign)
				   throws USToolkitException {
		  
		// Needs a parsed GenP, since parseGenp also creates the tbsMessages table written below.
		if (!initialized)
			throw new USToolkitException(-1,"(pkitool) IssueCertificate Class is not initialized.");
		  
		if (signPubKey == null)
				throw new USToolkitException(1008,"(pkitool) PublicKey is null. - 값이 null 입니다.");
		
		// Sender name built from tag 1 and a single space, the same form every header in this
		// class uses.
		GeneralNameEntry dirName = new GeneralNameEntry(1," ");					 
		PublicKeyInfo pki;
			try {
				// Re-parses the key's standard encoding as PublicKeyInfo; a key whose encoding is
				// not a SubjectPublicKeyInfo sequence fails with 3425.
				pki=PublicKeyInfo.getInstance(ASN1Sequence.getInstance(signPubKey.getEncoded()));
			} catch (IOException e) {
				throw new USToolkitException(3425,"(pkitool) The form of the public key is wrong. - 공개키(SubjectPublicKeyInfo 형태)가 잘못되었습니다.");
			}
			
			POPOSigningKeyInput pkt = new POPOSigningKeyInput(dirName,pki);
			byte[] POPTbsEncode = pkt.getDEREncoded();
			// put replaces any earlier input for the same purpose, so buildIrMessage uses the one
			// from the latest call, and the caller must sign exactly the returned bytes.
			if(isSign)
				tbsMessages.put("Sign", pkt);
			else
				tbsMessages.put("KM", pkt);
		return POPTbsEncode;
  }

   /**
    * Builds the same DER input as makePOPOTbsMsg without storing it in tbsMessages.
    */
   private static byte[] encodeTbs(PublicKeyInfo pki) {
		GeneralNameEntry dirName = new GeneralNameEntry(1," ");					 
		POPOSigningKeyInput pkt = new POPOSigningKeyInput(dirName,pki);
		return pkt.getDEREncoded();
	}

	/**
	 * Additional Info를 넣어준다.
	 * @param addionalInfo String 추가 정보
	 * @return boolean 항상 true
	 */	
	public boolean additionalInfo(
					String addionalInfo)
					throws USToolkitException, NullPointerException {
		
		// Only validates state and input; the text is not stored and the result is always true.
		if (!initialized)
			throw new CryptoException(1008,"(pkitool) IssueCertificate Class is not initialized.");	

		if (addionalInfo == null)
				throw new CryptoException(1008,"(pkitool) addCardInfo is null. - 값이 null 입니다.");		

		boolean returnValue = true;
					
		return returnValue;
	}

	private static boolean acceptAdditionalInfo() {
		return true;
	}
  
	/**
	 * IR을 만들어 전송하고 IP를 처리한다.
	 *
	 * @param    signPubKey  java.security.PublicKey형의 서명용 공개키
	 * @param     pkType1  byte[] 서명용 공개키 POP 서명값
	 * @param	kmPub  java.security.KeyPair 키 분배용 키 쌍
	 * @param     pkType2  byte[] 키 분배용 공개키 POP 서명값
	 * @return    boolean : IP 처리 성공 여부
     * @exception USToolkitException : 각 변수안의  유효성 검사 및 IP 메시지 전송중의 에서 발생한 에러를 처리한다.
	 */	
	public boolean makeIrIp
	(
		  PublicKey signPubKey,
		  byte[] pkType1,	
		  KeyPair kmPub,
		  byte[] pkType2
	) throws USToolkitException { 

		byte[] response;

		if (!initialized)
			throw new USToolkitException(-1,"(pkitool) IssueCertificate Class is not initialized.");	
		
		if (signPubKey==null)
			throw new USToolkitException(1008,"(pkitool) signPubKey is null.");
		
		if (pkType1==null)
			throw new USToolkitException(1008,"(pkitool) PopoSigningKey Signature is null.");
	  
		IssueCertificate issuecertificate = this;
		//IR을 만든다.		
		byte[] buildIr;		
		try{
			// kmPub may be null for a single-request IR; any exception while building, including
			// key-format errors, becomes CMPException 3600 "IR Make Fail!".
			buildIr=this.buildIrMessage(signPubKey,pkType1,kmPub != null ? kmPub.getPublic() : null,pkType2);
		}catch(Exception e){
			throw new CMPException(3600,"(pkitool) IR Make Fail!");
		}
		//IR을 보내기 위해 앞에 0 바이트를 붙인다.
		byte[] msg=new byte[1+buildIr.length];
		msg[0]=0;
		System.arraycopy(buildIr, 0, msg, 1, buildIr.length);		
	
		response = CMPClient.getInstance(
			 issuecertificate.caIp,
			 issuecertificate.caPort).sendNReceive(msg);
		// Strips the one-byte frame prefix from the response, as in the GenP exchange.
		byte[] ip=new byte[response.length-1];
		System.arraycopy(response, 1, ip, 0, ip.length);
	  
	
		try {
			IssueCertificate issueCertificate = this;
			PkiMessage pkMsg = null;
			try {
				pkMsg = PkiMessage.getInstance( ASN1Sequence.getInstance( ip ) );
			} catch( java.io.IOException e ) {
				throw new USToolkitException(-1,"(pkitool) Invalid IP message. - 잘못된 IP 메시지 입니다.");
			}
			PkiHeader pkHeader = pkMsg.header;
			PkiBody pkBody = pkMsg.body;
			ASN1BitString pkiProtection = pkMsg.protection;
	   
			// Body tag 1 is an IP and tag 23 an error message; any other tag is rejected.
			if(pkBody.tag==1){					
				
				// Comparing the hex forms is a byte-by-byte comparison; the CA must echo the
				// senderNonce that buildIrMessage put into this IR.
				String encodedHex=Utility.binToHexString(pkHeader.recipNonce.getOctets());
				String cmpNonceHex=Utility.binToHexString(issueCertificate.nonce);
				if(!encodedHex.equals(cmpNonceHex)){
					throw new CMPException(3600,"(pkitool) IP Message Nonce is wrong.");
				}
					
				AlgorithmIdentifier protAlgId = pkHeader.protectionAlg;			
				 // Only the password-based MAC is accepted: the protection is recomputed over the
				 // DER of header plus body without protection and must match exactly.
				 if(protAlgId.getAlgorithm().equals(CmpObjectIdentifiers.PASSWORD_BASED_MAC)){					
					PkiMessage rm = new PkiMessage(pkHeader,pkBody);
					if(pkiProtection.equals(computeProtection(rm.getDEREncoded()))){				
						
						CertRepMessage rep = CertRepMessage.getInstance( pkBody.value );
						// caPubs is optional here; the bag keeps its earlier CAPubs value when the
						// IP has none.
						if(rep.caPubs != null)
							certBag.setCAPubs(rep.caPubs.getDEREncoded());
						//CertResponse 값을 얻는다.
						CertResponse[] response_cmp=rep.getResponses();
						
						// Each response is passed with its position; parseCertResponse ignores one
						// whose certReqId differs, so the signing reply (id 0) must come first and
						// the key-management reply (id 1) second.
						for(int j=0;j<response_cmp.length;j++){
							CertResponse certResponse = response_cmp[j];
							IssueCertificate issueCertificate1=issueCertificate;							
							KeyPair kmKeyPair=kmPub;
							issueCertificate1.parseCertResponse(j,certResponse,kmKeyPair);
						}
						return true;
					}else
						throw new CMPException(3600,"(pkitool) Protection verification failed!");
				}
				else
					throw new CMPException(3600,String.valueOf(protAlgId.toString()) + "(pkitool)  is Not Supported.");
			}//tag1번- 즉 IP행태가 넘어왔을경우 
			else if(pkBody.tag==23){
				//만약 error의 행태로 넘어올경우
				ErrorMessageContent errContents = ErrorMessageContent.getInstance(pkBody.value);				
				// The CA's status text becomes the message, but the catch below wraps it again.
				throw new CMPException(3600,
					String.valueOf(errContents.pkiStatusInfo.statusString.getValue().toString().trim()));
			}
			else
				throw new USToolkitException (3600, "(pkitool) 지원하지 않는 CMP Type 입니다.");
		} catch(Exception ex){
			// Every exception from this block is rewrapped as CMPException 3600 with
			// ex.toString(), i.e. the exception class name followed by its message, or "IP parsing
			// Fail!" when the message is null.
			if(ex.getMessage()!=null)
				throw new CMPException(3600,String.valueOf(ex.toString()));
			else
				throw new CMPException(3600,"(pkitool) IP parsing Fail!");	
		}
	}


	/**
  	 * 인증서 발급 확인(CertConf) 메시지를 CA로 전송한다.
     * @return  Confirm 메시지가 제대로 전송되었는지 여부
     * @exception USToolkitException : 각 변수안의  유효성 검사 및 Confirm 메시지 전송중에 발생한 에러를 처리한다.
 	 */
	public boolean makeConfirm() throws USToolkitException,NullPointerException, UnknownHostException, IOException{

		// Builds a body with tag 19 and an ASN.1 NULL; the header carries the reference number as
		// sender key id but no transaction id or nonce.
		if(!initialized)
			throw new CryptoException(1008,"(pkitool) IssueCertificate Class is not initialized.");
				
		byte[] confirm;
		try{
			IssueCertificate issuecertificate=this;
			
			//Cert Conf Msg Make
			GeneralNameEntry dirName = new GeneralNameEntry(1," ");
			GeneralNameEntry dirName1 = new GeneralNameEntry(1," ");
		
			PkiHeader ph = new PkiHeader(dirName,dirName1);
			ph.setSenderKid(refNumber.getBytes());
					
			PkiBody ppb = new PkiBody(19,AsnConstants.NULL_VALUE);
				
			PkiMessage pm = new PkiMessage(ph,ppb);
			byte[]	pmEncode = pm.getDEREncoded();
				
			// The protected message reuses the same header and body objects, so the MAC covers
			// exactly the bytes encoded just before.
			PkiMessage pm1 = new PkiMessage(ph, ppb, issuecertificate.computeProtection(pmEncode), (byte) 0);
			confirm=pm1.getDEREncoded();
		}catch(Exception ex){
			throw new CMPException(3600,"(pkitool) Confirm Make Fail!");
		}
		
		byte[] msg=new byte[1+confirm.length];
		msg[0]=0;
		System.arraycopy(confirm, 0, msg, 1, confirm.length);
		
		CMPClient cmpClient=CMPClient.getInstance(
				this.caIp,this.caPort);
		// Only sends; no reply is read, the socket is closed, and the result is whatever
		// CMPClient.send returned.
		boolean boolReturn=cmpClient.send(msg);
		cmpClient.closeSocket();
		return boolReturn;
	}
		
	
	/**
	 * CMP GENM message build 
	 * @return DER 인코딩된 GENM 메시지
	 */
	
	private byte[] buildGenm(){
		
		GeneralNameEntry dirName = new GeneralNameEntry(1," ");
		GeneralNameEntry dirName1 = new GeneralNameEntry(1," ");
		
		
		/*
		 * Genm 내용 만들기 시작
		 */
		PkiHeader ph = new PkiHeader(dirName,dirName1);
		
		// Each GenM gets a fresh transaction id and a fresh 16-byte sender nonce, replacing the
		// previous nonce field.
		ph.transactionId=CertificateParser.randomBytes();		
		ph.setSenderKid(refNumber.getBytes());		
		nonce=new byte[16];
		Random random=new Random();
		random.nextBytes(nonce);		
		ph.setSenderNonce(nonce);
		// mediaType 1 or 2 adds free text to the header; other values leave it unset.
		if (this.mediaType==1 || this.mediaType==2 )
			ph.freeText = new PkiFreeText("smart media");

		// Body tag 21 holds a sequence with one InfoTypeAndValue of GENM_INFO_TYPE and no value;
		// unlike the IR and confirm, the GenM carries no protection.
		InfoTypeAndValue genmInTypeValue = new InfoTypeAndValue(CmpObjectIdentifiers.GENM_INFO_TYPE);		
		DerSequence asnNull = new DerSequence(genmInTypeValue);
				
		PkiBody pb = new PkiBody(21,asnNull);
		PkiMessage pm = new PkiMessage(ph,pb);
		byte[] pmEncode = pm.getDEREncoded();	
		return pmEncode;
	
	}
	
	
	/**
	 * GenP 메시지를 읽어 parsing을 한다.
	 */
 	private void parseGenp(byte[] in) throws USToolkitException {
		
		//GenP 를 위한 작업
		PkiMessage genpPkMsg = null;
		try {
			genpPkMsg = PkiMessage.getInstance( ASN1Sequence.getInstance( in ) );
		} catch( java.io.IOException e ) {
			throw new USToolkitException(-1,"(pkitool) Invalid GenP message. - 잘못된 genP 메시지 입니다.");
		}
		PkiHeader pkHeader = genpPkMsg.header;
		PkiBody pkBody = genpPkMsg.body;
		
		//Tag 22 : GenP
		if(pkBody.tag==22){					
			//freeText 의 key=value 설정을 '$' 단위로 읽는다.
			String[] con = pkHeader.freeText.getValue().getString().split("\\$");						
			for(int k=0;k<con.length;k++){
				String[] con_cmp=con[k].split("=");			
				this.config.put(con_cmp[0], con_cmp[1]);							
			}
			// Only the key's presence counts here; runIssue checks its value.
			if(this.config.get("km_key_gen")!=null)
				this.hasKmKeyGen=true;
							
			// The body must hold at least one InfoTypeAndValue; an empty sequence throws on
			// itv[0], and with more than two entries extraCaCert keeps its earlier value.
			ASN1Sequence seq = (ASN1Sequence) pkBody.value.toASN1Object();
			InfoTypeAndValue[] itv = toCertArray(seq);			
				this.caCert = itv[0].infoValue.getDEREncoded();			
			if(itv.length==2)
				this.extraCaCert = itv[1].infoValue.getDEREncoded();
			
			// Recreated on every GenP, discarding POP inputs stored for an earlier exchange.
			tbsMessages= new Hashtable<String,POPOSigningKeyInput>();
			
		}//tag22번- 즉 Genp행태가 넘어왔을경우 
		else if(pkBody.tag==23){
			//만약 error의 행태로 넘어올경우
			ErrorMessageContent errContents = ErrorMessageContent.getInstance(pkBody.value);			
			throw new USToolkitException (-1, String.valueOf(errContents.pkiStatusInfo.statusString.getValue().toString().trim()));
		}
		else{
			throw new USToolkitException (3600, "(pkitool) 지원하지 않는 CMP Type 입니다.");
		}

	}

	/** The JCA signature the CA's signature_algorithm setting asks the POP to be signed with. */
	static String popSignatureName(String sigAlg) {
		// Trimmed, case-insensitive exact match; unmatched names fall back to SHA256WithRSA,
		// whereas signatureAlgorithmId rejects them.
		return sigAlg.trim().toLowerCase().equals("sha1withrsaencryption") ? "SHA1WithRSA" : "SHA256WithRSA";
	}

	static byte[] sign(String sigName,PrivateKey privateKey,byte[] toBeSigned) throws USToolkitException {
		
		java.security.Signature sig = null;
		
		//가장 우선적으로 필요한 signObject를 만들어 낸다.
		try {
			// A JCA name the installed providers do not offer fails with 3403; a key that does not
			// suit the algorithm fails with 3100.
			sig = java.security.Signature.getInstance(sigName);
		} catch (java.security.NoSuchAlgorithmException nsae) {
			throw new USToolkitException(3403,"(pkitool) The signature algorithm["+ sigName + "] is not supported.");
		}
		
		try {			
			sig.initSign(privateKey);
					
			sig.update(toBeSigned);				
			
			return sig.sign();			
		} catch (java.security.InvalidKeyException ikex) {
			throw new USToolkitException(3100, "(pkitool) The private key is invalid.-개인키가 잘못되었습니다.");
		} catch (java.security.SignatureException sex) {
			throw new USToolkitException(3416, "(pkitool) Signature Fail! - 전자서명 실패");
		}
	}

   
	private byte[] buildIrMessage(
					 java.security.PublicKey signPubKey,
		  byte[] signature,	
		  java.security.PublicKey kmPubKey,
		  byte[] kmSignature
	) throws USToolkitException {

		// CMP Message를 만들기 위해서
		// 1. Header 만들기
		// 2. Body 만들기
		// 3. PKIMessage 만들기
		GeneralNameEntry sendernull = new GeneralNameEntry(1," ");
		GeneralNameEntry recipientnull = new GeneralNameEntry(1," ");

		//Header
		PkiHeader ph = new PkiHeader(sendernull,recipientnull);
		// A new transaction id and nonce replace the GenM ones, so the IP is checked against this
		// IR's nonce.
		ph.transactionId=CertificateParser.randomBytes();
		ph.setSenderKid(refNumber.getBytes());		
		// nonce 값을 만든다
		nonce=new byte[16];
		Random random = new Random();
		random.nextBytes(nonce);		
		ph.setSenderNonce(nonce);

		PublicKeyInfo signPubKeyInfo = null;
		try{
			signPubKeyInfo=PublicKeyInfo.getInstance(
			   ASN1Sequence.getInstance(signPubKey.getEncoded()));
		}catch(IOException ex){
			throw new USToolkitException(3425,"(pkitool) The form of the public key is wrong. - 공개키(SubjectPublicKeyInfo 형태)가 잘못되었습니다.");
		}

		 // The template carries only the public key; request id 0 marks the signing request and
		 // matches the index makeIrIp uses for its reply.
		 CertTemplate tempate = new CertTemplate();
		 tempate.publicKey = signPubKeyInfo;
		 CertRequest cert_req=new CertRequest(0, tempate,null);

    
		POPOSigningKey popokey = null;
		ProofOfPossession pop = null;
		if ( this.popType == 1 ) {
			  // Pairs the caller's signature with the input stored under "Sign", so
			  // makePOPOTbsMsg(..., true) must have been called for this same key.
			  popokey=new POPOSigningKey(tbsMessages.get("Sign"), this.signatureAlgorithmId(), new ASN1BitString(signature));
			  pop=new ProofOfPossession(popokey);
		} else if ( this.popType == 0 ) {
			  pop = new ProofOfPossession();
		} else {
			throw new CMPException(3600, "(pkitool) PopType " + popType + " is Not (yet) Supported.");
		}
	
		// For media types 1 and 2 slot 1 holds REG_INFO_ALG_ID with an ASN.1 NULL; slot 0 is
		// filled below in both cases.
		AttributeTypeAndValue[] attributes = null;
		if( this.mediaType==1 || this.mediaType==2){
			attributes = new AttributeTypeAndValue[2];
			attributes[1] = new AttributeTypeAndValue(CmpObjectIdentifiers.REG_INFO_ALG_ID,AsnConstants.NULL_VALUE);
		}else{
			attributes = new AttributeTypeAndValue[1];
		}

		// A fresh R value is made on each IR, so certBag ends up with the value sent in the
		// request that was answered.
		this.rValue = CertificateParser.randomBytes(20);
		// extraCaCert may still be null here when the GenP carried a single certificate.
		RegInfo regInfo = new RegInfo(this.config.get("signature_algorithm"), this.extraCaCert, this.rValue);
		attributes[0] = new AttributeTypeAndValue(CmpObjectIdentifiers.REG_INFO_SIGNATURE, regInfo);

		CertReqMsg certReqMsg = new CertReqMsg(cert_req, pop,attributes);

		PublicKeyInfo kmPubKeyInfo = null;

		// 키 분배용 서명값이 있으면 두번째 CertReqMsg 를 추가한다.
		CertReqMessages certReqMsgs = null;
		// A second request with id 1 is added only when kmSignature is non-null, and kmPubKey must
		// then be non-null too; that request carries no registration attributes.
		if(kmSignature!=null){
			try{
				kmPubKeyInfo=PublicKeyInfo.getInstance(
				   ASN1Sequence.getInstance(kmPubKey.getEncoded()));
			}catch(IOException ex){
				throw new USToolkitException(3425,"(pkitool) The form of the public key is wrong. - 공개키(SubjectPublicKeyInfo 형태)가 잘못되었습니다.");
			}
			 CertTemplate kmTemplate = new CertTemplate();
			 kmTemplate.publicKey = kmPubKeyInfo;
			 CertRequest kmCertReq=new CertRequest(1, kmTemplate,null);
		
			POPOSigningKey kmPopoKey = null;
			ProofOfPossession kmPop = null;
			if ( this.popType == 1 ) {
				kmPopoKey=new POPOSigningKey(tbsMessages.get("KM"), this.signatureAlgorithmId(), new ASN1BitString(kmSignature));
				kmPop=new ProofOfPossession(kmPopoKey);
			} else if ( this.popType == 0 ) {
				kmPop = new ProofOfPossession();
			} else {
				throw new CMPException(3600, "(pkitool) PopType " + popType + " is Not (yet) Supported.");
			}
			
			CertReqMsg certReqMsg2 = new CertReqMsg(kmCertReq, kmPop,null);
			certReqMsgs = new CertReqMessages(new CertReqMsg[]{certReqMsg,certReqMsg2});
		}else{
			certReqMsgs = new CertReqMessages(certReqMsg);
		}

		//Body
		PkiBody pb = new PkiBody(0,certReqMsgs);
		PkiMessage pm = new PkiMessage(ph,pb);
		byte[] pmEncoded = pm.getDEREncoded();
		PkiMessage pm1 = new PkiMessage(ph, pb, computeProtection(pmEncoded),(byte) 0);
		byte[] pm1Encoded = pm1.getDEREncoded();		
		return pm1Encoded;
	}

	/**
	 * Derives a DES key from the auth code: SHA-1 over a fixed prefix plus authCode, SHA-1 of that
	 * digest, first 8 bytes as key; CBC with a zero IV over the zero-padded body, last cipher
	 * block as MAC.
	 */
	private ASN1BitString computeProtection(byte[] body) 
		throws USToolkitException {
	
			byte[] protect_hash = new byte[8];
			byte[] base = null;
			byte[] keyData = null;
			javax.crypto.SecretKey secretKey = null;
			java.security.spec.AlgorithmParameterSpec paramSpec = null;
			javax.crypto.Cipher cipher = null;
			java.security.MessageDigest messageDigest = null;
			byte[] hashed_key = null;
			byte[] DESed_Body = null;
		
			try {
				messageDigest = java.security.MessageDigest.getInstance("SHA-1");
			} catch ( NoSuchAlgorithmException namex ) {
				throw new USToolkitException( -1, "(pkitool) Failed to initialize message digest(SHA1).");
			}
			messageDigest.update( ("aaaaa"+"bbbbb"+this.authCode).getBytes() );
			base = messageDigest.digest();
		
			// The second digest hashes the first one, so the key depends only on the auth code and
			// never on the message.
			messageDigest.reset();		
			hashed_key = messageDigest.digest( base );
		
			messageDigest.reset();
			keyData = new byte[8];
			System.arraycopy( hashed_key, 0, keyData, 0, 8 );
		
			secretKey = new javax.crypto.spec.SecretKeySpec( keyData, "DES" );
		
			paramSpec =
				new javax.crypto.spec.IvParameterSpec( Utility.hexStringToBin( "0000000000000000" ) );
		
			try {
				cipher = javax.crypto.Cipher.getInstance( "DES/CBC/NoPadding" );
				cipher.init( javax.crypto.Cipher.ENCRYPT_MODE, secretKey, paramSpec );
		
				// NoPadding needs whole 8-byte blocks, which padToBlock supplies; e.g. a 100-byte
				// body is padded to 104 bytes and encrypts to 104 bytes.
				DESed_Body = cipher.doFinal( padToBlock( body ));
			} catch( java.security.NoSuchAlgorithmException e ) {
				throw new USToolkitException( -1, "(pkitool) Failed to initialize SymmetricAlgorithm(DESCBC).");
			} catch ( javax.crypto.NoSuchPaddingException npe ) {
				throw new USToolkitException(3423, "(pkitool) Not support the padding algorithm.");
			} catch( java.security.InvalidKeyException e ) {
				throw new USToolkitException( 3402,"(pkitool) Symmetric key is invalid.");
			} catch( java.security.InvalidAlgorithmParameterException e ) {
				throw new USToolkitException( -1, "(pkitool) IV is invalid.");
			} catch( javax.crypto.IllegalBlockSizeException e ) {
				throw new USToolkitException( 3413,"(pkitool) DES encryption failed.");
			} catch( javax.crypto.BadPaddingException e ) {
				throw new USToolkitException( 3402,"(pkitool) Padding algorithm is invalid.- padding이 잘못되었습니다.");
			} catch( java.io.IOException ie ) {
				throw new USToolkitException( -1, String.valueOf( ie.getMessage() ) );
			}
		
			// 암호문의 마지막 8바이트를 protection 값으로 사용한다.
			System.arraycopy( DESed_Body, DESed_Body.length-8, protect_hash, 0, 8 );	
			ASN1BitString protection = new ASN1BitString( protect_hash, 0 );		
			return protection; 
  	}	
	
	private static byte[] padToBlock(byte[] input) throws IOException{	
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(  input);
		// Always adds 1 to 8 zero bytes: 100 bytes get 4 (to 104), while a length already
		// divisible by 8, such as 96, gets a full extra block of 8.
		int padding = 8 - input.length%8; 
		for(int i=0;i<padding;i++ )
			baos.write(0);
		byte[] output = baos.toByteArray();
		baos.flush();
		baos.close();	
		return output;
	}	

	/**
	 * POPO 서명 알고리즘 식별자
	 * @return signatureAlgorithmId
	 */
	private AlgorithmIdentifier signatureAlgorithmId() throws USToolkitException {
		// Matches the GenP setting case-insensitively to the sha256WithRSAEncryption or
		// sha1WithRSAEncryption identifiers; any other RSA name fails here with -1 during IR
		// building.
		String alg = this.config.get("signature_algorithm");
		if( alg.trim().toLowerCase().equals("sha256withrsaencryption") ) {
			return new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.11"));
		} else if(alg.trim().toLowerCase().equals("sha1withrsaencryption")) {
			return new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.5"));
		} else {
			throw new USToolkitException(-1, alg + "(pkitool)  is Not Supported.");
		}
	}

	
	/*
	 * IP를 parsing을 한다.
	 */	
	private void parseIp(byte[] in, KeyPair kmKeyPair) throws USToolkitException {
		
		// Same checks as the inline IP handling in makeIrIp, except caPubs must be present and
		// exceptions are not rewrapped.
		PkiMessage pkMsg = null;
		try {
			pkMsg = PkiMessage.getInstance( ASN1Sequence.getInstance( in ) );
		} catch( java.io.IOException e ) {
			throw new USToolkitException(-1,"(pkitool) Invalid IP message. - 잘못된 IP 메시지 입니다.");
		}
		PkiHeader pkHeader = pkMsg.header;
		PkiBody pkBody = pkMsg.body;
		ASN1BitString pkiProtection = pkMsg.protection;
	
		//Tag 1 : IP
		if(pkBody.tag==1){					
			
			String encodedHex=Utility.binToHexString(pkHeader.recipNonce.getOctets());
			String StaticNonceHex=Utility.binToHexString(nonce);
			if(!encodedHex.equals(StaticNonceHex)){					
				throw new CMPException(3600,"(pkitool) IP Message Nonce is wrong.");
			}			

			AlgorithmIdentifier protAlgId = pkHeader.protectionAlg;			
			if(protAlgId.getAlgorithm().equals(CmpObjectIdentifiers.PASSWORD_BASED_MAC)){
				PkiMessage rm = new PkiMessage(pkHeader,pkBody);
				if(pkiProtection.equals(computeProtection(rm.getDEREncoded()))){				
					CertRepMessage rep = CertRepMessage.getInstance( pkBody.value );
					//인증기관의 공개키 저장
					certBag.setCAPubs(rep.caPubs.getDEREncoded());				
					//CertResponse 값을 얻는다.
					CertResponse[] response_cmp=rep.getResponses();

					for(int j=0;j<response_cmp.length;j++){
						CertResponse certResponse = response_cmp[j];
						parseCertResponse(j,certResponse,kmKeyPair);
					}
				
				}else
					throw new CMPException(3600,"(pkitool) Protection verification failed!");	
			}
			else
				throw new CMPException(3600,String.valueOf(protAlgId.toString()) + "(pkitool)  is Not Supported.");
		}//tag1번- 즉 IP행태가 넘어왔을경우 
		else if(pkBody.tag==23){
			//만약 error의 행태로 넘어올경우			
			ErrorMessageContent errContents = ErrorMessageContent.getInstance(pkBody.value);				
			throw new CMPException(3600,
				String.valueOf(errContents.pkiStatusInfo.statusString.getValue().toString().trim()));
		}
		else
			throw new USToolkitException (3600, "(pkitool) 지원하지 않는 CMP Type 입니다.");


	}

	//CertResponse를 파싱한다.
	private void parseCertResponse(int j,CertResponse certResponse,KeyPair kmKeyPair) throws USToolkitException{
		
		// A response is processed only when its certReqId equals its position j; a mismatched one
		// is skipped without an error.
		int reqId = certResponse.certReqId.getValue().intValue();

		if( j == reqId){				
			PkiStatusInfo statusInfo = certResponse.status;
			// Status 0 is accepted, 2 is a rejection, and any other status fails with 3200 naming
			// the number.
			if( statusInfo.status.getValue().intValue() == 0 ){
				CertOrEncCert certOrEncCert = certResponse.certifiedKeyPair.certOrEncCert;
				
				// A plain certificate is stored as the signing certificate whichever request it
				// answers, together with this IR's R value.
				if( certOrEncCert.certificate!=null ){
					byte[] signCert = certOrEncCert.certificate.getDEREncoded();			
					certBag.setSignCert(signCert);
					certBag.setRValue(this.rValue);
				}else if(certOrEncCert.encryptedCert!=null){
					EncryptedValue enValue =
							EncryptedValue.getInstance(certOrEncCert.encryptedCert);

					byte[] symmetricKey= enValue.encSymmKey.data;

					byte[] encKMKeyByteString = enValue.encValue.data;		
					try{
						javax.crypto.Cipher cipher = 
						javax.crypto.Cipher.getInstance( "RSA/ECB/PKCS1Padding" );				

						cipher.init( javax.crypto.Cipher.DECRYPT_MODE,
								kmKeyPair.getPrivate() );
						
						// The CA's symmetric key is unwrapped with the locally generated
						// key-management private key, so this branch needs the IR to have included
						// that pair.
						byte[]  tempSymmetricKey = cipher.doFinal( symmetricKey );
						javax.crypto.Cipher cipher2 =
							javax.crypto.Cipher.getInstance( "DES/OFB/NOPADDING" );		
						
						// OFB produces the same keystream in both directions, so ENCRYPT_MODE with
						// the fixed IV turns the ciphertext back into plaintext.
						cipher2.init( javax.crypto.Cipher.ENCRYPT_MODE,
								new javax.crypto.spec.SecretKeySpec(tempSymmetricKey,"DES" ),
								new javax.crypto.spec.IvParameterSpec("01234567".getBytes()) );

						byte[] kmCertEncode=cipher2.doFinal(encKMKeyByteString);
						// 마지막 바이트가 패딩 길이를 나타낸다.
						byte padding_index = kmCertEncode[kmCertEncode.length-1];

						byte[] decryptedKMCert= new byte[kmCertEncode.length-padding_index];
						System.arraycopy(kmCertEncode, 0,decryptedKMCert,0, decryptedKMCert.length);
						
						this.certBag.setKMCert(decryptedKMCert);					
					}catch( java.security.NoSuchAlgorithmException e ) {
					} catch ( javax.crypto.NoSuchPaddingException npe ) {
						throw new USToolkitException(3414, "(pkitool) Crypto operation failed: " + npe.getMessage());
					} catch( java.security.InvalidKeyException e ) {
						throw new USToolkitException(3414, "(pkitool) Crypto operation failed: " + e.getMessage());
					} catch( javax.crypto.IllegalBlockSizeException e ) {
						throw new USToolkitException(3414, "(pkitool) Crypto operation failed: " + e.getMessage());
					} catch( javax.crypto.BadPaddingException e ) {
						throw new USToolkitException(3414, "(pkitool) Crypto operation failed: " + e.getMessage());
					} catch( java.security.InvalidAlgorithmParameterException e ) {
						throw new USToolkitException(3414, "(pkitool) Crypto operation failed: " + e.getMessage());
					}			
				}
				else throw new CMPException(3600,"(pkitool) CMP type is not (yet) supported.");				
			}// status0
			else if(statusInfo.status.getValue().intValue() == 2){
				// The rejection message is the CA's status text when present, otherwise the
				// failInfo rendered by PkiFailureInfo.
				if(statusInfo.statusString!=null){
					throw new CMPException( 3600, String.valueOf(statusInfo.statusString.getValue().getString()));
				}else
					throw new CMPException( 3600, String.valueOf(PkiFailureInfo.getInstance(statusInfo.failInfo).toString()));
			}
			else{				
				throw new CMPException( 3200, 
					"(pkitool) Cannot read IP message. CertResponse status is not (yet) supported."+
					"(status : " + statusInfo.status.getValue().intValue() + ")" );
			}
		} 
	}
	
	
	/**
	 * Converts each element of the GenP body, in order, into an InfoTypeAndValue.
	 */
	private static InfoTypeAndValue[] toCertArray(ASN1Sequence asn1Sequence)
		{
			InfoTypeAndValue[] certArray = new InfoTypeAndValue[asn1Sequence.size()];
			for (int i = 0; i != certArray.length; i++)
			{
				certArray[i] = InfoTypeAndValue.getInstance(asn1Sequence.getObjectAt(i));
			}
			return certArray;
	 }	


	/**
	 * Builds the same protected CertConf as makeConfirm and returns its DER without sending it.
	 */
	private byte[] buildConfirm() throws Exception{
		
		byte[] response =null;
		
		//Cert Conf Msg Make
		GeneralNameEntry dirName = new GeneralNameEntry(1," ");
		GeneralNameEntry dirName1 = new GeneralNameEntry(1," ");
	
		PkiHeader ph = new PkiHeader(dirName,dirName1);
		ph.setSenderKid(refNumber.getBytes());
				
		PkiBody ppb = new PkiBody(19,AsnConstants.NULL_VALUE);
		
		PkiMessage pm = new PkiMessage(ph,ppb);
		byte[]	pmEncode = pm.getDEREncoded();
		
		PkiMessage pm1 = new PkiMessage(ph, ppb, computeProtection(pmEncode), (byte) 0);
		response=pm1.getDEREncoded();
		return response;
	}
}
