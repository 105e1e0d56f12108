/*
 * Unchecked subtype of RuntimeException whose (String, Throwable) constructor keeps the cause,
 * unlike most variants here.
 */
package com.fendetra.exception;

/**
 * @ClassName : FendetraRuntimeException
 * @Description : RuntimeException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FendetraRuntimeException() {
		super();
    }
	
	public FendetraRuntimeException(String message) {
        super(message);
    }
	
	public FendetraRuntimeException(String message, Throwable t) {
        super(message, t);
    }
	
	/**
	 * Copies t's message, or null for a null t, but does not set t as the cause.
	 */
	public FendetraRuntimeException(Throwable t) {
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
