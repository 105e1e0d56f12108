/*
 * Generates random symmetric key material, and RSA-encrypts bytes with a public key and returns
 * the result Base64-encoded. Each instance creates one SecureRandom in its constructor and uses it
 * for every key it generates.
 */
package crypto;

import com.fendetra.DebugLog;

import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;

public final class SessionKeyGenerator {

	SecureRandom random = null;
	private String algorithm = "SEED";

	public SessionKeyGenerator() {
		random = new SecureRandom();
	}

	/**
	 * The length follows algorithm, which stays "SEED" in this class, giving 32 bytes: exactly
	 * what SeedCipher splits into a 16-byte key and a 16-byte IV. An unknown name is logged and
	 * gives null.
	 */
	private byte[] generateSessionKey() {
		try {
			byte[] key;

			if (algorithm.equalsIgnoreCase("SEED")) {
				key = new byte[32];
			} else if (algorithm.equalsIgnoreCase("DESEDE")) {
				key = new byte[32];
			} else if (algorithm.equalsIgnoreCase("DES")) {
				key = new byte[16];
			} else {
				throw new Exception("(fendetra) Unsuported Algorithm.");
			}
			random.nextBytes(key);
			return key;
		} catch (Exception e) {
			DebugLog.logLine("Error genSessionKey : " + e.getMessage());
		}
		return null;
	}

	private static byte[] encryptRsa(PublicKey publicKey, byte[] combined) {
		try {
			Cipher cipher = Cipher.getInstance("RSA", "fendetra");
			// mode 1: encrypt
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			cipher.update(combined, 0, combined.length);
			byte[] encryptedData = cipher.doFinal();

			return Base64Codec.encode(encryptedData);
		} catch (Exception e) {
			DebugLog.logLine("Error encrypt : " + e.toString());
		}
		return null;
	}

	private String getAlgorithm() {
		return algorithm;
	}
}
