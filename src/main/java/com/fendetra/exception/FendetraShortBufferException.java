/*
 * Extends javax.crypto.ShortBufferException, so it is caught wherever that checked type is;
 * constructors forward at most a message.
 */
package com.fendetra.exception;

import javax.crypto.ShortBufferException;

/**
 * @ClassName : FendetraShortBufferException
 * @Description : ShortBufferException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraShortBufferException extends
		ShortBufferException {
	private static final long serialVersionUID = 1L;

	public FendetraShortBufferException() {
		super();
    }
	
	public FendetraShortBufferException(String message) {
        super(message);
    }
	
	/**
	 * Only the message goes up; t is not linked, so getCause() returns null.
	 */
	public FendetraShortBufferException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraShortBufferException(Throwable t) {
		super(t != null ? t.getMessage() : null);
    }
	
    /**
     * Skips frame capture by returning this, so getStackTrace() returns an empty array.
     */
    public synchronized Throwable fillInStackTrace()
    {
        return this;
    }
}
