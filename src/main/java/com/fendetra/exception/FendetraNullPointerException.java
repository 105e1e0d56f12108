/*
 * Unchecked subtype of NullPointerException, so existing handlers still match; every constructor
 * passes a message or nothing.
 */
package com.fendetra.exception;

/**
 * @ClassName : FendetraNullPointerException
 * @Description : NullPointerException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraNullPointerException extends NullPointerException {
	private static final long serialVersionUID = 1L;

	public FendetraNullPointerException() {
		super();
    }
	
	public FendetraNullPointerException(String message) {
        super(message);
    }
	
	/**
	 * Passes the message alone; t is not stored, so getCause() is null.
	 */
	public FendetraNullPointerException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraNullPointerException(Throwable t) {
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
