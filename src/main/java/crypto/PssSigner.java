/*
 * Applies PSS padding around an RSA engine. init sets up the engine, takes the encoded bit length
 * as the modulus bit length minus one and sizes block to match. The message is fed into the
 * digest, whose hash goes into mBuffer with the salt. Hashing mBuffer gives H, which seeds the
 * mgf1 mask and sits in the block before the trailer byte.
 */
package crypto;

import java.security.SecureRandom;

public final class PssSigner {
    public static final byte TRAILER_BYTE = (byte) 188;
    public AsymmetricBlockCipher engine;
    public Digest2 digest;
    public int saltLength;
    public int digestSize;
    public byte mBuffer[];
    public int emBits;
    public byte block[];
    public byte salt[];
    private SecureRandom random;

    public PssSigner(AsymmetricBlockCipher cipher, Digest2 digest, int saltLen) {
        engine = cipher;
        this.digest = digest;
        digestSize = digest.getDigestSize();
        saltLength = saltLen;
        salt = new byte[saltLen];
        // mBuffer holds eight zero bytes, then the message hash, then the salt, so a 32-byte
        // digest with a 20-byte salt gives 60 bytes.
        mBuffer = new byte[8 + saltLen + digestSize];
    }

    public final void init(boolean forSigning, CipherParameters param) {
        CipherParameters kParam;
        if (param instanceof ParametersWithRandom) {
            ParametersWithRandom p = (ParametersWithRandom) param;
            kParam = (RsaKeyParameters) p.parameters;
            random = p.getRandom();
        } else {
            kParam = (RsaKeyParameters) param;
            // Without a wrapper, a random source is created only for signing.
            if (forSigning) {
                random = new SecureRandom();
            }
        }
        engine.init(forSigning, kParam);
        RsaKeyParameters pubKey = (RsaKeyParameters) kParam;
        // A 1024-bit modulus gives emBits 1023 and a 128-byte block.
        emBits = pubKey.modulus.bitLength() - 1;
        block = new byte[(emBits + 7) / 8];
        // Resetting drops any earlier data, so the message has to be fed after init.
        digest.reset();
    }

    // Zeroes the given array
    public static void wipe(byte ba[]) {
        for (int i = 0; i != ba.length; i++) {
            ba[i] = 0;
        }
    }

    private void updateByte(byte input) {
        digest.update(input);
    }

    private void updateDigest(byte input[], int off, int len) {
        digest.update(input, off, len);
    }

    private void resetDigest() {
        digest.reset();
    }

    //Sign
    private byte[] encode()
            throws CryptoException2, PssEncodingException {
        // The block must fit H, the salt, the separator byte, the trailer and the cleared top bit;
        // a 32-byte digest with a 32-byte salt needs emBits of at least 521.
        if (emBits < 8 * digestSize + 8 * saltLength + 9)
            throw new PssEncodingException("(acmesec) Your RSA KeyLength is smaller than MessageDigestLength in RSA/PSSPadding or Encoding error");
        digest.doFinal(mBuffer, mBuffer.length - digestSize - saltLength);
        if (saltLength != 0) {
            random.nextBytes(salt);
            System.arraycopy(salt, 0, mBuffer, mBuffer.length - saltLength, saltLength);
        }
        // H is the hash of all of mBuffer, zeros included.
        byte mHash[] = new byte[digestSize];
        digest.update(mBuffer, 0, mBuffer.length);
        digest.doFinal(mHash, 0);
        // For a 128-byte block, 32-byte digest and 32-byte salt, the separator 1 goes at index 62,
        // the salt at 63 to 94, H at 95 to 126 and the trailer at 127.
        block[block.length - saltLength - 1 - digestSize - 1] = 1;
        System.arraycopy(salt, 0, block, block.length - saltLength - digestSize - 1, saltLength);
        // The mask covers every byte before H, 95 in that example, so the zeros, separator and
        // salt are all masked.
        byte dbMask[] = mgf1(mHash, 0, mHash.length, block.length - digestSize - 1);
        for (int i = 0; i != dbMask.length; i++) {
            block[i] = (byte) (block[i] ^ dbMask[i]);
        }
        // Clears the bits above emBits; with emBits 1023 in a 128-byte block the shift is 1,
        // keeping the low 7 bits of the first byte.
        block[0] &= 255 >> block.length * 8 - emBits;
        System.arraycopy(mHash, 0, block, block.length - digestSize - 1, digestSize);
        block[block.length - 1] = TRAILER_BYTE;
        byte b[] = engine.processBlock(block, 0, block.length);
        // Zeroing the block matters because the next encode depends on the unwritten leading bytes
        // being zero.
        wipe(block);
        return b;
    }

