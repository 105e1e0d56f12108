/*
 * Static helpers for byte, int and long arrays: element-wise XOR over whole arrays or offset
 * ranges, shifting a byte array as one big-endian bit string by 1 to 7 bits, and packing bytes
 * four per int, little-endian, and back. Each helper checks its arguments (nulls, then lengths or
 * range ends) before it writes any element. Only the offset forms of xorRange for bytes,
 * bytesToInts and intsToBytes are public. The class holds no state and cannot be instantiated.
 */
package crypto;

import com.fendetra.exception.FendetraArrayIndexOutOfBoundsException;
import com.fendetra.exception.FendetraIllegalArgumentException;
import com.fendetra.exception.FendetraNullPointerException;
import com.fendetra.exception.FendetraRuntimeException;

public final class ArrayOps {
    /**
     * Throwing here blocks instances even through reflection, since every member is static.
     */
    private ArrayOps() {
        throw new FendetraRuntimeException(
                "(northwind) Can't create an instance of class Ops");
    }

    // ---------------- xor ----------------
    private static void xorInPlace(byte[] arDst, byte[] arSrc) {
        // XORs arSrc into arDst element by element. The lengths must match exactly, and two empty
        // arrays are a no-op.
        if (arDst == null || arSrc == null) {
            throw new FendetraNullPointerException(
                    "(northwind) any of input arrarys should not be null");
        }

        if (arDst.length != arSrc.length) {
            throw new FendetraIllegalArgumentException(
                    "(northwind) the length of two arrays should be same");
        }

        for (int i = 0; i < arDst.length; i++) {
            arDst[i] ^= arSrc[i];
        }
    }

    /**
     * XORs nEnc bytes of arSrc starting at srcOff into arDst starting at dstOff and leaves bytes
     * outside the range untouched. Only the upper end of each range is checked, and an nEnc of 0
     * does nothing. Example: dstOff 2, srcOff 0 and nEnc 3 change arDst[2..4] using arSrc[0..2],
     * which needs arDst.length of at least 5 and arSrc.length of at least 3.
     */
    public static final void xorRange(
            byte[] arDst, int dstOff,
            byte[] arSrc, int srcOff, int nEnc) {
        if (arDst == null || arSrc == null) {
            throw new FendetraNullPointerException(
                    "(northwind) any of input arrarys should not be null");
        }

        if (arDst.length < dstOff + nEnc || arSrc.length < srcOff + nEnc) {
            throw new FendetraArrayIndexOutOfBoundsException();
        }

        for (int i = 0; i < nEnc; i++)
            arDst[dstOff + i] ^= arSrc[srcOff + i];
    }

    /**
     * Writes arSrc1[i] ^ arSrc2[i] into arDst at every index, and all three lengths must be equal.
     * arDst may be the same array as a source, because each index is read before it is written.
     */
    private static void xor(
            byte[] arDst,
            byte[] arSrc1, byte[] arSrc2) {
        if (arDst == null || arSrc1 == null || arSrc2 == null) {
            throw new FendetraNullPointerException(
                    "(northwind) any of input arrarys should not be null");
        }

        if (arDst.length != arSrc1.length ||
                arDst.length != arSrc2.length) {
            throw new FendetraIllegalArgumentException(
                    "(northwind) the length of arrays should be same");
        }

        // The cast back to byte is needed because ^ on two bytes yields an int.
        for (int i = 0; i < arDst.length; i++)
            arDst[i] = (byte) (arSrc1[i] ^ arSrc2[i]);
    }

    /**
     * Ranged form of the three-array xor: for each i below nEnc, arDst[dstOff+i] receives
     * arSrc1[src1Off+i] ^ arSrc2[src2Off+i]. Each range is checked only against the end of its own
     * array.
     */
    private static void xorInto(
            byte[] arDst, int dstOff,
            byte[] arSrc1, int src1Off,
            byte[] arSrc2, int src2Off,
            int nEnc) {
        if (arDst == null || arSrc1 == null || arSrc2 == null) {
            throw new FendetraNullPointerException(
                    "(northwind) any of input arrarys should not be null");
        }

        if (arDst.length < dstOff + nEnc ||
                arSrc1.length < src1Off + nEnc ||
                arSrc2.length < src2Off + nEnc) {
            throw new FendetraArrayIndexOutOfBoundsException();
        }

        for (int i = 0; i < nEnc; i++)
            arDst[dstOff + i] = (byte) (arSrc1[src1Off + i] ^ arSrc2[src2Off + i]);
    }

    /**
     * int[] counterpart of the byte xorInPlace, with the same equal-length rule.
     */
    private static void xorInPlace(int[] arDst, int[] arSrc) {
        if (arDst == null || arSrc == null) {
            throw new FendetraNullPointerException(
                    "(northwind) any of input arrarys should not be null");
        }

        if (arDst.length != arSrc.length) {
            throw new FendetraIllegalArgumentException(
                    "(northwind) the length of two arrays should be same");
        }

        for (int i = 0; i < arDst.length; i++) {
            arDst[i] ^= arSrc[i];
        }
    }

