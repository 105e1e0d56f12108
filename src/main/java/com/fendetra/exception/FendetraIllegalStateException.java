/*
 * Unchecked subtype of IllegalStateException, so existing handlers still match; each constructor
 * passes a message or nothing to the parent.
 */
package com.fendetra.exception;

/**
 * @ClassName : FendetraIllegalStateException
 * @Description : IllegalStateException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraIllegalStateException extends IllegalStateException {
	private static final long serialVersionUID = 1L;

	public FendetraIllegalStateException() {
		super();
    }
	
	public FendetraIllegalStateException(String message) {
        super(message);
    }
	
	/**
	 * Just the message is forwarded; t does not become the cause.
	 */
	public FendetraIllegalStateException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraIllegalStateException(Throwable t) {
		super(t != null ? t.getMessage() : null);
    }
	
    /**
     * Returns this, so no stack frames are recorded.
     */
    public synchronized Throwable fillInStackTrace()
    {
        return this;
    }
}
