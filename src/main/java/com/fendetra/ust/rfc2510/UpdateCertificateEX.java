package com.fendetra.ust.rfc2510;

import com.fendetra.exception.CMPException;
import com.fendetra.exception.CryptoException;
import com.fendetra.exception.InitializeException;
import com.fendetra.exception.NoSuchAlgorithmException;
import com.fendetra.exception.USToolkitException;
import com.fendetra.ust.justoolkit_old;
import com.fendetra.ust.net.CMPClient;
import com.fendetra.ust.util.Utility;

import java.io.IOException;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.Hashtable;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import crypto.DerSequence;
import crypto.ASN1BitString;
import crypto.AsnConstants;
import crypto.ASN1ObjectIdentifier;
import crypto.AlgorithmIdentifier;
import crypto.RsaPrivateKeyStructure;
import crypto.PublicKeyInfo;
import crypto.GeneralNameEntry;
import crypto.Asn1InputStream;
import crypto.PkiHeader;
import crypto.PkiMessage;
import crypto.PkiStatusInfo;
import crypto.AttributeTypeAndValue;
import crypto.CertId;
import crypto.CertReqMessages;
import crypto.CertReqMsg;
import crypto.CertRequest;
import crypto.CertTemplate;
import crypto.Controls;
import crypto.EncryptedValue;
import crypto.POPOSigningKey;
import crypto.POPOSigningKeyInput;
import crypto.ProofOfPossession;
import crypto.Oids;
import crypto.CertificateParser;
import crypto.CertOrEncCert;
import crypto.CertRepMessage;
import crypto.CertResponse;
import crypto.RegInfo;
import crypto.ErrorMessageContent;
import crypto.InfoTypeAndValue;
import crypto.PkiBody;
import crypto.PkiFailureInfo;
import crypto.PkiFreeText;
import crypto.Asn1Object;
import crypto.ASN1Sequence;

public class UpdateCertificateEX {
	
	private boolean initialized = false;
	private POPOSigningKeyInput popoSigningKeyInput = null;
	
	private String caIp        = null; // CA IP
	private int caPort         = 0;    // CA Port
	private int mediaType      = 0;    // Media Type
	private int popType        = 1;    // POP Type
	private X509Certificate oldSignCert = null;   // 갱신 전 서명용 인증서
	private byte[] certBytes    = null;
	private byte[] newSignPubkey    = null;   // 생성 된 서명용 공개키 Raw Data
	private Hashtable<String, String> protocolParams = null; // Protocol Info.

	/* 인증서/공개키/UniqueValue 저장소 */
	private CertBag certBag        = null;
	/* 인증서/공개키/UniqueValue 저장소 */
	
	/* Media Type */
	public final int nomal    = 0; // 일반
	public final int hsm      = 1; // USB Token or HSM
	public final int lowMedia = 2;
	/* Media Type */
	
	private boolean kmKeyGen = false;  // 서버가 km_key_gen 파라미터를 보낸 경우 true
	
	/* CMP 관련 Name Value */
	private byte[] caCert      = null;  // CA Cert
	private byte[] extraCert   = null;  // Extra Cert
	private byte[] popSigned   = null;  // 갱신 요청 POP 서명값
	
	private byte[] senderNonce       = null; // 프로토콜전송 Nonce
	private byte[] randomSalt        = null; // R Value
	
	private PkiMessage kurMessage = null;  // KUR 요청 PKIMessage instance
	private byte[] transactionId  = null;  // 수신 메시지의 TransactionID값
	/* CMP 관련 Name Value */
	
	/**
	 * UpdateCertificateEX 생성자
	 * 
	 * 인스턴스 생성 시 UST 초기화 확인, certBag 객체, Protocol Value 저장소 생성
	 * @throws InitializeException
	 */
	public UpdateCertificateEX() throws InitializeException {
		if(justoolkit_old.getInitSate() == true) throw new InitializeException(1001, "(fendetra) Error in unknown");
		this.certBag = new CertBag();
		this.protocolParams = new Hashtable<String, String>();
	}
	
	
    /**
     * 입력값 검증 메소드
     * 
     * 입력값을 검증한 후 false를 반환한다.
     * @param caIp_ CA서버 IP
     * @param caPort_ CA서버 Port
     * @param kmKeyGen_ 암호화용 키쌍 생성 설정정보
     * @param password_ 기존 서명용 인증서 설정된 비밀번호
     * @param oldSignCert_ 갱신 전 서명용 인증서
     * @param oldSignEncPrikey_ 갱신 전 서명용 개인키(비밀번호 암호화 된 값)
     * @throws CryptoException
     * @throws NullPointerException
     * @throws USToolkitException
     */
	public boolean updateCertificate_NoConf(String caIp_, int caPort_, boolean kmKeyGen_, byte[] password_, byte[] oldSignCert_, byte[] oldSignEncPrikey_) throws USToolkitException, NullPointerException  {
		// 0. 예외처리
		if(caIp_ == null) throw new CryptoException(1008, "(fendetra) CAIP is null. - CA IP 값이 null 입니다."); // 1. CA IP 예외 처리
		if(caPort_ == 0) throw new CryptoException(1008, "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다."); // 2. CA Port 예외 처리
		if(password_ == null) throw new CryptoException(1008, "(fendetra) password is null. - 개인키 비밀번호 값이 null 입니다."); // 3. 개인키 비밀번호 input 예외 처리
		if(oldSignCert_ == null) throw new CryptoException(1008, "(fendetra) oldSignCert is null. - 갱신 대상 서명용 인증서 값이 null 입니다."); // 4. 기존 서명용 인증서 input 예외 처리
		if(oldSignEncPrikey_ == null) throw new CryptoException(1008, "(fendetra) oldSignEncPrikey is null. - 갱신 대상 서명용 개인키 값이 null 입니다."); // 5. 기존 서명용 개인키 input 예외 처리
		if(justoolkit_old.oFendetraCA.containsValue(caIp_) == false) throw new CryptoException(1008, "(fendetra) CAIP is wrong. - 등록되지 않은  CA IP입니다."); // 6. 등록되지 않은 CA IP 예외 처리
		return false;
	}
	
	/**
	 * 항상 false를 반환한다.
	 * @throws NullPointerException
	 * @throws USToolkitException
	 */
	public boolean CMP_UpdateCertificate_SendConf() throws USToolkitException, NullPointerException {
		return false;
	}
	
