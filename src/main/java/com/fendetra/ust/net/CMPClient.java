package com.fendetra.ust.net;

import com.fendetra.exception.USToolkitException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * CMP 통신과 관련된 소켓을 인스턴스화한다.
 * 기본적으로 Singleton Pattern 을 적용하고 있다.
 * 
 *
 */
public class CMPClient {
	// 관리자 접속 IP
	private String host = null;
	
	// 관리자 접속 Port
	private int port = 0;
	
	// 관리자 접속을 위해 사용되는 Socket
	private Socket socket = null;
	
	// CMPClient의 싱글톤 패턴 구성을 위한 인스턴스 변수
	private static CMPClient instance = null;
	
	// 관리자로 데이터를 송신하기 위한 OutputStream 변수
	private DataOutputStream output = null;
	
	// 관리자로 부터 데이터를 수신받아 읽기 위한 InputStream 변수
	private DataInputStream input = null;
	
	/**
	 * CMPClient 인스턴스를 얻는다.
	 * 
	 * @param host String IP
	 * @param port int port
	 * @return CMPClient
	 * @throws USToolkitException
	 */
	public static synchronized CMPClient getInstance(String host, int port) throws USToolkitException {
		// A new connection is opened when there is none yet, the last one was closed or another
		// host or port is asked for.
		if (instance == null || instance.socket == null || !instance.host.equals(host) || instance.port != port) {
			instance = new CMPClient(host, port);
		}
		
		return instance;
	}
	
	/**
	 * 관리자 접속에 필요한 Socket 관련 변수들을 초기화 한다.
	 * 
	 * @param host String
	 * @param port int
	 * @throws USToolkitException
	 */
	private CMPClient(String host, int port) throws USToolkitException {
		this.host = host;
		this.port = port;
		
		// A new instance has no socket yet, so a connection is always opened here.
		if (socket == null || socket.isConnected() == false) {
			socket = null;
			
			try {
				socket = new Socket(this.host, this.port);
			} catch (IOException e) {
				// Any IOException while connecting is reported as 3601, not only an unknown host.
				throw new USToolkitException(3601, "(acmepki) Unknown Host. - IP와 Port가 잘못되었습니다.");	
			}
		}
		
		try {
			output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		} catch (IOException e) {
			throw new USToolkitException(3602, "(acmepki) Send setup failed. - 데이터 송신 준비 실패");
		}
		
		try {
			input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		} catch (IOException e) {
			throw new USToolkitException(3603, "(acmepki) Receive setup failed. - 데이터 수신 준비 실패");
		}
	}
	
	/**
	 * 인스턴스가 갖고 있는 Socket 관련 변수들을 close 하고 null 로 초기화 한다.
	 * 
	 * @throws IOException
	 */
	public void closeSocket() throws IOException {
		// Each field is set to null after closing, so a second call closes nothing.
		if (output != null) {
			output.close();
			output = null;
		}
		
		if (input != null) {
			input.close();
			input = null;
		}
		
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}
	
	/**
	 * The frame is a 4-byte big-endian length followed by the message bytes, so a 300-byte message
	 * sends 304 bytes. The flush is needed because the stream is buffered.
	 */
	public boolean send(byte[] msg) throws USToolkitException {

		try {
			output.writeInt(msg.length);
			output.write(msg, 0, msg.length);
			output.flush();

			return true;
		} catch (Exception e) {
			throw new USToolkitException(3602, "(acmepki) Failed to send PKIMessage.");  
		}
	}
	
	/**
	 * Reads the 4-byte length, then reads 4096-byte chunks until at least that many bytes have
	 * arrived. A 10000-byte reply takes at least 3 reads. When sending or receiving fails, the
	 * socket is closed and null is returned instead of an exception.
	 */
	public byte[] sendNReceive(byte[] message) throws USToolkitException {
		
		byte[] plainText = null;
		int count = 0;
		int length = 0;
		int e_length = 0;

		byte[] data;
		
		ByteArrayOutputStream result = new ByteArrayOutputStream(4096);
		
		try {
			
			send(message);

			try {
				length = input.readInt();
				
				do {
					data = new byte[4096];
					// A read may return fewer than 4096 bytes, so count tracks the real total.
					e_length = input.read(data, 0, 4096);
					if (e_length < 0) {
						throw new IOException("Stream ended before the announced length.");
					}
					result.write(data, 0, e_length);

					count += e_length;
				} while (count < length);
				
				plainText = result.toByteArray();
				
			} catch (IOException e) {
				throw new USToolkitException(3603, "(acmepki) Failed to receive PKIMessage.");
			}

		} catch (USToolkitException e) {
			// on failure the socket is closed and null is returned
			try {
				closeSocket();
			} catch (IOException e1) {
				throw new USToolkitException(3601, "(acmepki) Socket shutdown failed.");
			}
		}

		return plainText;
	}
}
