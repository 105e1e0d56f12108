package crypto;

import com.fendetra.exception.FendetraRuntimeException;

import java.io.ByteArrayOutputStream;

/**
 * All settings here are static and shared, so changing separator, useSeparator or bitChars affects
 * every later call from any caller.
 */
public final class HexBits {

	private static boolean verbose = false;
	private static final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	private static char[] bitChars = { '0', '1' };
	private static final byte[] BIT_MASKS = { (byte) 128, 64, 32, 16, 8, 4, 2,
			1 };
	private static char separator = ' '; // between bytes
	private static boolean useSeparator = true; // false if you intend to use a byte array for output destination

	/**
	 * If the byte value is not zero, then append the bitChar, else append the
	 * clear char.
	 */
	private static void appendBits(byte bite, StringBuffer buff) {
		for (int count = 0; count < 8; count++) {
			// BIT_MASKS[0] is -128, and widened it also sets the high bits. Those match bite's
			// high bits only when bite's bit 7 is set, so each test still checks one bit, most
			// significant first.
			if ((bite & BIT_MASKS[count]) != 0)
				buff.append(bitChars[1]); 
			else
				buff.append(bitChars[0]);
		}
	}

	/**
	 * Appends the two hex digits of a byte.
	 */
	private static void appendHexByte(byte bite, StringBuffer buff) {
		char[] hex = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
				'B', 'C', 'D', 'E', 'F' };
		// Masking with 0xf0 drops the sign extension, keeping high within 0-15.
		int high = (bite & 0xf0) >> 4;
		int low = bite & 0x0f;

