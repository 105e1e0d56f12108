/*
 * A checked exception that skips stack capture, because fillInStackTrace returns the exception
 * itself without recording a trace.
 */
package crypto;

public class CryptoException2 extends Exception {
    public CryptoException2() {
    }

    public CryptoException2(String description) {
        super(description);
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        return this;
    }
}
