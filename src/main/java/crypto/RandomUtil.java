/*
 * Supplies random bytes from one shared SecureRandom; a transaction ID is 16 such bytes in an
 * octet string.
 */
package crypto;

import java.security.SecureRandom;

public final class RandomUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtil() {
    }

    public static byte[] generateRandomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    public static DerOctetString generateTransactionId() {
        return new DerOctetString(generateRandomBytes(16));
    }
}