	/**
	 * 서명용 인증서 획득 메소드
	 * @return 서명용 인증서
	 * @throws USToolkitException
	 */
	public byte[] getSignCert() throws USToolkitException {
		// 0. 예외처리 : 초기화 여부 
		if(this.initialized == false) throw new CryptoException(1008, "(fendetra) UpdateCertificate Class is not initialized.");
		return certBag.getSignCert();
	}
	
	
	/**
	 * 서명용 개인키 획득 메소드
	 * @return 서명용 개인키
	 * @throws USToolkitException
	 */
	public byte[] getSignPrikey() throws USToolkitException {
		// 0. 예외처리 : 초기화 여부 
		if(this.initialized == false) throw new CryptoException(1008, "(fendetra) UpdateCertificate Class is not initialized.");
		return certBag.getSignKey();
	}
	
	/**
	 * 키 암호화용 인증서 획득 메소드
	 * @return 키 암호화용 인증서
	 * @throws USToolkitException
	 */
	public byte[] getKMCert() throws USToolkitException {
		// 0. 예외처리 : 초기화 여부 
		if(this.initialized == false) throw new CryptoException(1008, "(fendetra) UpdateCertificate Class is not initialized.");
		return certBag.getKMCert();
	}
	
	/**
	 * 키 암호화용 개인키 획득 메소드
	 * @return 키 암호화용 개인키
	 * @throws USToolkitException
	 */
	public byte[] getKMPrikey() throws USToolkitException {
		// 0. 예외처리 : 초기화 여부 
		if(this.initialized == false) throw new CryptoException(1008, "(fendetra) UpdateCertificate Class is not initialized.");
		return certBag.getKMKey();
	}
	
	/**
	 * R 값 획득 메소드
	 * @return R Value
	 * @throws USToolkitException
	 */
	public byte[] getRValue() throws USToolkitException {
		// 0. 예외처리 : 초기화 여부 
		if(this.initialized == false) throw new CryptoException(1008, "(fendetra) UpdateCertificate Class is not initialized.");
		return certBag.getRValue();
	}
	
	/**
	 * CA Pubs 획득 메소드
	 * @return CA Pubs
	 * @throws USToolkitException
	 */
	public byte[] getCAPubs() throws USToolkitException {
		// 0. 예외처리 : 초기화 여부 
		if(this.initialized == false) throw new CryptoException(1008, "(fendetra) UpdateCertificate Class is not initialized.");
		return certBag.getCAPubs();
	}
	
	/**
	 * 갱신 준비 단계 수행
     * makeGenmGenp 메소드 수행 후 결과 값이 true 일 경우 getPOPOSigningKeyInput 메소드등을 추가로 사용 가능, GenM / GenP 교환으로 CA서버 환경 확인
	 * 
	 * @param caIp_ CA서버IP
	 * @param caPort_ CA서버Port
	 * @param mediaType_ 사용미디어정보 (nomal : 0, hsm : 1, lowMedia : 2)
	 * @param oldSignCertBytes_ 갱신 대상 서명용 인증서 Raw Data
	 * @param newSignPubkey_ 새로 생성한 서명용 공개키 Raw Data
	 * @return 결과 값(true, false)
	 * @throws USToolkitException
	 * @throws NullPointerException
	 */
	public boolean makeGenmGenp(String caIp_, int caPort_, int mediaType_, byte[] oldSignCertBytes_, byte[] newSignPubkey_) throws USToolkitException, NullPointerException, IOException, CertificateException {

		//0. 예외처리 : 입력값 
		if(caIp_ == null) throw new CryptoException(1008, "(fendetra) CAIP is null. - CA IP 값이 null 입니다."); // 1. CA IP 예외 처리
		if(caPort_ == 0) throw new CryptoException(1008, "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다."); // 2. CA Port 예외 처리
		if(oldSignCertBytes_ == null) throw new CryptoException(1008, "(fendetra) oldSignCert is null. - 갱신 대상 서명용 인증서 값이 null 입니다."); // 3. 기존 서명용 인증서 input 예외 처리
		if(newSignPubkey_ == null) throw new CryptoException(1008, "(fendetra) newSignPubkey is null. - 갱신할 서명용 공개키 값이 null 입니다."); // 4. 새 서명용 공개키 input 예외 처리
		if(justoolkit_old.oFendetraCA.containsValue(caIp_) == false) throw new CryptoException(1008, "(fendetra) CAIP is wrong. - 등록되지 않은  CA IP입니다."); // 5. 등록되지 않은 CA IP 예외 처리
		this.caIp = caIp_;
		this.caPort = caPort_;
		this.mediaType = mediaType_;
		this.initialized = false;
		this.oldSignCert = null;
		this.newSignPubkey = null;
		this.oldSignCert = CertificateParser.parseCertificate(oldSignCertBytes_);
		this.newSignPubkey = newSignPubkey_;
		this.exchangeGenmGenp();
		
		// GenM / GenP 교환이 정상적으로 수행되었는지 결과 값 반환
		if(this.initialized == true) return true;
		else return false;
	}
	
