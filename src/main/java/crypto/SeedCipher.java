/*
 * SEED in CBC mode with PKCS5 padding, through the provider named in each call, in raw and
 * Base64-wrapped variants. Each method splits keyIv into a 16-byte key (bytes 0 to 15) and a
 * 16-byte IV (bytes 16 to 31) and builds a fresh Cipher per call. On a cipher failure it logs the
 * message and returns null. The encoded variants Base64-encode the output after encrypting or
 * decode the input before decrypting, so encryptEncoded pairs with decryptEncoded and encryptRaw
 * with decryptRaw.
 */
package crypto;

import com.fendetra.DebugLog;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SeedCipher {

	/**
	 * keyIv must hold at least 32 bytes. The copies run before the try, so a shorter array throws
	 * IndexOutOfBoundsException to the caller instead of returning null.
	 */
	private static byte[] encryptEncoded(byte[] keyIv, byte[] plainText) {
		byte[] key = new byte[16];
		byte[] iv = new byte[16];

		System.arraycopy(keyIv, 0, key, 0, 16);
		System.arraycopy(keyIv, 16, iv, 0, 16);
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(key, "SEED");
			IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

			Cipher cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding", "fendetra");
			// mode 1: encrypt
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
			// Padding rounds up to the next whole 16-byte block and always adds at least one byte:
			// 20 input bytes give 32, and exactly 16 also give 32.
			byte[] encrypted = cipher.doFinal(plainText, 0, plainText.length);
			return Base64Codec.encode(encrypted);
		} catch (Exception ex) {
			DebugLog.logLine("Encrypt Fail : " + ex.getMessage());
		}
		return null;
	}

	private static byte[] encryptRaw(byte[] keyIv, byte[] plainText) {
		byte[] key = new byte[16];
		byte[] iv = new byte[16];

		System.arraycopy(keyIv, 0, key, 0, 16);
		System.arraycopy(keyIv, 16, iv, 0, 16);
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(key, "SEED");
			IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

			Cipher cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding", "fendetra");
			// mode 1: encrypt
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
			byte[] encrypted = cipher.doFinal(plainText, 0, plainText.length);

			return encrypted;
		} catch (Exception ex) {
			DebugLog.logLine("Encrypt Fail : " + ex.getMessage());
		}
		return null;
	}

	private static byte[] decryptEncoded(byte[] keyIv, byte[] cipherText) {
		byte[] key = new byte[16];
		byte[] iv = new byte[16];

		System.arraycopy(keyIv, 0, key, 0, 16);
		System.arraycopy(keyIv, 16, iv, 0, 16);
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(key, "SEED");
			IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

			byte[] decodedData = Base64Codec.decode(cipherText);
			Cipher cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding", "fendetra");
			// mode 2: decrypt
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
			byte[] decryptedData = cipher.doFinal(decodedData, 0, decodedData.length);
			return decryptedData;
		} catch (Exception ex) {
			DebugLog.logLine("Decrypt Fail : " + ex.getMessage());
		}
		return null;
	}

	private static byte[] decryptRaw(byte[] keyIv, byte[] cipherText) {
		byte[] key = new byte[16];
		byte[] iv = new byte[16];

		System.arraycopy(keyIv, 0, key, 0, 16);
		System.arraycopy(keyIv, 16, iv, 0, 16);
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(key, "SEED");
			IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

			Cipher cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding", "fendetra");
			// mode 2: decrypt
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
			// cipherText must be a multiple of 16 bytes; otherwise doFinal throws and null is
			// returned.
			byte[] decryptedData = cipher.doFinal(cipherText, 0, cipherText.length);

			return decryptedData;
		} catch (Exception ex) {
			DebugLog.logLine("Decrypt Fail : " + ex.getMessage());
		}
		return null;
	}
}
