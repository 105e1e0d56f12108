/*
 * Runs one encrypt-then-decrypt round through a block cipher object and prints each result as
 * uppercase hex, so the two can be compared by eye.
 */
package crypto;

public final class HexDemo {
	
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	private static String toHex(final byte[] bytes) {
		final int nBytes = bytes.length;
		final char[] hex = new char[2 * nBytes];

		int bite;
		for (int i = 0; i < nBytes; ++i) {
			// Masking to 0..255 keeps sign bits out of the shift, so both table indexes stay
			// within 0..15.
			bite = bytes[i] & 255;
			hex[2 * i] = HEX_DIGITS[bite >>> 4];
			hex[2 * i + 1] = HEX_DIGITS[bite & 15];
		}

		return new String(hex);
	}
	
	private static void runSelfTest() {
		byte[] pbtIV = "8796a5b4c3d2e1f0".getBytes();
		byte[] pbtKey = "6023EA5500A86AE66096B4063B8C7CF0".getBytes();
		byte[] pbtPlainText = "88e34f8f081779f1e9f394370ad40589".getBytes();
		byte[] pbtCipherText = ByteCodec
				.decodeHex("F82482B07F790ACE4CE68C2CC110AC31");
		byte[] pbtOutput = ByteCodec.decodeHex("d76d0d18327ec562b15e6bc365ac0c0f8d41e0bb938568aeebfd92ed1affa096394d20fc5277ddfc4de8b0fce1eb2b93d4ae40ef4768c613b50b8942f7d4b9b3");


		final AbstractCipher cipher = new CipherProviders.SeedBlockCipher();

		// The key is the raw character bytes of the string, not its hex-decoded value.
		cipher.init(BlockCipher3.CipherDirection.ENCRYPT, pbtKey);
		final byte[] pbtEnc = cipher.processFinal(pbtCipherText);
		System.out.println("EncData " + toHex(pbtEnc)); 

		cipher.init(BlockCipher3.CipherDirection.DECRYPT, pbtKey);
		final byte[] pbtDec = cipher.processFinal(pbtEnc);
		System.out.println("DecData " + toHex(pbtDec));			

		System.out.println("");
	}
}
