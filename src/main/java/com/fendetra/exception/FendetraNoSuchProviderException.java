/*
 * Extends NoSuchProviderException, so handlers for that type or GeneralSecurityException also
 * catch it; constructors forward a message only.
 */
package com.fendetra.exception;

import java.security.NoSuchProviderException;

/**
 * @ClassName : FendetraNoSuchProviderException
 * @Description : NoSuchProviderException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraNoSuchProviderException extends
		NoSuchProviderException {
	private static final long serialVersionUID = 1L;

	public FendetraNoSuchProviderException() {
		super();
    }
	
	public FendetraNoSuchProviderException(String message) {
        super(message);
    }
	
	/**
	 * Only message reaches the parent; t is not recorded as the cause.
	 */
	public FendetraNoSuchProviderException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraNoSuchProviderException(Throwable t) {
		super(t != null ? t.getMessage() : null);
    }
	
    /**
     * Returns itself without capturing frames, leaving getStackTrace() empty.
     */
    public synchronized Throwable fillInStackTrace()
    {
        return this;
    }
}
