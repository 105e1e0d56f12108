/*
 * Extends CloneNotSupportedException, a checked type, so it still satisfies clone() throws
 * clauses; constructors forward a message only.
 */
package com.fendetra.exception;

/**
 * @ClassName : FendetraCloneNotSupportedException
 * @Description : CloneNotSupportedException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraCloneNotSupportedException extends CloneNotSupportedException {
	private static final long serialVersionUID = 1L;

	public FendetraCloneNotSupportedException() {
		super();
    }
	
	public FendetraCloneNotSupportedException(String message) {
        super(message);
    }
	
	/**
	 * t is ignored apart from being accepted; getCause() stays null.
	 */
	public FendetraCloneNotSupportedException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraCloneNotSupportedException(Throwable t) {
		super(t != null ? t.getMessage() : null);
    }
	
    /**
     * Returns this, so no frames are recorded and getStackTrace() is empty.
     */
    public synchronized Throwable fillInStackTrace()
    {
        return this;
    }
}
