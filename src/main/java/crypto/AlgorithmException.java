/*
 * A checked exception with an optional message whose fillInStackTrace override records no call
 * stack, which keeps construction cheap.
 */
package crypto;

public final class AlgorithmException extends Exception {
    public AlgorithmException() {
    }

    public AlgorithmException(String description) {
        super(description);
    }

    @Override
    public final synchronized Throwable fillInStackTrace() {
        return this;
    }
}