    /**
     * int[] counterpart of xorRange, where the offsets and nEnc count ints, not bytes.
     */
    private static void xorRange(
            int[] arDst, int dstOff,
            int[] arSrc, int srcOff, int nEnc) {
        if (arDst == null || arSrc == null) {
            throw new FendetraNullPointerException(
                    "(northwind) any of input arrarys should not be null");
        }

        if (arDst.length < dstOff + nEnc || arSrc.length < srcOff + nEnc) {
            throw new FendetraArrayIndexOutOfBoundsException();
        }

        for (int i = 0; i < nEnc; i++)
            arDst[dstOff + i] ^= arSrc[srcOff + i];
    }

    /**
     * int[] counterpart of the three-array xor. No cast is needed, since int ^ int stays an int.
     */
    private static void xor(
            int[] arDst,
            int[] arSrc1, int[] arSrc2) {
        if (arDst == null || arSrc1 == null || arSrc2 == null) {
            throw new FendetraNullPointerException(
                    "(northwind) any of input arrarys should not be null");
        }

        if (arDst.length != arSrc1.length ||
                arDst.length != arSrc2.length) {
            throw new FendetraIllegalArgumentException(
                    "(northwind) the length of arrays should be same");
        }

        for (int i = 0; i < arDst.length; i++)
            arDst[i] = arSrc1[i] ^ arSrc2[i];
    }

    /**
     * int[] counterpart of xorInto, with offsets and nEnc counted in ints.
     */
    private static void xorInto(
            int[] arDst, int dstOff,
            int[] arSrc1, int src1Off,
            int[] arSrc2, int src2Off,
            int nEnc) {
        if (arDst == null || arSrc1 == null || arSrc2 == null) {
            throw new FendetraNullPointerException(
                    "(northwind) any of input arrarys should not be null");
        }

        if (arDst.length < dstOff + nEnc ||
                arSrc1.length < src1Off + nEnc ||
                arSrc2.length < src2Off + nEnc) {
            throw new FendetraArrayIndexOutOfBoundsException();
        }

        for (int i = 0; i < nEnc; i++)
            arDst[dstOff + i] = arSrc1[src1Off + i] ^ arSrc2[src2Off + i];
    }

    /**
     * Shifts the whole array left by nLsh bits as one big-endian bit string. Bits leaving byte i
     * enter the low end of byte i-1, the top nLsh bits of byte 0 are lost, and zeros fill the low
     * end of the last byte. The amount is limited to 1 to 7, so a carry never spans more than one
     * byte.
     */
    private static void shiftLeft(
            byte[] arInout, int nLsh) {
        if (arInout == null)
            throw new FendetraNullPointerException(
                    "(northwind) input array should not be null");

        if (nLsh <= 0 || nLsh > 7)
            throw new FendetraIllegalArgumentException(
                    "(northwind) the allowed shift amount is 1~7");

        // prefix is a sliding window whose low 16 bits hold bytes i-1 and i. Byte 0 keeps its sign
        // extension here, but the 0xFF00 mask discards those high bits. An empty array fails on
        // index 0.
        int prefix = arInout[0];
        int posfix;

        for (int i = 1; i < arInout.length; i++) {
            prefix = (prefix << 8) | (arInout[i] & 0xFF);
            // Example: shifting [0x81, 0x40] by 1 puts 0x8140 in the low bits of prefix, which
            // shifts to 0x10280 and masks to 0x0200, so byte 0 becomes 0x02. The last byte then
            // becomes 0x80.
            posfix = (prefix << nLsh) & 0xFF00;
            arInout[i - 1] = (byte) (posfix >>> 8);
        }

        // The last byte has no successor to borrow bits from, so it shifts alone and takes zeros
        // in its low bits. For a one-byte array this is the only step.
        arInout[arInout.length - 1] <<= nLsh;
    }

    /**
     * Shifts the whole array right by nLsh bits as one big-endian bit string. The low bits of byte
     * i-1 move into the top of byte i, the bottom nLsh bits of the last byte are lost, and zeros
     * enter the top of byte 0.
     */
    private static void shiftRight(
            byte[] arInout, int nLsh) {
        if (arInout == null)
            throw new FendetraNullPointerException(
                    "(northwind) input array should not be null");

        if (nLsh <= 0 || nLsh > 7)
            throw new FendetraIllegalArgumentException(
                    "(northwind) the allowed shift amount is 1~7");

        int prefix;
        int posfix;

        // Walking from the end means byte i-1 is read before it is rewritten. Example: shifting
        // [0x01, 0x80] by 1 forms the pair 0x0180, which shifts to 0xC0 for byte 1, and then byte
        // 0 becomes 0x00.
        for (int i = arInout.length - 1; i > 0; i--) {
            prefix = arInout[i - 1];
            posfix = arInout[i] & 0xFF;

            // The cast keeps only bits nLsh to nLsh+7 of the 16-bit pair, so for shifts up to 7
            // the sign extension of prefix never reaches the result.
            arInout[i] = (byte) ((prefix << 8 | posfix) >> nLsh);
        }
        // Masking with 0xFF before >>> zero-fills byte 0, because a negative byte would otherwise
        // bring in sign bits.
        arInout[0] = (byte) (((arInout[0] & 0xFF)) >>> nLsh);
    }

