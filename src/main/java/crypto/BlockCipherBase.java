/*
 * Only defines the encrypt and decrypt direction enum.
 */
package crypto;

public interface BlockCipherBase {
    enum Direction {
        ENCRYPT, DECRYPT
    }
}
