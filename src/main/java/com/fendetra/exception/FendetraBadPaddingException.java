/*
 * Extends javax.crypto.BadPaddingException, so existing catch blocks for that type still match;
 * its constructors pass only a message or nothing.
 */
package com.fendetra.exception;

import javax.crypto.BadPaddingException;

/**
 * @ClassName : FendetraBadPaddingException
 * @Description : BadPaddingException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraBadPaddingException extends BadPaddingException {
	private static final long serialVersionUID = 1L;

	public FendetraBadPaddingException() {
		super();
    }
	
	public FendetraBadPaddingException(String message) {
        super(message);
    }
	
	/**
	 * t is not passed on, so getCause() returns null.
	 */
	public FendetraBadPaddingException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraBadPaddingException(Throwable t) {
		super(t != null ? t.getMessage() : null);
    }
	
    /**
     * No frames are captured, so getStackTrace() yields an empty array.
     */
    public synchronized Throwable fillInStackTrace()
    {
        return this;
    }
}
