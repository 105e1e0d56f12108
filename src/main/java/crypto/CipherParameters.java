package crypto;

/**
 * Marker for the keys and parameters handed to ciphers and signers.
 */
public interface CipherParameters {
}
