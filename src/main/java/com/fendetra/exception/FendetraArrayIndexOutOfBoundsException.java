/*
 * Subtype of ArrayIndexOutOfBoundsException, so handlers for the JDK type also catch it; each
 * constructor hands at most a message to the parent.
 */
package com.fendetra.exception;

/**
 * @ClassName : FendetraArrayIndexOutOfBoundsException
 * @Description : ArrayIndexOutOfBoundsException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraArrayIndexOutOfBoundsException extends ArrayIndexOutOfBoundsException {
	private static final long serialVersionUID = 1L;

	public FendetraArrayIndexOutOfBoundsException() {
		super();
    }
	
	public FendetraArrayIndexOutOfBoundsException(String message) {
        super(message);
    }
	
	/**
	 * Only the message goes up; t is not attached, so getCause() stays null.
	 */
	public FendetraArrayIndexOutOfBoundsException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraArrayIndexOutOfBoundsException(Throwable t) {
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
