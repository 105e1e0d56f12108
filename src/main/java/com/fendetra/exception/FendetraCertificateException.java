/*
 * Extends CertificateException, so handlers for that type or GeneralSecurityException catch it;
 * constructors forward a message only.
 */
package com.fendetra.exception;

import java.security.cert.CertificateException;

/**
 * @ClassName : FendetraCertificateException
 * @Description : CertificateException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraCertificateException extends CertificateException {
	private static final long serialVersionUID = 1L;

	public FendetraCertificateException() {
		super();
    }
	
	public FendetraCertificateException(String message) {
        super(message);
    }
	
	/**
	 * Only message reaches the parent; t is not recorded as cause.
	 */
	public FendetraCertificateException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraCertificateException(Throwable t) {
		super(t != null ? t.getMessage() : null);
    }
	
    /**
     * Returns this untouched, so the stack trace stays an empty array.
     */
    public synchronized Throwable fillInStackTrace()
    {
        return this;
    }
}
