/*
 * Checks a key range for weak triple-DES keys, delegating to BouncyCastle's DESedeParameters; the
 * class cannot be instantiated.
 */
package crypto;

import org.bouncycastle.crypto.params.DESedeParameters;

public final class DesEdeKeyUtil extends DesKeyUtil {
    private DesEdeKeyUtil() {
    }

    public static boolean isWeakKey(byte[] key, int offset, int length) {
        return DESedeParameters.isWeakKey(key, offset, length);
    }
}
