package com.fendetra.ust.rfc2510;

import com.fendetra.exception.CMPException;
import com.fendetra.exception.CryptoException;
import com.fendetra.exception.InitializeException;
import com.fendetra.exception.MalformedDataException;
import com.fendetra.exception.USToolkitException;
import com.fendetra.ust.justoolkit_old;
import com.fendetra.ust.net.CMPClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.SecureRandom;

import crypto.AsnNull;
import crypto.ASN1BitString;
import crypto.ASN1Enumerated;
import crypto.GeneralNameEntry;
import crypto.Asn1InputStream;
import crypto.PkiHeader;
import crypto.PkiMessage;
import crypto.PkiStatusInfo;
import crypto.RevDetails;
import crypto.RevRepContent;
import crypto.RevReqContent;
import crypto.CertTemplate;
import crypto.CertificateParser;
import crypto.ErrorMessageContent;
import crypto.PkiBody;
import crypto.Asn1Object;
import crypto.ASN1Sequence;
import crypto.Pkcs5KeyCodec;

/**
 * Two-step use on one instance: makeRrContent builds and keeps an unprotected revocation request,
 * then makeRrRp wraps it with the caller's signature and sends it to the CA.
 */
public class RevokeCertificate {
	
	// =========================== Member variables ==============================

	private boolean initialized	= false;

	private byte[] signCert		= null;
	private byte[] kmCert		= null;
	private int revokeReason	= 0;

	private byte[] senderNonce	= null;
	private PkiMessage revokeRequest	= null;
	private String caIp					= null;
	private int caPort					= 0;
	

	// =========================== Constructors ==============================
	
	/**
	 * Instantiates a new revoke certificate.
	 *
	 * @throws InitializeException the initialize exception
	 */
	public RevokeCertificate() throws InitializeException {
		// The constructor throws InitializeException 1001 whenever justoolkit_old.getInitSate()
		// returns true.
		if (justoolkit_old.getInitSate()) {
			throw new InitializeException(1001, "(toolkit) Error in unknown");
		}
	}


	// =========================== Methods ==============================
	
	/**
	 * Decrypts the signing key with the password, builds the revocation request and sends it signed with that key.
	 *
	 * @return the result of request
	 */
	public boolean revokeCertificate(String caIp, int caPort, byte[] password, byte[] signCert, byte[] signEncPrikey, byte[] kmCert, int revokeReason) throws USToolkitException, NullPointerException{
		/**
		 *Error Check
		 **/
		if(caIp==null) { throw new CryptoException(1008, "(toolkit) CAIP is null. - CA IP 값이 null 입니다."); }
		// Port 0 is rejected. Other values are not range-checked.
		if(caPort==0) { throw new CryptoException(1008, "(toolkit) CAPort is null. - CA Port 값이 유효한 값이 아닙니다."); }
		if(password==null) { throw new CryptoException(1008, "(toolkit) password is null. - 개인키 비밀번호 값이 null 입니다."); }
		if(signCert==null) { throw new CryptoException(1008, "(toolkit) signCert is null. - 서명용 인증서 값이 null 입니다."); }
		if(signEncPrikey==null) { throw new CryptoException(1008, "(toolkit) signEncPrikey is null. - 서명용 개인키 값이 null 입니다."); }
		if(revokeReason != 1 && revokeReason != 2 && revokeReason != 3 && revokeReason != 4 && revokeReason != 5 && revokeReason != 6 && revokeReason != 7 && revokeReason != 8){ throw new MalformedDataException(1008, "(toolkit) unknown revokeReason - " + revokeReason); }
		
		try {
			PrivateKey key = Pkcs5KeyCodec.loadPrivateKey(new ByteArrayInputStream(signEncPrikey), new String(password).toCharArray());
			byte[] rr = makeRrContent(signCert, kmCert, revokeReason);
			return makeRrRp(caIp, caPort, IssueCertificate.sign("SHA256WithRSA", key, rr));
		} catch (IOException | CertificateException e) {
			throw new CMPException(3600, String.valueOf(e));
		}
	}

	
	

	/**
	 *
	 * @param signCertificate the sign certificate
	 * @param encCertificate the enc certificate
	 * @param revokeReason the revoke reason
	 * @return the byte[]
	 * @throws CertificateException the certificate exception
	 * @throws IOException the IO exception
	 * @throws USToolkitException the USToolkitException
	 * @throws NullPointerException the NullPointerException
	 */
	
