/*
 * Runs a CMP key-update exchange with a registered CA. It sends a general message (GenM) and reads
 * the general response (GenP) for server parameters and certificates, then builds a key update
 * request (KUR) with a signature proof of possession for a new RSA public key. The KUR is sent
 * with a protection signature computed outside this class, and the key update response (KUP) is
 * checked before the issued certificates go into certBag. All state lives in instance fields, so
 * calls must run in this order: a GenM/GenP method first, then getPOPOSigningKeyInput and
 * makeTbsKurProtection, then makeKurKup, then optionally makeConfirm. Each message sent is a zero
 * byte followed by DER, and each parsed reply has its first byte dropped.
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

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.Hashtable;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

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
import crypto.PkiObjectIdentifiers;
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
import crypto.Pkcs5KeyCodec;

/**
 * Holds the state of a single update transaction; because the fields are overwritten by each step,
 * one instance should not run two updates at the same time.
 */
public class UpdateCertificate
{
    // 초기화 플래그
    private boolean initialized = false; 

    // 필요한 변수 정의
    private POPOSigningKeyInput popoSigningKeyInput = null;
    /**
     * Set only by the two GenM/GenP entry methods and reused for the KUR and confirm connections.
     */
    private String caIp = null;                 // CA IP
    private int caPort = 0;                     // CA port
    /**
     * Values 1 or 2 add the "smart media" free text to the GenM header and a MEDIA_INFO entry to
     * the KUR regInfo; any other value is treated as ordinary PC storage.
     */
    private int mediaType = 0;                  // 보관소 타입
    /**
     * 1 builds a signature POP from popSigned, 0 builds an empty ProofOfPossession, and any other
     * value makes buildKur throw 3600; both public KUR builders set it back to 1.
     */
    private int popType = 1;                    // POP의 방식 결정
    /**
     * Parsed from the DER passed to a GenM/GenP method; its subject, issuer and serial number feed
     * the GenM, POP input, KUR and confirm headers.
     */
    private X509Certificate oldSignCert = null; // 갱신 대상 기존 서명용 인증서
    private byte[] spareBytes = null;
    /**
     * Raw key bytes wrapped into a PublicKeyInfo with the rsaEncryption identifier, both in the
     * POP input and in the KUR certificate template.
     */
    private byte[] newSignPubkey = null;        // 새로 발급할 인증서의 공개키
    /**
     * Filled from the GenP header free text and never cleared, so a key from an earlier GenP
     * exchange stays until a later GenP sends the same key; signature_algorithm is read when the
     * KUR is built.
     */
    private Hashtable<String, String> serverParams = null;         // GenP 로 받은 서버 파라미터
    /**
     * Receives the new key pair, the issued certificates, the R value and caPubs; the getters only
     * read it back after initialization.
     */
    private CertBag certBag = null;

    // 보관소 상수 정의
    public final int nomal = 0;                 // 일반 PC 보관
    public final int hsm = 1;                   // HSM 보관
    public final int lowMedia = 2;              // Smart Media 보관

    /**
     * Set to true when GenP carries km_key_gen; nothing in this class sets it back to false.
     */
    private boolean   kmKeyGen    = false;        // 서버 파라미터에 km_key_gen 이 있는지 여부

    // 변수 정의
    private byte[] signCertDer    = null;          // GenP 로 받은 첫 번째 인증서 (KUP 보호 서명 검증용)
    /**
     * Present only when the GenP body held exactly two InfoTypeAndValue entries; it is passed into
     * the RegInfo of the KUR and stays null otherwise.
     */
    private byte[] secondCertDer  = null;          // GenP 로 받은 두 번째 인증서
    /**
     * The POP signature supplied by the caller; buildKur wraps it in a POPOSigningKey next to the
     * cached popoSigningKeyInput.
     */
    private byte[] popSigned      = null;          // 외부에서 서명한 POP 서명값

    /**
     * 16 fresh random bytes on every buildKur call; the KUP recipNonce must match them, and
     * makeConfirm sends them again.
     */
    private byte[] senderNonce = null;             // KUR - KUP의 recipNonce와 일치하는지 
    /**
     * Regenerated on every buildKur call, sent inside the R-value regInfo, and stored with the
     * signing certificate once it is issued.
     */
    private byte[] randomR = null;                 // R값 (20 바이트 난수)
    /**
     * The last KUR built; sendKup reuses its header and body, so the protection signature must
     * cover exactly the bytes buildKur returned for this object.
     */
    private PkiMessage pkiRequest = null;
    
    /**
     * Refuses to construct when justoolkit_old.getInitSate() reports true, and otherwise creates
     * an empty certBag and an empty server parameter table.
     */
    public UpdateCertificate() throws InitializeException
    {
        // 라이브러리 초기화 상태 체크
        if (justoolkit_old.getInitSate())
        {
            throw new InitializeException(1001, "(fendetra) Error in unknown");
        }
        certBag = new CertBag();
        serverParams = new Hashtable<String, String>();
    }

