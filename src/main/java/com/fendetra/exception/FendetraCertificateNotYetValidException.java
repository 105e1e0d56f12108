/*
 * Extends CertificateNotYetValidException, so handlers for that type or for CertificateException
 * also catch it; constructors forward at most a message.
 */
package com.fendetra.exception;

import java.security.cert.CertificateNotYetValidException;

/**
 * @ClassName : FendetraCertificateNotYetValidException
 * @Description : CertificateNotYetValidException 재정의처리, 스택 트레이스를 기록하지 않음
 */
public class FendetraCertificateNotYetValidException extends
		CertificateNotYetValidException {
	private static final long serialVersionUID = 1L;

	public FendetraCertificateNotYetValidException() {
		super();
    }
	
	public FendetraCertificateNotYetValidException(String message) {
        super(message);
    }
	
	/**
	 * The message alone goes up; t is not set as the cause, so getCause() is null.
	 */
	public FendetraCertificateNotYetValidException(String message, Throwable t) {
		super(message);
    }
	
	public FendetraCertificateNotYetValidException(Throwable t) {
		super(t != null ? t.getMessage() : null);
    }
	
    /**
     * Returns this without filling frames, leaving getStackTrace() empty.
     */
    public synchronized Throwable fillInStackTrace()
    {
        return this;
    }
}
