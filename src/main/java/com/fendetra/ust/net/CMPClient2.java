package com.fendetra.ust.net;

import com.fendetra.exception.FendetraSocketException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.net.SocketException;

/**
 * Opens a new connection for every request.
 */
public class CMPClient2 {
	
	// 관리자 접속 IP
	private String host = null;
	
	// 관리자 접속 Port
	private int port = 0;
	
	/**
	 * 관리자 접속에 필요한 Socket 관련 변수들을 초기화 한다.
	 * 
	 * @param host String
	 * @param port int
	 */
	public CMPClient2(String host, int port) {
		this.host = host;
		this.port = port;
	}
	
	/**
	 * Opens a fresh socket for every call and uses the same framing: a 4-byte length, then the
	 * bytes. Any failure reaches the caller as a FendetraSocketException carrying the message.
	 */
	public byte[] sendNReceive(byte[] message)
			throws SocketException {
		
		Socket socket = null;
		DataOutputStream output = null;
		DataInputStream input = null;		
		byte[] plainText = null;
		byte[] data;
		
		int count = 0;
		int length = 0;
		int e_length = 0;
		
		ByteArrayOutputStream result = new ByteArrayOutputStream(4096);
		
		try {
				
			try {
				socket = new Socket(this.host, this.port);
				output = new DataOutputStream(
						new BufferedOutputStream(socket
								.getOutputStream()));
				input = new DataInputStream(
						new BufferedInputStream(socket
								.getInputStream()));
			} catch (Exception e) {
				throw e;
			}
			
			try {
				output.writeInt(message.length);
				output.write(message, 0, message.length);
				output.flush();
				
			} catch (Exception e) {
				throw new Exception("(acmepki) Failed to send PKIMessage.");
			}
			
			try {
				length = input.readInt();
				
				do {
					data = new byte[4096];
					e_length = input.read(data, 0, 4096);
					result.write(data, 0, e_length);
					count += e_length;
				} while (count < length);
				
				plainText = result.toByteArray();
				
			} catch (Exception e) {
				throw new Exception("(acmepki) Failed to receive PKIMessage.");
			}
			
		} catch (Exception e) {
			// Connect errors keep their own message. Send and receive errors carry the fixed texts
			// above.
			throw new FendetraSocketException(e.getMessage());
		} finally {
			// Runs on success and on failure alike. Errors while closing are ignored so they never
			// replace the result or the thrown exception.
			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
				if (socket != null) {
					socket.close();
				}
			} catch (Exception e) {}
		}
		
		return plainText;
	}

}
