/*
 * Unchecked subtype of InvalidParameterException, itself an IllegalArgumentException, so handlers
 * for either type catch it; constructors forward a message only.
 */
package com.fendetra.exception;

import java.security.InvalidParameterException;

/**
 * @ClassName : FendetraInvalidParameterException
 * @Description : InvalidParameterException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraInvalidParameterException extends
		InvalidParameterException {
	private static final long serialVersionUID = 1L;

	public FendetraInvalidParameterException() {
		super();
    }
	
	public FendetraInvalidParameterException(String message) {
        super(message);
    }
	
	/**
	 * Only message goes up; t is not stored as cause.
	 */
	public FendetraInvalidParameterException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraInvalidParameterException(Throwable t) {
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
