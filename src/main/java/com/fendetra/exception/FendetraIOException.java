/*
 * Extends IOException, the one variant here whose (String, Throwable) constructor keeps the cause.
 */
package com.fendetra.exception;

import java.io.IOException;

/**
 * @ClassName : FendetraIOException
 * @Description : IOException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraIOException extends IOException {
	private static final long serialVersionUID = 1L;

	public FendetraIOException() {
		super();
    }
	
	public FendetraIOException(String message) {
        super(message);
    }
	
	public FendetraIOException(String message, Throwable t) {
        super(message, t);
    }
	
	/**
	 * Unlike the two-argument form, t's message is copied (null for a null t) but t is not set as
	 * the cause.
	 */
	public FendetraIOException(Throwable t) {
		super(t != null ? t.getMessage() : null);
    }
	
    /**
     * Returns this without capturing frames, so getStackTrace() is empty.
     */
    public synchronized Throwable fillInStackTrace()
    {
        return this;
    }
}