    // -------------- byte[] to int[], int[] to byte[] ----------------
    private static void bytesToInts(
            byte[] arInput, int[] arDst) {
        // Packs bytes four at a time into ints, little-endian, so bytes 01 02 03 04 become
        // 0x04030201. arInput must be exactly four times as long as arDst, and & 0xFF keeps sign
        // extension from setting high bits.
        if (arInput == null || arDst == null)
            throw new FendetraNullPointerException();
        if (arInput.length != arDst.length * 4) {
            throw new FendetraArrayIndexOutOfBoundsException();
        }

        for (int i = 0, j = 0; j < arInput.length; i++) {
            arDst[i] = (arInput[j++] & 0xFF);
            arDst[i] |= (arInput[j++] & 0xFF) << 8;
            arDst[i] |= (arInput[j++] & 0xFF) << 16;
            arDst[i] |= (arInput[j++] & 0xFF) << 24;
        }
    }

    /**
     * Offset form: reads nInlen bytes from offInput and writes nInlen/4 ints from offDst in the
     * same little-endian order. Example: an nInlen of 8 fills arDst[offDst] and arDst[offDst+1].
     */
    public static final void bytesToInts(
            byte[] arInput, int offInput, int[] arDst, int offDst, int nInlen) {
        if (arInput == null || arDst == null)
            throw new FendetraNullPointerException();

        // Testing the low two bits rejects any length that is not a multiple of 4, so the loop
        // never reads a partial group.
        if ((nInlen & 0x3) != 0)
            throw new FendetraIllegalArgumentException(
                    "(northwind) length should be multiple of 4");

        if (arInput.length < offInput + nInlen ||
                arDst.length < offDst + (nInlen / 4)) {
            throw new FendetraArrayIndexOutOfBoundsException();
        }

        for (int i = offDst, j = offInput;
             j < offInput + nInlen;
        ) {
            arDst[i] = (arInput[j++] & 0xFF);
            arDst[i] |= (arInput[j++] & 0xFF) << 8;
            arDst[i] |= (arInput[j++] & 0xFF) << 16;
            arDst[i++] |= (arInput[j++] & 0xFF) << 24;
        }
    }

    /**
     * Inverse of the whole-array bytesToInts: each int becomes four bytes, lowest first, and arDst
     * must be exactly four times as long as arInput. The byte cast keeps only the low 8 bits, so
     * the arithmetic >> does not affect the result.
     */
    private static void intsToBytes(
            int[] arInput, byte[] arDst) {
        if (arInput == null || arDst == null)
            throw new FendetraNullPointerException();
        if (arInput.length * 4 != arDst.length)
            throw new FendetraArrayIndexOutOfBoundsException();

        for (int i = 0, j = 0; j < arInput.length; j++) {
            arDst[i++] = (byte) (arInput[j]);
            arDst[i++] = (byte) (arInput[j] >> 8);
            arDst[i++] = (byte) (arInput[j] >> 16);
            arDst[i++] = (byte) (arInput[j] >> 24);
        }
    }

    /**
     * Writes exactly the first four ints of arInput as 16 little-endian bytes at offDst and
     * ignores any further ints. It throws if arInput has fewer than four ints or arDst has less
     * than 16 bytes of room after offDst.
     */
    public static final void intsToBytes(
            int[] arInput, byte[] arDst, int offDst) {
        if (arInput == null || arDst == null)
            throw new FendetraNullPointerException();
        if (arInput.length < 4 || arDst.length < offDst + 16)
            throw new FendetraArrayIndexOutOfBoundsException();

        for (int i = 0, j = offDst; i < 4; i++) {
            arDst[j++] = (byte) (arInput[i]);
            arDst[j++] = (byte) (arInput[i] >> 8);
            arDst[j++] = (byte) (arInput[i] >> 16);
            arDst[j++] = (byte) (arInput[i] >> 24);
        }
    }

    // ---------------- xor ----------------

    private static void xorRange(
            long[] arDst, int dstOff,
            long[] arSrc, int srcOff, int nEnc) {
        // long[] counterpart of xorRange, with offsets and nEnc counted in longs.
        if (arDst == null || arSrc == null) {
            throw new FendetraNullPointerException(
                    "(northwind) any of input arrarys should not be null");
        }

        if (arDst.length < dstOff + nEnc || arSrc.length < srcOff + nEnc) {
            throw new FendetraArrayIndexOutOfBoundsException();
        }

        for (int i = 0; i < nEnc; i++)
            arDst[dstOff + i] ^= arSrc[srcOff + i];
    }
}
