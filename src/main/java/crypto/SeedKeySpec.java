/*
 * Holds a 16-byte SEED key copied from the start of a caller's array or from an offset in it.
 * Input with fewer than 16 usable bytes is refused, and only the first 16 bytes are taken when
 * more are given. keyBytes is always newly allocated, so later edits to the source array do not
 * affect it.
 */
package crypto;

import com.fendetra.exception.FendetraInvalidKeyException;

import java.security.InvalidKeyException;
import java.security.spec.KeySpec;

public final class SeedKeySpec
        implements KeySpec {

    public byte keyBytes[];
    private int keyLength;

    /**
     * The too-short throw and any other failure in the try are caught and rethrown with the input
     * length and the cause's text; the shared error code is set only if getErrorCode still reports
     * zero.
     */
    private SeedKeySpec(byte key[])
            throws InvalidKeyException {
        keyLength = 16;
        try {
            if (key.length < 16) {
                JceUtil.setErrorCode("30027");
                throw new FendetraInvalidKeyException("(acmesec) SEEDKeySpec : key too short");
            }
            keyBytes = new byte[keyLength];
            System.arraycopy(key, 0, keyBytes, 0, keyLength);
        } catch (Exception e) {
            if (JceUtil.getErrorCode() == 0) {
                JceUtil.setErrorCode("30027");
            }
            throw new FendetraInvalidKeyException((new StringBuilder()).append("(acmesec) SEEDKeySpec : key error, key len : ").append(key.length).append("    ").append(e.toString()).toString());
        }
    }

    /**
     * A negative offset passes the length check, but arraycopy then fails and the catch rethrows
     * that error with the key length.
     */
    private SeedKeySpec(byte key[], int offset)
            throws InvalidKeyException {
        keyLength = 16;
        try {
            if (key.length - offset < 16) {
                JceUtil.setErrorCode("30027");
                throw new FendetraInvalidKeyException("(acmesec) SEEDKeySpec : key too short");
            }
            keyBytes = new byte[keyLength];
            System.arraycopy(key, offset, keyBytes, 0, keyLength);
        } catch (Exception e) {
            if (JceUtil.getErrorCode() == 0) {
                JceUtil.setErrorCode("30027");
            }
            throw new FendetraInvalidKeyException((new StringBuilder()).append("(acmesec) SEEDKeySpec : key error, key len : ").append(key.length).append("    ").append(e.toString()).toString());
        }
    }

    /**
     * Mirrors the constructors' test: a 16-byte key is long enough only at offset 0, and a 17-byte
     * key at offsets 0 and 1.
     */
    private static boolean isLongEnough(byte key[], int offset) {
        if (key.length - offset < 16) {
            return false;
        } else {
            return true;
        }
    }

    private byte[] getKeyBytes() {
        return keyBytes;
    }
}
