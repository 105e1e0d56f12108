/*
 * Extends FileNotFoundException, so it is also an IOException; every constructor hands the parent
 * a message or nothing.
 */
package com.fendetra.exception;

import java.io.FileNotFoundException;

/**
 * @ClassName : FendetraFileNotFoundException
 * @Description : FileNotFoundException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraFileNotFoundException extends FileNotFoundException {
	private static final long serialVersionUID = 1L;

	public FendetraFileNotFoundException() {
		super();
    }
	
	public FendetraFileNotFoundException(String message) {
        super(message);
    }
	
	/**
	 * Only the message is kept; t is not linked as the cause.
	 */
	public FendetraFileNotFoundException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraFileNotFoundException(Throwable t) {
		super(t != null ? t.getMessage() : null);
    }
	
    /**
     * Skips stack capture by returning this, so getStackTrace() is an empty array.
     */
    public synchronized Throwable fillInStackTrace()
    {
        return this;
    }
}
