/*
 * Checked exception whose fillInStackTrace returns at once, so no stack trace is ever recorded.
 */
package crypto;

public final class CallbackException extends Exception {
    public CallbackException() {
    }

    public CallbackException(String description) {
        super(description);
    }

    @Override
    public final synchronized Throwable fillInStackTrace() {
        return this;
    }
}
