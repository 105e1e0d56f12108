/*
 * Extends javax.crypto.NoSuchPaddingException, so it is also a GeneralSecurityException; each
 * constructor forwards at most a message.
 */
package com.fendetra.exception;

import javax.crypto.NoSuchPaddingException;

/**
 * @ClassName : FendetraNoSuchPaddingException
 * @Description : NoSuchPaddingException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraNoSuchPaddingException extends
		NoSuchPaddingException {
	private static final long serialVersionUID = 1L;

	public FendetraNoSuchPaddingException() {
		super();
    }
	
	public FendetraNoSuchPaddingException(String message) {
        super(message);
    }
	
	/**
	 * t is not attached, so getCause() returns null for this form.
	 */
	public FendetraNoSuchPaddingException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraNoSuchPaddingException(Throwable t) {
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
