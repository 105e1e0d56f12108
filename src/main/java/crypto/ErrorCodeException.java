/*
 * Exception whose message starts with the code in brackets, so code 7 with "bad" gives "[7] bad".
 * It captures no stack trace.
 */
package crypto;

public final class ErrorCodeException extends Exception {
    public ErrorCodeException(int errorCode) {
        super("[" + errorCode + "]");
    }

    /**
     * A byte code prints signed, so 0xFF shows as -1.
     */
    public ErrorCodeException(String description, byte errorCode) {
        super("[" + errorCode + "] " + description);
    }

    @Override
    public final synchronized Throwable fillInStackTrace() {
        return this;
    }
}
