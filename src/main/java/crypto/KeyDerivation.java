/*
 * Derives key bytes from a password with PBKDF2 over HMAC-SHA256, and makes random salts for it.
 * generateSalt returns 32 random bytes, which a caller can pass as the salt to deriveKey.
 * deriveKey fills one 32-byte HMAC block per output chunk and trims the last block to the
 * requested length.
 */
package crypto;

import com.fendetra.exception.USToolkitException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class KeyDerivation {
	public static final int KEY_LENGTH = 16;

	private static char[] bytesToChars(byte[] bytes) {
		char[] chars = new char[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			chars[i] = (char) bytes[i];
		}
		return chars;
	}

	/**
	 * Derives keyLength bytes with PBKDF2 (PKCS #5), HMAC-SHA256 keyed by the
	 * password.
	 */
	private static byte[] deriveKey(byte[] password, byte[] salt, int iterationCount, int keyLength)
			throws NoSuchAlgorithmException, InvalidKeySpecException, USToolkitException, InvalidKeyException {
		final int DK_LEN = 32;
		// l counts 32-byte blocks and r is how many bytes of the last block are kept: keyLength 16
		// gives l=1, r=16; keyLength 40 gives l=2, r=8; keyLength 0 gives l=1, r=0 and an empty
		// result.
		int l = ((keyLength - 1) / DK_LEN) + 1;
		int r = keyLength - (l - 1) * DK_LEN;

		byte[] T = null; // U_1 ^ U_2 ^ ... ^ U_c
		byte[] U = null; // U_j
		byte[] U_j1 = new byte[salt.length + 4]; // Utility byte array to avoid
													// repeatedly allocating and
													// copying
		byte[] DK = new byte[keyLength];

		// The salt is copied once, and only the last four bytes are rewritten for each block.
		System.arraycopy(salt, 0, U_j1, 0, salt.length);
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(password, "HmacSHA256"));

		for (int i = 1; i <= l; i++) {
			T = new byte[DK_LEN];

			// With iterationCount below 1 this loop never runs, so the block stays all zeros.
			for (int j = 1; j <= iterationCount; j++) {
				if (j == 1) {
					// The block index i is appended big-endian after the salt, and salt plus index
					// form the first round's message.
					U_j1[salt.length + 0] = (byte) (((i & 0xFF000000) >> 24));
					U_j1[salt.length + 1] = (byte) (((i & 0x00FF0000) >> 16));
					U_j1[salt.length + 2] = (byte) (((i & 0x0000FF00) >> 8));
					U_j1[salt.length + 3] = (byte) (((i & 0x000000FF) >> 0));

					// doFinal resets the Mac, so the same keyed instance serves every round and
					// block.
					mac.update(U_j1);
					U = mac.doFinal();
				} else {
					mac.update(U);
					U = mac.doFinal();
				}

				for (int k = 0; k < DK_LEN; k++) {
					T[k] ^= U[k];
				}
			}

			// Only the final block is cut to r bytes; earlier blocks are copied whole at 32-byte
			// offsets.
			System.arraycopy(T, 0, DK, (i - 1) * DK_LEN, (i == l ? r : DK_LEN));
		}

		return DK;
	}

	private static byte[] generateSalt() throws NoSuchAlgorithmException {
		SecureRandom secureRandomGenerator = SecureRandom.getInstance("SHA1PRNG");
		byte[] salt = new byte[32];

		secureRandomGenerator.nextBytes(salt);

		return salt;
	}
}
