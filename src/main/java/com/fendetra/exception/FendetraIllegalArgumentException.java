/*
 * Unchecked subtype of IllegalArgumentException, so handlers for that type also catch it;
 * constructors forward at most a message.
 */
package com.fendetra.exception;

/**
 * @ClassName : FendetraIllegalArgumentException
 * @Description : IllegalArgumentException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraIllegalArgumentException extends
		IllegalArgumentException {
	private static final long serialVersionUID = 1L;

	public FendetraIllegalArgumentException() {
		super();
    }
	
	public FendetraIllegalArgumentException(String message) {
        super(message);
    }
	
	/**
	 * Only message goes up; t is not attached, so getCause() returns null.
	 */
	public FendetraIllegalArgumentException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraIllegalArgumentException(Throwable t) {
		super(t != null ? t.getMessage() : null);
    }
	
    /**
     * Frame capture is skipped, leaving getStackTrace() an empty array.
     */
    public synchronized Throwable fillInStackTrace()
    {
        return this;
    }
}
