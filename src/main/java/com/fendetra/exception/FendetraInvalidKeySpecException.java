/*
 * Extends InvalidKeySpecException, so it is also a GeneralSecurityException; each constructor
 * passes the parent at most a message.
 */
package com.fendetra.exception;

import java.security.spec.InvalidKeySpecException;

/**
 * @ClassName : FendetraInvalidKeySpecException
 * @Description : InvalidKeySpecException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraInvalidKeySpecException extends
		InvalidKeySpecException {
	private static final long serialVersionUID = 1L;

	public FendetraInvalidKeySpecException() {
		super();
    }
	
	public FendetraInvalidKeySpecException(String message) {
        super(message);
    }
	
	/**
	 * Passes the message alone; t is not attached, so getCause() returns null.
	 */
	public FendetraInvalidKeySpecException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraInvalidKeySpecException(Throwable t) {
		super(t != null ? t.getMessage() : null);
    }
	
    /**
     * Frame capture is skipped, so getStackTrace() returns an empty array.
     */
    public synchronized Throwable fillInStackTrace()
    {
        return this;
    }
}
