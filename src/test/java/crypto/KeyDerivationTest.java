/*
 * Checks two password-based key derivations against the JDK's PBKDF2, reaching their private
 * deriveKey methods by reflection and requiring the same bytes as SecretKeyFactory for the same
 * password, salt and 1000 iterations.
 */
package crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.lang.reflect.Method;
import java.util.Arrays;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.junit.jupiter.api.Test;

import com.fendetra.ust.pkcs.PKCS58;

class KeyDerivationTest {

    private static final byte[] SALT = "saltsalt".getBytes();

    /**
     * Requests bytes * 8 bits from the JDK, so 40 bytes becomes a 320-bit PBKDF2 output.
     */
    private static byte[] jdk(String algorithm, int bytes) throws Exception {
        return SecretKeyFactory.getInstance(algorithm)
                .generateSecret(new PBEKeySpec("password".toCharArray(), SALT, 1000, bytes * 8)).getEncoded();
    }

    @Test
    void keyDerivationIsPbkdf2WithHmacSha256() throws Exception {
        Method derive = KeyDerivation.class.getDeclaredMethod("deriveKey", byte[].class, byte[].class, int.class, int.class);
        derive.setAccessible(true);
        assertArrayEquals(jdk("PBKDF2WithHmacSHA256", 40), (byte[]) derive.invoke(null, "password".getBytes(), SALT, 1000, 40));
    }

    @Test
    void pkcs58IsPbkdf2() throws Exception {
        PKCS58 kdf = new PKCS58();
        kdf.init("password".getBytes(), SALT, 1000);
        Method derive = PKCS58.class.getDeclaredMethod("deriveKey", int.class);
        derive.setAccessible(true);
        // Only the first 32 bytes are compared, so a longer deriveKey result passes if its prefix
        // matches HMAC-SHA1 PBKDF2.
        assertArrayEquals(jdk("PBKDF2WithHmacSHA1", 32), Arrays.copyOf((byte[]) derive.invoke(kdf, 32), 32));
    }
}
