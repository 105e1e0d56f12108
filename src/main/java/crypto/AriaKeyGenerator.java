/*
 * Generates random ARIA keys whose length comes from the inherited keySize, accepting only 16, 24
 * or 32 bytes and filling a new array from the inherited random source.
 */
package crypto;

import com.fendetra.exception.FendetraIllegalArgumentException;

public final class AriaKeyGenerator extends RandomKeyGenerator {

    protected int defaultStrength;

    public AriaKeyGenerator() {
        defaultStrength = 128;
    }

    @Override
    public final byte[] generateKey() {
        byte ret[] = null;
        // Each accepted size gets a fresh array of exactly keySize bytes; any other value, zero
        // included, sets the shared error code before the exception is thrown.
        if (keySize == 16) {
            ret = new byte[keySize];
            random.nextBytes(ret);
        } else if (keySize == 24) {
            ret = new byte[keySize];
            random.nextBytes(ret);
        } else if (keySize == 32) {
            ret = new byte[keySize];
            random.nextBytes(ret);
        } else {
            JceUtil.setErrorCode("30027");
            throw new FendetraIllegalArgumentException("(acmesec)ARIA must be 16, 24, 32 bytes!!!!");
        }
        return ret;
    }
}
