/*
 * Extends SocketException, so it is also an IOException; constructors hand the parent a message or
 * nothing.
 */
package com.fendetra.exception;

import java.net.SocketException;

/**
 * @ClassName : FendetraSocketException
 * @Description : SocketException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraSocketException extends SocketException {
	private static final long serialVersionUID = 1L;

	public FendetraSocketException() {
		super();
    }
	
	public FendetraSocketException(String message) {
        super(message);
    }
	
	/**
	 * Just the message is forwarded; t is not set as the cause.
	 */
	public FendetraSocketException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraSocketException(Throwable t) {
		super(t != null ? t.getMessage() : null);
    }
	
    /**
     * Returns this, so no frames are captured and getStackTrace() is empty.
     */
    public synchronized Throwable fillInStackTrace()
    {
        return this;
    }
}
