/*
 * Turns caller inputs into a timestamp request via RequestTSA and sends it either as an HTTP POST
 * or over a TCP socket with a length-prefixed frame. The raw reply then goes to ResponseTSA, which
 * checks the status and verifies the returned token. Constructors start license setup only when
 * none is active, and log the encoding. The static verify and info helpers check their arguments,
 * then hand off to a new ResponseTSA on every call. The HTTP and Socket constants select the
 * transport in the overload that takes a protocol.
 */
package com.fendetra.tsa;

import com.fendetra.exception.TSAResMSGException;
import com.fendetra.exception.USTKTSAException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.Socket;
import java.util.Hashtable;

import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.ClassicHttpResponse;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.io.entity.ByteArrayEntity;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import crypto.LicenseVerifier;

public class TSAClient {

	Logger logger = LoggerFactory.getLogger(TSAClient.class);
	/**
	 * Instance constants compared against the protocol argument: 0 selects HTTP and 1 selects the
	 * socket framing.
	 */
	public final int HTTP = 0;
	public final int Socket = 1;
	
	/**
	 * Reported through getVersion.
	 */
	private static String version = "V1.0.5.0";

	/**
	 * A license failure is logged and rethrown unchanged; the encoding is logged in both the
	 * licensed and newly set-up cases.
	 */
	public TSAClient() throws USTKTSAException {
		if (!LicenseVerifier.isLicensed()) {
			// 라이선스 없음.
			try {

				new LicenseVerifier();
			} catch (USTKTSAException e) {
				logger.error("License error.", e);
				throw e;
			}

		}

		logger.debug("Charset :" + LicenseVerifier.getEncoding());
	}

	/**
	 * Like the default constructor, but passes a file path to LicenseVerifier.
	 */
	public TSAClient(String filePath) throws USTKTSAException {
		if (!LicenseVerifier.isLicensed()) {
			// 라이선스 없음.
			try {
				new LicenseVerifier(filePath);
			} catch (USTKTSAException e) {
				logger.error("License error.", e);
				throw e;
			}

		}

		logger.debug("Charset :" + LicenseVerifier.getEncoding());
	}
	
	/**
	 * Like the path constructor, but also passes a charset to LicenseVerifier.
	 */
	public TSAClient(String filePath, String charset) throws USTKTSAException {
		if (!LicenseVerifier.isLicensed()) {
			// 라이선스 없음.
			try {
				new LicenseVerifier(filePath, charset);
			} catch (USTKTSAException e) {
				logger.error("License error.", e);
				throw e;
			}

		}

		logger.debug("Charset :" + LicenseVerifier.getEncoding());
	}

	/**
	 * Get the API Version.
	 */
	public static String getVersion(){
		return "USTK_TSAClient(" + version + ")";
	}

	/**
	 * TimeStamp 시점값을 요청한다.
	 */
	public byte[] processTimeStamp(String url, int hashAlg, String policy, boolean certReq, boolean hasReqNonce,
			byte[] signCert, byte[] hashedData) throws USTKTSAException, TSAResMSGException {

		// Unlike processTimeStampWithHash, this does not null-check its inputs and builds the
		// request with makeRequestTimeStamp.
		try {
			RequestTSA reqTSA = new RequestTSA();
			byte[] reqMsg = reqTSA.makeRequestTimeStamp(hashAlg, policy, certReq, hasReqNonce, signCert, hashedData);
			logger.debug("TimeStamp Request : " + (new BigInteger(1, reqMsg)).toString(16));

			logger.info("TimeStamp Request Send![HTTP url : " + url + "]");
			byte[] responseRaw = this.processHTTPConnection(url, reqMsg);

			if(responseRaw != null){
				logger.info("TimeStamp Response Receive!");
			}
			// Logs the response as unsigned hex, so a leading high bit never shows as a minus
			// sign.
			logger.debug("TimeStamp Response : " + (new BigInteger(1, responseRaw)).toString(16));

			ResponseTSA resTSA = new ResponseTSA();

			byte[] tstoken = resTSA.getTimeStampToken(responseRaw);

			return tstoken;
		} catch (USTKTSAException e) {
			logger.error("TSAClient error.", e);
			throw e;
		} catch (TSAResMSGException e) {
			logger.info("TimeStamp Response result : " + e.getMessage());
			throw e;
		}
	}