    /**
     * <PRE>
     * 설명 : 기존 개인키를 복호화하고 새 RSA-2048 키쌍으로 GenM/GenP, KUR/KUP 를 수행한다. 확인(Confirm) 메시지는 보내지 않는다.
     *
     * @param  caIp 갱신할 인증서를 발행한 CA IP. null 이거나 등록되지 않은 IP 이면 예외가 발생한다.
     *
     * @param  caPort CA Port. 0 이면 예외가 발생한다.
     *
     * @param  isHSM 보관소 종류
     *
     * @param  password 기존 개인키 비밀번호. null 이면 예외가 발생한다.
     *
     * @param  oldSignCert 기존 서명용 인증서. null 이면 예외가 발생한다.
     *
     * @param  oldSignEncPrikey 기존 서명용 개인키. null 이면 예외가 발생한다.
     *
     * @return 갱신 성공 여부
     *
     * @exception CryptoException 입력 값이 잘못된 경우 (1008)
     * </PRE>
     */
    public boolean updateCertificate_NoConf(String   caIp,         // CA IP
                                            int      caPort,       // CA port
                                            boolean  isHSM,        //  보관소 종류
                                            byte[]   password,     //  개인키 비밀번호
                                            byte[]   oldSignCert,  //  서명용 구인증서
                                            byte[]   oldSignEncPrikey // 서명용 구개인키
                                            ) throws USToolkitException, NullPointerException
	{
        // 입력 값 체크
        if (caIp == null)
        {
            // Each input check throws CryptoException 1008 before any key is decrypted or any
            // network traffic happens.
            throw new CryptoException(1008, "(fendetra) CAIP is null. - CA IP 값이 null 입니다.");
        }
        if (caPort == 0)
        {
            throw new CryptoException(1008, "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
        }
        if (password == null)
        {
            throw new CryptoException(1008, "(fendetra) password is null. - 개인키 비밀번호 값이 null 입니다.");            
        }
        if (oldSignCert == null)
        {
            throw new CryptoException(1008, "(fendetra) oldSignCert is null. - 갱신 대상 서명용 인증서 값이 null 입니다."); 
        }
        if (oldSignEncPrikey == null)
        {
            throw new CryptoException(1008, "(fendetra) oldSignEncPrikey is null. - 갱신 대상 서명용 개인키 값이 null 입니다."); 
        }
        // 등록된 CA 리스트와 caIp 비교
        if (!justoolkit_old.oFendetraCA.containsValue(caIp))
        {
            // The IP must appear among the values of the registered CA table; a matching key name
            // is not enough.
            throw new CryptoException(1008, "(fendetra) CAIP is wrong. - 등록되지 않은  CA IP입니다."); 
        }

        // Any non-toolkit failure inside this block, such as a wrong password, key generation
        // errors or socket errors, is wrapped as CMPException 3600 carrying the original
        // exception's text.
        try
        {
            // The password bytes become characters through the platform default charset before the
            // encrypted old signing key is decrypted.
            PrivateKey oldKey = Pkcs5KeyCodec.loadPrivateKey(new ByteArrayInputStream(oldSignEncPrikey), new String(password).toCharArray());
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
            // The new signing key is always RSA 2048 from this entry point, whatever the server
            // parameters say.
            keyGen.initialize(2048);
            KeyPair newKeyPair = keyGen.generateKeyPair();
            // The new pair goes into certBag before any exchange, so getSignPrikey returns it once
            // GenP has succeeded, even if the KUR/KUP step later fails.
            certBag.setSignKeyPair(newKeyPair);

            // Java encodes an RSA public key as an X.509 SubjectPublicKeyInfo; only that
            // structure's key field data is kept, because buildKur and the POP input wrap it again
            // with the rsaEncryption identifier.
            byte[] newPubkey = PublicKeyInfo.getInstance(ASN1Sequence.getInstance(newKeyPair.getPublic().getEncoded())).key.data;
            // isHSM maps only to 0 or 1, so smart-media storage (2) cannot be chosen from here; a
            // false return ends the update before any KUR exists.
            if (!makeGenmGenpNPOPOSigningKeyInput(caIp, caPort, isHSM ? hsm : nomal, oldSignCert, newPubkey))
                return false;
            // The new private key signs the POP input DER with the algorithm named by the GenP
            // signature_algorithm parameter, which answers the CA's proof of possession check.
            byte[] popSigned = IssueCertificate.sign(IssueCertificate.popSignatureName(serverParams.get("signature_algorithm")), newKeyPair.getPrivate(), getPOPOSigningKeyInput());
            // Builds the KUR and returns the DER of its header and body, which is what the
            // protection signature must cover.
            byte[] tbsKur = makeTbsKurProtection(popSigned);
            // The old private key signs those exact bytes with SHA256WithRSA whatever the server
            // parameter says, and makeKurKup sends them with that signature and processes the KUP;
            // no confirmation is sent.
            return makeKurKup(IssueCertificate.sign("SHA256WithRSA", oldKey, tbsKur));
        }
        catch (USToolkitException e)
        {
            // Toolkit exceptions, including those raised while processing the KUP, pass through
            // with their own codes.
            throw e;
        }
        catch (Exception e)
        {
            throw new CMPException(3600, String.valueOf(e));
        }
    }

    /**
     * Sends the confirmation for a completed KUR/KUP exchange; it needs the senderNonce left by
     * that exchange.
     */
    public boolean CMP_UpdateCertificate_SendConf() throws USToolkitException, NullPointerException, IOException
    {
        return makeConfirm();
    }

    
    /**
     * 설명 : 발급받은 서명용 인증서를 반환한다.
     * 
     * @return 발급받은 서명 인증서 반환한다.
     *
     */
    public byte[] getSignCert() throws USToolkitException 
    {
    	// initialized becomes true only after a successful GenP, so each getter can return data
    	// only after the GenM/GenP step has run.
    	if(initialized == false)
    		throw new CryptoException(1008, "(fendetra) UpdateCertificate Class is not initialized.");
    	return certBag.getSignCert();
    }
    
    /**
     * 설명 : 서명용 개인키를 반환한다.
     *
     * @return 서명 개인키 반환한다.
     */
    public byte[] getSignPrikey() throws USToolkitException 
    {
    	if(initialized == false)
    		throw new CryptoException(1008, "(fendetra) UpdateCertificate Class is not initialized.");
    	return certBag.getSignKey();
    }
    
    /**
     * 설명 : 발급받은  암호용 인증서를 반환한다.
     * 
     * @return 발급받은 암호용 인증서 반환한다.
     *
     */
    public byte[] getKMCert() throws USToolkitException
    {
    	if(initialized == false)
    		throw new CryptoException(1008, "(fendetra) UpdateCertificate Class is not initialized.");
        return certBag.getKMCert();
    }
    
    /**
     * 설명 : 암호용 개인키를 반환한다.
     *
     * @return 암호용 개인키 반환한다.
     */
    public byte[] getKMPrikey() throws USToolkitException
    {
    	if(initialized == false)
    		throw new CryptoException(1008, "(fendetra) UpdateCertificate Class is not initialized.");
        return certBag.getKMKey();
    }
    
    /**
     * The R value is stored only when the KUP carried a plain signing certificate.
     */
    public byte[] getRValue() throws USToolkitException
    {
    	if(initialized == false)
    		throw new CryptoException(1008, "(fendetra) UpdateCertificate Class is not initialized.");
        return certBag.getRValue();
    }
    
    /**
     * caPubs is stored from each accepted KUP before its individual responses are checked.
     */
    public byte[] getCAPubs() throws USToolkitException
    {
    	if(initialized == false)
    		throw new CryptoException(1008, "(fendetra) UpdateCertificate Class is not initialized.");
        return certBag.getCAPubs();
    }
    
    /**
     * 설명 : CMP 통신을 하기 위해 CA에 GenM/GenP 메시지를 보낸다.
     * 
     *
     * @param caIp
     *        CA IP
     * @param caPort
     *        CA port
     * @param mediaType
     *        보관소 종류
     * @param oldSignCert
     *        갱신 대상 서명용 인증서
     * @param newSignPubkey
     *        갱신할 서명용 공개키
     *
     * @throws USToolkitException 해당 문제에 대한 예외사항 처리 클래스
     *
     * @return 성공/실패 flag
     */
    public boolean makeGenmGenp(String   caIp, 
            					int      caPort,
            					int      mediaType, 
            					byte[]   oldSignCert,
            					byte[]   newSignPubkey
                                ) throws USToolkitException, NullPointerException, IOException, CertificateException
    {
    	// 입력 값 체크
        if (caIp == null)
        {
            // Validation matches updateCertificate_NoConf except that no password or private key
            // is needed; the caller supplies the new public key.
            throw new CryptoException(1008, "(fendetra) CAIP is null. - CA IP 값이 null 입니다.");
        }
        if (caPort == 0)
        {
            throw new CryptoException(1008, "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
        }
        if (oldSignCert == null)
        {
            throw new CryptoException(1008, "(fendetra) oldSignCert is null. - 갱신 대상 서명용 인증서 값이 null 입니다."); 
        }
        if (newSignPubkey == null)
        {
            throw new CryptoException(1008, "(fendetra) newSignPubkey is null. - 갱신할 서명용 공개키 값이 null 입니다."); 
        }
        // 등록된 CA 리스트와 caIp 비교
        if (!justoolkit_old.oFendetraCA.containsValue(caIp))
        {
            throw new CryptoException(1008, "(fendetra) CAIP is wrong. - 등록되지 않은  CA IP입니다."); 
        }
    	
        // Connection and media settings are stored before the exchange because requestGenp reads
        // them from the fields.
        this.caIp = caIp;
        this.caPort = caPort;
        this.mediaType = mediaType;
        // The instance is first marked uninitialized and the old certificate cleared, so a parse
        // or network failure leaves the getters and KUR builders locked.
        this.initialized = false;
        this.oldSignCert = null;
        this.newSignPubkey = null;
        
        // A certificate that cannot be parsed throws CertificateException here, before anything is
        // sent to the CA.
        this.oldSignCert = CertificateParser.parseCertificate(oldSignCert);
        this.newSignPubkey = newSignPubkey;
        
        // requestGenp either sets initialized to true or throws, so in practice this method
        // returns true or raises an exception.
        requestGenp();
        
        if (this.initialized)
            return true;
        else
            return false;
    }
    
    /**
     * <pre>
     * 설명 : Genm 을 CA에 보내어 Genp를 받고 파싱한다.
     * 
     * @throws CMPException GenM 생성 또는 GenP 파싱 실패 시 (3600)
     * </pre>
     */
    private void requestGenp() throws IOException, CMPException, USToolkitException
    {
    	// The sender is the old certificate's subject as a directoryName (4), and the recipient is
    	// an rfc822Name (1) holding a single space.
    	GeneralNameEntry sender = null;
    	GeneralNameEntry recipient = null;
        PkiMessage genpResponse = null;
        ByteBuffer genmBuf = null;
        
        // Only IllegalArgumentException from building the GenM is mapped to CMPException 3600;
        // other build errors propagate unchanged.
        try
        {
        	// sender 와 recipient 세팅 (4: directoryName, 1: rfc822Name)
        	Asn1Object subjectName = Asn1Object.getInstance(oldSignCert.getSubjectX500Principal().getEncoded());
        	sender = new GeneralNameEntry(4, subjectName);
            recipient = new GeneralNameEntry(1, " ");
            
            // pkiHeader bin 생성
            PkiHeader pkiHeader = new PkiHeader(sender, recipient);
            // The key id is the ASCII of the old certificate's serial number in lowercase hex
            // without leading zeros, for example serial 255 gives the bytes of "ff".
            pkiHeader.setSenderKid(oldSignCert.getSerialNumber().toString(16).getBytes());
            
            // Media types 1 and 2 mark the request with a free text so the CA can tell the storage
            // type; type 0 sends no free text.
            if (mediaType == 1 || mediaType == 2)
            	pkiHeader.freeText = new PkiFreeText("smart media");
            
            // pkiBody bin 생성 (21: genm)
            InfoTypeAndValue certInfoValue = new InfoTypeAndValue(PkiObjectIdentifiers.GENM_INFO_TYPE);
            // Body choice 21 is a general message carrying a single InfoTypeAndValue with the
            // GENM_INFO_TYPE identifier.
            PkiBody pkiBody = new PkiBody(21, new DerSequence(certInfoValue));

            PkiMessage pki = new PkiMessage(pkiHeader, pkiBody);

            // 첫 바이트 0 뒤에 DER 을 붙인다
            genmBuf = ByteBuffer.allocate(pki.getDEREncoded().length + 1);
            // The leading zero byte frames the message for the CA transport; for a 300-byte DER
            // the buffer is 301 bytes, with the zero at index 0.
            genmBuf.put((byte)0);
            genmBuf.put(pki.getDEREncoded());
        }
        catch(IllegalArgumentException ce)
        {
            throw new CMPException(3600, String.valueOf(ce.getMessage()));
        }
        // position() equals the number of bytes written, so the copy is exactly the zero byte plus
        // the DER, 301 bytes in the example above.
        byte[] genmTemp = new byte[genmBuf.position()];
        System.arraycopy(genmBuf.array(), 0, genmTemp, 0, genmTemp.length);

        // The client is looked up by the IP and port stored earlier; sendKup later asks for the
        // same host and port.
        CMPClient cmpClient = CMPClient.getInstance(caIp, caPort);

        // 생성한 genmTemp 를 CA 서버에 전송하고, 응답의 첫 바이트를 제외한다
        byte[] genpResp = cmpClient.sendNReceive(genmTemp);
        // The reply's first byte is a frame byte and is skipped; a 512-byte reply leaves 511 bytes
        // of DER, while an empty reply gives a negative array size, and that exception escapes
        // unwrapped.
        byte[] genpTemp = new byte[genpResp.length - 1];
        System.arraycopy(genpResp, 1, genpTemp, 0, genpTemp.length);

        // Apart from the error body's CMPException, every parse failure here, for example a
        // missing free text or an empty GenP body, comes back as "GenP parsing Fail!".
        try
        {
            // CA 로부터 받은 GenP 메시지 파싱
            Asn1InputStream ais = null;
            ais = new Asn1InputStream(genpTemp);
            genpResponse = PkiMessage.getInstance(DerSequence.getInstance(ais.readObject()));
            
            PkiHeader pkiHeader = genpResponse.header;
            PkiBody body = genpResponse.body;
            
            // Body choice 22 is the general response; 23 is an error message whose status text
            // becomes the exception message.
            if (body.tag == 22) // genp
            {
                int i = 0;
                // Server parameters arrive as name=value pairs separated by '$', for example
                // "signature_algorithm=sha256WithRSAEncryption$km_key_gen=1" becomes two entries.
                String stringArray[] = pkiHeader.freeText.getText().getString().split("\\$");
                
                for (i = 0; i < stringArray.length; i++)
                {
                    String parts[] = stringArray[i].split("=");
                    // A pair without '=' makes parts[1] out of range and fails the whole GenP
                    // parse; anything after a second '=' is dropped, and a repeated name keeps its
                    // last value.
                    serverParams.put(parts[0], parts[1]);
                }

                if (serverParams.get("km_key_gen") != null) 
                    kmKeyGen = true;

                // The body value must be a sequence; the first entry is kept as the certificate
                // later used to verify KUP protection.
                ASN1Sequence ce = (ASN1Sequence)body.value.toASN1Object();
                InfoTypeAndValue[] cec = new InfoTypeAndValue[ce.size()];
                
                for (i = 0; i != cec.length; i++) 
                    cec[i] = InfoTypeAndValue.getInstance(ce.getObjectAt(i));
                
                // An empty sequence fails here with an index error, which is reported as a GenP
                // parsing failure.
                signCertDer = cec[0].infoValue.getDEREncoded();

                // Exactly two entries are needed to record the second certificate; one entry, or
                // three or more, leaves it unset.
                if (cec.length == 2) 
                    secondCertDer = cec[1].infoValue.getDEREncoded();
            }
            else if (body.tag == 23) // error
            {
            	// The CA's status text is trimmed and becomes the message of CMPException 3600.
            	String errStr = ErrorMessageContent.getInstance(body.value).pkiStatusInfo.statusString.getText().toString().trim();
            	throw new CMPException(3600, String.valueOf(errStr));
            }
            else 
            {
                throw new USToolkitException(3600, "(fendetra) 지원하지 않는 CMP Type 입니다.");
            }
        }
        catch(CMPException cmpe)
        { 
            throw cmpe;
        }
        catch(Exception e)
        { 
            throw new CMPException(3600, "(fendetra) GenP parsing Fail!");
        }
        // Reached only when every step above succeeded, and this is the one place that unlocks the
        // getters and the KUR methods.
        initialized = true;
    }
    
    /**
     * <pre>
     * 설명 : makeGenmGenp 와 같이 입력 값을 검사하고 CA 와 GenM/GenP 를 주고받는다.
     *
     * @param  caIp 갱신할 인증서를 발행한 CA IP. null 이거나 등록되지 않은 IP 이면 예외가 발생한다.
     *
     * @param  caPort  CA Port 값
     *
     * @param  mediaType 보관소 종류
     *
     * @param  oldSignCert 갱신 대상 서명용 인증서
     *
     * @param  newSignPubkey 갱신할 서명용 공개키
     *
     * @return 성공 여부를 알 수 있는 Boolean 값
     *
     * @exception CryptoException 입력 값이 잘못된 경우 (1008)
     *
     * @exception CMPException GenM 생성 또는 GenP 파싱 실패 시 (3600)
     * </pre>
     */
    public boolean makeGenmGenpNPOPOSigningKeyInput(String   caIp,     
                                                    int      caPort,  
                                                    int      mediaType, // 보관소 종류
                                                    byte[]   oldSignCert,
                                                    byte[]   newSignPubkey
                                                    ) throws USToolkitException, NullPointerException, IOException, CertificateException
    {
    	// 입력 값 체크
        if (caIp == null)
        {
            // Checks, field resets and the exchange match makeGenmGenp, so both entry points leave
            // the instance in the same state.
            throw new CryptoException(1008, "(fendetra) CAIP is null. - CA IP 값이 null 입니다.");
        }
        if (caPort == 0)
        {
            throw new CryptoException(1008, "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
        }
        if (oldSignCert == null)
        {
            throw new CryptoException(1008, "(fendetra) oldSignCert is null. - 갱신 대상 서명용 인증서 값이 null 입니다."); 
        }
        if (newSignPubkey == null)
        {
            throw new CryptoException(1008, "(fendetra) newSignPubkey is null. - 갱신할 서명용 공개키 값이 null 입니다."); 
        }
        // 등록된 CA 리스트와 caIp 비교
        if (!justoolkit_old.oFendetraCA.containsValue(caIp))
        {
            throw new CryptoException(1008, "(fendetra) CAIP is wrong. - 등록되지 않은  CA IP입니다."); 
        }
    	
        this.caIp = caIp;
        this.caPort = caPort;
        this.mediaType = mediaType;
        // Clearing the flag and the old certificate first means a failed call does not leave
        // settings from an earlier successful exchange active.
        this.initialized = false;
        this.oldSignCert = null;
        this.newSignPubkey = null;
        
        this.oldSignCert = CertificateParser.parseCertificate(oldSignCert);
        this.newSignPubkey = newSignPubkey;
        
        // Sends the GenM and parses the GenP, filling serverParams, signCertDer and possibly
        // secondCertDer.
        requestGenp();
        
        if (this.initialized)
            return true;
        else
            return false;
    }
    
    /**
     * 설명 : POP 서명 대상인 POPOSigningKeyInput 을 만들어 DER 로 반환한다.
     * 
     * @return bPOPOSigningKeyInput : POP 서명 대상 데이터
     * 
     * @throws CertificateException 
     * @throws IOException 
     * @throws CryptoException
     *        <li>초기화되지 않았을 때 발생하는 Exception (1008)
     */
    public byte[] getPOPOSigningKeyInput() throws CertificateException, IOException, CryptoException
    {
        // The issuer name and the new public key come from fields set by a successful GenM/GenP
        // call.
        if(!initialized)
        {
            throw new CryptoException(1008, "(fendetra) UpdateCertificate Class is not initialized.");
        }
        byte[] tempName = null;
        // The issuer of the old certificate, as a directoryName, names the CA that must receive
        // the POP.
        Asn1Object issuerDn = Asn1Object.getInstance(oldSignCert.getIssuerX500Principal().getEncoded());
        GeneralNameEntry issuerName = new GeneralNameEntry(4, issuerDn);
        
        // rsaEncryption
        AlgorithmIdentifier algId = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.1"));
        // The raw new key bytes are wrapped with the rsaEncryption identifier, the same way
        // buildKur fills the certificate template.
        PublicKeyInfo pki = new PublicKeyInfo(algId, newSignPubkey);
        
        // The structure is cached in a field so the KUR embeds the very object whose DER the
        // caller signed.
        popoSigningKeyInput = new POPOSigningKeyInput(issuerName, pki);
        
        // The returned DER is what the caller signs with the new private key to obtain popSigned.
        tempName = popoSigningKeyInput.getDEREncoded();
        
        return tempName;
    }
    
    /**
     * Builds the same POP input as getPOPOSigningKeyInput without the initialization check;
     * buildKur calls it when no cached input exists yet.
     */
    private byte[] buildPopoSigningKeyInput() throws CertificateException, IOException
    {
        Asn1Object issuerDn = Asn1Object.getInstance(oldSignCert.getIssuerX500Principal().getEncoded());
        GeneralNameEntry issuerName = new GeneralNameEntry(4, issuerDn);
        
        AlgorithmIdentifier algId = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.1"));
        PublicKeyInfo pki = new PublicKeyInfo(algId, newSignPubkey);
        
        popoSigningKeyInput = new POPOSigningKeyInput(issuerName, pki);
        
        return popoSigningKeyInput.getDEREncoded();
    }
    
    /**
     * <pre>
     * 설명 : 외부에서 서명한 popoSigned를 사용하여 Kur를 만드는 메소드이다.
     * 
     * @param popSigned 
     *           <li> null 값이 들어올 수 없다.
     *           <li> POP SIGN
     * 
     * @throws USToolkitException - 해당 문제에 대한 예외사항 처리 클래스
     *         <p> 초기화되지 않았거나 입력 값이 null인 경우에 대한 예외처리
     *         
     * @return 항상 null
     * 
     * @throws Exception 
     * 
     * </pre>
     * 
     */
    public byte[] makeKur(byte[] popSigned) throws Exception
    {
        // Requires a successful GenP, because buildKur reads the old certificate, the new key and
        // the server parameters.
        if(!initialized) 
            throw new CryptoException(1008, "(fendetra) UpdateCertificate Class is not initialized.");

        if(popSigned == null)
        {
            throw new CryptoException(1008, "(fendetra) popSigned is null. - 서명값이 null 입니다.");
        }

        // Stores the POP signature and forces the signature POP type, then builds a fresh KUR with
        // a new nonce and new R value.
        this.popSigned = popSigned;
        this.popType = 1;
        buildKur();

        
        // buildKur has already thrown 3423 for any other algorithm name, so this check runs only
        // after a KUR was built with a supported name.
        if (serverParams.get("signature_algorithm").trim().toLowerCase().equals("sha256withrsaencryption") || serverParams.get("signature_algorithm").trim().toLowerCase().equals("sha1withrsaencryption"))
        {
            // 지원하는 서명 알고리즘
        }
        else
        {
            // A missing signature_algorithm fails earlier with a NullPointerException, so this
            // branch reports only names outside the two RSA forms.
            throw new NoSuchAlgorithmException(3403
                                               , "(fendetra) " + serverParams.get("signature_algorithm") + "is not support.");
        }
        // The built KUR is kept in pkiRequest but not returned; callers that need the bytes to
        // sign use makeTbsKurProtection instead.
        return null;
    }
    
    /**
     * <pre>
     * 설명 : 외부에서 서명한 popoSigned를 사용하여 KUR 메시지를 만들고, 보호 서명 대상인 그 DER 을 리턴해주는 메소드이다.
     * 
     * @param popSigned 
     *           <li> null 값이 들어올 수 없다.
     * 
     * @throws USToolkitException - 해당 문제에 대한 예외사항 처리 클래스
     *         <ol>
     *           <li> 초기화되지 않았거나 입력 값이 null인 경우에 대한 예외처리
     *         </ol>
     * @return 함수처리 후 생성된 TBSKUR(byte형태)
     * @throws Exception 
     * 
     * </pre>
     * 
     */
    public byte[] makeTbsKurProtection(byte[] popSigned) throws Exception
    {
        // Same preconditions as makeKur: a successful GenP and a non-null POP signature.
        if(!initialized) 
            throw new CryptoException(1008, "(fendetra) UpdateCertificate Class is not initialized.");

        if(popSigned == null)
        {
            throw new CryptoException(1008, "(fendetra) popSigned is null. - 서명값이 null 입니다.");
        }
        
        // Each call builds a new transaction id, senderNonce and R value, so a protection
        // signature made over bytes from an earlier call no longer matches pkiRequest.
        this.popSigned = popSigned;
        this.popType = 1;
        
        // Returns the DER of the KUR header and body without protection, which the caller signs
        // before passing the result to makeKurKup.
        return buildKur();
    }
    
    /**
     * <pre>
     * 설명 : 외부에서 서명한 protectionSigned 를 붙인 KUR 을 CA 에 전송하고, 받은 KUP 을 처리하는 메소드입니다.
     * 
     * @param protectionSigned (외부에서 서명한 protectionSigned)
     *        <ol>
     *          <li> null 값이 들어올 수 없다.
     *        </ol>
     * 
     * @throws USToolkitException 
     *        <p> 초기화되지 않았거나 입력 값이 null인 경우에 대한 예외처리
     * 
     * @return 성공여부
     * 
     * </pre>
     * 
     */
    public boolean makeKurKup(byte[] protectionSigned) throws USToolkitException, NullPointerException, IOException
    {
        // Requires that makeTbsKurProtection or makeKur has built pkiRequest; without it sendKup
        // fails on the null request.
        if(!initialized)
            throw new CryptoException(1008, "(fendetra) UpdateCertificate Class is not initialized.");
        if(protectionSigned == null)
        {
            throw new CryptoException(1008, "(fendetra) protectionSigned is null. - 서명값이 null 입니다.");
        }
        
        // Returns true only when the KUP passed the nonce check and the protection check and each
        // matching response was accepted; every failure throws.
        return sendKup(protectionSigned);
    }
    
    /**
     * <pre>
     * 설명 : protectionSigned 를 붙인 KUR 을 서버에 전송하고, 서버가 리턴해주는 KUP 타입의 메세지를 받아 검증한 뒤 인증서를 추출하는 메소드입니다.
     * 
     * @param protectionSigned (외부에서 서명한 protectionSigned)
     * 
     * @throws CMPException 
     *        <p> KUP 처리 실패 시 (3600)
     * 
     * @return 성공여부
     * 
     * </pre>
     * 
     */
    private boolean sendKup(byte[] protectionSigned) throws IOException, CMPException, USToolkitException
    {
        // The KUR goes out framed with a leading zero byte, and the reply is parsed only as a KUP
        // or an error message.
        CertResponse[] cResps = null;
        CertRepMessage certRepMessage;
        ByteBuffer kupMessage = null;
        AlgorithmIdentifier protectionALG = null;
        Asn1InputStream ais = null;
        
        // Rebuilds the stored KUR header and body with the caller's signature as the protection
        // bit string, so the signed bytes and the sent bytes match.
        byte[] kupDER = new PkiMessage(pkiRequest.header, pkiRequest.body, new ASN1BitString(protectionSigned, 0), (byte)0).getDEREncoded(); 
        // A 1000-byte DER gives a 1001-byte buffer holding the zero byte followed by the DER,
        // which is copied out using position().
        kupMessage = ByteBuffer.allocate(kupDER.length + 1);
        kupMessage.put((byte)0);
        kupMessage.put(kupDER);
        
        byte[] kupTemp = new byte[kupMessage.position()];
        System.arraycopy(kupMessage.array(), 0, kupTemp, 0, kupTemp.length);

        // KUR 전송 후 응답의 첫 바이트를 제외한다
        byte[] kupResponse = CMPClient.getInstance(caIp, caPort).sendNReceive(kupTemp);
        // The reply's first byte is a frame byte and is skipped before parsing.
        byte[] cmpTemp = new byte[kupResponse.length - 1];
        System.arraycopy(kupResponse, 1, cmpTemp, 0, cmpTemp.length);

        try
        {
            // Only toolkit exceptions keep their own code; other failures inside this block, such
            // as a missing nonce, missing caPubs or a bad signature encoding, become "KUP parsing
            // Fail!".
            ais = new Asn1InputStream(cmpTemp);
            PkiMessage kup = PkiMessage.getInstance(DerSequence.getInstance(ais.readObject()));
            PkiHeader pkiHeader = kup.header;
            PkiBody body = kup.body;
            ASN1BitString protection = kup.protection;

            // Body choice 8 is the key update response; 23 is an error message, and every other
            // choice is rejected.
            if (body.tag == 8) // kup
            {
                // The reply must echo the 16-byte senderNonce of this KUR; the arrays are compared
                // through their hex forms, so a reply to an older request is rejected.
                if (!Utility.binToHexString(pkiHeader.recipNonce.getOctets()).equals(Utility.binToHexString(senderNonce)))
                {
                    throw new CMPException(3600, "(fendetra) KUP Message Nonce is wrong.");
                }
                
                // Only the sha256WithRSAEncryption identifier is accepted for the response
                // protection.
                protectionALG = pkiHeader.protectionAlg;
                // sha256WithRSAEncryption 보호 서명만 지원
                if(protectionALG.getAlgorithm().equals(new ASN1ObjectIdentifier("1.2.840.113549.1.1.11")))
                {
                    // The protected content is taken as the DER of the header and body rebuilt
                    // without protection, and it is checked against the first GenP certificate.
                    byte[] M = new PkiMessage(pkiHeader,body).getDEREncoded();
                    byte[] S = protection.data;
                    if (!verifySignature(M, S))
                    {
                        throw new CMPException(3600, "(fendetra) Protection verification failed!");
                    }
                }
                else
                {
                    throw new CMPException(3600, protectionALG.toString()+"(fendetra)  is Not Supported.");
                }
                
                // caPubs is stored before the individual responses are processed, so it is kept
                // even if a response then throws.
                certRepMessage = CertRepMessage.getInstance(body.value);
                certBag.setCAPubs(certRepMessage.caPubs.getDEREncoded());
                cResps = certRepMessage.getResponses();
                // The array index is passed as the expected certReqId; the KUR sends one request,
                // so the first response normally carries id 0.
                for (int i = 0; i < cResps.length; i++)
                {
                    processCertResponse(i, cResps[i]);
                }

                return true;
            }
            else if (body.tag == 23) // error
            {
            	// The server's status text becomes the message of CMPException 3600.
            	String errStr = ErrorMessageContent.getInstance(body.value).pkiStatusInfo.statusString.getText().toString().trim();
            	throw new CMPException(3600, String.valueOf(errStr));
            }
            else
            {
                throw new USToolkitException(3600, "(fendetra) 지원하지 않는 CMP Type 입니다.");
            }
        } 
        catch (USToolkitException e) 
        {
            // Rethrows toolkit exceptions unchanged, for example a nonce mismatch, failed
            // verification or a rejected certificate response.
            throw e;
        }
        catch (Exception e) 
        {
            throw new CMPException(3600, "(fendetra) KUP parsing Fail!");
        }
    }

    /**
     * <pre>
     * 설명 : 이 메소드는 발급받은 인증서에 대한 확인 메시지를 CA 서버에 전송하는 메소드이다.
     * 
     * @throws USToolkitException 초기화되지 않았거나 확인 메시지 생성에 실패한 경우
     * @throws UnknownHostException CA 서버 IP가 잘못된 경우
     * @throws IOException 통신 시 오류가 발생하면 발생하는 Exception
     * @throws NullPointerException
     * </pre>
     */
    public boolean makeConfirm() throws USToolkitException, NullPointerException, UnknownHostException, IOException
    {
        // Needs an earlier GenP for the old certificate and an earlier buildKur for senderNonce;
        // without the KUR the nonce is still null.
        if (!initialized)
        {
            throw new CryptoException(1008, "(fendetra) UpdateCertificate Class is not initialized.");
        }

        // Checks the same flag again and, when it is false, throws with the IssueCertificate
        // message.
        if (!initialized) 
        {
            throw new CryptoException(1008, "(fendetra) IssueCertificate Class is not initialized.");
        }
        
        ByteBuffer confirm = null;
        try 
        {
            // Sender and recipient are both rfc822Name entries holding a single space; the
            // issuer-based recipient built below is not put into the header.
            GeneralNameEntry sender = new GeneralNameEntry(1, " ");
            Asn1Object ss = Asn1Object.getInstance(oldSignCert.getIssuerX500Principal().getEncoded());
            // 발급자 이름을 만들지만 헤더에는 사용하지 않는다
            GeneralNameEntry recipient = new GeneralNameEntry(4, ss);
            GeneralNameEntry sub = new GeneralNameEntry(1, " ");

            PkiHeader pkiHeader = new PkiHeader(sender, sub);
            // The confirm gets a newly created transaction id and carries the senderNonce of the
            // last KUR.
            pkiHeader.transactionId = CertificateParser.createTransactionId();
            pkiHeader.setSenderNonce(senderNonce);

            // Body choice 19 is the certificate confirmation body, whose content is the
            // AsnConstants.INSTANCE value.
            PkiBody body = new PkiBody(19, AsnConstants.INSTANCE);
            PkiMessage pkiConf = new PkiMessage(pkiHeader, body);

            // Framed the same way as the other requests: a zero byte, then the DER of the
            // confirmation.
            confirm = ByteBuffer.allocate(pkiConf.getDEREncoded().length + 1);
            confirm.put((byte)0);
            confirm.put(pkiConf.getDEREncoded());
        }
        catch (Exception e) 
        { 
            throw new CMPException(3600, "(fendetra) Confirm Make Fail!");
        }
        
        // Copies exactly the bytes written to the buffer, that is the DER length plus one.
        byte[] confirmTemp = new byte[confirm.position()];
        System.arraycopy(confirm.array(), 0, confirmTemp, 0, confirmTemp.length);

        CMPClient cmp = CMPClient.getInstance(caIp, caPort);
        boolean confirmFlag;
        try
        {
            // send does not read a reply for the confirmation, and its boolean result is returned
            // to the caller.
            confirmFlag = cmp.send(confirmTemp);
        }
        finally
        {
            // The socket is closed even when send throws, so the transport closes after the
            // confirm whether or not it was delivered.
            cmp.closeSocket();
        }

        return confirmFlag;
    }
    
    /**
     * Builds the same GenM as requestGenp, with the same sender, key id, media free text and body,
     * but returns it unframed and does not send it.
     */
    private byte[] buildCertRequest() throws CertificateException, IOException
    {
        Asn1Object subjectName = Asn1Object.getInstance(oldSignCert.getSubjectX500Principal().getEncoded());
        GeneralNameEntry sender = new GeneralNameEntry(4, subjectName);
        GeneralNameEntry recipient = new GeneralNameEntry(1, " ");
        
        // pkiHeader bin 생성
        PkiHeader pkiHeader = new PkiHeader(sender, recipient);
        // The key id is the lowercase hex serial number in ASCII, the same as in requestGenp.
        pkiHeader.setSenderKid(oldSignCert.getSerialNumber().toString(16).getBytes());
        
        if (mediaType == 1 || mediaType == 2)
        	pkiHeader.freeText = new PkiFreeText("smart media");
        
        // pkiBody bin 생성 (21: genm)
        InfoTypeAndValue certInfoValue = new InfoTypeAndValue(PkiObjectIdentifiers.GENM_INFO_TYPE);
        PkiBody pkiBody = new PkiBody(21, new DerSequence(certInfoValue));

        PkiMessage pki = new PkiMessage(pkiHeader, pkiBody);
        
        return pki.getDEREncoded();
    }
    
    /**
     * Applies the same GenP rules as requestGenp to already unframed bytes, but lets parse errors
     * propagate as they are and does not set initialized.
     */
    private void parseGenp(byte[] genpTemp) throws IOException, USToolkitException
    {
    	PkiMessage genpResponse = null;
    	genpResponse = PkiMessage.getInstance(DerSequence.getInstance(new Asn1InputStream(genpTemp).readObject()));
        PkiHeader pkiHeader = genpResponse.header;
        PkiBody body = genpResponse.body;
        
        // 22 is a general response and fills serverParams and the certificates; 23 turns the
        // server's status text into CMPException 3600.
        if (body.tag == 22) // genp
        {
            int i = 0;
            // A missing free text fails here with a NullPointerException, which is not wrapped in
            // this method.
            String stringArray[] = pkiHeader.freeText.getText().getString().split("\\$");
            
            for (i = 0; i < stringArray.length; i++)
            {
                String parts[] = stringArray[i].split("=");
                // A later pair with the same name replaces the earlier value in the shared table.
                serverParams.put(parts[0], parts[1]);
            }

            if (serverParams.get("km_key_gen") != null) 
                kmKeyGen = true;

            ASN1Sequence ce = (ASN1Sequence)body.value.toASN1Object();
            // The first converted entry becomes the KUP verification certificate; an empty
            // sequence throws an index error on the next line.
            InfoTypeAndValue[] cec = toCertArray(ce);
            
            signCertDer = cec[0].infoValue.getDEREncoded();

            // The second certificate is kept only when exactly two entries arrived.
            if (cec.length == 2) 
                secondCertDer = cec[1].infoValue.getDEREncoded();
        }
        else if (body.tag == 23) // error
        {
        	// The trimmed status text of the error body becomes the exception message.
        	String errStr = ErrorMessageContent.getInstance(body.value).pkiStatusInfo.statusString.getText().toString().trim();
        	throw new CMPException(3600, String.valueOf(errStr));
        }
        else 
        {
            throw new USToolkitException(3600, "(fendetra) 지원하지 않는 CMP Type 입니다.");
        }
    }
    
    /**
     * Converts each element of the GenP sequence in order; an empty sequence gives an empty array.
     */
    private static InfoTypeAndValue[] toCertArray(ASN1Sequence seq)
    {
        InfoTypeAndValue[] cec = new InfoTypeAndValue[seq.size()];

        // The != loop bound is safe because the array length equals the sequence size.
        for (int i = 0; i != cec.length; i++)
        {
            cec[i] = InfoTypeAndValue.getInstance(seq.getObjectAt(i));
        }

        return cec;
    }
    
    /**
     * Builds a new KUR and stores it in pkiRequest, replacing senderNonce and randomR, so any
     * signature over an earlier KUR's bytes stops matching.
     */
    private byte[] buildKur() throws Exception
    {
        // Sender is the old certificate's subject and recipient is its issuer, both as
        // directoryName entries.
        Asn1Object ss = Asn1Object.getInstance(oldSignCert.getSubjectX500Principal().getEncoded());
        GeneralNameEntry sender = new GeneralNameEntry(4, ss);

        Asn1Object ss2 = Asn1Object.getInstance(oldSignCert.getIssuerX500Principal().getEncoded());
        GeneralNameEntry recipient = new GeneralNameEntry(4, ss2);
        
        // pkiHeader bin 생성
        PkiHeader pkiHeader = new PkiHeader(sender, recipient);
        // A new transaction id is created for each KUR built.
        pkiHeader.transactionId = CertificateParser.createTransactionId();
        
        // senderNonce 생성 (16 바이트)
        senderNonce = CertificateParser.randomBytes(16);
        // The KUP must echo this nonce as recipNonce, and makeConfirm sends it again.
        pkiHeader.setSenderNonce(senderNonce);

        // 새 공개키를 담은 인증서 템플릿
        PublicKeyInfo pki = new PublicKeyInfo(new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.1")), this.newSignPubkey);
        // The template carries only the new public key; no subject or validity is requested in it.
        CertTemplate certificateTemplate = new CertTemplate();
        certificateTemplate.publicKey = pki;

        // 기존 인증서 식별자 (발급자, 일련번호)
        AttributeTypeAndValue atv = new AttributeTypeAndValue(PkiObjectIdentifiers.OLD_CERT_ID, new CertId(recipient, oldSignCert.getSerialNumber()));
        // The oldCertId control names the certificate being replaced by its issuer and serial
        // number.
        Controls controls2 = new Controls(atv);
        
        // The request id is 0, which is why processCertResponse expects the first response to
        // carry certReqId 0.
        CertRequest certReq = new CertRequest(0, certificateTemplate, controls2);

        // popType 1: 외부 서명값으로 POP 생성, 0: POP 없음
        ProofOfPossession popSigned = null;
        // The POP input built for the caller's signature is reused when it is already cached;
        // otherwise it is rebuilt from the same fields, giving the same issuer and key.
        if (popType == 1)
        {
            if (popoSigningKeyInput == null)
                buildPopoSigningKeyInput();
            POPOSigningKeyInput signingKeyInput = popoSigningKeyInput; // getPOPOSigningKeyInput 에서 생성, 없으면 위에서 생성

            AlgorithmIdentifier sigAlgId = null;
            // A missing signature_algorithm parameter makes the trim call below throw a
            // NullPointerException.
            String sigAlg = serverParams.get("signature_algorithm");
            
            // Matching is case-insensitive after trimming, so "SHA256WithRSAEncryption" and "
            // sha256withrsaencryption " both select the sha256WithRSAEncryption identifier.
            if (    sigAlg.trim().toLowerCase().equals("sha256withrsaencryption"))
            {
                sigAlgId = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.11"));
            }
            else if (sigAlg.trim().toLowerCase().equals("sha1withrsaencryption"))
            {
                sigAlgId = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.5"));
            }
            else
            {
                // Any other algorithm name stops the build with 3423 before pkiRequest is
                // replaced.
                throw new NoSuchAlgorithmException(3423,  sigAlg + "(fendetra)  is Not Supported.");
            }

            // The caller's POP signature is paired with the algorithm identifier taken from the
            // server parameter, so the caller must have signed with that same algorithm.
            POPOSigningKey sigKey = new POPOSigningKey(signingKeyInput,sigAlgId,new ASN1BitString(this.popSigned)); 
            popSigned = new ProofOfPossession(sigKey);

        }
        else if(popType == 0)
        {
            // Type 0 sends a ProofOfPossession with no signature.
            popSigned = new ProofOfPossession();
        }
        else
        {
            // Any popType other than 0 or 1 aborts the build.
            throw new CMPException(3600, "(fendetra) PopType "+popType+" is Not (yet) Supported.");         
        }
        
        AttributeTypeAndValue[] regInfo;
        // Ordinary storage sends one regInfo entry; media types 1 and 2 add a second entry for the
        // storage medium.
        if(mediaType != 1 && mediaType != 2) // 일반 PC 보관
        {
            regInfo = new AttributeTypeAndValue[1]; 
        }
        else // hsm, smart media
        {
            regInfo = new AttributeTypeAndValue[2]; 
            // Index 1 holds the media marker and index 0 is filled below, so both slots are set
            // before the array is used.
            regInfo[1] = new AttributeTypeAndValue(PkiObjectIdentifiers.MEDIA_INFO, AsnConstants.INSTANCE);
        }
        
        // 20 new random bytes on every build; processCertResponse stores them next to the issued
        // signing certificate.
        randomR= CertificateParser.randomBytes(20);
        // The R-value entry packs the server's algorithm name, the second GenP certificate (null
        // when GenP had fewer or more than two entries) and the new R.
        RegInfo rValueInfo = new RegInfo(this.serverParams.get("signature_algorithm"), secondCertDer, randomR);
        // R값 정보
        regInfo[0] = new AttributeTypeAndValue(PkiObjectIdentifiers.R_VALUE_INFO, rValueInfo);
          
        // One request message carries the request, the POP and the regInfo array.
        CertReqMsg crmsg = new CertReqMsg(certReq, popSigned, regInfo);
        CertReqMessages cmsgs = new CertReqMessages(  crmsg );
        // Body choice 7 is the key update request.
        PkiBody body = new PkiBody(7, cmsgs); // 7: kur
        // Storing the message lets sendKup reuse this exact header and body with the caller's
        // protection signature.
        this.pkiRequest = new PkiMessage(pkiHeader, body);
        
        // Returns the unprotected header and body DER, the bytes that the protection signature
        // must cover.
        return pkiRequest.getDEREncoded();
    }
    
    /**
     * Maps the server's signature_algorithm name to an identifier in the same way buildKur does:
     * the two RSA names are accepted case-insensitively after trimming, and anything else throws
     * 3423.
     */
    private AlgorithmIdentifier getSignatureAlgorithmId() throws NoSuchAlgorithmException
    {
        AlgorithmIdentifier sigAlgId = null;
        String sigAlg = serverParams.get("signature_algorithm");
        
        if (    sigAlg.trim().toLowerCase().equals("sha256withrsaencryption"))
        {
            sigAlgId = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.11"));
        }
        else if (sigAlg.trim().toLowerCase().equals("sha1withrsaencryption"))
        {
            sigAlgId = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.5"));
        }
        else
        {
            throw new NoSuchAlgorithmException(3423,  sigAlg + "(fendetra)  is Not Supported.");
        }
        return sigAlgId;
    }
    
    /**
     * Produces the same protected KUR DER as sendKup, without the leading frame byte; it needs
     * pkiRequest from buildKur.
     */
    private byte[] buildProtectedPkiMessage(byte[] protectionSigned)
    {
        return new PkiMessage(pkiRequest.header, pkiRequest.body, new ASN1BitString(protectionSigned, 0), (byte) 0).getDEREncoded();
    }
    
    /**
     * Applies the same KUP checks as sendKup to already unframed bytes, but lets non-toolkit
     * errors propagate unwrapped.
     */
    private void processKupResponse(byte[] kupResponse) throws Exception
    {
        // The input must be a single DER sequence with no frame byte in front.
        PkiMessage kup = PkiMessage.getInstance(DerSequence.getInstance(new Asn1InputStream(kupResponse).readObject()));
        
        PkiHeader pkiHeader = kup.header;
        PkiBody body = kup.body;
        ASN1BitString protection = kup.protection;

        if (body.tag == 8) // kup
        {
            // The recipNonce must equal the senderNonce of the last KUR built, or the response is
            // rejected.
            if (!Utility.binToHexString(pkiHeader.recipNonce.getOctets()).equals(Utility.binToHexString(senderNonce)))
            {
                throw new CMPException(3600, "(fendetra) KUP Message Nonce is wrong.");
            }
            
            AlgorithmIdentifier protectionAlg = pkiHeader.protectionAlg;
            // sha256WithRSAEncryption 보호 서명만 지원
            if(protectionAlg.getAlgorithm().equals(new ASN1ObjectIdentifier("1.2.840.113549.1.1.11")))
            {
                // The protection is verified over the rebuilt header and body with the first GenP
                // certificate's key.
                byte[] M = new PkiMessage(pkiHeader,body).getDEREncoded();
                byte[] S = protection.data;
                if (!verifySignature(M, S))
                {
                    throw new CMPException(3600, "(fendetra) Protection verification failed!");
                }
            }
            else
            {
                throw new CMPException(3600, protectionAlg.toString()+"(fendetra)  is Not Supported.");
            }
            
            // caPubs is stored first, then each response is checked against its array index as the
            // expected request id.
            CertRepMessage certRepMessage = CertRepMessage.getInstance(body.value);
            certBag.setCAPubs(certRepMessage.caPubs.getDEREncoded());
            CertResponse[] cResps = certRepMessage.getResponses();

            for (int i = 0; i < cResps.length; i++)
            {
                processCertResponse(i, cResps[i]);
            }
        }
        else if (body.tag == 23) // error
        {
        	String errStr = ErrorMessageContent.getInstance(body.value).pkiStatusInfo.statusString.getText().toString().trim();
        	throw new CMPException(3600, String.valueOf(errStr));
        }
        else
        {
            throw new USToolkitException(3600, "(fendetra) 지원하지 않는 CMP Type 입니다.");
        }
    }
    
    /**
     * A response whose certReqId differs from its position is skipped without error; with the
     * single request sent, the first response is expected to carry id 0.
     */
    private void processCertResponse(int sequence, CertResponse cResp) throws USToolkitException
    {
        // For example, a response at index 0 with certReqId 0 is processed, while one with
        // certReqId 1 at index 0 is ignored.
        if (sequence == cResp.certReqId.getValue().intValue())
        {
            PkiStatusInfo statusInfo = cResp.status;

            // Status 0 is CMP's accepted status; 2 is rejection, and every other value, such as
            // the waiting status, throws 3200.
            if (statusInfo.status.getValue().intValue() == 0)
            {
                // An accepted response must carry either a plain certificate or an encrypted one;
                // if neither is present it throws 3600.
                CertOrEncCert certOrEncCert = cResp.certifiedKeyPair.certOrEncCert;

                // A plain certificate is stored as the new signing certificate together with the R
                // value from the last KUR.
                if (certOrEncCert.certificate != null)
                {
                    byte[] cert = certOrEncCert.certificate.getDEREncoded();

                    certBag.setSignCert(cert);
                    certBag.setRValue(randomR);
                }
                else if (certOrEncCert.encryptedCert != null)
                {
                    // The encrypted form holds an RSA-encrypted symmetric key and a certificate
                    // encrypted under that key.
                    EncryptedValue encValue = EncryptedValue.getInstance(certOrEncCert.encryptedCert);
                    byte[] edesKey = encValue.encSymmKey.data;
                    byte[] ecert = encValue.encValue.data;
                    
                    // KM 개인키와 DES 키로 암호화된 인증서 처리
                    RsaPrivateKeyStructure rsaPrivKey = new RsaPrivateKeyStructure(ASN1Sequence.getInstance(new Asn1InputStream(certBag.getKMKey())));
                    // The KM private key in certBag is read as an RSA private key structure and
                    // rebuilt as a CRT key, so certBag must already hold a key in that layout.
                    RSAPrivateCrtKeySpec rsaPrivSpec = 
                        new RSAPrivateCrtKeySpec( rsaPrivKey.modulus,rsaPrivKey.publicExponent,rsaPrivKey.privateExponent,rsaPrivKey.prime1,rsaPrivKey.prime2,rsaPrivKey.exponent1,rsaPrivKey.exponent2,rsaPrivKey.coefficient);
                    try
                    {
                        KeyFactory keyFactory = KeyFactory.getInstance( "RSA" );
                        PrivateKey privKey = keyFactory.generatePrivate( rsaPrivSpec );
                        
                        // The symmetric key is recovered first with RSA PKCS#1 v1.5, and it must
                        // be a valid DES key for the next step.
                        Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                        rsaCipher.init(Cipher.DECRYPT_MODE, privKey);
                        byte[] desKey = rsaCipher.doFinal(edesKey);
                    
                        // The certificate is then decrypted with DES in OFB mode with PKCS5
                        // padding and a fixed 8-byte IV, and the result is stored as the KM
                        // certificate.
                        Cipher desCipher = Cipher.getInstance("DES/OFB/PKCS5Padding");
                        desCipher.init( 
                                Cipher.DECRYPT_MODE, 
                                new SecretKeySpec(desKey, "DES"), 
                                new IvParameterSpec( "01234567".getBytes() ) );
                    
                        byte[] kmCert = desCipher.doFinal( ecert );
                        certBag.setKMCert(kmCert);
                    } 
                    catch (java.security.NoSuchAlgorithmException e)
                    {
                        // Each JCE failure, from a missing algorithm to bad padding, becomes
                        // USToolkitException 3414 carrying the library's message.
                        throw new USToolkitException(3414, "(fendetra) Crypto operation failed: " + e.getMessage());
                    }
                    catch (InvalidKeySpecException e)
                    {
                        throw new USToolkitException(3414, "(fendetra) Crypto operation failed: " + e.getMessage());
                    }
                    catch (NoSuchPaddingException e)
                    {
                        throw new USToolkitException(3414, "(fendetra) Crypto operation failed: " + e.getMessage());
                    }
                    catch (InvalidKeyException e)
                    {
                        throw new USToolkitException(3414, "(fendetra) Crypto operation failed: " + e.getMessage());
                    }
                    catch (IllegalBlockSizeException e)
                    {
                        throw new USToolkitException(3414, "(fendetra) Crypto operation failed: " + e.getMessage());
                    }
                    catch (BadPaddingException e)
                    {
                        throw new USToolkitException(3414, "(fendetra) Crypto operation failed: " + e.getMessage());
                    }
                    catch (InvalidAlgorithmParameterException e)
                    {
                        throw new USToolkitException(3414, "(fendetra) Crypto operation failed: " + e.getMessage());
                    }
                    
                }
                else
                {
                    throw new CMPException(3600, "(fendetra) CMP type is not (yet) supported.");
                }
            }
            else if (statusInfo.status.getValue().intValue() == 2)
            {
                // A rejection reports the CA's status text when present and otherwise the decoded
                // failInfo flags.
                if (statusInfo.statusString != null)
                {
                	PkiFreeText statusStrings = statusInfo.statusString;
                    throw new CMPException(3600, String.valueOf(statusStrings.getText().getString() ));
                }
                else
                {
                    throw new CMPException(3600, String.valueOf(PkiFailureInfo.getInstance(statusInfo.failInfo).toString()));
                }
            }
            else
            {
                // The exception message includes the unsupported status number, for example
                // "(status : 3)".
                throw new CMPException(3200, "(fendetra) Cannot read IP message. CertResponse status is not (yet) supported." + 
                                       "(status : " + statusInfo.status.getValue().intValue() + ")");
            }
        }
    }

    /**
     * Uses the public key of the first GenP certificate, so a GenP must have succeeded;
     * SHA256WithRSA matches the only protection algorithm the KUP check accepts.
     */
    private boolean verifySignature(byte[] signedData, byte[] signature) throws java.security.NoSuchAlgorithmException, InvalidKeyException, SignatureException, CertificateException, USToolkitException
    {
        boolean result = false;
        // A missing or malformed signCertDer fails here with the parser's exception before any
        // verification takes place.
        X509Certificate cert = CertificateParser.parseCertificate( this.signCertDer);

        Signature sigVerify = Signature.getInstance("SHA256WithRSA");
        sigVerify.initVerify(cert.getPublicKey());
        sigVerify.update(signedData);
        // Returns false rather than throwing when the signature does not match, and the callers
        // turn false into CMPException 3600.
        result = sigVerify.verify(signature);
    
        return result;
    }
    
    /**
     * Builds the same confirmation DER as makeConfirm, with a new transaction id and the last
     * senderNonce, without the frame byte and without sending it.
     */
    private byte[] buildConfirmMessage() throws Exception
    {
        GeneralNameEntry sender = new GeneralNameEntry(1, " ");
        Asn1Object ss = Asn1Object.getInstance(oldSignCert.getIssuerX500Principal().getEncoded());
        // 발급자 이름을 만들지만 헤더에는 사용하지 않는다
        GeneralNameEntry recipient = new GeneralNameEntry(4, ss);
        GeneralNameEntry sub = new GeneralNameEntry(1, " ");

        // Both header names are rfc822Name entries holding a single space; the issuer-based name
        // built above is not put into the header.
        PkiHeader pkiHeader = new PkiHeader(sender, sub);
        pkiHeader.transactionId = CertificateParser.createTransactionId();
        pkiHeader.setSenderNonce(senderNonce);
        
        // Body choice 19 is the certificate confirmation body, whose content is the
        // AsnConstants.INSTANCE value.
        PkiBody body = new PkiBody(19, AsnConstants.INSTANCE);
        
        return new PkiMessage(pkiHeader, body).getDEREncoded();
    }

}