	/*
	 * GenM / GenP 교환 메소드(private)
	 */
	private void exchangeGenmGenp() throws IOException, CMPException, USToolkitException {

		byte[] outBytes  = null;
		byte[] sendBytes = null;
		byte[] recvBytes = null;
		
		try {
			X500Principal forSenderName = this.oldSignCert.getSubjectX500Principal(); // 갱신 대상 서명용 인증서의 Subject 정보
			Asn1Object sender = Asn1Object.getInstance(forSenderName.getEncoded()); // Sender Name 객체
			GeneralNameEntry senderName = new GeneralNameEntry(4, sender); // Sender Name 객체(directoryName)
			GeneralNameEntry recipientName = new GeneralNameEntry(1, " "); // Recipient Name 객체(default)
			PkiHeader pkiHeader = new PkiHeader(senderName, recipientName); // PkiHeader 객체 생성
			
			pkiHeader.messageTime = CertificateParser.currentTime(); // 현재 일자와 시간으로 messageTime 값 설정
			byte[] kid = this.oldSignCert.getSerialNumber().toString(16).getBytes(); // 갱신 대상 서명용 인증서의 시리얼번호 값
			pkiHeader.setSenderKid(kid); // 인증서 시리얼 번호 설정
			
			// nonce 값 설정(128Byte)
			this.senderNonce = new byte[128]; // nonce 값이 담길 byte Array(GenP 수신 시 비교에 사용된다.)
			Random rand = new SecureRandom(); // Random 객체 생성
			rand.nextBytes(this.senderNonce); // 지정된 byte수 만큼 랜덤 값 생성
			pkiHeader.setSenderNonce(this.senderNonce);
			if(this.mediaType == this.hsm || this.mediaType == this.lowMedia) pkiHeader.freeText = new PkiFreeText("smart media"); // media Type이 hsm 또는 lowMedia라면
			
			InfoTypeAndValue infoTypeAndValue = new InfoTypeAndValue(Oids.CA_CERTS); // CA_CERTS 값을 이용해서 InfoTypeAndValue 객체 생성
			PkiBody pkiBody = new PkiBody(21, new DerSequence(infoTypeAndValue)); //PkiBody 객체 생성(type : general message)
			
			// PkiHeader와 PkiBody를 이용해 PkiMessage 객체 생성
			PkiMessage pkiMessage = new PkiMessage(pkiHeader, pkiBody); // protection 값이 없다.
			
			outBytes = pkiMessage.getDEREncoded(); // CMP protocol을 구성하는 ASN.1 Format이 outBytes에 저장된다.
		} catch (IllegalArgumentException e) {
			throw new CMPException(3600, String.valueOf(e.getMessage()));
		}
		
		/**
		 *  outBytes에 protocol을 구성하는 ASN.1 Format이 만들어지면,
		 *  앞에 CMD 값을 포함한 sendBytes를 만든후, 전송할 준비를 끝낸다.
		 */
		sendBytes = new byte[1 + outBytes.length]; // 앞의 한 byte는 CMD 값으로 추가된다.
		sendBytes[0] = (byte)0000; // CMD 값 '00'
		System.arraycopy(outBytes, 0, sendBytes, 1, outBytes.length); // CMD 값을 포함해서 protocol 형태로 만들어진다.

		/**
		 * CMPClient 객체의 sendNReceive 메소드를 호출해서 sendBytes를 전송하고
		 * 응답 값을 recvBytes에 저장한다.
		 */
		byte[] responseBytes = CMPClient.getInstance(this.caIp, this.caPort).sendNReceive(sendBytes);
		recvBytes = new byte[responseBytes.length - 1]; // CMD 값정보는 제거된다.
		System.arraycopy(responseBytes, 1, recvBytes, 0, recvBytes.length); // recvBytes에 protocol 구성하는 값들이 저장된다.
		
		try {
			this.handleGenp(recvBytes);
		} catch( CMPException e ) {
			throw e;
		} catch( Exception e ) {
			throw new CMPException(3600, "(fendetra) GenP parsing Fail!");
		}
		
		this.initialized = true;
	}
	
	
	/**
	 * 갱신 준비 단계 수행
     * makeGenmGenp 메소드와 동일하게 GenM / GenP 교환을 수행한다.
	 * 
	 * @param caIp_ CA서버IP
	 * @param caPort_ CA서버Port
	 * @param mediaType_ 사용미디어정보 (nomal : 0, hsm : 1, lowMedia : 2)
	 * @param oldSignCertBytes_ 갱신 대상 서명용 인증서 Raw Data
	 * @param newSignPubkey_ 새로 생성한 서명용 공개키 Raw Data
	 * @return 결과 값(true, false)
	 * @throws USToolkitException
	 * @throws NullPointerException
	 */
	public boolean makeGenmGenpNPOPOSigningKeyInput(String caIp_, int caPort_, int mediaType_, byte[] oldSignCertBytes_, byte[] newSignPubkey_) throws USToolkitException, NullPointerException, IOException, CertificateException {
		
		//0. 예외처리 : 입력값 
		if(caIp_ == null) throw new CryptoException(1008, "(fendetra) CAIP is null. - CA IP 값이 null 입니다."); // 1. CA IP 예외 처리
		if(caPort_ == 0) throw new CryptoException(1008, "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다."); // 2. CA Port 예외 처리
		if(oldSignCertBytes_ == null) throw new CryptoException(1008, "(fendetra) oldSignCert is null. - 갱신 대상 서명용 인증서 값이 null 입니다."); // 3. 기존 서명용 인증서 input 예외 처리
		if(newSignPubkey_ == null) throw new CryptoException(1008, "(fendetra) newSignPubkey is null. - 갱신할 서명용 공개키 값이 null 입니다."); // 4. 새 서명용 공개키 input 예외 처리
		if(justoolkit_old.oFendetraCA.containsValue(caIp_) == false) throw new CryptoException(1008, "(fendetra) CAIP is wrong. - 등록되지 않은  CA IP입니다."); // 5. 등록되지 않은 CA IP 예외 처리
		this.caIp = caIp_;
		this.caPort = caPort_;
		this.mediaType = mediaType_;
		this.initialized = false;
		this.oldSignCert = null;
		this.newSignPubkey = null;
		this.oldSignCert = CertificateParser.parseCertificate(oldSignCertBytes_);
		this.newSignPubkey = newSignPubkey_;
		this.exchangeGenmGenp();// Genm / Genp Exchange
		// GenM / GenP 교환이 정상적으로 수행되었는지 결과 값 반환
		if(this.initialized == true) return true;
		else return false;
	}
	
