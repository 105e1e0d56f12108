/*
 * Extends CertificateExpiredException, so it is also caught as CertificateException; each
 * constructor gives the parent a message or nothing.
 */
package com.fendetra.exception;

import java.security.cert.CertificateExpiredException;

/**
 * @ClassName : FendetraCertificateExpiredException
 * @Description : CertificateExpiredException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraCertificateExpiredException extends CertificateExpiredException {
	private static final long serialVersionUID = 1L;

	public FendetraCertificateExpiredException() {
		super();
    }
	
	public FendetraCertificateExpiredException(String message) {
        super(message);
    }
	
	/**
	 * Passes just the message; t is not kept, so getCause() returns null.
	 */
	public FendetraCertificateExpiredException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraCertificateExpiredException(Throwable t) {
		super(t != null ? t.getMessage() : null);
    }
	
    /**
     * Frame capture is skipped, so getStackTrace() returns an empty array.
     */
    public synchronized Throwable fillInStackTrace()
    {
        return this;
    }
}
