/*
 * Converts between byte arrays and text: hex strings both ways, lowercase hex with optional
 * grouping, and bit strings for bytes and ints. The class keeps no state, and every helper works
 * only on its arguments. toHex and the print helpers all end in toHexWithGroupSize or intsToHex.
 */
package crypto;

import com.fendetra.exception.FendetraIllegalArgumentException;
import com.fendetra.exception.FendetraNullPointerException;
import com.fendetra.exception.FendetraRuntimeException;

public final class HexCodec {
    /**
     * Throwing here stops instances from being made even through reflection.
     */
    private HexCodec() {
        throw new FendetraRuntimeException("(cryptolib) Can't create an instance of class Hex");
    }
    
    public static final byte[] fromHex (String hex){
        if (hex == null)
            return null;
        
        // Two characters make one byte, so an odd trailing character is dropped by the integer
        // division.
        byte[] bts = new byte[hex.length() / 2];
        
        for (int i = 0; i < bts.length; i++){
            // The high digit is scaled by 16 and the low digit is added. For "FF", (byte)240 is
            // -16, and adding 15 gives -1, the byte 0xFF.
            bts[i] = (byte) (16 * hexValue(hex.charAt(i * 2)));
            bts[i] += hexValue(hex.charAt(i * 2 + 1));
        }
        return bts;

}

    private static final byte hexValue(final char c){
        if ((c >= '0') && (c <= '9'))
            return (byte) (c - '0');        
        if ((c >= 'a') && (c <= 'f'))
            return (byte) (c - 'a' + 10);            
        if ((c >= 'A') && (c <= 'F'))
            return (byte) (c - 'A' + 10);        
        // Any character that is not a hex digit counts as zero, so bad input raises no error.
        return 0;        
        
    }

	/**
	 * Writes n big-endian into len bytes, with the least significant byte last. For n = 0x1234 and
	 * len 4 the result is 00 00 12 34, while len 1 keeps only 34.
	 */
	private static byte[] intToBytes(final int n, final int len) {

		byte[] buff = new byte[len];
		long n2 = n;
		
		if (len <= 0)
			throw new FendetraIllegalArgumentException("(cryptolib) len should be positive integer");
		
		int index=0;
		for (int i = len - 1; i >= 0; i--) {
			buff[i] = (byte) ((n2 >>> index) & 0xFF);
			index+=8;
		}
		
		return buff;
	}
    
	/**
	 * Uses the same big-endian layout as intToBytes, but fills the caller's array, which must hold
	 * at least len bytes.
	 */
	private static void writeLong(final long n, byte[] buff, final int len) {

		if (len <= 0)
			throw new FendetraIllegalArgumentException("(cryptolib) len should be positive integer");

		int index=0;
		for (int i = len - 1; i >= 0; i--) {
			buff[i] = (byte) ((n >>> index) & 0xFF);
			index+=8;
		}

	}

	/**
	 * for test
	 */
	private static void printBytes(String title, byte[] b) {
		if (b == null)
			throw new FendetraNullPointerException("(cryptolib) input array shoud not be null");

		System.out.print(title + "(" + b.length + ") ");
		System.out.println(toHex(b));
	}

	/**
	 * for test
	 */
	private static void printInts(String title, int[] ints){
		if (ints == null)
			throw new FendetraNullPointerException("(cryptolib) input array shoud not be null");

		System.out.print(title+"("+ ints.length+") ");
		System.out.println(intsToHex(ints));
	}
	
	public static final String toHex(final byte[] bytes) {
		
		if (bytes == null)
			return null;

		return toHexWithGroupSize(bytes, bytes.length, 0);
	}
	
	private static String toHexGrouped(final byte[] bytes, final int iGroupSize) {
		
		if (bytes == null)
			throw new NullPointerException();

		return toHexWithGroupSize(bytes, bytes.length, iGroupSize);
	}

	private static String toHexWithGroupSize(final byte[] bytes, final int iLen, final int iGroupSize) {
		
		if (bytes == null)
			return null;
		
		if ((0 + iLen) > bytes.length)
			throw new FendetraIllegalArgumentException("(cryptolib) buffer length is not enough");

		StringBuilder s = new StringBuilder();

		int count = 0;

		for (int i = 0; i < 0 + iLen; i++) {
			// The %02x conversion treats a negative byte as unsigned, so -1 prints as "ff".
			s.append(String.format("%02x", bytes[i]));
			++count;

			// A space follows every full group except at the end. With group size 2, bytes 01 02
			// 03 04 05 give "0102 0304 05", and group size 0 gives no spaces.
			if (count != iLen && iGroupSize != 0 && (count % iGroupSize) == 0)
				s.append(" "); // 1byte space
		}		
		
		return s.toString();
	}
	
	/**
	 * Converts a array of integers to a string of hex characters.
	 */
	private static String intsToHex(final int[] pInput) {
		
		if (pInput == null)
			return null;

		StringBuilder sb = new StringBuilder();

		for (int i : pInput) {
			// Each int becomes eight lowercase digits followed by two spaces, including the last
			// one.
			sb.append(String.format("%08x", i));
			sb.append("  ");
		}

		return sb.toString();
	}
	
	private static String toBitString(byte[] bytes) {
		if (bytes == null)
			throw new FendetraNullPointerException("(cryptolib) input array shoud not be null");

		StringBuilder buff = new StringBuilder();
		
		for (byte b:bytes)
			buff.append(byteToBits(b));

		return buff.toString();
	}

	private static String byteToBits(byte b) {
		
		StringBuilder buff = new StringBuilder();

		for (int i = 7; i >= 0; i--) {
			// The shift promotes the byte to a sign-extended int, but masking with 1 keeps only
			// bit i, so -1 yields "11111111".
			buff.append((b >>> i) & 0x1);
		}
		
		return buff.toString();
	}

	private static String intsToBits(int[] ints) {
		
		if (ints == null)
			throw new FendetraNullPointerException("(cryptolib) input array shoud not be null");
		
		StringBuilder buff = new StringBuilder();

		for (int n:ints)
			buff.append(intToBits(n));

		return buff.toString();
	}

	private static String intToBits(int n) {

		StringBuilder buff = new StringBuilder();

		for (int i = 31; i >= 0; i--) {
			buff.append((n >>> i) & 0x1);
		}

		return buff.toString();
	}

	
}
