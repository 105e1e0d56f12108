/*
 * Extends InvalidParameterSpecException, so it is also a GeneralSecurityException; every
 * constructor hands the parent a message or nothing.
 */
package com.fendetra.exception;

import java.security.spec.InvalidParameterSpecException;

/**
 * @ClassName : FendetraInvalidParameterSpecException
 * @Description : InvalidParameterSpecException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraInvalidParameterSpecException extends
		InvalidParameterSpecException {
	private static final long serialVersionUID = 1L;

	public FendetraInvalidParameterSpecException() {
		super();
    }
	
	public FendetraInvalidParameterSpecException(String message) {
        super(message);
    }
	
	/**
	 * t is accepted but not linked, so getCause() stays null.
	 */
	public FendetraInvalidParameterSpecException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraInvalidParameterSpecException(Throwable t) {
		super(t != null ? t.getMessage() : null);
    }
	
    /**
     * Returns itself without recording frames, leaving getStackTrace() an empty array.
     */
    public synchronized Throwable fillInStackTrace()
    {
        return this;
    }
}
