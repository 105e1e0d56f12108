/*
 * Extends CRLException, so callers catching that JDK type or GeneralSecurityException still handle
 * it.
 */
package com.fendetra.exception;

import java.security.cert.CRLException;

/**
 * @ClassName : FendetraCRLException
 * @Description : CRLException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraCRLException extends CRLException {
	private static final long serialVersionUID = 1L;

	public FendetraCRLException() {
		super();
    }
	
	public FendetraCRLException(String message) {
        super(message);
    }
	
	/**
	 * Keeps only the message; t does not become the cause.
	 */
	public FendetraCRLException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraCRLException(Throwable t) {
		super(t != null ? t.getMessage() : null);
    }
	
    /**
     * Returns itself without recording frames, leaving getStackTrace() empty.
     */
    public synchronized Throwable fillInStackTrace()
    {
        return this;
    }
}
