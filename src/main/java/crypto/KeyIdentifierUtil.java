/*
 * Compares two key identifiers by content. Arrays.equals also returns true when both are null.
 */
package crypto;

import java.util.Arrays;

public final class KeyIdentifierUtil {

    private KeyIdentifierUtil() {
    }

    public static boolean matches(byte[] authorityKeyId, byte[] subjectKeyId) {
        return Arrays.equals(authorityKeyId, subjectKeyId);
    }
}
