/*
 * Converts between bytes and lowercase hex text, and turns a BigInteger into its minimal magnitude
 * bytes; null or empty input gives null.
 */
package com.fendetra.ust.util;

import java.math.BigInteger;

public class Utility {
	public static byte[] hexStringToBin(String hexString) {
		byte[] retVal = null;

		if (hexString == null || hexString.length() == 0) {
			retVal = null;
		} else {
			// Each pair of characters becomes one byte, so an odd-length string drops its last
			// character, for example "abc" gives one byte, 0xab.
			retVal = new byte[hexString.length() / 2];

			for (int i = 0; i < retVal.length; i++) {
				retVal[i] = (byte) Integer.parseInt(hexString.substring(2 * i, (2 * i) + 2), 16);
			}
		}

		return retVal;
	}
	
	public static String binToHexString(byte[] binData) {
		String rv = null;
		
		if (binData == null || binData.length == 0) {
			rv = null;
		} else {
			StringBuffer hexStr = new StringBuffer(binData.length * 2);
			for (int i = 0; i < binData.length; i++) {
				// The "0" prefix pads single digits: 0x0a gives "00a"... "0a", and 0xff gives
				// "0ff", whose last two characters are "ff".
				String hex = "0" + Integer.toHexString(0xff & binData[i]);
				hexStr.append(hex.substring(hex.length() - 2));
			}

			rv = hexStr.toString();
		}
		
		return rv;
	}
	
	
	public static byte[] toByteArray(final BigInteger value) {
		final byte[] out = value.toByteArray();
		byte[] result = out;
		
		// Drop the leading sign byte
		if (out.length > 1 && out[0] == 0 && out[1] >= Byte.MIN_VALUE) {
			// Drops the zero sign byte, for example 255 encodes as {0x00, 0xff} and becomes
			// {0xff}.
			result = new byte[out.length - 1];
			System.arraycopy(out, 1, result, 0, result.length);
		}
		
		return result;
	}
}
