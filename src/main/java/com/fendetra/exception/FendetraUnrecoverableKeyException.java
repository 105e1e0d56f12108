/*
 * Extends UnrecoverableKeyException, so it is also caught as GeneralSecurityException; every
 * constructor forwards at most a message.
 */
package com.fendetra.exception;

import java.security.UnrecoverableKeyException;

/**
 * @ClassName : FendetraUnrecoverableKeyException
 * @Description : UnrecoverableKeyException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraUnrecoverableKeyException extends
		UnrecoverableKeyException {
	private static final long serialVersionUID = 1L;

	public FendetraUnrecoverableKeyException() {
		super();
    }
	
	public FendetraUnrecoverableKeyException(String message) {
        super(message);
    }
	
	/**
	 * Only message reaches the parent; t is not kept, so getCause() stays null.
	 */
	public FendetraUnrecoverableKeyException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraUnrecoverableKeyException(Throwable t) {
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
