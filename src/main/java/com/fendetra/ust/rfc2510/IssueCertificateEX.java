/*
 * Runs a certificate-issuance exchange with a CA over CMPClient and keeps the results for the
 * caller. makeGenmGenp stores the connection data and sends a general message; the reply fills
 * configTable, caCert, secondCert and senderKid. makePOPOTbsMsg builds the bytes the caller signs,
 * and makeIrIp or makeIrIpWithRaVerified sends a MAC-protected request, checks the reply's
 * protection and stores the certificates in certBag. makeConfirm sends a protected confirm and
 * closes the socket. Every outgoing frame gets a leading 0x00 byte and every reply loses its first
 * byte, and each message draws a fresh senderNonce that the reply must echo, so the steps must run
 * in this order on one instance.
 */
package com.fendetra.ust.rfc2510;

import com.fendetra.exception.CMPException;
import com.fendetra.exception.CryptoException;
import com.fendetra.exception.InitializeException;
import com.fendetra.exception.NoSuchAlgorithmException;
import com.fendetra.exception.USToolkitException;
import com.fendetra.ust.justoolkit_old;
import com.fendetra.ust.net.CMPClient;
import com.fendetra.ust.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.Hashtable;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import crypto.DerSequence;
import crypto.ASN1BitString;
import crypto.Asn1Convertible;
import crypto.AsnConstants;
import crypto.ASN1ObjectIdentifier;
import crypto.AlgorithmIdentifier;
import crypto.RsaPrivateKeyStructure;
import crypto.PublicKeyInfo;
import crypto.GeneralNameEntry;
import crypto.Asn1InputStream;
import crypto.ASN1Sequence;
import crypto.PkiHeader;
import crypto.PkiMessage;
import crypto.PkiStatusInfo;
import crypto.AttributeTypeAndValue;
import crypto.CertReqMessages;
import crypto.CertReqMsg;
import crypto.CertRequest;
import crypto.CertTemplate;
import crypto.EncryptedValue;
import crypto.POPOSigningKey;
import crypto.POPOSigningKeyInput;
import crypto.ProofOfPossession;
import crypto.OidConstants;
import crypto.RandomUtil;
import crypto.CertOrEncCert;
import crypto.CertRepMessage;
import crypto.CertResponse;
import crypto.RegInfo;
import crypto.ErrorMessageContent;
import crypto.InfoTypeAndValue;
import crypto.PbmParameter;
import crypto.PkiBody;
import crypto.PkiFailureInfo;
import crypto.PkiFreeText;

/**
 * Each instance holds the state of one issuance session: fields written by one step are read by a
 * later one, so a new session needs a new instance or a fresh makeGenmGenp call.
 */
public class IssueCertificateEX {

	/**
	 * Raw public key bits from makePOPOSigningInputMsg, makePOPOTbsMsg or makeIrIpWithRaVerified;
	 * both buildKeyTemplate and buildIrMessage wrap them in a PublicKeyInfo with the same
	 * algorithm identifier.
	 */
	private byte[] publicKeyInfo = null;
	/**
	 * Built only by buildKeyTemplate; when popType is 1, buildIrMessage puts this very object into
	 * the POPO, so the signature given to makeIrIp must cover the DER bytes makePOPOTbsMsg
	 * returned.
	 */
	private POPOSigningKeyInput certTemplate = null;
	/**
	 * Receives the CA's answers from handleCertResponse and parseIp; the public getters read it
	 * back.
	 */
	private CertBag certBag = null;
	
	private String caIp = null;
	private int caPort = 0;
	private String refNumber = null;
	/**
	 * Shared secret that computeProtection hashes into the MAC key for both outgoing and incoming
	 * messages.
	 */
	private String authCode = null;

	/**
	 * Values 1 and 2 add a "smart media" free text to the GENM and a second registration control
	 * to the IR; any other value is handled like 0.
	 */
	private int mediaType = 0;
	/**
	 * Copied from the recipKid of a GENP or IP reply and sent back as recipKid in the IR and the
	 * confirm, so it stays null until a reply has been parsed.
	 */
	private byte[] senderKid = null;
	
	private int algorithmCode = 440;
	
	/**
	 * Names for the mediaType values accepted by makeGenmGenp; they are instance fields, not
	 * static constants.
	 */
	public final int nomal = 0;
	public final int hsm = 1;
	public final int lowMedia = 2;
	
	/**
	 * Gate checked by the getters and by every later step; sendGenm sets it only after the GENP
	 * parsed without error.
	 */
	private boolean initialized = false;
	/**
	 * Filled from the '$'-separated free text of the GENP; buildIrMessage reads
	 * "signature_algorithm" from it and parseGenp reads "km_key_gen". It is never cleared, so keys
	 * from an earlier GENP stay.
	 */
	private Hashtable<String, String> configTable = null;
	private byte[] popoSignature = null;
	/**
	 * DER of the first InfoTypeAndValue value in the GENP body; secondCert holds the second one
	 * and is passed into the IR's RegInfo.
	 */
	private byte[] caCert = null;
	private byte[] secondCert = null;
	/**
	 * Becomes true when the GENP text has a km_key_gen entry, whatever its value.
	 */
	private boolean kmKeyGen = false;
    /**
     * Twenty random bytes drawn for each IR; handleCertResponse copies them into certBag only when
     * a plain signing certificate comes back.
     */
    private byte[] rValue = null;
    
    /**
     * Overwritten with 128 new bytes by every message builder, so only the nonce of the latest
     * message can be matched against a reply's recipNonce.
     */
    private byte[] senderNonce = null;
    /**
     * Set by the two IR entry points; buildIrMessage rejects any value other than 0 or 1.
     */
    private int popType = 1; // 0: RA 검증, 1: POPO 서명
    
    //-------------------------------------------발급연동 Class 생성자----------------------------------
    /**
     * 발급연동 Class 생성자<br>
     * 인증서팩과 설정정보 테이블을 생성한다.<br>
     * <br><br>
     * */	
	public IssueCertificateEX() throws InitializeException{	
		// Construction fails with code 1001 whenever justoolkit_old reports its init state as
		// true; otherwise an empty certificate bag and config table are created.
		if (justoolkit_old.getInitSate() == true){

			throw new InitializeException(1001, "(fendetra) Error in unknown");
		}	
		
		certBag = new CertBag();
		configTable = new Hashtable<String, String>();
	}
    
