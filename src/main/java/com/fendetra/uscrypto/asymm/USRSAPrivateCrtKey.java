/*
 * Parses a PKCS#8 RSA private key with the JDK KeyFactory and keeps it as a CRT key. A parse
 * error, or a key that is not a CRT key, becomes a USCryptoException; USCrypto_Signature signs
 * with the key field.
 */
package com.fendetra.uscrypto.asymm;

import com.fendetra.uscrypto.exception.USCryptoException;

import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;

public class USRSAPrivateCrtKey {
    public final RSAPrivateCrtKey key;

    /**
     * @param encoded PKCS#8 PrivateKeyInfo
     */
    public USRSAPrivateCrtKey(byte[] encoded) throws USCryptoException {
        try {
            key = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
        } catch (Exception e) {
            throw new USCryptoException("(fendetra) invalid RSA private key: " + e.getMessage());
        }
    }
}
