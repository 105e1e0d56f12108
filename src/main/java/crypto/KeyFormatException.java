/*
 * Checked exception with an optional message; fillInStackTrace returns itself, so no stack trace
 * is captured.
 */
package crypto;

public final class KeyFormatException extends Exception {

    public KeyFormatException() {
    }

    public KeyFormatException(String message) {
        super(message);
    }

    @Override
    public final synchronized Throwable fillInStackTrace() {
        return this;
    }

}
