/*
 * Extends javax.crypto.IllegalBlockSizeException, so it is caught wherever that checked type is;
 * constructors forward a message only.
 */
package com.fendetra.exception;

import javax.crypto.IllegalBlockSizeException;

/**
 * @ClassName : FendetraIllegalBlockSizeException
 * @Description : IllegalBlockSizeException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraIllegalBlockSizeException extends
		IllegalBlockSizeException {
	private static final long serialVersionUID = 1L;

	public FendetraIllegalBlockSizeException() {
		super();
    }
	
	public FendetraIllegalBlockSizeException(String message) {
        super(message);
    }
	
	/**
	 * t is accepted but not stored, so getCause() is null.
	 */
	public FendetraIllegalBlockSizeException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraIllegalBlockSizeException(Throwable t) {
		super(t != null ? t.getMessage() : null);
    }
	
    /**
     * Returns itself without recording frames, so getStackTrace() returns an empty array.
     */
    public synchronized Throwable fillInStackTrace()
    {
        return this;
    }
}
