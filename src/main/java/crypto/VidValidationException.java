/*
 * Checked exception with an optional message; fillInStackTrace returns itself, so no stack trace
 * is captured.
 */
package crypto;

public final class VidValidationException extends Exception {

    public VidValidationException(String msg) {
        super(msg);
    }

    public VidValidationException() {

    }

    @Override
    public final synchronized Throwable fillInStackTrace() {
        return this;
    }
}
