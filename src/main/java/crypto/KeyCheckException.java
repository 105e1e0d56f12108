/*
 * Key-check error under CryptoException2 whose fillInStackTrace returns itself, so no stack frames
 * are recorded.
 */
package crypto;

public final class KeyCheckException extends CryptoException2 {
    public KeyCheckException() {
        super();
    }

    public KeyCheckException(String description) {
        super(description);
    }

    @Override
    public final synchronized Throwable fillInStackTrace() {
        return this;
    }
}
