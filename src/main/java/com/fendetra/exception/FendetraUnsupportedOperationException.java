/*
 * Unchecked subtype of UnsupportedOperationException, so existing handlers still match;
 * constructors pass the parent a message only.
 */
package com.fendetra.exception;

/**
 * @ClassName : FendetraUnsupportedOperationException
 * @Description : UnsupportedOperationException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraUnsupportedOperationException extends
		UnsupportedOperationException {
	private static final long serialVersionUID = 1L;

	public FendetraUnsupportedOperationException() {
		super();
    }
	
	public FendetraUnsupportedOperationException(String message) {
        super(message);
    }
	
	/**
	 * t is not attached as cause, so getCause() returns null.
	 */
	public FendetraUnsupportedOperationException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraUnsupportedOperationException(Throwable t) {
		super(t != null ? t.getMessage() : null);
    }
	
    /**
     * Returns this without recording frames, leaving getStackTrace() empty.
     */
    public synchronized Throwable fillInStackTrace()
    {
        return this;
    }
}