	/*
	 * POP값 만들기에 사용될 PopoSigningKeyInput 값 생성 메소드
	 */
	public byte[] getPOPOSigningKeyInput() throws CertificateException, IOException, CryptoException {
		if(this.initialized == false) throw new CryptoException(1008, "(fendetra) UpdateCertificate Class is not initialized.");
		X500Principal forSenderName = this.oldSignCert.getIssuerX500Principal(); // 갱신 대상 서명용 인증서의 Issuer 정보
		Asn1Object sender = Asn1Object.getInstance(forSenderName.getEncoded()); // Sender Name 객체
		GeneralNameEntry sndrName = new GeneralNameEntry(4, sender); // Sender Name 객체(directoryName)
		PublicKeyInfo publicKeyInfo = new PublicKeyInfo(new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.1")), this.newSignPubkey);
		this.popoSigningKeyInput = new POPOSigningKeyInput(sndrName, publicKeyInfo);
		return this.popoSigningKeyInput.getDEREncoded();
	}
	
	/*
	 * POP값 만들기에 사용될 PopoSigningKeyInput 값 생성 메소드(private)
	 */
	private byte[] buildPopoSigningKeyInput() throws CertificateException, IOException {
		X500Principal forSenderName = this.oldSignCert.getIssuerX500Principal(); // 갱신 대상 서명용 인증서의 Issuer 정보
		Asn1Object sender = Asn1Object.getInstance(forSenderName.getEncoded()); // Sender Name 객체
		GeneralNameEntry sndrName = new GeneralNameEntry(4, sender); // Sender Name 객체(directoryName)
		PublicKeyInfo publicKeyInfo = new PublicKeyInfo(new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.1")), this.newSignPubkey);
		this.popoSigningKeyInput = new POPOSigningKeyInput(sndrName, publicKeyInfo);
		return this.popoSigningKeyInput.getDEREncoded();
	}

	
	/** 
	 * KUR 생성 메소드(PopType 지정)
	 * 
	 * popSigned_ 는 getPOPOSigningKeyInput 값에 대해 외부에서 생성한 서명값이다.
	 * KUR 생성 후 서명 알고리즘을 확인한다.
	 * 
	 * @param popSigned_ 생성된 서명값
	 * @return 결과값 : null
	 * @throws Exception
	 */
	public byte[] makeKur(byte[] popSigned_) throws Exception {
		if(this.initialized == false) throw new CryptoException(1008, "(fendetra) UpdateCertificate Class is not initialized."); // 초기화 여부 
		if(popSigned_ == null) throw new CryptoException(1008, "(fendetra) popSigned is null. - 서명값이 null 입니다.");
		popSigned = popSigned_;
		this.popType = 1; // POP 타입 1 : POPOSigningKey 사용
		this.buildKur(); // KUR 생성
		if(this.protocolParams.get("signature_algorithm").trim().toLowerCase().equals("sha256withrsaencryption") || this.protocolParams.get("signature_algorithm").trim().toLowerCase().equals("sha1withrsaencryption")) {
			return null;
		} else throw new NoSuchAlgorithmException(3403, "(fendetra) " + this.protocolParams.get("signature_algorithm") + "is not support."); // 현재 해당 알고리즘은 지원하지 않습니다.
	}
	
	
	/** 
	 * KUR 생성 후 protection 서명 대상(TBS) 값을 반환하는 메소드(PopType 지정)
	 * 
	 * popSigned_ 는 getPOPOSigningKeyInput 값에 대해 외부에서 생성한 서명값이다.
	 * 
	 * @param popSigned_ 생성된 서명값
	 * @return 결과값 : protection 서명 대상 KUR 값
	 * @throws Exception
	 */
	public byte[] makeTbsKurProtection(byte[] popSigned_) throws Exception {
		if(this.initialized == false) throw new CryptoException(1008, "(fendetra) UpdateCertificate Class is not initialized."); // 초기화 여부 
		if(popSigned_ == null) throw new CryptoException(1008, "(fendetra) popSigned is null. - 서명값이 null 입니다."); // 1. 서명값 예외 처리
		this.popSigned = popSigned_;
		this.popType = 1; // POP 타입 1 : POPOSigningKey 사용
		return this.buildKur(); // TBS Kur byte[]
	}

	/** 
	 * KUR 전송 및 KUP 수신 확인 메소드(갱신 인증서 발급 요청 수행 및 응답 확인)
	 * 
	 * makeTbsKurProtection 으로 얻은 값에 대한 서명값을 protection 으로 붙여 전송한다.
	 * 
	 * @param protectionSigned_ 생성된 protection 서명값
	 * @return 결과값 : 갱신 인증서 발급 요청 수행 및 응답 확인 결과
	 * @throws USToolkitException
	 * @throws NullPointerException
	 * @throws IOException
	 */
	public boolean makeKurKup(byte[] protectionSigned_) throws USToolkitException, NullPointerException, IOException  {
		if(this.initialized == false) { throw new CryptoException(1008, "(fendetra) UpdateCertificate Class is not initialized."); } // 초기화 여부 
		if(protectionSigned_ == null) { throw new CryptoException(1008, "(fendetra) protectionSigned is null. - 서명값이 null 입니다."); } // 1. 서명값 예외 처리
		return this.exchangeKur(protectionSigned_); // Kur 수신 및 확인
	}

	
	/* 
	 * KUR, KUP 교환 메소드(private)
	 */
	private boolean exchangeKur(byte[] protectionSigned_) throws IOException, CMPException, USToolkitException {
		
		byte[] outBytes  = null;
		byte[] sendBytes = null;
		byte[] recvBytes = null;
		
		PkiMessage protectedMessage = new PkiMessage(this.kurMessage.header, this.kurMessage.body, new ASN1BitString(protectionSigned_, 0), (byte) 0); // KUR PKIMessage 객체 생성(protection 값 추가)
		outBytes = protectedMessage.getDEREncoded();
		
		sendBytes = new byte[1 + outBytes.length]; // 앞의 한 byte는 CMD 값으로 추가된다.
		sendBytes[0] = (byte)0000; // CMD 값 '00'
		System.arraycopy(outBytes, 0, sendBytes, 1, outBytes.length); // CMD 값을 포함해서 protocol 형태로 만들어진다.

		/**
		 * CMPClient 객체의 sendNReceive 메소드를 호출해서 sendBytes를 전송하고
		 * 응답 값을 recvBytes에 저장한다.
		 */
		byte[] responseBytes = CMPClient.getInstance(this.caIp, this.caPort).sendNReceive(sendBytes);
		recvBytes = new byte[responseBytes.length - 1]; // CMD 값정보는 제거된다.
		System.arraycopy(responseBytes, 1, recvBytes, 0, recvBytes.length); // recvBytes에 protocol 구성하는 값들이 저장된다.
	    
		try {
		
			PkiMessage pkiMessage = PkiMessage.getInstance(DerSequence.getInstance(new Asn1InputStream(recvBytes).readObject())); // KUP PKIMessage 객체 생성
			PkiHeader pkiHeader = pkiMessage.header; // KUP PKIHeader 값
			PkiBody pkiBody = pkiMessage.body; // KUP PKIBody 값					
			ASN1BitString protection = pkiMessage.protection; // KUP protection 값
			
			if(pkiBody.type == 8) {
				
				this.transactionId = pkiHeader.transactionId.getOctets();
				
				if(!Utility.binToHexString(pkiHeader.senderNonce.getOctets()).equals(Utility.binToHexString(this.senderNonce))) {
					throw new CMPException(3600, "(fendetra) KUP Message Nonce is wrong.");
				}
				AlgorithmIdentifier protectionAlg = pkiHeader.protectionAlg;
				
				if(protectionAlg.getAlgorithm().equals(new ASN1ObjectIdentifier("1.2.840.113549.1.1.11"))) {
					
					byte[] DEREncoded = new PkiMessage(pkiHeader, pkiBody).getDEREncoded();
					byte[] prot = protection.bytes;
					
					if(this.verifyProtection(DEREncoded, prot) == false) { 
						throw new CMPException(3600, "(fendetra) Protection verification failed!");
					} else {
						CertRepMessage certRepMessage = CertRepMessage.getInstance(pkiBody.content);
						this.certBag.setCAPubs(certRepMessage.caPubs.getDEREncoded());
						
						CertResponse[] responses = certRepMessage.getResponses();
						
						for(int i=0; i<responses.length; i++) {
							this.processCertResponse(i, responses[i]);
						}
						
						return true;
					}
					
				} else { 
					throw new CMPException(3600, (protectionAlg.toString() + "(fendetra)  is Not Supported."));
				}
			} else if(pkiBody .type == 23) {
				
				ErrorMessageContent error = ErrorMessageContent.getInstance(pkiBody.content);
				String errText = error.pkiStatusInfo.statusString.getText().toString().trim(); // 에러 문자열 읽기
				throw new CMPException(3600, String.valueOf(errText));
				
			} else {
				throw new USToolkitException(3600, "(fendetra) 지원하지 않는 CMP Type 입니다.");
			}
			
		} catch(CMPException e) {
			throw e;
		} catch(USToolkitException e) {
			throw e;
		} catch(Exception e) {
			throw new CMPException(3600, "(fendetra) KUP parsing Fail!");
		}
	}

	
	/*
	 * PKIConfirm 전송 메소드
	 */
	public boolean makeConfirm() throws USToolkitException, NullPointerException, UnknownHostException, IOException {
		if(this.initialized == false) { throw new CryptoException(1008, "(fendetra) UpdateCertificate Class is not initialized."); } // 초기화 여부
		if(this.initialized == false) { throw new CryptoException(1008, "(fendetra) IssueCertificate Class is not initialized."); } // 초기화 여부
		
		byte[] outBytes  = null;
		byte[] sendBytes = null;
		
		try {
			
			GeneralNameEntry sndrName = new GeneralNameEntry(1, " ");
			X500Principal forRecipientName = this.oldSignCert.getIssuerX500Principal(); // 갱신 대상 서명용 인증서의 Issuer 정보
			Asn1Object recipient = Asn1Object.getInstance(forRecipientName.getEncoded()); // Recipient Name 객체
			GeneralNameEntry recName = new GeneralNameEntry(4, recipient); // Recipient Name 객체(directoryName)
			GeneralNameEntry recipientName = new GeneralNameEntry(1, " "); // Recipient Name 객체(default)
			PkiHeader pkiHeader = new PkiHeader(sndrName, recipientName); // PkiHeader 객체 생성
			pkiHeader.messageTime = CertificateParser.currentTime(); // 현재 일자와 시간으로 messageTime 값 설정
			pkiHeader.setSenderNonce(this.senderNonce);
			
			PkiBody pkiBody = new PkiBody(19, AsnConstants.NULL_VALUE); //PkiBody 객체 생성(type : confirm)
			PkiMessage pkiMessage = new PkiMessage(pkiHeader, pkiBody); // PkiHeader와 PkiBody를 이용해 PkiMessage 객체 생성
			outBytes  = pkiMessage.getDEREncoded(); // CMP protocol을 구성하는 ASN.1 Format이 outBytes에 저장된다.
		
		} catch (Exception e) {
			throw new CMPException(3600, "(fendetra) Confirm Make Fail!");
		}

		sendBytes = new byte[1 + outBytes.length]; // 앞의 한 byte는 CMD 값으로 추가된다.
		sendBytes[0] = (byte)0000; // CMD 값 '00'
		System.arraycopy(outBytes, 0, sendBytes, 1, outBytes.length); // CMD 값을 포함해서 protocol 형태로 만들어진다.
		
		/**
		 * CMPClient 객체의 send 메소드를 호출해서 sendBytes를 전송한다.
		 */
		CMPClient thisCMPClient = CMPClient.getInstance(this.caIp, this.caPort);
		boolean result;
		try {
			result = thisCMPClient.send(sendBytes);
		} finally {
			/**
			 * 통신 종료 후 소켓을 닫는다.
			 */
			thisCMPClient.closeSocket();
		}
	
		return result;
	}
	
//-------------------------------------------- private methods --------------------------------------------//
	
	/*
	 * GenM메세지 내용 생성
	 */
	private byte[] buildCertRequest() throws CertificateException, IOException {
		X500Principal forSenderName = this.oldSignCert.getSubjectX500Principal(); // 갱신 대상 서명용 인증서의 Subject 정보
		Asn1Object sender = Asn1Object.getInstance(forSenderName.getEncoded()); // Sender Name 객체
		GeneralNameEntry senderName = new GeneralNameEntry(4, sender); // Sender Name 객체(directoryName)
		GeneralNameEntry recipientName = new GeneralNameEntry(1, " "); // Recipient Name 객체(default)
		PkiHeader pkiHeader = new PkiHeader(senderName, recipientName); // PkiHeader 객체 생성
		
		pkiHeader.messageTime = CertificateParser.currentTime(); // 현재 일자와 시간으로 messageTime 값 설정
		byte[] kid = this.oldSignCert.getSerialNumber().toString(16).getBytes(); // 갱신 대상 서명용 인증서의 시리얼번호 값
		pkiHeader.setSenderKid(kid); // 인증서 시리얼 번호 설정
		
		// nonce 값 설정(128Byte)
		this.senderNonce = new byte[128]; // nonce 값이 담길 byte Array(GenP 수신 시 비교에 사용된다.)
		Random rand = new SecureRandom(); // Random 객체 생성
		rand.nextBytes(this.senderNonce); // 지정된 byte수 만큼 랜덤 값 생성
		pkiHeader.setSenderNonce(this.senderNonce);
		if(this.mediaType == this.hsm || this.mediaType == this.lowMedia) pkiHeader.freeText = new PkiFreeText("smart media"); // media Type이 hsm 또는 lowMedia라면
		
		InfoTypeAndValue infoTypeAndValue = new InfoTypeAndValue(Oids.CA_CERTS); // CA_CERTS 값을 이용해서 InfoTypeAndValue 객체 생성
		PkiBody pkiBody = new PkiBody(21, new DerSequence(infoTypeAndValue)); //PkiBody 객체 생성(type : general message)
		
		PkiMessage pkiMessage = new PkiMessage(pkiHeader, pkiBody); // PkiHeader와 PkiBody를 이용해 PkiMessage 객체 생성
		
		return pkiMessage.getDEREncoded(); // CMP protocol을 구성하는 ASN.1 Format 반환
	}
	
	/*
	 * 수신 된 GenP 처리 메소드.
	 */
	private void handleGenp(byte[] recvBytes_) throws IOException, USToolkitException {
		
		PkiMessage pkiMessage = PkiMessage.getInstance(DerSequence.getInstance(new Asn1InputStream(recvBytes_).readObject())); // GenP PKIMessage 객체 생성
		PkiHeader pkiHeader = pkiMessage.header;
		PkiBody pkiBody = pkiMessage.body;
				
		if(pkiBody.type == 22) { // genp
			
			this.transactionId = pkiHeader.transactionId.getOctets();
			
			if(!Utility.binToHexString(pkiHeader.senderNonce.getOctets()).equals(Utility.binToHexString(this.senderNonce))) { // GENP 메시지 Nonce값이 GENM의 원본과 차이가 난다면
				throw new CMPException(3600, "(fendetra) GenP Message Nonce is wrong.");
			} else { 
				// FreeText의 key=value 쌍을 '$'로 구분해 Protocol Info.에 저장
				String [] tokens = pkiHeader.freeText.getText().getString().split("\\$");
				
				for(int i=0; i<tokens.length; i++) {
					String [] protoclKeyPair = tokens[i].split("=");
					this.protocolParams.put(protoclKeyPair[0], protoclKeyPair[1]);
				}
				
				if(this.protocolParams.get("km_key_gen") != null) this.kmKeyGen = true; // 서버가 km_key_gen 파라미터를 보낸 경우
			}
			
			ASN1Sequence seq = (ASN1Sequence)pkiBody.content.toASN1Object(); // CA_CERTS 응답으로부터 해당 ASN.1 시퀀스 값 가져오기
			InfoTypeAndValue[] tmp = toCertArray(seq); // InfoTypeAndValue 배열 생성
			this.caCert = tmp[0].infoValue.getDEREncoded(); // CA 인증서 DER Encode 값
			if(tmp.length == 2) this.extraCert = tmp[1].infoValue.getDEREncoded(); // 두 번째 값이 있으면 extraCert로 저장
			
		} else if(pkiBody .type == 23) { // error
			ErrorMessageContent error = ErrorMessageContent.getInstance(pkiBody.content);
			String errText = error.pkiStatusInfo.statusString.getText().toString().trim(); // 에러 문자열 읽기
			throw new CMPException(3600, String.valueOf(errText));
			
		} else {
			throw new USToolkitException(3600, "(fendetra) 지원하지 않는 CMP Type 입니다.");
		}
	}
	
	
	/*
	 * ASN1Sequence를 InfoTypeAndValue 배열로 변환
	 */
	private static InfoTypeAndValue[] toCertArray(ASN1Sequence seq) {
		InfoTypeAndValue[] tmp = new InfoTypeAndValue[seq.size()];
		for(int i=0; i!=tmp.length; i++) tmp[i] = InfoTypeAndValue.getInstance(seq.getObjectAt(i));
		return tmp;
	}
	
	
	/*
	 * 서명값 제외한 나머지 정보로 KUR 만들기
	 */
	private byte[] buildKur() throws Exception {
		
		X500Principal forSenderName = this.oldSignCert.getSubjectX500Principal(); // 갱신 대상 서명용 인증서의 Subject 정보
		Asn1Object sender = Asn1Object.getInstance(forSenderName.getEncoded()); // Sender Name 객체
		GeneralNameEntry senderName = new GeneralNameEntry(4, sender); // Sender Name 객체(directoryName)
		X500Principal forRecipientName = this.oldSignCert.getIssuerX500Principal(); // 갱신 대상 서명용 인증서의 Issuer 정보
		Asn1Object recipient = Asn1Object.getInstance(forRecipientName.getEncoded()); // Recipient Name 객체
		GeneralNameEntry recipientName = new GeneralNameEntry(4, recipient); // Recipient Name 객체(directoryName)
		PkiHeader pkiHeader = new PkiHeader(senderName, recipientName); // PkiHeader 객체 생성
		
		pkiHeader.messageTime = CertificateParser.currentTime(); // 현재 일자와 시간으로 messageTime 값 설정
		pkiHeader.protectionAlg = this.signatureAlgorithmId(); // protection 알고리즘 설정
		
		// nonce 값 설정(128Byte)
		this.senderNonce = CertificateParser.randomBytes(128); // nonce 값(KUP 수신 시 비교에 사용된다.)
		pkiHeader.setSenderNonce(this.senderNonce);
		pkiHeader.setTransactionId(this.transactionId);
		
		PublicKeyInfo publicKeyInfo = new PublicKeyInfo(new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.1")), this.newSignPubkey);
		CertTemplate template = new CertTemplate(); // 생성된 발급요청프로파일 객체
		template.publicKey = publicKeyInfo;
		
		AttributeTypeAndValue AttributeTypeAndValueForcertReqMsg = new AttributeTypeAndValue(Oids.OLD_CERT_ID, new CertId(recipientName, this.oldSignCert.getSerialNumber())); // Attribute 객체 생성
		Controls controls = new Controls(AttributeTypeAndValueForcertReqMsg);
		CertRequest certRequest = new CertRequest(0, template, controls);
		
		ProofOfPossession pop;
		if(this.popType == 1) {// ProofOfPossession 객체 생성(PopType지정)
			
			POPOSigningKey popoSigningKey = null;
			AlgorithmIdentifier signatureAlgorithmId = this.signatureAlgorithmId(); // 시그니처 알고리즘 ID 얻기
			if(this.popoSigningKeyInput == null) this.buildPopoSigningKeyInput();
			popoSigningKey = new POPOSigningKey(this.popoSigningKeyInput, signatureAlgorithmId, new ASN1BitString(this.popSigned)); // POPOSigningKey 생성
			pop = new ProofOfPossession(popoSigningKey); // ProofOfPossession 객체 생성
			
		} else if(this.popType == 0) {// pop 없음
			
			pop = new ProofOfPossession(); // ProofOfPossession 객체 생성
			
		} else { throw new CMPException(3600, "(fendetra) PopType " + this.popType + " is Not (yet) Supported."); }
		
		AttributeTypeAndValue[] arrAttributeTypeAndValueForCertReqMsg;
		if(this.mediaType == this.hsm || this.mediaType == this.lowMedia) {
			arrAttributeTypeAndValueForCertReqMsg = new AttributeTypeAndValue[2];
			arrAttributeTypeAndValueForCertReqMsg[1] = new AttributeTypeAndValue(Oids.MEDIA_TYPE, AsnConstants.NULL_VALUE);
		} else arrAttributeTypeAndValueForCertReqMsg = new AttributeTypeAndValue[1];

		// R Value 생성(20 bytes)
		this.randomSalt = CertificateParser.randomBytes(20);
		RegInfo regInfo = new RegInfo(this.protocolParams.get("signature_algorithm"), this.extraCert, this.randomSalt);
		arrAttributeTypeAndValueForCertReqMsg[0] = new AttributeTypeAndValue(Oids.REG_INFO, regInfo);
		CertReqMsg certReqMsg = new CertReqMsg(certRequest, pop, arrAttributeTypeAndValueForCertReqMsg);
		
		CertReqMessages certReqMessages = new CertReqMessages(certReqMsg);
		
		PkiBody pkiBody = new PkiBody(7, certReqMessages); //PkiBody 객체 생성(type : Kur)
		this.kurMessage = new PkiMessage(pkiHeader, pkiBody); // PkiHeader, PkiBody들을 이용해 PKI Message 객체 생성
		
		return this.kurMessage.getDEREncoded();
	}
	
	private AlgorithmIdentifier signatureAlgorithmId() throws NoSuchAlgorithmException {
		if(this.protocolParams.get("signature_algorithm").trim().toLowerCase().equals("sha256withrsaencryption")) {
			return new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.11"));
		} else if(this.protocolParams.get("signature_algorithm").trim().toLowerCase().equals("sha1withrsaencryption")) {
			return new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.5"));
		} else { throw new NoSuchAlgorithmException(3423, this.protocolParams.get("signature_algorithm") + "(fendetra)  is Not Supported."); }
	}
	
	private byte[] wrapProtectedMessage(byte[] protection) {
		return new PkiMessage(this.kurMessage.header, this.kurMessage.body, new ASN1BitString(protection, 0), (byte) 0).getDEREncoded();
	}
	
	/*
	 * 수신 된 KUP 처리 메소드.(CMP 통신 과정으로 GenM / GenP받은 후 진행해야 한다.)
	 */
	private void handleKup(byte[] recvBytes_) throws Exception {
		PkiMessage pkiMessage = PkiMessage.getInstance(DerSequence.getInstance(new Asn1InputStream(recvBytes_).readObject())); // KUP PKIMessage 객체 생성
		PkiHeader pkiHeader = pkiMessage.header;
		PkiBody pkiBody = pkiMessage.body;
		ASN1BitString protection = pkiMessage.protection;
		
		if(pkiBody.type == 8) {
			
			this.transactionId = pkiHeader.transactionId.getOctets();
			
			if(!Utility.binToHexString(pkiHeader.senderNonce.getOctets()).equals(Utility.binToHexString(this.senderNonce))) { 
				throw new CMPException(3600, "(fendetra) KUP Message Nonce is wrong.");
			}
			
			AlgorithmIdentifier protectionAlg = pkiHeader.protectionAlg;
			
			if(protectionAlg.getAlgorithm().equals(new ASN1ObjectIdentifier("1.2.840.113549.1.1.11"))) {
				
				byte[] DEREncoded = new PkiMessage(pkiHeader, pkiBody).getDEREncoded();
				byte[] prot = protection.bytes;
				
				if(this.verifyProtection(DEREncoded, prot) == false) { 
					throw new CMPException(3600, "(fendetra) Protection verification failed!");
				} else {
					CertRepMessage certRepMessage = CertRepMessage.getInstance(pkiBody.content);
					this.certBag.setCAPubs(certRepMessage.caPubs.getDEREncoded());
					
					CertResponse[] responses = certRepMessage.getResponses();
					
					for(int i=0; i<responses.length; i++) this.processCertResponse(i, responses[i]);
					
				}
				
			} else { throw new CMPException(3600, (protectionAlg.toString() + "(fendetra)  is Not Supported.")); }
			
		} else if(pkiBody.type == 23) {
			
			ErrorMessageContent error = ErrorMessageContent.getInstance(pkiBody.content);
			String errText = error.pkiStatusInfo.statusString.getText().toString().trim(); // 에러 문자열 읽기
			throw new CMPException(3600, String.valueOf(errText));
			
		} else { throw new USToolkitException(3600, "(fendetra) 지원하지 않는 CMP Type 입니다."); }
	}
	
	/*
	 * KUP의 CertResponse 처리 메소드
	 */
	private void processCertResponse(int reqID_, CertResponse certResponse_) throws USToolkitException {
		
		if(reqID_ == certResponse_.certReqId.getValue().intValue()) {
			
			PkiStatusInfo status = certResponse_.status;
			
			// KUP 처리 성공 여부 확인
			if(status.status.getValue().intValue() == 0) {
				
				CertOrEncCert certOrEncCert = certResponse_.certifiedKeyPair.certOrEncCert;
				
				if(certOrEncCert.certificate != null) { // 인증서가 있는 경우
					byte[] signCert = certOrEncCert.certificate.getDEREncoded(); // 서명용 인증서 Raw Data
					this.certBag.setSignCert(signCert); // 서명용 인증서 set
					this.certBag.setRValue(this.randomSalt); // UniqeValue(R Value)
				} else if(certOrEncCert.encryptedCert != null) { // 암호화된 인증서가 있는 경우
					
					EncryptedValue encryptedValue = EncryptedValue.getInstance(certOrEncCert.encryptedCert);
					byte[] encSymmKey = encryptedValue.encSymmKey.bytes; // 암호화된 대칭키 값
					byte[] encValue = encryptedValue.encValue.bytes; // 암호화된 인증서 값
					
					//1. KM 개인키 구성
					RsaPrivateKeyStructure rsaPrivateKeyStructure = new RsaPrivateKeyStructure(ASN1Sequence.getInstance(new Asn1InputStream(this.certBag.getKMKey())));
					RSAPrivateCrtKeySpec rsaPrivateCrtKeySpec = new RSAPrivateCrtKeySpec(rsaPrivateKeyStructure.modulus, rsaPrivateKeyStructure.publicExponent, rsaPrivateKeyStructure.privateExponent, rsaPrivateKeyStructure.prime1, rsaPrivateKeyStructure.prime2, rsaPrivateKeyStructure.exponent1, rsaPrivateKeyStructure.exponent2, rsaPrivateKeyStructure.coefficient);
					
					try {
						PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(rsaPrivateCrtKeySpec); // KM KEY 생성
						Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding"); // RSA 알고리즘 ECB 모드 PKCS1Padding 설정
						cipher.init(Cipher.DECRYPT_MODE, privateKey); // 개인키로 Cipher 초기화(DECRYPT_MODE)
						byte[] desKey = cipher.doFinal(encSymmKey); // 대칭키 복호화 결과(DES 키로 사용)
						cipher = Cipher.getInstance("DES/OFB/PKCS5Padding"); // DES 알고리즘 OFB 모드 PKCS5Padding 설정
						cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(desKey, "DES"), new IvParameterSpec("01234567".getBytes())); // DES Cipher 초기화(DECRYPT_MODE)
						byte[] kmCert = cipher.doFinal(encValue); // 인증서 Raw Data
						
						this.certBag.setKMCert(kmCert); // KM Cert Raw Data
						
					} catch (java.security.NoSuchAlgorithmException e) {									
						throw new USToolkitException(3414, "(fendetra) Crypto operation failed: " + e.getMessage());
					} catch(InvalidKeySpecException e) {
						throw new USToolkitException(3414, "(fendetra) Crypto operation failed: " + e.getMessage());
					} catch(NoSuchPaddingException e) {
						throw new USToolkitException(3414, "(fendetra) Crypto operation failed: " + e.getMessage());
					} catch(InvalidKeyException e) {
						throw new USToolkitException(3414, "(fendetra) Crypto operation failed: " + e.getMessage());
					} catch(IllegalBlockSizeException e) {
						throw new USToolkitException(3414, "(fendetra) Crypto operation failed: " + e.getMessage());
					} catch(BadPaddingException e) {
						throw new USToolkitException(3414, "(fendetra) Crypto operation failed: " + e.getMessage());
					} catch(InvalidAlgorithmParameterException e) {
						throw new USToolkitException(3414, "(fendetra) Crypto operation failed: " + e.getMessage());
					}
					
				} else throw new CMPException(3600, "(fendetra) CMP type is not (yet) supported.");
				
			} else if(status.status.getValue().intValue() == 2){ // KUP 처리 실패

				if(status.statusString != null) { // FreeText 항목이 있다면
					PkiFreeText pkiFreeText = status.statusString;
					throw new CMPException(3600, String.valueOf(pkiFreeText.getText().getString())); // FreeText text 읽기
				} else { // FreeText가 없으면 failInfo 사용
					PkiFailureInfo pkiFailureInfo = PkiFailureInfo.getInstance(status.failInfo);
					throw new CMPException(3600, String.valueOf(pkiFailureInfo.toString())); // pkiFailureInfo 출력(내부 사유)
				}
			} else { throw new CMPException(3200, "(fendetra) Cannot read IP message. CertResponse status is not (yet) supported." + "(status : " + status.status.getValue().intValue() + ")"); }
		}	
	}
		
	/**
	 * PKIMessage verifySignature
	 */
	private boolean verifyProtection(byte[] TBS_, byte[] signature_) throws java.security.NoSuchAlgorithmException, InvalidKeyException, SignatureException, CertificateException, USToolkitException {
		X509Certificate caCert = CertificateParser.parseCertificate(this.caCert);
		Signature signature = Signature.getInstance("SHA256WithRSA");
		signature.initVerify(caCert.getPublicKey());
		signature.update(TBS_);
		return signature.verify(signature_);
	}

	/*
	 * KUP 수신 후 수신확인 메시지 생성 메소드(private)
	 */
	private byte[] buildCertConfirm() throws Exception {
		
		GeneralNameEntry sndrName = new GeneralNameEntry(1, " ");
		X500Principal forRecipientName = this.oldSignCert.getIssuerX500Principal(); // 갱신 대상 서명용 인증서의 Issuer 정보
		Asn1Object recipient = Asn1Object.getInstance(forRecipientName.getEncoded()); // Recipient Name 객체
		GeneralNameEntry recName = new GeneralNameEntry(4, recipient); // Recipient Name 객체(directoryName)
		GeneralNameEntry recipientName = new GeneralNameEntry(1, " "); // Recipient Name 객체(default)
		PkiHeader pkiHeader = new PkiHeader(sndrName, recipientName); // PkiHeader 객체 생성
		
		pkiHeader.messageTime = CertificateParser.currentTime(); // 현재 일자와 시간으로 messageTime 값 설정
		pkiHeader.setSenderNonce(this.senderNonce);
		
		PkiBody pkiBody = new PkiBody(19, AsnConstants.NULL_VALUE); //PkiBody 객체 생성(type : confirm)
		PkiMessage pkiMessage = new PkiMessage(pkiHeader, pkiBody); // PkiHeader와 PkiBody를 이용해 PkiMessage 객체 생성
		
		return pkiMessage.getDEREncoded(); // CMP protocol을 구성하는 ASN.1 Format 반환
	}

}
