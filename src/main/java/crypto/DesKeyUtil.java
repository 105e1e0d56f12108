/*
 * Provides single-DES key helpers that delegate to BouncyCastle's DESParameters: setting odd
 * parity in place, and a weak-key check at an offset.
 */
package crypto;

import org.bouncycastle.crypto.params.DESParameters;

public class DesKeyUtil {
    protected DesKeyUtil() {
    }

    public static void setOddParity(byte[] key) {
        DESParameters.setOddParity(key);
    }

    public static boolean isWeakKey(byte[] key, int offset) {
        return DESParameters.isWeakKey(key, offset);
    }
}