		buff.append(hex[high]);
		buff.append(hex[low]);
	}

	/**
	 * Returns the string bits for a byte array.
	 */
	private static String toBitString(byte[] bytes) {
		StringBuffer buff = new StringBuffer();

		int len = bytes.length;
		for (int count = 0; count < len; count++) {
			appendBits(bytes[count], buff);
			// The separator goes between bytes only, never after the last.
			if ((count < (len - 1)) & useSeparator)
				buff.append(separator);
		}

		return buff.toString();
	}

	/**
	 * Returns a hexidecimal string representation of an array of bytes.
	 */
	public static String toHexString(byte[] b) {
		// Null and empty input both return null rather than an empty string; the digits are
		// lowercase.
		if (b == null || b.length == 0) {
			return null;
		}
		else {
			StringBuffer sb = new StringBuffer(b.length * 2);
			for (int i = 0; i < b.length; i++) {
				// 뒤쪽 2자리만 취함. 0xff 는 unsigned byte 처리때문에 해준 것 같은데.. 이렇게 할 이유 없을 듯
				String t = "0" + Integer.toHexString(0xFF & b[i]);
				// Prefixing "0" and keeping the last two characters pads single digits: 0x0a gives
				// "0a", and 0xff gives "0ff", then "ff".
				sb.append(t.substring(t.length() - 2));
			}
			return sb.toString();
		}
	}

	private static String toHexRange(byte[] bytes, int startIndex, int len) {
		long start = System.currentTimeMillis();
		
		StringBuffer buff = new StringBuffer();
		int totalLength = bytes.length;

		// endIndex is clamped to the array length, but startIndex is not checked. {1,2,3} from
		// index 1 with len 5 gives "02:03".
		int endIndex = startIndex + len;

		if (totalLength < endIndex)
			endIndex = totalLength;

		for (int count = startIndex; count < endIndex; count++) {

			appendHexByte(bytes[count], buff);

			if (count < (endIndex - 1))
				buff.append(":");

		}

		return buff.toString();
	}

	/**
	 * Returns a byte array from a hex string.
	 */
	private static byte[] hexToBytes(String h) {
		// Non-hex characters are skipped before the nibble flag toggles, so "0a:1B" yields {0x0A,
		// 0x1B}. An odd count of hex digits throws.
		byte accum = (byte) 0;
		boolean high = true;
		ByteArrayOutputStream bao = new ByteArrayOutputStream();

		int len = h.length();
		for (int k = 0; k < len; k++) {
			byte b = (byte) 0;
			char c = h.charAt(k);

			switch (Character.toUpperCase(c)) {
			case '0':
				b = (byte) 0x00;
				break;
			case '1':
				b = (byte) 0x01;
				break;
			case '2':
				b = (byte) 0x02;
				break;
			case '3':
				b = (byte) 0x03;
				break;
			case '4':
				b = (byte) 0x04;
				break;
			case '5':
				b = (byte) 0x05;
				break;
			case '6':
				b = (byte) 0x06;
				break;
			case '7':
				b = (byte) 0x07;
				break;
			case '8':
				b = (byte) 0x08;
				break;
			case '9':
				b = (byte) 0x09;
				break;
			case 'A':
				b = (byte) 0x0A;
				break;
			case 'B':
				b = (byte) 0x0B;
				break;
			case 'C':
				b = (byte) 0x0C;
				break;
			case 'D':
				b = (byte) 0x0D;
				break;
			case 'E':
				b = (byte) 0x0E;
				break;
			case 'F':
				b = (byte) 0x0F;
				break;

			default:
				continue;
			};

			if (high) {
				// The shifted high nibble waits in accum until its low partner arrives; the byte
				// cast keeps 8 bits.
				b = (byte) (b << 4);
				accum = b;
			} else {
				b = (byte) (accum | b);
				bao.write(b);
			}
			high = !high;
		}
		if (!high) {
			throw new FendetraRuntimeException(
					"(cryptolib) The String did not contain an equal number of hex digits");
		}

		return bao.toByteArray();
	}

	/**
	 * Returns the eight-digit hex representation of an integer.
	 */
	private static String intToBits(int i) {
		char[] buff = new char[8];

		// Digits fill from the right, and >>> shifts in zeros, so -1 gives "FFFFFFFF".
		for (int pos = 7; pos >= 0; pos--) {
			buff[pos] = HEX_CHARS[i & 0x0f];
			i = i >>> 4;
		}

		return new String(buff);
	}

	/**
	 * Returns hexadecimal string of a string.
	 */
	private static String stringToHex(String str) {
		byte[] bytes = str.getBytes();
		StringBuffer hex = new StringBuffer(bytes.length * 2);

		for (int i = 0; i < bytes.length; i++) {
			// Adding 256 forces three hex digits, and substring(1) drops the leading 1,
			// zero-padding the byte: 0x0a gives "10a", then "0a". getBytes uses the platform
			// default charset.
			hex.append(Integer.toHexString(256 + (bytes[i] & 0x00ff)).substring(
					1));
		}

		return hex.toString();
	}

	/**
	 * Returns hexadecimal string of a byte array.
	 */
	private static String bytesToHex(byte[] bytes) {
		StringBuffer hex = new StringBuffer(bytes.length * 2);

		// This uses the same zero-padding step as stringToHex, without the charset conversion.
		for (int i = 0; i < bytes.length; i++) {
			hex.append(Integer.toHexString(256 + (bytes[i] & 0x00ff)).substring(
					1));
		}

		return hex.toString();
	}

	/**
	 * Sets the string representation of the bits used when converting bytes to strings. By default
	 * they are 0 and 1.
	 */
	private static void setBitChars(char zero, char one) {
		// Writes into the current array, which after setBitChars(char[]) is the caller's own
		// array.
		bitChars[0] = zero;
		bitChars[1] = one;
	}

	/**
	 * Sets the string representation of the bits used when converting bytes to strings. By default
	 * they are 0 and 1.
	 */
	private static void setBitChars(char[] bits) throws Exception
	{
		if (bits.length != 2)
			throw new Exception("(cryptolib) wrong number of characters!");

		// The caller's array is stored, not copied, so later edits to it change the output.
		bitChars = bits;
	}

	/**
	 * Sets the character you wish to use to separate the bytes in output when converting to
	 * strings. By default this is a space.
	 */
	private static void setSeparator(char separator) {
		HexBits.separator = separator;
	}

	/**
	 * Sets the verbose flag.
	 */
	private static void setVerbose(boolean verbose) {
		HexBits.verbose = verbose;
	}

	/**
	 * If set true (default) then bytes are separated by the separator character.
	 * If false, no separator is written.
	 */
	private static void setUseSeparator(boolean useSeparator) {
		HexBits.useSeparator = useSeparator;
	}

	/**
	 * Takes a string and converts to a hex representation with separators between bytes.
	 */
	private static String stringToSpacedHex(String fromString) {
		byte[] bArray = fromString.getBytes();
		int bytes = bArray.length;

		// With useSeparator on, the result ends with a trailing separator, unlike toBitString.
		String result = formatHex(bArray, bytes);

		return result;
	}

	/**
	 * Converts a byte to a string of bits.
	 */
	private static String byteToBitString(byte b)
	{
		byte[] bytes = new byte[1];
		bytes[0] = b;
		return (toBitString(bytes));
	}

	/**
	 * Converts an int (32-bit signed) to string of bits.
	 */
	private static String intToBitString(int n)
	{
		return (toBitString(intToBytes(n)));
	}

	/**
	 * Converts a long (64-bit signed) to string of bits.
	 */
	private static String longToBitString(long n)
	{
		return (toBitString(longToBytes(n)));
	}

	/**
	 * Converts a short (16-bit signed) to string of bits.
	 */
	private static String shortToBitString(short s)
	{
		return (toBitString(shortToBytes(s)));
	}

	/**
	 * Converts a byte array to a binary (bits) string.
	 */
	private static String bytesToBitString(byte[] bytes)
	{
		return (toBitString(bytes));
	}

	// big endian
	private static byte[] intToBytes(int n) {
		byte temp[] = new byte[4];
		// 0x01020304 gives {1, 2, 3, 4}.
		temp[3] = (byte) n;
		temp[2] = (byte) (n >> 8);
		temp[1] = (byte) (n >> 16);
		temp[0] = (byte) (n >> 24);
		return temp;
	}

	/**
	 * Converts a long (64-bit signed) to byte array.
	 */
	private static byte[] longToBytes(long n) {
		byte temp[] = new byte[8];

		temp[7] = (byte) n;
		temp[6] = (byte) (n >> 8);
		temp[5] = (byte) (n >> 16);
		temp[4] = (byte) (n >> 24);
		temp[3] = (byte) (n >> 32);
		temp[2] = (byte) (n >> 40);
		temp[1] = (byte) (n >> 48);
		temp[0] = (byte) (n >> 56);

		return temp;
	}

	/**
	 * Convert a short to byte array.
	 */
	private static byte[] shortToBytes(short n) {
		byte temp[] = new byte[2];
		temp[1] = (byte) n;
		temp[0] = (byte) (n >> 8);

		return temp;
	}

	/**
	 * Converts a byte to hex representation. If a single digit, padded by a zero to make a byte.
	 */
	private static String byteToHex(byte b) {
		byte[] bytes = new byte[1];
		bytes[0] = b;
		// trim removes the trailing separator only when it is whitespace; a non-space separator
		// stays.
		return ((formatHex(bytes, bytes.length)).trim());
	}

	/**
	 * Converts an int (32-bit signed) to hex representation.
	 */
	private static String intToHex(int n) {
		return (formatHex(intToBytes(n), 4));
	}

	/**
	 * Converts a long (64-bit signed) to hex representation.
	 */
	private static String longToHex(long n) {
		return (formatHex(longToBytes(n), 8));
	}

	/**
	 * Converts a short (16-bit signed) to hex representation.
	 */
	private static String shortToHex(short s) {
		return (formatHex(shortToBytes(s), 2));
	}

	/**
	 * Converts a byte array to a hex string with separator character between bytes.
	 */
	private static String bytesToSpacedHex(byte[] bytes) {
		return (formatHex(bytes, bytes.length));
	}

	/**
	 * Takes a byte array fragment and converts to a hex String with space character separators
	 * between bytes.
	 */
	private static String formatHex(byte[] bytes, int len) {
		long start = System.currentTimeMillis();
		char[] buff;

		// len must not exceed bytes.length. With the separator on, each byte takes three
		// characters and the separator also follows the last byte: {0x1A, 0x2B} gives "1A 2B ".
		if (useSeparator)
			buff = new char[len * 3]; // 1 extra char per byte for the
										// separator/space
		else
			buff = new char[len * 2]; // no separator if used for byte output

		int pos = 0;
		int out = 0;
	
		while (pos < len) {
			byte b = bytes[pos++];
			// >>> widens the byte with its sign first, so & 0x0f is what keeps the high digit in
			// range.
			buff[out++] = HexBits.HEX_CHARS[(b >>> 4) & 0x0f];
			buff[out++] = HEX_CHARS[b & 0x0f];


			if (useSeparator)
				buff[out++] = separator;
		}

		String result = new String(buff);
		return (result);
	}

	/**
	 * Converts a byte to a string of one char.
	 */
	private static String byteToString(byte b) {
		byte[] bytes = new byte[1];
		bytes[0] = b;

		// Decodes with the platform default charset, where bytes that form no valid character are
		// replaced.
		return (new String(bytes).toString());
	}

	/**
	 * Converts a byte array to a string used to encode non-ascii bytes.
	 */
	private static String bytesToString(byte[] bytes) {
		return (new String(bytes).toString());
	}

}
