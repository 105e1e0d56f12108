/*
 * Extends InvalidKeyException, so handlers for that type or KeyException also catch it;
 * constructors forward a message only.
 */
package com.fendetra.exception;

import java.security.InvalidKeyException;

/**
 * @ClassName : FendetraInvalidKeyException
 * @Description : InvalidKeyException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraInvalidKeyException extends InvalidKeyException {
	private static final long serialVersionUID = 1L;

	public FendetraInvalidKeyException() {
		super();
    }
	
	public FendetraInvalidKeyException(String message) {
        super(message);
    }
	
	/**
	 * t is not recorded as cause, so getCause() stays null.
	 */
	public FendetraInvalidKeyException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraInvalidKeyException(Throwable t) {
		super(t != null ? t.getMessage() : null);
    }
	
    /**
     * Returns this without filling frames, so getStackTrace() is an empty array.
     */
    public synchronized Throwable fillInStackTrace()
    {
        return this;
    }
}
