/*
 * Extends SignatureException, so handlers for that type or GeneralSecurityException also catch it;
 * each constructor passes at most a message.
 */
package com.fendetra.exception;

import java.security.SignatureException;

/**
 * @ClassName : FendetraSignatureException
 * @Description : SignatureException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraSignatureException extends SignatureException {
	private static final long serialVersionUID = 1L;

	public FendetraSignatureException() {
		super();
    }
	
	public FendetraSignatureException(String message) {
        super(message);
    }
	
	/**
	 * t is accepted but not recorded as the cause.
	 */
	public FendetraSignatureException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraSignatureException(Throwable t) {
		super(t != null ? t.getMessage() : null);
    }
	
    /**
     * Returns itself without filling frames, leaving getStackTrace() an empty array.
     */
    public synchronized Throwable fillInStackTrace()
    {
        return this;
    }
}
