package com.fendetra.uscrypto;

import com.fendetra.uscrypto.exception.USCryptoException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import crypto.Has160Digest;

/**
 * HAS160 is computed by crypto.Has160Digest, MD5 and SHA-* by the JDK. Names are taken in any
 * case, with or without the hyphen ("SHA256", "sha-256").
 */
public class USCrypto_HashAlgorithm {
    private MessageDigest md;
    private Has160Digest has160;

    public USCrypto_HashAlgorithm(String algorithm) throws USCryptoException {
        String name = algorithm.toUpperCase().replace("-", "");
        if (name.equals("HAS160")) {
            has160 = new Has160Digest();
            return;
        }
        try {
            md = MessageDigest.getInstance(name.startsWith("SHA") ? "SHA-" + name.substring(3) : name);
        } catch (NoSuchAlgorithmException e) {
            throw new USCryptoException("(fendetra) unsupported hash algorithm: " + algorithm);
        }
    }

    public void update(byte[] data) throws USCryptoException {
        if (has160 != null) {
            has160.update(data, 0, data.length);
        } else {
            md.update(data);
        }
    }

    /**
     * Finishes the hash and starts a new one.
     */
    public byte[] digest() throws USCryptoException {
        if (md != null) {
            return md.digest();
        }
        byte[] out = new byte[has160.getDigestSize()];
        has160.doFinal(out, 0);
        return out;
    }
}
