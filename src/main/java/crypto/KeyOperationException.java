/*
 * Checked exception with an optional message; fillInStackTrace returns itself, so no stack trace
 * is captured.
 */
package crypto;

public final class KeyOperationException extends Exception {

    public KeyOperationException() {
    }

    public KeyOperationException(String message) {
        super(message);
    }

    @Override
    public final synchronized Throwable fillInStackTrace() {
        return this;
    }

}