    /**
     * 발급연동 입력값 검증 메소드<br>
     * 입력값을 검증한 뒤 Class를 초기화된 상태로 설정한다.<br>
     * <br><br>
     * <pre>
     * Parameter    
     * 	@param
     * 		caIP - 발급연동할 CA IP주소
     * 	@param
     * 		caPort - 발급연동할 CA port
     * 	@param
     * 		refNumber - CA와 발급연동을 위한 참조번호
     * 	@param
     * 		authCode - CA와 발급연동을 위한 인가코드
     * 	@param
     * 		isSign - 서명용인증서 발급[true]/암호용인증서 발급[false]
     * 	@param
     * 		algorithm - 키쌍 알고리즘 코드 [430, 440, 460, 461]
     * 	@param
     * 		password - 개인키 암호용 비밀번호
     * Exception    
     * 	@exception
     * 		USToolkitException - USToolkit처리 Exception
     * 	@exception
     * 		NullPointerException - NullPointerException
     * <br><br>	
     * */   
    public boolean issueCertificate_NoConf(String caIP, int caPort, 
    											String refNumber, String authCode,
    											boolean isSign, int algorithm, byte[] password)
    											throws USToolkitException, NullPointerException{
        
		// Only null and a port of 0 are rejected, so a negative port passes; algorithm must be one
		// of the four codes or NoSuchAlgorithmException 3100 carries the bad code.
		if (caIP == null)   
			throw new CryptoException(1008, "(fendetra) CAIP is null. - CA IP 값이 null 입니다.");
		if (caPort == 0)   
			throw new CryptoException(1008, "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
		if (refNumber == null)   
			throw new CryptoException(1008, "(fendetra) refNumber is null. - 참조번호 값이 null 입니다.");
		if (authCode == null)   
			throw new CryptoException(1008, "(fendetra) authcode is null. - 인가코드 값이 null 입니다.");
		if ( algorithm != 430 && algorithm != 440 
		  && algorithm != 460 && algorithm != 461)   
			throw new NoSuchAlgorithmException(3100, String.valueOf(algorithm));
		if (password == null)   
			throw new CryptoException(1008, "(fendetra) password is null. - 개인키 비밀번호 값이 null 입니다.");
		
		// Marks the object initialized without any network exchange, so configTable, senderKid and
		// caCert keep whatever an earlier GENP left; a later POPO-signed IR needs
		// "signature_algorithm" from such a GENP.
		this.initialized = false;		
		this.caIp = caIP;
		this.caPort = caPort;
		this.refNumber = refNumber;
		this.authCode = authCode;
		this.initialized = true;
        
		return this.initialized;
    }
    
    private static boolean isAvailable() {
		return true;
	}
    
    //-------------------------------------------발급연동 Confirm 전송 메소드----------------------------------        
    public boolean issueCertificate_SendConf() throws USToolkitException, NullPointerException, UnknownHostException, IOException{
    	
    	// Same as makeConfirm, including its initialized check and socket close.
    	return this.makeConfirm();
    }
    
    //-------------------------------------------서명용 인증서 획득----------------------------------    
    /**
     * 서명용인증서 Getter<br>
     * 인증서팩에 저장된 서명용 인증서를 바이트배열로 반환한다.<br>    
     * <br><br>
     * Return    
     * 	@return
     * 		byte[] - 서명용 인증서[Raw-Format]
     * Exception    
     * 	@exception
     * 		USTookitException - USToolkit처리 Exception
     * <br><br>
     * */	
    public byte[] getSignCert() throws USToolkitException{
		
		// Each getter throws 1008 before a successful GENP or issueCertificate_NoConf, and
		// otherwise returns what certBag currently holds, which is set only once an IP reply has
		// been handled.
		if (this.initialized == false) 
			throw new CryptoException(1008, "(fendetra) IssueCertificate Class is not initialized.");
		    	
    	return this.certBag.getSignCert();
    }	

    //-------------------------------------------서명용 개인키 획득----------------------------------    
    /**
     * 서명용개인키 Getter<br>
     * 인증서팩에 저장된 서명용 개인키를 바이트배열로 반환한다.<br>
     * <br><br>
     * Return    
     * 	@return
     * 		byte[] - 서명용 개인키[Raw-Format]
     * Exception    
     * 	@exception
     * 		USTookitException - USToolkit처리 Exception
     * <br><br>	
     * */	
    public byte[] getSignPrikey() throws USToolkitException{
		
		if (this.initialized == false) 
			throw new CryptoException(1008, "(fendetra) IssueCertificate Class is not initialized.");
	    	
    	return this.certBag.getSignKey();
    }

    //-------------------------------------------암호용 인증서 획득----------------------------------    
    /**
     * 암호용인증서 Getter<br>
     * 인증서팩에 저장된 암호용 인증서를 바이트배열로 반환한다.<br>
     * <br><br>
     * Return    
     * 	@return
     * 		byte[] - 암호용인증서[Raw-Format]
     * Exception    
     * 	@exception
     * 		USTookitException - USToolkit처리 Exception
     * <br><br>
     * */	    
    public byte[] getKMCert() throws USToolkitException{
		
		if (this.initialized == false) 
			throw new CryptoException(1008, "(fendetra) IssueCertificate Class is not initialized.");
		    	
    	// Holds the bytes handleCertResponse obtained by decrypting the encrypted certificate of
    	// an IP response.
    	return this.certBag.getKMCert();
    }
    
    //-------------------------------------------암호용 개인키 획득----------------------------------    
    /**
     * 암호용개인키 Getter<br>
     * 인증서팩에 저장된 암호용 개인키를 바이트배열로 반환한다.<br>
     * <br><br>
     * Return    
     * 	@return
     * 		byte[] - 암호용 개인키[Raw-Format]
     * Exception    
     * 	@exception
     * 		USTookitException - USToolkit처리 Exception
     * <br><br>	
     * */	    
    public byte[] getKMPrikey() throws USToolkitException{
		
		if (this.initialized == false) 
			throw new CryptoException(1008, "(fendetra) IssueCertificate Class is not initialized.");
	    	
    	// handleCertResponse reads this same key as the RSA private key that unwraps the symmetric
    	// key, so it must already be in certBag when an encrypted certificate arrives.
    	return this.certBag.getKMKey();
    }

    //-------------------------------------------RValue 획득----------------------------------
    /**
     * RValue Getter<br>
     * 인증서팩에 저장된 RValue를 바이트배열로 반환한다.<br>
     * <br><br>
     * Return    
     * 	@return
     * 		byte[] - RValue 값[Raw-Format]
     * Exception    
     * 	@exception
     * 		USTookitException - USToolkit처리 Exception
     * <br><br>	
     * */
    public byte[] getRValue() throws USToolkitException{
  		
		if (this.initialized == false) 
			throw new CryptoException(1008, "(fendetra) IssueCertificate Class is not initialized.");
	  	
    	// Returns the twenty bytes that went into the RegInfo of the IR whose reply carried the
    	// signing certificate.
    	return this.certBag.getRValue();
    }

    //-------------------------------------------CAPubs 획득----------------------------------    
    /**
     * CAPubs Getter<br>
     * IP 메시지로 받은 CA 인증서 목록[CAPubs]을 바이트배열로 반환한다.<br>
     * <br><br>
     * Return    
     * 	@return
     * 		byte[] - CAPubs[Raw-Format]
     * Exception    
     * 	@exception
     * 		USTookitException - USToolkit처리 Exception
     * <br><br>	
     * */	    
    public byte[] getCAPubs() throws USToolkitException{
		
		if (this.initialized == false) 
			throw new CryptoException(1008, "(fendetra) IssueCertificate Class is not initialized.");
	    	
    	// Set only when the IP body carries caPubs; it is stored before the individual responses
    	// are checked.
    	return this.certBag.getCAPubs();
    }

    //-------------------------------------------CA연동 및 GENP 수신----------------------------------
    /**
     * CA연동 SetConfig<br>
     * CA와 발급연동에 필요한 정보를 설정하고 GENM을 보내 GENP를 수신한다.<br>
     * <br><br>
     * <pre>
     * Parameter    
     * 	@param
     * 		caIP - 발급연동할 CA IP주소
     * 	@param
     * 		caPort - 발급연동할 CA port
     * 	@param
     * 		refNumber - CA와 발급연동을 위한 참조번호
     * 	@param
     * 		authCode - CA와 발급연동을 위한 인가코드
     * 	@param
     * 		mediaType - 저장매체 유형[nomal 0, hsm 1, lowMedia 2]
     * Exception    
     * 	@exception
     * 		USToolkitException - USToolkit처리 Exception
     * 	@exception
     * 		NullPointerException - NullPointerException
     * 	@exception
     * 		IOException - IOException
     * <br><br>	
     * */	    
    public boolean makeGenmGenp(String caIP, int caPort, String refNumber, String authCode, int mediaType) throws USToolkitException, NullPointerException, IOException{
		
		// mediaType is not range-checked; anything other than 1 or 2 behaves as a normal medium.
		if (caIP == null)   
			throw new CryptoException(1008, "(fendetra) CAIP is null. - CA IP 값이 null 입니다.");
		if (caPort == 0)   
			throw new CryptoException(1008, "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
		if (refNumber == null)   
			throw new CryptoException(1008, "(fendetra) refNumber is null. - 참조번호 값이 null 입니다.");
		if (authCode == null)   
			throw new CryptoException(1008, "(fendetra) authcode is null. - 인가코드 값이 null 입니다.");

		this.caIp = caIP;
		this.caPort = caPort;
		this.refNumber = refNumber;
		this.authCode = authCode;
		this.mediaType = mediaType;
		
    	// The flag is cleared before the exchange so that a thrown error leaves the object
    	// uninitialized; sendGenm either throws or sets it, so a normal return is always true.
    	this.initialized = false;
		
    	this.sendGenm();
    	
    	if (this.initialized == true) {
    		
    		return true;
    	} else {
    		
    		return false;
    	}
    }
	
    //-------------------------------------------------------------[GENM]-------------------------------------------------------------
	private void sendGenm() throws IOException, CMPException, USToolkitException {
		// create a general message
		
		byte[] genmMsg				= this.buildGenmBody();
		// 전송 메시지 앞에 0x00 한 바이트를 붙인다
    	byte[] tempGenmMsg			= new byte[genmMsg.length + 1];
    	// Framing shared with the IR and the confirm: a 300-byte DER message goes out as 301
    	// bytes, and a 301-byte reply is parsed as its last 300 bytes; an empty reply makes the
    	// array size negative and throws.
    	tempGenmMsg[0] 				= 0x00;
    	System.arraycopy(genmMsg, 0, tempGenmMsg, 1, genmMsg.length);
       	
    	// CA 연동, GENM 전송
    	CMPClient cmpClient			= CMPClient.getInstance(this.caIp, this.caPort);

    	// GENM 전송 및 수신
    	byte[] tempResponseGenpMsg	= cmpClient.sendNReceive(tempGenmMsg);
    	byte[] responseGenmMsg		= new byte[tempResponseGenpMsg.length -1];
    	System.arraycopy(tempResponseGenpMsg, 1, responseGenmMsg, 0, responseGenmMsg.length);
    	
    	// GENP 파싱
    	try {
    		// CA-reported errors and nonce mismatches arrive as CMPException and pass through
    		// unchanged; any other failure, such as a config entry without '=' or a missing header
    		// field, becomes 3600 "GenP parsing Fail!".
    		this.parseGenp(responseGenmMsg);
    	} catch (CMPException e) {
    		throw e;
        }catch (Exception e) {
        	throw new CMPException(3600, "(fendetra) GenP parsing Fail!");
        }
    	
    	// Reached only when parsing succeeded, which is what unlocks the getters and the IR steps.
    	this.initialized = true;
	}

    //-------------------------------------------PopoSigningInput MSG 입력----------------------------------
    /**
     * PopoSigningInput SetConfig<br> 
     * 발급하려는 공개키정보를 설정한다.<br>
     * <br><br>
     * <pre>
     * Parameter    
     * 	@param
     * 		addCardInfo - 발급하고자 하는 공개키정보 [Raw-Format]
     * Return    
     * 	@return - 항상 null
     * Exception    
     * 	@exception
     * 		USTookitException - USToolkit처리 Exception
     * 	@exception
     * 		NullPointerException - NullPointerException
     * <br><br>	
     * */	         
    public byte[] makePOPOSigningInputMsg(byte[] addCardInfo) throws USToolkitException, NullPointerException{
  		
		// Stores the key but does not call buildKeyTemplate, so a POPO-signed IR that follows uses
		// the certTemplate of an earlier makePOPOTbsMsg call, or null if none ran; the return
		// value comes from emptyBytes and is null.
		if (this.initialized == false) 
			throw new CryptoException(1008, "(fendetra) IssueCertificate Class is not initialized.");
			
		if (addCardInfo == null) 
			throw new CryptoException(1008, "(fendetra) addCardInfo is null. - 값이 null 입니다.");

		this.publicKeyInfo = null;
		this.publicKeyInfo = addCardInfo;
		
    	return emptyBytes();
    }

    private static byte[] emptyBytes() {
    	return null;
	}

	//-------------------------------------------TbsMsg 입력----------------------------------
    /**
     * TbsMsg SetConfig<br>
     * 발급하려는 공개키정보를 설정하고 서명 대상 메시지를 만든다.<br>
     * <br>
     * <pre>
     * Parameter    
     * 	@param
     * 		addCardInfo - 발급하고자 하는 공개키정보 [Raw-Format]
     * Return    
     * 	@return - 서명 대상 메시지 [DER-Format]
     * Exception    
     * 	@exception
     * 		USTookitException - USToolkit처리 Exception
     * 	@exception
     * 		NullPointerException - NullPointerException
     * <br><br>	
     * */	         
    public byte[] makePOPOTbsMsg(byte[] addCardInfo) throws USToolkitException, NullPointerException{
  
		if (this.initialized == false) 
			throw new CryptoException(1008, "(fendetra) IssueCertificate Class is not initialized.");
		
		if (addCardInfo == null) 
			throw new CryptoException(1008, "(fendetra) addCardInfo is null. - 값이 null 입니다.");

		this.publicKeyInfo = null;
		this.publicKeyInfo = addCardInfo;
		
    	// The caller signs these DER bytes and hands the signature to makeIrIp.
    	return this.buildKeyTemplate();
    }
    
    private byte[] buildKeyTemplate() {
		// The same single-space name of type 1 is used for the header sender and recipient in
		// every message built here.
		GeneralNameEntry userName = new GeneralNameEntry(1, " ");
    	
    	// buildIrMessage wraps the key with the same OID, so the signed input and the IR's
    	// CertTemplate carry identical key info.
    	AlgorithmIdentifier algIdent = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.1"));
    	PublicKeyInfo publicKeyInfo = new PublicKeyInfo(algIdent, this.publicKeyInfo);
    	
    	this.certTemplate = new POPOSigningKeyInput(userName, publicKeyInfo);

    	return this.certTemplate.getDEREncoded();
	}
	
    /**
     * 단말 Info 정보 설정<br>
     * 입력값만 검사하고 true를 반환한다.<br> 
     * <br><br>
     * <pre>
     * Parameter    
     * 	@param
     * 		terminalInfo - 단말의 Info 정보
     * Exception    
     * 	@exception
     * 		USTookitException - USToolkit처리 Exception
     * 	@exception
     * 		NullPointerException - NullPointerException
     * <br><br>	
     * */	         
    public boolean additionalInfo(String terminalInfo) throws USToolkitException, NullPointerException{
 		
		// Only checks its input; the terminal info is not stored or sent.
		if (this.initialized == false) 
			throw new CryptoException(1008, "(fendetra) IssueCertificate Class is not initialized.");

		if (terminalInfo == null) 
			throw new CryptoException(1008, "(fendetra) addCardInfo is null. - 값이 null 입니다.");

		return true;
    }
	
    private static boolean isReady() {
		return true;
	}

	//-------------------------------------------IR/IP 수신----------------------------------	
	/**
     * IR/IP<br>
     * POPO 서명값으로 IR을 보내고 IP를 받아 인증서팩에 저장한다.<br>
     * <br>
     * Parameter    
     * 	@param
     * 		pocoSigningInput - POPO 서명값 [Raw-Format]
     * Exception    
     * 	@exception
     * 		USTookitException - USToolkit처리 Exception
     * 	@exception
     * 		NullPointerException - NullPointerException
     * 	@exception
     * 		IOException - IOException
     * <br><br>	
     * */	              
    public boolean makeIrIp(byte[] pocoSigningInput) throws USToolkitException, NullPointerException, IOException{
        
		if (this.initialized == false) 
			throw new CryptoException(1008, "(fendetra) IssueCertificate Class is not initialized.");
			
		if (pocoSigningInput == null)   
			throw new CryptoException(1008, "(fendetra) PopoSigningKey Signature is null.");
		
		this.popoSignature = pocoSigningInput;
		// popType 1 makes buildIrMessage attach a POPOSigningKey built from certTemplate and this
		// signature; publicKeyInfo must already be set by makePOPOTbsMsg.
		this.popType = 1;
    	
    	return sendIrRequest();
    }

	/**
     * RA검증 IR/IP<br>
     * RA가 검증한 공개키정보로 IR을 보내고 IP를 받아 인증서팩에 저장한다.<br>
     * <br>
     * <pre>
     * Parameter    
     * 	@param
     * 		signPublicKeyInfo - 서명용 공개키정보 [Raw-Format]
     * Exception    
     * 	@exception
     * 		USTookitException - USToolkit처리 Exception
     * 	@exception
     * 		NullPointerException - NullPointerException
     * 	@exception
     * 		IOException - IOException
     * <br><br>	
     * */	              
    public boolean makeIrIpWithRaVerified(byte[] signPublicKeyInfo) throws USToolkitException, NullPointerException, IOException{
        
		if (this.initialized == false) 
			throw new CryptoException(1008, "(fendetra) IssueCertificate Class is not initialized.");
			
		if (signPublicKeyInfo == null)   
			throw new CryptoException(1008, "(fendetra) Sign PublicKey is null. - 값이 null 입니다.");

		// popType 0 sends an empty ProofOfPossession, so no certTemplate or signature is needed,
		// only the public key set here.
		this.popType = 0;
		this.publicKeyInfo = null;
		this.publicKeyInfo = signPublicKeyInfo;
		
    	return sendIrRequest();
    }

    
    //------------------------------------------[IR]------------------------------------------------------
	private boolean sendIrRequest() throws IOException, CMPException, USToolkitException {
		
		byte[] irMessage			= null;
		try {
			// Any build failure, including an unsupported signature_algorithm or a missing config
			// entry, is reported only as 3600 "IR Make Fail!".
			irMessage				= this.buildIrMessage();
		} catch (Exception e) {
			throw new CMPException(3600, "(fendetra) IR Make Fail!");
		}
		byte[] tempIrMsg			= new byte[irMessage.length + 1];
		tempIrMsg[0] 				= 0x00;
		System.arraycopy(irMessage, 0, tempIrMsg, 1, irMessage.length);
    	
    	// CA 연동, IR 전송
    	CMPClient cmpClient			= CMPClient.getInstance(this.caIp, this.caPort);
    	
    	// IR 전송 및 수신
    	byte[] byteResposneIpMsg	= cmpClient.sendNReceive(tempIrMsg);
    	// Same one-byte framing as the GENM exchange.
    	byte[] responseIpMsg		= new byte[byteResposneIpMsg.length - 1];
		System.arraycopy(byteResposneIpMsg, 1, responseIpMsg, 0, responseIpMsg.length);
		
    	// IP 파싱
    	try {
    		// Every failure, including CMPException and the 3414 crypto errors from
    		// handleCertResponse, is rewrapped as code 3600 whose text is the exception's
    		// toString, or a fixed text when it has no message.
    		this.parseIp(responseIpMsg);
    	} catch (Exception e) {
    		if (e.getMessage() == null)
    			throw new CMPException(3600, "(fendetra) IP parsing Fail!");
    		else
    			throw new CMPException(3600, e.toString());
        }
    	
		// The method either returns true or throws; there is no false result.
		return true;
	}

	//-------------------------------------------------------------[CONFIRM]---------------------------------------------------------
	public boolean makeConfirm() throws USToolkitException, NullPointerException, UnknownHostException, IOException{

		// Needs only the initialized flag, but the confirm carries senderKid, refNumber and
		// authCode from the earlier steps.
		if (this.initialized == false) 
			throw new CryptoException(1008, "(fendetra) IssueCertificate Class is not initialized.");

		
		byte[] confirmMsg					= null;
		try {
			confirmMsg						= this.buildCertConfirm();
		} catch (Exception e) {
			throw new CMPException(3600, "(fendetra) Confirm Make Fail!");
		}
		byte[] tempConfirmMsg				= new byte[confirmMsg.length + 1];
		tempConfirmMsg[0] 					= 0x00;
		System.arraycopy(confirmMsg, 0, tempConfirmMsg, 1, confirmMsg.length);
		
    	// CA 연동, Confirm 전송 
		CMPClient clientSocket = CMPClient.getInstance(this.caIp, this.caPort);
    	boolean isSuccess;
    	// Only sends, without reading a reply, and the finally block closes the socket even when
    	// send throws.
    	try {
    		isSuccess = clientSocket.send(tempConfirmMsg);
    	} finally {
    		clientSocket.closeSocket();
    	}
    	
    	return isSuccess;
	}
	
	private byte[] buildGenmBody() {
		
		GeneralNameEntry sender = new GeneralNameEntry(1, " ");
    	GeneralNameEntry recipient = new GeneralNameEntry(1, " ");
    	
    	PkiHeader header = new PkiHeader(sender, recipient);
    	// Each builder draws its own transaction id from RandomUtil, so the GENM, IR and confirm
    	// do not share one.
    	header.transactionId = RandomUtil.generateTransactionId();

    	// refNumber is encoded with the platform default charset here and in every later header.
    	header.setSenderKid(refNumber.getBytes());
		this.senderNonce = new byte[128];
		new Random().nextBytes(senderNonce);
		header.setSenderNonce(senderNonce);
		
		// mediaType 1 and 2 are marked as smart media; the GENM carries no protection algorithm
		// and no MAC.
		if (mediaType == 1 || mediaType == 2) {
    		header.freeText = new PkiFreeText("smart media");
		}
    	
    	InfoTypeAndValue infoTypeEntry = new InfoTypeAndValue(OidConstants.infoTypeOid);
    	// Body tag 21 wraps a one-element sequence holding an InfoTypeAndValue with only the
    	// OidConstants.infoTypeOid type.
    	PkiBody body = new PkiBody(21, new DerSequence(infoTypeEntry));
    	PkiMessage pkiMsg = new PkiMessage(header, body);
    	
		return pkiMsg.getDEREncoded();
		
	}
    
	//-------------------------------------------------------------[GENP 파싱]-------------------------------------------------------------
    private void parseGenp(byte[] byteResponse) throws IOException, USToolkitException {
    	
		Asn1InputStream  in = new Asn1InputStream(byteResponse);
    	
    	PkiMessage pkiMessage = PkiMessage.getInstance(ASN1Sequence.getInstance(in.readObject()));
    	PkiHeader header = pkiMessage.header;
    	PkiBody body = pkiMessage.body;
    	
    	// Tag 22 is the success reply, tag 23 carries the CA's error text, and any other tag is
    	// refused.
    	if (body.tag == 22) {
        	
    		// Nonces are compared as hex strings; a reply without recipNonce throws a
    		// NullPointerException, which sendGenm turns into "GenP parsing Fail!".
    		if (Utility.binToHexString(header.recipNonce.getOctets()).equals( Utility.binToHexString(senderNonce))) {
    			
       			this.senderKid = header.recipKid.getOctets();

    		} else {
    			throw new CMPException(3600, "(fendetra) GenP Message Nonce is wrong.");
    		}

    		// Example: "signature_algorithm=sha256WithRSAEncryption$km_key_gen=Y" gives two
    		// entries. "a=b=c" stores "b" under "a", a repeated key keeps its last value, and "k="
    		// or an entry without '=' splits to one part and throws
    		// ArrayIndexOutOfBoundsException.
    		String content = header.freeText.getText().getString();
            
    		// "키=값" 항목이 '$'로 구분되어 있다
    		String[] configSets = content.split("\\$");
    		
    		for (int i = 0; i < configSets.length; i++) {
				String[] config = configSets[i].split("=");
				this.configTable.put(config[0], config[1]);
			}
    		
    		//kmkeygen
			if (this.configTable.get("km_key_gen") != null)
				this.kmKeyGen = true;

			// The body must hold at least one entry or certs[0] throws; secondCert is written only
			// when there are exactly two, so with one or three entries it keeps its previous
			// value.
			ASN1Sequence kuSeq = (ASN1Sequence)body.value.toASN1Object();
    		// KU, CA Cert 파싱
			InfoTypeAndValue[] certs = toKuArray(kuSeq);
        	
        	this.caCert = certs[0].infoValue.getDEREncoded();
        	
			if (certs.length == 2) {
				this.secondCert = certs[1].infoValue.getDEREncoded();
			}
			
    	} else if (body.tag == 23) {

   			// The CA's status text, trimmed, becomes the CMPException message that sendGenm passes
   			// on unchanged; without a statusString a NullPointerException ends up as the generic
   			// parse failure.
   			ErrorMessageContent genpErrorContent = ErrorMessageContent.getInstance(body.value);
   			PkiStatusInfo statusInfo = genpErrorContent.pkiStatusInfo;
   			PkiFreeText stringStatusInfo = statusInfo.statusString;
   			String AsOctetStatusInfo = stringStatusInfo.getText().toString();
   			throw new CMPException(3600, AsOctetStatusInfo.trim());
    	} else {
    		throw new USToolkitException(3600, "(fendetra) 지원하지 않는 CMP Type 입니다.");
    	}
	}

	private byte[] buildIrMessage() throws Exception {
		
		GeneralNameEntry sender = new GeneralNameEntry(1, " ");
		GeneralNameEntry recipient = new GeneralNameEntry(1, " ");
    	
    	PkiHeader header = new PkiHeader(sender,recipient);
    	header.transactionId = RandomUtil.generateTransactionId();
    	
    	//MAC 생성
    	PbmParameter para = new PbmParameter("aaaaabbbbb".getBytes(),new AlgorithmIdentifier(OidConstants.sha256Oid), new AlgorithmIdentifier(OidConstants.hmacSha256Oid));
    	header.protectionAlg = new AlgorithmIdentifier(OidConstants.pbmac1Oid, para);
        
    	header.setSenderKid(refNumber.getBytes());
		this.senderNonce = new byte[128];
		new Random().nextBytes(senderNonce);
		header.setSenderNonce(senderNonce);
    	// senderKid from the GENP reply; without a prior GENP it is null.
    	header.setRecipKid(senderKid);
    	
    	PublicKeyInfo publicKeyInfo = new PublicKeyInfo(new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.1")), this.publicKeyInfo);
    	// The template carries only the public key; subject and validity are not requested.
    	CertTemplate certTemplate = new CertTemplate();
    	certTemplate.publicKey = publicKeyInfo;
    	// Request id 0 matters: handleCertResponse acts only on a response whose certReqId equals
    	// its index, so the single answer must come back as id 0 at index 0.
    	CertRequest certRequest = new CertRequest(0, certTemplate, null);
    	
    	ProofOfPossession proofOfPossession;
		if (popType == 1) {
    	
			POPOSigningKeyInput certificateSubject = this.certTemplate;
			
	    	AlgorithmIdentifier algIdentifier = null;
	    	
			// Matching trims and lowercases, so " SHA256WithRSAEncryption " selects the SHA-256
			// OID; a missing key throws a NullPointerException and an unknown name throws 3423,
			// both reported by sendIrRequest as "IR Make Fail!".
			String sigAlg = this.configTable.get("signature_algorithm");
			if      (sigAlg.trim().toLowerCase().equals("sha256withrsaencryption")) {
				algIdentifier = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.11"));
			} else if (sigAlg.trim().toLowerCase().equals("sha1withrsaencryption")) {
				algIdentifier = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.5"));
			} else {
				throw new NoSuchAlgorithmException(3423, sigAlg+"(fendetra)  is Not Supported.");
			}
			
	    	// The signature is placed as given and is not checked here.
	    	POPOSigningKey popoSigningKey = new POPOSigningKey(certificateSubject, algIdentifier, new ASN1BitString(popoSignature));
	    	
	    	proofOfPossession = new ProofOfPossession(popoSigningKey);
	    	
    	} else if (popType == 0) {
    		
    		
    		proofOfPossession = new ProofOfPossession();
    	} else {
    		
    		throw new CMPException(3600, "(fendetra) PopType "+ popType+" is Not (yet) Supported.");
    	}

    	
    	AttributeTypeAndValue[] attrs;
    	
    	// Index 0 always holds the RegInfo; smart media adds the regCtrlOid control with a null
    	// value at index 1.
    	if (this.mediaType == 1 || this.mediaType == 2) {
    		attrs = new AttributeTypeAndValue[2];
    		attrs[1] = new AttributeTypeAndValue(OidConstants.regCtrlOid, AsnConstants.nullValue);
    		
    	} else {
    		attrs = new AttributeTypeAndValue[1];
    	}
    	
  		// Drawn anew for each IR, so a retry changes the value that reaches certBag.
  		this.rValue = RandomUtil.generateRandomBytes(20);
    	
    	// RegInfo takes the raw signature_algorithm text, secondCert (null if the GENP had only
    	// one entry) and the new rValue.
    	RegInfo sigParam = new RegInfo(configTable.get("signature_algorithm"), secondCert, rValue);
    	attrs[0] = new AttributeTypeAndValue(OidConstants.regInfoOid, sigParam);
    	
    	CertReqMsg certReqMsg = new CertReqMsg(certRequest, proofOfPossession, attrs);
    	CertReqMessages certReqMsgs = new CertReqMessages(certReqMsg);
    	PkiBody body = new PkiBody(0, certReqMsgs);
    	
    	
     	// The MAC covers the DER of header and body without protection; the message is then
     	// rebuilt from the same objects plus the MAC, and parseIp checks replies the same way.
     	PkiMessage pkiMessage = new PkiMessage(header, body);
     	ASN1BitString protection = this.computeProtection(para, pkiMessage.getDEREncoded());
     	PkiMessage irMessage = new PkiMessage(header, body, protection, (byte) 0);
		return irMessage.getDEREncoded();
	}
	
    /**
     * With parameters, the key is the owf applied iterationCount times to salt followed by
     * authCode, then HMAC over the protected part; only SHA-256 as owf is accepted.
     */
    private ASN1BitString computeProtection(PbmParameter parameter, byte[] protectedPart) throws Exception {
    	// passwordBasedMac
    	// PBMParameter ::= SEQUENCE {
    	//   salt         OCTET STRING,
    	//   owf          AlgorithmIdentifier,
    	//   iterationCount   INTEGER,
    	//   mac          AlgorithmIdentifier
    	// }
    	// parameter가 null이면 고정 salt, SHA-1 2회, DES-MAC을 사용한다
    	byte[] baseKey;
    	int count;
    	MessageDigest digest;
    	if (parameter == null) {
    		
			baseKey = "aaaaabbbbb".getBytes();
			digest = MessageDigest.getInstance("SHA-1");
	    	count = 2;
		} else {
			
			if (parameter.owf.equals(new AlgorithmIdentifier(OidConstants.sha256Oid))) {
				baseKey = parameter.salt.getOctets();
				digest = MessageDigest.getInstance("SHA-256");
				count = parameter.iterationCount.getValue().intValue();
			} else {
				
	    		throw new CMPException(3600, "(fendetra) 지원하지 않는 OWF 알고리즘입니다.");
			}
		}

    	// Salt and authCode are hashed as one concatenated input before the loop.
    	digest.update(baseKey);
    	digest.update(authCode.getBytes());
    	
		byte[] hash = digest.digest();
			
		digest.reset();
		// Example: iterationCount 1000 gives the first digest plus 999 re-hashes, 1000 in all; a
		// count of 1, 0 or below leaves just the first digest.
		for(int i = 0; i < count -1; i++) {
			
			hash = digest.digest(hash);
			digest.reset();
		}
		
		byte[] encResult;
		if (parameter == null) {
			// Only the first 8 of SHA-1's 20 bytes form the DES key; the all-zero IV makes this a
			// plain CBC-MAC over the zero-padded data.
			byte[] desBasedKey = new byte[8];
			System.arraycopy(hash, 0, desBasedKey, 0, 8);
			SecretKeySpec desKey = new SecretKeySpec(desBasedKey, "DES");

			IvParameterSpec iv = new IvParameterSpec(Utility.hexStringToBin("0000000000000000"));
			Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, desKey, iv);
			byte[] cipherText = cipher.doFinal(padToBlock(protectedPart));
			// 마지막 블록 8바이트가 MAC 값이다
			encResult = new byte[8];
			System.arraycopy(cipherText, cipherText.length - 8, encResult, 0, 8);
			
			
		} else {
			
			// The 32-byte derived hash keys whichever HMAC the parameters name; any other MAC OID
			// throws 3600.
			if (parameter.mac.equals(new AlgorithmIdentifier(OidConstants.hmacSha256Oid))) {
				Mac mac = Mac.getInstance("HmacSHA256");
		    	mac.init(new SecretKeySpec(hash, "HmacSHA256"));
		    	mac.update(protectedPart);
		    	encResult = mac.doFinal();
		    	
			} else if (parameter.mac.equals(new AlgorithmIdentifier(OidConstants.hmacSha1Oid))) {
				Mac mac = Mac.getInstance("HmacSHA1");
		    	mac.init(new SecretKeySpec(hash, "HmacSHA1"));
		    	mac.update(protectedPart);
		    	encResult = mac.doFinal();
		    	
			} else {
				
	    		throw new CMPException(3600, "(fendetra) 지원하지 않는 MAC 알고리즘입니다.");
			}
		}
		

    	// Zero unused bits; parseIp compares this object with the received protection using
    	// equals.
    	return new ASN1BitString(encResult, 0);
    }
    
	/**
	 * Derives the key from the fixed salt and authCode with two SHA-1 passes and takes the last
	 * DES-CBC block, the same steps as the parameter-less branch of computeProtection.
	 */
	private ASN1BitString computePasswordMac(byte[] message) throws Exception {
    	
    	MessageDigest digest = MessageDigest.getInstance("SHA-1");
    	// 고정 salt와 인가코드를 이어서 SHA-1을 두 번 적용한다
    	digest.update(("aaaaabbbbb" + this.authCode).getBytes());
    	byte[] hash = digest.digest();
    	digest.reset();
    	hash = digest.digest(hash);
    	digest.reset();
    	
    	byte[] desBasedKey = new byte[8];
    	System.arraycopy(hash, 0, desBasedKey, 0, 8);
    	SecretKeySpec desKey = new SecretKeySpec(desBasedKey, "DES");

    	// All-zero IV, as in computeProtection, so the result depends only on key and data.
    	IvParameterSpec iv = new IvParameterSpec(Utility.hexStringToBin("0000000000000000"));

    	Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
    	cipher.init(Cipher.ENCRYPT_MODE, desKey, iv);
    	byte[] cipherText = cipher.doFinal(padToBlock(message));
    	byte[] encResult = new byte[8];
    	System.arraycopy(cipherText, cipherText.length - 8, encResult, 0, 8);
    	
    	return new ASN1BitString(encResult, 0);
    }
    
    // 0으로 8바이트 블록에 맞춘다. 길이가 이미 8의 배수이면 한 블록을 더 붙인다.
    private static byte[] padToBlock(byte[] arg0) throws IOException {
    	ByteArrayOutputStream outBuf = new ByteArrayOutputStream();
    	outBuf.write(arg0);
    	// Example: 13 bytes get 3 zeros to reach 16, 16 bytes get a full 8-byte block to reach 24,
    	// and an empty input becomes 8 zeros.
    	int pad = 8 - (arg0.length % 8);
    	
		
    	for(int i = 0; i < pad; i++) {
    	    	outBuf.write(0);
    	}
    	byte[] result = outBuf.toByteArray();
		outBuf.flush();
		outBuf.close();
		return result;
    }
    
    /**
     * Same name-to-OID mapping as the inline code in buildIrMessage, with the same 3423 error for
     * other names.
     */
    private AlgorithmIdentifier getSignatureAlgorithm() throws NoSuchAlgorithmException {
    	
		String sigAlg = this.configTable.get("signature_algorithm");
		if      (sigAlg.trim().toLowerCase().equals("sha256withrsaencryption")) {
			return  new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.11"));
		} else if (sigAlg.trim().toLowerCase().equals("sha1withrsaencryption")) {
			return  new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.5"));
		} else {
			throw new NoSuchAlgorithmException(3423, sigAlg+"(fendetra)  is Not Supported.");
		}
    	
    }

	//-------------------------------------------------------------[IP 파싱]-------------------------------------------------------------
	
	private void parseIp(byte[] byteResponse) throws Exception {
		    	
		Asn1InputStream  in = new Asn1InputStream(byteResponse);
		
    	PkiMessage pkiMessage = PkiMessage.getInstance(ASN1Sequence.getInstance(in.readObject()));
    	PkiHeader header = pkiMessage.header;
		PkiBody body = pkiMessage.body;
		ASN1BitString protection = pkiMessage.protection;

		// Tag 1 is the success reply; tag 23 and any other tag throw, and sendIrRequest rewraps
		// all of them as 3600.
		if (body.tag == 1) {
			
    		// Must echo the nonce of the IR just sent; the reply's recipKid then replaces
    		// senderKid for the confirm.
    		if (Utility.binToHexString(header.recipNonce.getOctets()).equals( Utility.binToHexString(senderNonce))) {
    			
       			this.senderKid = header.recipKid.getOctets();

    		} else {
    			throw new CMPException(3600, "(fendetra) IP Message Nonce is wrong.");
    		}

	        AlgorithmIdentifier protectAlg = header.protectionAlg;
 	        // Only the password-based MAC OID is accepted; a missing protectionAlg throws a
 	        // NullPointerException that sendIrRequest rewraps.
 	        if (protectAlg.getAlgorithm().equals(OidConstants.pbmac1Oid)) {
	        	
	        	// Parameters may already be a PbmParameter or a generic sequence that is parsed
	        	// into one; if they are absent, computeProtection falls back to the fixed-salt
	        	// SHA-1 and DES path.
	        	Asn1Convertible param = protectAlg.parameters;
	        	PbmParameter pbm;
	        	if (param instanceof PbmParameter) {
		        	pbm = (PbmParameter)param;
	        	} else if (param != null) {
	        		pbm = new PbmParameter(ASN1Sequence.getInstance(param));
	        	} else {
	        		pbm = null;
	        		
	        	}
	        	// The MAC is recomputed over a fresh encoding of header and body, so verification
	        	// depends on that encoding matching the bytes the CA protected; a reply without
	        	// protection throws a NullPointerException.
	        	if (!protection.equals(this.computeProtection(pbm, new PkiMessage(header, body).getDEREncoded()))) {
	        		throw new CMPException(3600, "(fendetra) Protection verification failed!");
	        	}

				CertRepMessage certRepMessage = CertRepMessage.getInstance(body.value);
				if (certRepMessage.caPubs != null)
					this.certBag.setCAPubs(certRepMessage.caPubs.getDEREncoded());
				
				CertResponse[] certResponses = certRepMessage.getResponses();
				// Each response is passed with its position so handleCertResponse can match it
				// against certReqId.
				for (int i = 0; i < certResponses.length; i++) {
					
					CertResponse certResponse = certResponses[i];
					this.handleCertResponse(i, certResponse);
				}
				
	    	} else {
	    		throw new CMPException(3600, protectAlg.toString()+"(fendetra)  is Not Supported.");
	    	}
		} else if (body.tag == 23) {
			
   			ErrorMessageContent genpErrorContent = ErrorMessageContent.getInstance(body.value);
   			PkiStatusInfo statusInfo = genpErrorContent.pkiStatusInfo;
   			PkiFreeText stringStatusInfo = statusInfo.statusString;
   			String AsOctetStatusInfo = stringStatusInfo.getText().toString();
   			throw new CMPException(3600, AsOctetStatusInfo.trim());
		} else {
			throw new USToolkitException(3600, "(fendetra) 지원하지 않는 CMP Type 입니다.");
		}	
	}
	
	
    private void handleCertResponse(int i, CertResponse certResponse) throws USToolkitException {
    	
    	// A response whose certReqId differs from its index is skipped without any error.
    	if (i == certResponse.certReqId.getValue().intValue()) {
			PkiStatusInfo certStatusInfo = certResponse.status;
			int statusTag = certStatusInfo.status.getValue().intValue();
			// Status 0 is the only success: a plain certificate goes to the sign slot together
			// with rValue, and an encrypted one is unwrapped into the KM slot.
			if (statusTag == 0) {
				
				CertOrEncCert certOrEncCert = certResponse.certifiedKeyPair.certOrEncCert;
				if (certOrEncCert.certificate != null) {
					byte[] signCert = certOrEncCert.certificate.getDEREncoded();
					this.certBag.setSignCert(signCert);
					this.certBag.setRValue(this.rValue);
				} else if (certOrEncCert.encryptedCert != null) {
					
					EncryptedValue envelopedKey = EncryptedValue.getInstance(certOrEncCert.encryptedCert);
					byte[] encKey = envelopedKey.encSymmKey.data;
					byte[] encValue = envelopedKey.encValue.data;
					
					try {
						// Expects certBag's KM key to be a DER RSAPrivateKey structure; its CRT
						// fields build the key spec, and a missing or malformed key throws a
						// runtime error that parseIp rewraps.
						RsaPrivateKeyStructure keystruct = new RsaPrivateKeyStructure(ASN1Sequence.getInstance(new Asn1InputStream(certBag.getKMKey())));
						RSAPrivateCrtKeySpec keyspec = new RSAPrivateCrtKeySpec(keystruct.modulus, keystruct.publicExponent, keystruct.privateExponent, keystruct.prime1, keystruct.prime2, keystruct.exponent1, keystruct.exponent2, keystruct.coefficient);
						

						PrivateKey fromPrivate = KeyFactory.getInstance("RSA").generatePrivate(keyspec);
						
						// 대칭키를 KM 개인키로 RSA 처리하고, 얻은 DES 키로 암호용 값을 처리해 KM 인증서로 저장한다
						Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
						rsa.init(Cipher.DECRYPT_MODE, fromPrivate);
						byte[] symmKeyData = rsa.doFinal(encKey); 
						 
						SecretKeySpec key = new SecretKeySpec(symmKeyData, "DES");
						Cipher des = Cipher.getInstance("DES/OFB/PKCS5Padding");
						// The unwrapped bytes key DES in OFB mode with a fixed IV; a key of the
						// wrong size is rejected as InvalidKeyException.
						des.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec("01234567".getBytes()));
						
						byte[] privKey = des.doFinal(encValue); 
						this.certBag.setKMCert(privKey);
						 
					} catch (java.security.NoSuchAlgorithmException e) {
						// Each checked crypto failure becomes 3414 with the library message, and
						// sendIrRequest then turns it into 3600.
						throw new USToolkitException(3414, "(fendetra) Crypto operation failed: " + e.getMessage());
					} catch (InvalidKeySpecException e) {
						throw new USToolkitException(3414, "(fendetra) Crypto operation failed: " + e.getMessage());
					} catch (NoSuchPaddingException e) {
						throw new USToolkitException(3414, "(fendetra) Crypto operation failed: " + e.getMessage());
					} catch (InvalidKeyException e) {
						throw new USToolkitException(3414, "(fendetra) Crypto operation failed: " + e.getMessage());
					} catch (IllegalBlockSizeException e) {
						throw new USToolkitException(3414, "(fendetra) Crypto operation failed: " + e.getMessage());
					} catch (BadPaddingException e) {
						throw new USToolkitException(3414, "(fendetra) Crypto operation failed: " + e.getMessage());
					} catch (InvalidAlgorithmParameterException e) {
						throw new USToolkitException(3414, "(fendetra) Crypto operation failed: " + e.getMessage());
					}
					
				} else {
					
					throw new CMPException(3600, "(fendetra) CMP type is not (yet) supported.");
				}
			} else if (statusTag == 2) {
			
				// A status of 2 reports the CA's text when present, otherwise the decoded
				// failInfo.
				if (certStatusInfo.statusString != null) {
					
					PkiFreeText statusString = certStatusInfo.statusString;
					throw new CMPException(3600, String.valueOf(statusString.getText().getString()));
				} else {
					
					PkiFailureInfo failureInfo = PkiFailureInfo.getInstance(certStatusInfo.failInfo);
					throw new CMPException(3600, failureInfo.toString());
				}
			} else {
				
				// Other statuses throw 3200 here, but the caller of makeIrIp sees 3600 after
				// sendIrRequest rewraps them.
				throw new CMPException(3200, "(fendetra) Cannot read IP message. CertResponse status is not (yet) supported."+"(status : "+statusTag+")");
			}
		}
    }
    private static InfoTypeAndValue[] toKuArray( ASN1Sequence seq)
    {
        // An empty sequence gives an empty array, which parseGenp then fails on when it reads the
        // first element.
        InfoTypeAndValue[]   rv = new InfoTypeAndValue[seq.size()];

        for (int i = 0; i != rv.length; i++)
        {
            rv[i] = InfoTypeAndValue.getInstance(seq.getObjectAt(i));
        }

        return rv;
    }
    
    private byte[] buildCertConfirm() throws Exception {
    	

    	GeneralNameEntry sender = new GeneralNameEntry(1, " ");
		GeneralNameEntry recipient = new GeneralNameEntry(1, " ");

        PkiHeader header = new PkiHeader(sender,recipient);
	    header.transactionId = RandomUtil.generateTransactionId();
	    	
	    //MAC 생성
	    PbmParameter para = new PbmParameter("aaaaabbbbb".getBytes(),new AlgorithmIdentifier(OidConstants.sha256Oid), new AlgorithmIdentifier(OidConstants.hmacSha256Oid));
	    // Uses the same MAC settings as the IR, so the CA can check the confirm with the same
	    // authCode.
	    header.protectionAlg = new AlgorithmIdentifier(OidConstants.pbmac1Oid, para);
	        
	    header.setSenderKid(this.refNumber.getBytes());
	    // A new nonce is set even though makeConfirm reads no reply to compare it with.
	    this.senderNonce = new byte[128];
	    new Random().nextBytes(this.senderNonce);
	    header.setSenderNonce(this.senderNonce);
	    header.setRecipKid(this.senderKid);
	    	
	    // Body tag 19 with a null value; the message is encoded once for the MAC and again with
	    // the MAC attached.
	    PkiBody body = new PkiBody(19, AsnConstants.nullValue); 
	    PkiMessage confirmMsg = new PkiMessage(header, body);
	    	
	    ASN1BitString protection = this.computeProtection(para, confirmMsg.getDEREncoded());
	    
	    confirmMsg = new PkiMessage(header, body, protection, (byte) 0);

	    byte[] byteConfirmMsg = confirmMsg.getDEREncoded();
	    
	    return byteConfirmMsg; 
    }
}
