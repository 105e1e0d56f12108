/*
 * Encrypts or decrypts with a JCE block cipher in a single pass. init resets the buffer and keys
 * the cipher; update and doFinal append input to the buffer; the no-argument doFinal pads the
 * input, runs the cipher over all of it and clears the buffer. The constructor maps the padding
 * choice onto JCE names, and ZERO padding is handled here around a NoPadding cipher. The encrypt
 * flag set by init tells doFinal whether to add zero padding or strip it.
 */
package com.fendetra.uscrypto;

import com.fendetra.uscrypto.exception.USCryptoException;

import java.io.ByteArrayOutputStream;
import java.security.Provider;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * A block cipher in the given mode (CBC, ECB, ...) with NONE, ZERO or PKCS5 padding. AES, DES and
 * DESEDE run in the JDK, SEED and ARIA in BouncyCastle. update only collects the input and
 * returns an empty array; doFinal processes all of it. ZERO padding fills the last block with
 * zero bytes (none when the input already ends on a block boundary), and decryption removes the
 * trailing zero bytes.
 */
public class USCrypto_SymmAlgorithm {
    private static final Provider BC = new BouncyCastleProvider();

    private final String algorithm;
    private final String mode;
    private final boolean zeroPadding;
    private final Cipher cipher;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private boolean encrypt;

    public USCrypto_SymmAlgorithm(String algorithm, String mode, String padding) throws USCryptoException {
        String alg = algorithm.toUpperCase();
        // "3DES" is accepted as an alias and turned into the JCE name DESEDE, which also labels
        // the key in init.
        this.algorithm = alg.equals("3DES") ? "DESEDE" : alg;
        this.mode = mode.toUpperCase();
        String pad = padding.toUpperCase();
        zeroPadding = pad.equals("ZERO");
        String jcePadding;
        // PKCS7 maps to the JCE name PKCS5Padding, which pads to the cipher's full block size.
        if (pad.equals("PKCS5") || pad.equals("PKCS7")) {
            jcePadding = "PKCS5Padding";
        } else if (zeroPadding || pad.equals("NONE")) {
            jcePadding = "NoPadding";
        } else {
            throw new USCryptoException("(fendetra) unsupported padding: " + padding);
        }
        String transformation = this.algorithm + "/" + this.mode + "/" + jcePadding;
        try {
            // These three algorithms are requested from BouncyCastle; all others come from the
            // default providers.
            if (this.algorithm.equals("SEED") || this.algorithm.equals("ARIA") || this.algorithm.equals("LEA")) {
                cipher = Cipher.getInstance(transformation, BC);
            } else {
                cipher = Cipher.getInstance(transformation);
            }
        } catch (Exception e) {
            throw new USCryptoException("(fendetra) unsupported cipher: " + transformation);
        }
    }

    public void init(boolean forEncryption, byte[] key, byte[] iv) throws USCryptoException {
        encrypt = forEncryption;
        buffer.reset();
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, algorithm);
            int opmode = forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            if (mode.equals("ECB")) {
                cipher.init(opmode, keySpec);
            } else {
                // Only the first block-size bytes of iv are used, so the 16-byte IV from the key
                // generator also serves an 8-byte-block cipher such as DES. An iv shorter than one
                // block makes init fail.
                cipher.init(opmode, keySpec, new IvParameterSpec(iv, 0, cipher.getBlockSize()));
            }
        } catch (Exception e) {
            throw new USCryptoException("(fendetra) " + algorithm + " init failed: " + e.getMessage());
        }
    }

    public byte[] update(byte[] data) throws USCryptoException {
        buffer.write(data, 0, data.length);
        return new byte[0];
    }

    public byte[] doFinal(byte[] data) throws USCryptoException {
        return doFinal(data, 0, data.length);
    }

    public byte[] doFinal(byte[] data, int off, int len) throws USCryptoException {
        buffer.write(data, off, len);
        return doFinal();
    }

    public byte[] doFinal() throws USCryptoException {
        byte[] in = buffer.toByteArray();
        // The buffer is cleared before the cipher runs, so a failed doFinal still leaves it empty
        // for the next call.
        buffer.reset();
        int blockSize = cipher.getBlockSize();
        // Padding example with 16-byte blocks: 20 input bytes grow to 32, 32 bytes stay 32, and
        // empty input stays empty.
        if (zeroPadding && encrypt && in.length % blockSize != 0) {
            in = Arrays.copyOf(in, in.length + blockSize - in.length % blockSize);
        }
        byte[] out;
        try {
            out = cipher.doFinal(in);
        } catch (Exception e) {
            throw new USCryptoException("(fendetra) " + algorithm + " failed: " + e.getMessage());
        }
        if (zeroPadding && !encrypt) {
            int n = out.length;
            // Zero bytes are counted back from the end, so a decrypted block ending in three zero
            // bytes returns 13 of its 16 bytes.
            while (n > 0 && out[n - 1] == 0) {
                n--;
            }
            out = Arrays.copyOf(out, n);
        }
        return out;
    }
}
