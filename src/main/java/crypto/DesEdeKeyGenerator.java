/*
 * Generates triple-DES keys: init turns the requested bit size into a byte length, then
 * generateKey draws random bytes, sets odd parity and repeats until DesEdeKeyUtil no longer
 * reports a weak key.
 */
package crypto;

import com.fendetra.exception.FendetraIllegalArgumentException;

public final class DesEdeKeyGenerator extends DesKeyGenerator {
    @Override
    public final void init(KeyGenerationParameters param) {
        super.init(param);
        // Zero and 168 give 24 bytes and 112 gives 16; 192 and 128 are divided by 8, so 128
        // becomes 16; any other size throws.
        if (keySize == 0 || keySize == 168) {
            keySize = 24;
        } else if (keySize == 112) {
            keySize = 16;
        } else if (keySize == 192 || keySize == 128) {
            keySize /= 8;
        } else {
            JceUtil.setErrorCode("30027");
            throw new FendetraIllegalArgumentException("(acmesec) DESede key must be 192 or 128 bits long.");
        }
    }

    @Override
    public final byte[] generateKey() {
        byte newKey[] = new byte[keySize];
        do {
            random.nextBytes(newKey);
            DesEdeKeyUtil.setOddParity(newKey);
        } while (DesEdeKeyUtil.isWeakKey(newKey, 0, newKey.length));
        return newKey;
    }
}