	public byte[] makeRrContent(byte[] signCertificate, byte[] encCertificate, int revokeReason) throws USToolkitException, NullPointerException, CertificateException, IOException{

		
		
		if(signCertificate==null) { throw new CryptoException(1008, "(toolkit) signCert is null. - 서명용 인증서 값이 null 입니다."); }
		// Only reasons 1 to 8 fit the single byte that reasonBits builds.
		if(revokeReason != 1 && revokeReason != 2 && revokeReason != 3 && revokeReason != 4 && revokeReason != 5 && revokeReason != 6 && revokeReason != 7 && revokeReason != 8){ throw new MalformedDataException(1008, "(toolkit) unknown revokeReason - " + revokeReason); }

		this.signCert = signCertificate;
		
		// Only a non-null encCertificate is stored. With null, kmCert keeps whatever an earlier
		// call on this instance set.
		if(encCertificate!=null) {
			this.kmCert = encCertificate;
		}
		
		this.revokeReason = revokeReason;
		
		return this.createRevokeRequest();

	}
	
	/**
	 * Creates the revoke request.
	 *
	 * @return the pki message
	 * @throws CertificateException the certificate exception
	 * @throws IOException
	 * 
	 */
	private byte[] createRevokeRequest() throws CertificateException, IOException, USToolkitException {
		
		// The sender name comes from the DER subject of the signing certificate.
		X509Certificate cert = CertificateParser.parse(signCert);
		Asn1Object subject = Asn1Object.getInstance(cert.getSubjectX500Principal().getEncoded());
		
		GeneralNameEntry sender = new GeneralNameEntry(4, subject);
		GeneralNameEntry recipient = new GeneralNameEntry(1, " " );
		
		PkiHeader header = new PkiHeader(sender, recipient);
		// A fresh 16-byte random nonce for every request. It is also kept in senderNonce.
		this.senderNonce = new byte[16];
		new SecureRandom().nextBytes(senderNonce);
		header.setSenderNonce(senderNonce);
		
		CertTemplate certTemp = new CertTemplate();
		certTemp.serialNumber = new ASN1Enumerated( cert.getSerialNumber() );
		
		
		RevDetails revSign = new RevDetails(certTemp);
		revSign.reason =  reasonBits(this.revokeReason);
		
		RevReqContent rr = null;
		if (kmCert != null) {
			
			RevDetails[] revDetails = new RevDetails[2];
			revDetails[0] = revSign;
			
			certTemp = new CertTemplate();
			certTemp.serialNumber = new ASN1Enumerated( cert.getSerialNumber() );
			RevDetails revEnc = new RevDetails(certTemp);
			revEnc.reason =  reasonBits(this.revokeReason);
			
			revDetails[1] = revEnc;
			
			rr = new RevReqContent(revDetails);
		} else {
			rr = new RevReqContent(revSign);
		}
		
		// Body of type rr (revocation request)
		PkiBody body = new PkiBody(11, rr);
		
		// PKIMessage without protection
		this.revokeRequest = new PkiMessage(header, body);
		
		byte[] returnDEREcnode = revokeRequest.getDEREncoded();
		// initialized becomes true only after encoding succeeds, so makeRrRp refuses to send when
		// building failed.
		this.initialized = true;
		
		return returnDEREcnode;
	}
	
	
	/**
	 * Bit string from reason.
	 *
	 * @param reason the reason
	 * @return the aSN1 bit string
	 */
	private static ASN1BitString reasonBits(int reason){
		byte[] bits = new byte[1];
		// Sets bit (reason-1) counted from the most significant bit and marks the bits after it as
		// unused. Reason 1 gives 0x80 with 7 unused bits; reason 3 gives 0x20 with 5 unused bits.
		bits[0] = (byte)(128>>>(reason-1));
		return new ASN1BitString(bits, (8-reason));
	}
	
	
	/**
	 * 
	 * @param caIp the CA IP
	 * @param caPort the CA Port
	 * @param protectionSigned the signature value of ProtectedPart
	 * @return the result of request
	 * @throws USToolkitException the exception of no matching information for unregistered CA IP.
	 * @throws NullPointerException
	 * @throws IOException
	 */
	public boolean makeRrRp(String caIp, int caPort, byte[] protectionSigned) throws USToolkitException, NullPointerException, IOException{
		
		if(!this.initialized) throw new CryptoException(1008, "(toolkit) RevokeCertificate Class is not initialized.");
		if(caIp==null) { throw new CryptoException(1008, "(toolkit) CAIP is null. - CA IP 값이 null 입니다."); }
		if(caPort==0) { throw new CryptoException(1008, "(toolkit) CAPort is null. - CA Port 값이 유효한 값이 아닙니다."); }
		if(protectionSigned==null) { throw new CryptoException(1008, "(toolkit) protectionSigned is null. - 서명값이 null 입니다."); }
		// caIp must be one of the values in justoolkit_old.oFendetraCA, or nothing is sent.
		if(!justoolkit_old.oFendetraCA.containsValue(caIp)) throw new CryptoException(1008, "(toolkit) CAIP is wrong. - 등록되지 않은  CA IP입니다.");
		
		this.caIp = caIp;
		this.caPort = caPort;
		
		return sendAndVerify(protectionSigned);
	}
	
	
	/**
	 * Send CMPMessage and verify sendMessage.
	 *
	 * @param protectionSigned the protection signed
	 * @return true, if successful
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws CMPException 
	 * @throws USToolkitException 
	 */
	private boolean sendAndVerify(byte[] protectionSigned) throws IOException, CMPException, USToolkitException{
		
		byte[] rr = null;
		byte[] rp = null;
		byte[] sendData = null;
		
		rr = buildProtectedMessage(protectionSigned); 
		
		//Add CMP Message Type
		sendData = new byte[rr.length+1];
		// A leading type byte of 0 precedes the DER message. The response's first byte is dropped
		// the same way below.
		sendData[0] = 0;
		System.arraycopy(rr, 0, sendData, 1, rr.length);
		
		rp = CMPClient.getInstance(caIp, caPort).sendNReceive(sendData);
		
		// Strip the CMP Message Type byte
		byte[] convertedData = new byte[rp.length -1];
		// An empty response gives a negative array size and throws NegativeArraySizeException
		// before the try below.
		System.arraycopy(rp, 1, convertedData, 0, convertedData.length);
	
		// CMPException passes through unchanged. Any other failure becomes CMPException 3600,
		// including the unsupported-type USToolkitException from checkResponse.
		try{
			checkResponse(convertedData);
		}catch(CMPException CMPEx){
			throw CMPEx;
		}catch(Exception e){
			throw new CMPException(3600, "(toolkit) RP parsing Fail!");
		}
		
		return true;
	}
	
	
	/**
	 * Builds the protected message.
	 *
	 * @param signBytes the sign bytes
	 * @return the byte[]
	 */
	private byte[] buildProtectedMessage(byte[] signBytes) {
		
		// The header and body are reused unchanged from revokeRequest, so the signature must be
		// over that exact request. signBytes becomes a bit string with 0 unused bits.
		PkiMessage msgWithProtection = new PkiMessage(revokeRequest.header, revokeRequest.body, new ASN1BitString(signBytes, 0), (byte)0);
		return msgWithProtection.getDEREncoded();
	}
	
	
	/**
	 * Check response.
	 *
	 * @param cmpResponse the cmp response
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws USToolkitException 
	 */
	private static void checkResponse(byte[] cmpResponse) throws IOException, USToolkitException{
		
		 Asn1Object obj = new Asn1InputStream(cmpResponse).readObject();
		 
		 // The first object is checked with AsnNull.checkNull before the bytes are parsed again as
		 // a sequence.
		 AsnNull.checkNull(obj);
		 
		 final ASN1Sequence seq = (ASN1Sequence) Asn1Object.getInstance(cmpResponse);
		 final PkiMessage  responseMessage = PkiMessage.getInstance(seq);
		 final PkiBody body = responseMessage.body;
		 
		 // rp (revocation response)
		 if (body.type == 12) {
			 final RevRepContent rrc = RevRepContent.getInstance(body.value);
			 
			 // Every status must be 0. The first non-zero status throws with its statusString
			 // text. An empty status list counts as success.
			 PkiStatusInfo[] rpArray = new PkiStatusInfo[rrc.status.size()];
		        
		        for (int i = 0; i != rpArray.length; i++) {
		        	rpArray[i] = PkiStatusInfo.getInstance(rrc.status.getObjectAt(i));
		        }

			 for (PkiStatusInfo response : rpArray) {
				 // 0: accepted
				 if (response.status.getValue().intValue() != 0) {
					 
					 String failInfo = response.statusString.getText().toString().trim();
					 
					 throw new CMPException(3600, String.valueOf(failInfo));
				}
			 }
			 
		 // error message
		 } else if (body.type == 23) {
			ErrorMessageContent ec = ErrorMessageContent.getInstance(body.value);
			String failInfo = ec.pkiStatusInfo.statusString.getText().toString().trim();
			
			throw new CMPException(3600, String.valueOf(failInfo));
		 } else {
			 // Body types other than 12 and 23 are rejected.
			 throw new USToolkitException(3600, "(toolkit) 지원하지 않는 CMP Type 입니다.");
		 }
	}
}
