/*
 * Checked exception whose fillInStackTrace returns itself, so no stack frames are recorded.
 */
package crypto;

public final class CryptoCheckedException
        extends Exception {
    public CryptoCheckedException() {
    }

    public CryptoCheckedException(String description) {
        super(description);
    }

    @Override
    public final synchronized Throwable fillInStackTrace() {
        return this;
    }
}
