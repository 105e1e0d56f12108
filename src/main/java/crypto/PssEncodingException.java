/*
 * Unchecked PSS encoding error whose fillInStackTrace returns itself, so no stack frames are
 * recorded.
 */
package crypto;

public final class PssEncodingException extends CryptoRuntimeException {
    public PssEncodingException() {
        super();
    }

    public PssEncodingException(String description) {
        super(description);
    }

    @Override
    public final synchronized Throwable fillInStackTrace() {
        return this;
    }
}
