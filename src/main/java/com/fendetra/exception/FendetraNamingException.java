/*
 * Extends javax.naming.NamingException, so JNDI-style catch blocks still match; constructors pass
 * the parent a message only.
 */
package com.fendetra.exception;

import javax.naming.NamingException;

/**
 * @ClassName : FendetraNamingException
 * @Description : NamingException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraNamingException extends
		NamingException {
	private static final long serialVersionUID = 1L;

	public FendetraNamingException() {
		super();
    }
	
	public FendetraNamingException(String message) {
        super(message);
    }
	
	/**
	 * Only the message goes up; t is not kept as cause or root cause.
	 */
	public FendetraNamingException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraNamingException(Throwable t) {
		super(t != null ? t.getMessage() : null);
    }
	
    /**
     * Returns this without filling frames, so no stack trace is recorded.
     */
    public synchronized Throwable fillInStackTrace()
    {
        return this;
    }
}