    //Verify Signature
    public final boolean verifySignature(byte signature[]) {
        // Keys too small for this digest and salt fail verification rather than throwing.
        if (emBits < 8 * digestSize + 8 * saltLength + 9) {
            return false;
        }
        digest.doFinal(mBuffer, mBuffer.length - digestSize - saltLength);
        byte decSig[];
        try {
            // Any engine failure counts as a bad signature.
            decSig = engine.processBlock(signature, 0, signature.length);
        } catch (Exception e) {
            return false;
        }
        if (decSig[decSig.length - 1] != TRAILER_BYTE) {
            wipe(decSig);
            return false;
        }
        // The mask is rebuilt from the H found in the decrypted block, at the positions encode
        // used.
        byte dbMask[] = mgf1(decSig, decSig.length - digestSize - 1, digestSize, decSig.length - digestSize - 1);
        for (int i = 0; i != dbMask.length; i++) {
            decSig[i] = (byte) (decSig[i] ^ dbMask[i]);
        }
        decSig[0] &= 255 >> decSig.length * 8 - emBits;
        // Every byte before the separator must be zero and the separator must be 1.
        for (int i = 0; i != decSig.length - digestSize - saltLength - 2; i++) {
            if (decSig[i] != 0) {
                wipe(decSig);
                return false;
            }
        }

        if (decSig[decSig.length - digestSize - saltLength - 2] != 1) {
            wipe(decSig);
            return false;
        }
        // Copying the recovered salt into mBuffer's tail lets the hash of mBuffer rebuild H for
        // comparison.
        System.arraycopy(decSig, decSig.length - saltLength - digestSize - 1, mBuffer, mBuffer.length - saltLength, saltLength);
        digest.update(mBuffer, 0, mBuffer.length);
        digest.doFinal(mBuffer, mBuffer.length - digestSize);

        int off = decSig.length - digestSize - 1;
        // The rebuilt hash in the last digestSize bytes of mBuffer is compared with H in the
        // block, one byte at a time.
        for (int i = mBuffer.length - digestSize; i != mBuffer.length; i++) {
            if ((decSig[off] ^ mBuffer[i]) != 0) {
                wipe(mBuffer);
                wipe(decSig);
                return false;
            }

            off++;
        }
        wipe(mBuffer);
        wipe(decSig);
        return true;
    }

    /**
     * Writes i big-endian into the first four bytes, so 1 becomes 00 00 00 01.
     */
    private static void intToOctets(int i, byte buf[]) {
        buf[0] = (byte) (i >>> 24);
        buf[1] = (byte) (i >>> 16);
        buf[2] = (byte) (i >>> 8);
        buf[3] = (byte) (i >>> 0);
    }

    /**
     * Hashes the seed with a 4-byte counter counting up from 0 and concatenates the results into
     * maskLen bytes; 95 bytes with a 32-byte digest uses counters 0 and 1 in full and 31 bytes
     * from counter 2.
     */
    public final byte[] mgf1(byte mgfSeed[], int off, int seedLen, int maskLen) {
        byte mask[] = new byte[maskLen];
        byte hashBuf[] = new byte[digestSize];
        byte C[] = new byte[4];
        int k = 0;
        // The reset discards pending digest data, so callers finish the message hash before asking
        // for a mask.
        digest.reset();

        do {
            intToOctets(k, C);
            digest.update(mgfSeed, off, seedLen);
            digest.update(C, 0, C.length);
            digest.doFinal(hashBuf, 0);
            // The first hash is copied in full, so maskLen needs to be at least digestSize.
            System.arraycopy(hashBuf, 0, mask, k * digestSize, digestSize);
            k++;
        } while (k < maskLen / digestSize);

        if (k * digestSize < maskLen) {
            intToOctets(k, C);
            digest.update(mgfSeed, off, seedLen);
            digest.update(C, 0, C.length);
            digest.doFinal(hashBuf, 0);
            System.arraycopy(hashBuf, 0, mask, k * digestSize, mask.length - k * digestSize);
        }
        return mask;
    }
}