	/**
	 * TimeStamp 시점값을 요청한다.
	 */
	public byte[] processTimeStampWithHash(String url, int hashalg, String policy, boolean certReq, boolean hasReqNonce,
			byte[] signCert, byte[] hashedData) throws USTKTSAException, TSAResMSGException {

		// Url, signCert and hashedData are required; policy may be null.
		if (url == null)
			throw new USTKTSAException("(acmesign) The URL is null.");

		if (signCert == null)
			throw new USTKTSAException("(acmesign) SignCert is null.");

		if (hashedData == null)
			throw new USTKTSAException("(acmesign) HASH Value is null.");

		try {
			RequestTSA reqTSA = new RequestTSA();
			byte[] timeReq = reqTSA.makeRequestTimeStampWithHash(hashalg, policy, certReq, hasReqNonce, signCert,
					hashedData);

			logger.debug("TimeStamp Request : " + (new BigInteger(1, timeReq)).toString(16));

			logger.info("TimeStamp Request Send![HTTP url : " + url + "]");
			byte[] responseRaw = this.processHTTPConnection(url, timeReq);

			if(responseRaw != null){
				logger.info("TimeStamp Response Receive!");
			}
			logger.debug("TimeStamp Response : " + (new BigInteger(1, responseRaw)).toString(16));
			ResponseTSA resTSA = new ResponseTSA();

			byte[] tstoken = resTSA.getTimeStampToken(responseRaw);

			return tstoken;
		} catch (USTKTSAException e) {
			logger.error("TSAClient error.", e);
			throw e;
		} catch (TSAResMSGException e) {
			logger.info("TimeStamp Response result : " + e.getMessage());
			throw e;
		}
	}

	
	public byte[] processTimeStampWithHash(int protocol, String url, int hashalg, String policy, boolean certReq, boolean hasReqNonce,
			byte[] signCert, byte[] hashedData) throws USTKTSAException, TSAResMSGException {
		
		// For the socket option the url is split on ':'. "host:8080" gives host "host" and port
		// 8080, while "host" alone keeps the default port. Any other number of parts also keeps
		// the default port, with the first part as host. A non-numeric port throws
		// NumberFormatException, which is not wrapped.
		if(protocol == HTTP){
			return this.processTimeStampWithHash(url, hashalg, policy, certReq, hasReqNonce, signCert, hashedData);
		}else if(protocol == Socket){
			
			String[] urlSplit = url.split(":");
			
			int port = 4299; // 기본 포트번호
			if(urlSplit.length == 2){
				port = Integer.parseInt(urlSplit[1]);
			}
			
			return this.processSocketTimeStampWithHash(urlSplit[0], port, hashalg, policy, certReq, hasReqNonce, signCert, hashedData);
		}else{
			throw new USTKTSAException("(acmesign) This option[" + protocol + "] is not supported.");
		}

	}
	
	/**
	 * Socket 프로토콜을 통한 TimeStamp 시점값을 요청한다.
	 */
	public static byte[] processTimeStampWithHash(String ip, int port, byte[] signCert, byte[] hashValue) throws USTKTSAException, TSAResMSGException{
		
		// Only a port of exactly 0 is rejected here; other values go straight to the Socket
		// constructor.
		if (ip == null)
			throw new USTKTSAException("(acmesign) The IP address is null.");
		
		if (port == 0)
			throw new USTKTSAException("(acmesign) The Port is 0.");
		
		if (signCert == null)
			throw new USTKTSAException("(acmesign) SignCert is null.");
		
		if (hashValue == null)
			throw new USTKTSAException("(acmesign) hashValue is null. - 해시값이 null 입니다.");
		
		// Uses a fixed hash algorithm code of 0xDD and no policy, and turns on both the
		// certificate request and the nonce.
		return processSocketTimeStampWithHash(ip, port, 0xDD, null, true, true, signCert, hashValue);
	}
	
