/*
 * Checked exception with an optional message; fillInStackTrace returns the exception itself, so no
 * stack trace is captured.
 */
package crypto;

public final class FendetraException extends Exception {
    public FendetraException() {
    }

    public FendetraException(String description) {
        super(description);
    }

    @Override
    public final synchronized Throwable fillInStackTrace() {
        return this;
    }
}
