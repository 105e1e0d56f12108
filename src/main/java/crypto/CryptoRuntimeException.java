/*
 * Unchecked exception base that passes an optional message to RuntimeException.
 */
package crypto;

public class CryptoRuntimeException extends RuntimeException {
    public CryptoRuntimeException() {
        super();
    }

    public CryptoRuntimeException(String description) {
        super(description);
    }

}