	/**
	 * Socket 프로토콜을 통한 TimeStamp 시점값을 요청한다.
	 */
	protected static byte[] processSocketTimeStampWithHash(String ip, int port, int hashAlg, String policy, boolean certReq, boolean hasReqNonce, byte[] signCert, byte[] hashedData) throws USTKTSAException, TSAResMSGException{
		
		// Unlike the HTTP path, this path does no logging.
		try {
			RequestTSA reqTSA = new RequestTSA();
			byte[] reqMsg = reqTSA.makeRequestTimeStampWithHash(hashAlg, policy, certReq, hasReqNonce, signCert, hashedData);
			
			byte[] responseRaw = processSocketConnection(ip, port, reqMsg);
			
			ResponseTSA resTSA = new ResponseTSA();
			byte[] tstoken = resTSA.getTimeStampToken(responseRaw);
			
			return tstoken;
		} catch (USTKTSAException e) {
			throw e;
		}
		catch (TSAResMSGException e) {
			throw e;
		}
		
	}
	
	/**
	 * TimeStampToken의 무결성을 검증하다.
	 */
	public boolean verifyTimeStampToken(byte[] timeStampToken) throws USTKTSAException {
		
		if (timeStampToken == null || timeStampToken.length <= 0)
			throw new USTKTSAException("(acmesign) TimeStampToken is null.");
		
		// Each call creates a new ResponseTSA, which runs the license check again.
		ResponseTSA res = new ResponseTSA();
		return res.verifyTimeStampToken(timeStampToken);
	}

	/**
	 * TimeStampToken의 무결성을 검증하다.
	 *
	 * @param hashValue TimeStampToken의 해시값과 비교할 해시값
	 */
	public static boolean verifyTimeStampToken(byte[] hashValue, byte[] timeStampToken) throws USTKTSAException {
		
		if (hashValue == null || hashValue.length <= 0)
			throw new USTKTSAException("(acmesign) Hash value is null.");
		
		if (timeStampToken == null || timeStampToken.length <= 0)
			throw new USTKTSAException("(acmesign) TimeStampToken is null.");
		
		ResponseTSA res = new ResponseTSA();
		return res.verifyTimeStampToken(hashValue, timeStampToken);
	}
	
	/**
	 * TimeStampToken에 대한 정보를 반환한다.
	 */
	public static Hashtable<String, String> getTimeStampTokenInfo(byte[] timeStampToken) throws USTKTSAException {
		
		if (timeStampToken == null || timeStampToken.length <= 0)
			throw new USTKTSAException("(acmesign) TimeStampToken is null.");
		
		ResponseTSA res = new ResponseTSA();
		return res.getTimeStampTokenInfo(timeStampToken);
	}
	
	/**
	 * Builds a new default client for every call; the request must be non-empty.
	 */
	protected byte[] processHTTPConnection(String url, byte[] reqMsg) throws USTKTSAException {

		if (reqMsg.length == 0)
			throw new USTKTSAException("(acmesign) TSA Request Length is 0.");

		String contentType = "application/timestamp-query";
		
		CloseableHttpClient httpClient = HttpClients.createDefault();

		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("Content-type", contentType);

		httpPost.setEntity(new ByteArrayEntity(reqMsg, ContentType.APPLICATION_OCTET_STREAM));

		byte[] responseRaw;
		// Closing the response first and then the client releases both resources. The body is read
		// fully into memory and returned whatever the HTTP status.
		try (httpClient) {
			// Execute POST request
			try (ClassicHttpResponse response = httpClient.execute(httpPost)) {
				// Get response bytes from entity
				responseRaw = EntityUtils.toByteArray(response.getEntity());
			}
		} catch (IOException e) {
			throw new USTKTSAException(e);
		}

		return responseRaw;
	}

