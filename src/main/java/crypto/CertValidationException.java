/*
 * Checked validation error whose fillInStackTrace returns this, so no stack trace is captured.
 */
package crypto;

public final class CertValidationException extends Exception {
    public CertValidationException() {
    }

    public CertValidationException(String description) {
        super(description);
    }

    @Override
    public final synchronized Throwable fillInStackTrace() {
        return this;
    }
}
