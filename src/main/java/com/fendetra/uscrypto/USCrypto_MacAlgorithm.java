/*
 * Computes message authentication codes. Callers go through init, then update any number of times,
 * then genMac or verifyMac. The constructor creates exactly one engine, a JDK Mac for HMAC or a
 * BouncyCastle DES CBC-MAC, and every later method branches on which of the two fields is
 * non-null. verifyMac recomputes the MAC from the data fed so far and compares it with the given
 * value using MessageDigest.isEqual.
 */
package com.fendetra.uscrypto;

import com.fendetra.uscrypto.exception.USCryptoException;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.macs.CBCBlockCipherMac;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * "HMAC" with a hash name (MD5, SHA1, SHA256, SHA384, SHA512) through the JDK, or "CBCMAC" with
 * "DES" (zero IV, zero padding) through BouncyCastle. The MAC is cut to macSize bytes when macSize
 * is between 1 and the full length.
 */
public class USCrypto_MacAlgorithm {
    private Mac hmac;
    private CBCBlockCipherMac cbcMac;
    private final String jceName;
    private final int macSize;

    public USCrypto_MacAlgorithm(String algorithm, String cipher, int macSize) throws USCryptoException {
        this.macSize = macSize;
        String c = cipher.toUpperCase().replace("-", "");
        if (algorithm.equalsIgnoreCase("HMAC")) {
            // The cipher name has already been upper-cased with its hyphens removed, so "sha-256"
            // becomes "HmacSHA256". The same name labels the key in init.
            jceName = "Hmac" + c;
            try {
                hmac = Mac.getInstance(jceName);
            } catch (Exception e) {
                throw new USCryptoException("(fendetra) unsupported MAC algorithm: HMAC " + cipher);
            }
        } else if (algorithm.equalsIgnoreCase("CBCMAC") && c.equals("DES")) {
            jceName = null;
            DESEngine des = new DESEngine();
            // The MAC size is given in bits, here 64 for DES's 8-byte block, so the full CBC-MAC
            // is one block long.
            cbcMac = new CBCBlockCipherMac(des, des.getBlockSize() * 8);
        } else {
            throw new USCryptoException("(fendetra) unsupported MAC algorithm: " + algorithm + " " + cipher);
        }
    }

    public void init(byte[] key) throws USCryptoException {
        try {
            if (hmac != null) {
                hmac.init(new SecretKeySpec(key, jceName));
            } else {
                cbcMac.init(new KeyParameter(key));
            }
        } catch (Exception e) {
            throw new USCryptoException("(fendetra) invalid MAC key: " + e.getMessage());
        }
    }

    public void update(byte[] data) throws USCryptoException {
        try {
            if (hmac != null) {
                hmac.update(data);
            } else {
                cbcMac.update(data, 0, data.length);
            }
        } catch (IllegalStateException e) {
            throw new USCryptoException("(fendetra) MAC not initialised");
        }
    }

    public byte[] genMac() throws USCryptoException {
        byte[] mac;
        try {
            if (hmac != null) {
                mac = hmac.doFinal();
            } else {
                mac = new byte[cbcMac.getMacSize()];
                cbcMac.doFinal(mac, 0);
            }
        } catch (IllegalStateException e) {
            throw new USCryptoException("(fendetra) MAC not initialised");
        }
        // Truncation example: HMAC-SHA256 gives 32 bytes. A macSize of 16 returns the first 16
        // bytes, while 0, a negative value or anything of 32 or more returns all 32.
        return (macSize > 0 && macSize < mac.length) ? Arrays.copyOf(mac, macSize) : mac;
    }

    public boolean verifyMac(byte[] mac) throws USCryptoException {
        // genMac finishes the computation, so verifyMac uses up the MAC state in the same way a
        // genMac call does.
        return MessageDigest.isEqual(genMac(), mac);
    }
}