	/**
	 * Socket 통신 프로토콜을 이용한다.
	 */
	protected static byte[] processSocketConnection(String ip, int port, byte[] reqMsg) throws USTKTSAException {
		
		// Frame layout: a 4-byte big-endian length covering a type byte plus the payload, then
		// type 0x00, then the request. E.g. 300 request bytes give a length of 301, sent as 00 00
		// 01 2D.
		if (reqMsg.length == 0)
			throw new USTKTSAException("(acmesign) TSA Request Length is 0.");
		
		Socket sock = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		ByteArrayOutputStream baos = null;
		byte[] responseRaw = null;
		
		try {
			try{
				// A 10-second read timeout makes a stalled read throw SocketTimeoutException,
				// which is wrapped below as an IOException.
				sock = new Socket(ip, port);
				// socket timeout 설정 -> 10초
				sock.setSoTimeout(10 * 1000);
			}catch(IOException se){
				throw new USTKTSAException("(acmesign) Unable to connect to " + ip + ":" + port);
			}
			
			out = new DataOutputStream(sock.getOutputStream());
			in = new DataInputStream(sock.getInputStream());
			
			// 1. 전송할 데이터 길이 구하기 [4 byte] + 1 [data type]
			int originSize = reqMsg.length + 1;
			byte[] headerInfo = new byte[4];
			headerInfo[0] = (byte) ((originSize >>> 24) & 0xFF);
			headerInfo[1] = (byte) ((originSize >>> 16) & 0xFF);
			headerInfo[2] = (byte) ((originSize >>> 8) & 0xFF);
			headerInfo[3] = (byte) (originSize & 0xFF);
			
			// 2. 전송 
			out.write(headerInfo); 				// packet 길이 (4 byte)
						
			out.write(0x00);					// dataType
			out.write(reqMsg);					// Request Data 전송
			
			// 3. 응답 
			int len = in.readInt() - 1; 		// 길이 - dataType
			byte header = in.readByte(); 	// dataType 받기			
			
			// 4. 헤더 체크
			if (header != 0x05) {
				throw new USTKTSAException("(acmesign) TSA Header is wrong!(" + header + ")");
			}
			
			// 5. Return Data 
			baos = new java.io.ByteArrayOutputStream();	
			// Reads at most 1024 bytes at a time, and subtracts what each read actually returns.
			// E.g. with len 2500 it reads up to 1024, then 1024, then 452; end of stream first
			// counts as incomplete.
			while(len > 0){				
				if(len < 1024)
				{
					byte[] buffer = new byte[len];
					int readByte = in.read(buffer);
					if (readByte < 0)
						throw new USTKTSAException("(acmesign) TSA Response Message is incomplete.");
					baos.write(buffer, 0, readByte);
					len -= readByte;
				}
				else{
					byte[] buffer = new byte[1024];
					int readByte = in.read(buffer);
					if (readByte < 0)
						throw new USTKTSAException("(acmesign) TSA Response Message is incomplete.");
					baos.write(buffer, 0, readByte);
					len -= readByte;
				}
			}
					
			// 6. 바이트배열로 변환
			responseRaw = baos.toByteArray();
			// A declared length of 1 or less skips the loop and leaves the buffer empty, which is
			// rejected here.
			if (responseRaw.length == 0)
				throw new USTKTSAException("(acmesign) TSA Response Message Length is 0");
			
		} catch (IOException e) {
			throw new USTKTSAException(e);
		} catch (USTKTSAException e){
			throw e;
		} finally{
			// Streams close first, and the nested finally closes the socket even if closing a
			// stream fails. An exception thrown while closing replaces any exception already in
			// flight.
			try {
				if(baos != null){
					baos.flush();
					baos.close();
				}
				
				if(in != null)
					in.close();

				if(out != null){
					out.flush();
					out.close();
				}
				
			} catch (IOException e) {
				throw new USTKTSAException(e);
			} finally{
				if(sock != null){
					try {
						sock.close();
					} catch (IOException e) {
						throw new USTKTSAException(e);
					}
				}
			}
		}
		
		return responseRaw;
	}

}
