/*
 * Returns length bytes from one SecureRandom that all instances share. A length of zero gives an
 * empty array, and a negative length raises USCryptoException.
 */
package com.fendetra.uscrypto;

import com.fendetra.uscrypto.exception.USCryptoException;

import java.security.SecureRandom;

public class USCrypto_Random {
    private static final SecureRandom RANDOM = new SecureRandom();

    public byte[] genRandom(int length) throws USCryptoException {
        if (length < 0) {
            throw new USCryptoException("(fendetra) invalid random length: " + length);
        }
        byte[] out = new byte[length];
        RANDOM.nextBytes(out);
        return out;
    }
}
