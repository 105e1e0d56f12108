/*
 * Extends CertificateEncodingException, so it is also caught as CertificateException; constructors
 * forward at most a message.
 */
package com.fendetra.exception;

import java.security.cert.CertificateEncodingException;

/**
 * @ClassName : FendetraCertificateEncodingException
 * @Description : CertificateEncodingException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraCertificateEncodingException extends CertificateEncodingException {
	private static final long serialVersionUID = 1L;

	public FendetraCertificateEncodingException() {
		super();
    }
	
	public FendetraCertificateEncodingException(String message) {
        super(message);
    }
	
	/**
	 * The throwable is not stored, so getCause() is null for this form.
	 */
	public FendetraCertificateEncodingException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraCertificateEncodingException(Throwable t) {
		super(t != null ? t.getMessage() : null);
    }
	
    /**
     * Skips frame capture by returning this, so getStackTrace() returns an empty array.
     */
    public synchronized Throwable fillInStackTrace()
    {
        return this;
    }
}
