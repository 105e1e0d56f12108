/*
 * Extends InvalidAlgorithmParameterException, so it is also a GeneralSecurityException; every
 * constructor forwards at most a message.
 */
package com.fendetra.exception;

import java.security.InvalidAlgorithmParameterException;

/**
 * @ClassName : FendetraInvalidAlgorithmParamException
 * @Description : InvalidAlgorithmParameterException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraInvalidAlgorithmParamException extends
		InvalidAlgorithmParameterException {
	private static final long serialVersionUID = 1L;

	public FendetraInvalidAlgorithmParamException() {
		super();
    }
	
	public FendetraInvalidAlgorithmParamException(String message) {
        super(message);
    }
	
	/**
	 * Only the message reaches the parent; t is not kept, so getCause() returns null.
	 */
	public FendetraInvalidAlgorithmParamException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraInvalidAlgorithmParamException(Throwable t) {
		super(t != null ? t.getMessage() : null);
    }
	
    /**
     * Skips frame capture by returning this, leaving getStackTrace() empty.
     */
    public synchronized Throwable fillInStackTrace()
    {
        return this;
    }
}
