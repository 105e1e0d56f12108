/*
 * Wraps one JDK Cipher set up for RSA with a chosen padding. The constructor maps the padding
 * name, case-insensitively, to a transformation. init selects encrypt or decrypt mode from either
 * key wrapper, and doFinal processes the whole input in one call. Every JDK exception becomes
 * USCryptoException, so calling doFinal before init also fails that way.
 */
package com.fendetra.uscrypto;

import com.fendetra.uscrypto.asymm.USRSAPrivateCrtKey;
import com.fendetra.uscrypto.asymm.USRSAPublicKey;
import com.fendetra.uscrypto.exception.USCryptoException;

import java.security.Key;

import javax.crypto.Cipher;

/**
 * RSA with PKCS1.5 or OAEP (SHA-1, MGF1 with SHA-1) padding, through the JDK.
 */
public class USCrypto_AsymmAlgorithm {
    private final Cipher cipher;

    public USCrypto_AsymmAlgorithm(String algorithm, String padding) throws USCryptoException {
        String transformation;
        if (!algorithm.equalsIgnoreCase("RSA")) {
            throw new USCryptoException("(fendetra) unsupported asymmetric algorithm: " + algorithm);
        } else if (padding.equalsIgnoreCase("PKCS1.5")) {
            transformation = "RSA/ECB/PKCS1Padding";
        } else if (padding.equalsIgnoreCase("OAEP")) {
            // For a 2048-bit key this accepts at most 256 - 2*20 - 2 = 214 plaintext bytes;
            // PKCS1Padding accepts 256 - 11 = 245.
            transformation = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";
        } else {
            throw new USCryptoException("(fendetra) unsupported padding: " + padding);
        }
        try {
            // The provider's own exception message is dropped here, and only the transformation
            // name is reported.
            cipher = Cipher.getInstance(transformation);
        } catch (Exception e) {
            throw new USCryptoException("(fendetra) unsupported cipher: " + transformation);
        }
    }

    public void init(boolean forEncryption, USRSAPublicKey key) throws USCryptoException {
        init(forEncryption, key.key);
    }

    public void init(boolean forEncryption, USRSAPrivateCrtKey key) throws USCryptoException {
        init(forEncryption, key.key);
    }

    /**
     * Both public init overloads pass the JDK key wrapped in the key object.
     */
    private void init(boolean forEncryption, Key key) throws USCryptoException {
        try {
            cipher.init(forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
        } catch (Exception e) {
            throw new USCryptoException("(fendetra) RSA init failed: " + e.getMessage());
        }
    }

    /**
     * Input over the padding limit fails as USCryptoException. After doFinal the Cipher returns to
     * its initialised state, so it can be reused with the same key.
     */
    public byte[] doFinal(byte[] data) throws USCryptoException {
        try {
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new USCryptoException("(fendetra) RSA failed: " + e.getMessage());
        }
    }
}
