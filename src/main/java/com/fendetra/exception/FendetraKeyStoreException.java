/*
 * Extends KeyStoreException, so handlers for that type or GeneralSecurityException catch it;
 * constructors forward at most a message.
 */
package com.fendetra.exception;

import java.security.KeyStoreException;

/**
 * @ClassName : FendetraKeyStoreException
 * @Description : KeyStoreException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraKeyStoreException extends KeyStoreException {
	private static final long serialVersionUID = 1L;

	public FendetraKeyStoreException() {
		super();
    }
	
	public FendetraKeyStoreException(String message) {
        super(message);
    }
	
	/**
	 * Just the message is forwarded; t is not set as cause.
	 */
	public FendetraKeyStoreException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraKeyStoreException(Throwable t) {
		super(t != null ? t.getMessage() : null);
    }
	
    /**
     * Skips frame capture by returning this, so getStackTrace() is empty.
     */
    public synchronized Throwable fillInStackTrace()
    {
        return this;
    }
}
