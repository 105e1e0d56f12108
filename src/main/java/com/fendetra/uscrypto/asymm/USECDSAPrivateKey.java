/*
 * Wraps a PKCS#8-encoded EC private key parsed by the JDK KeyFactory. Any parse or cast failure
 * becomes a USCryptoException, and USCrypto_Signature signs with the public key field.
 */
package com.fendetra.uscrypto.asymm;

import com.fendetra.uscrypto.exception.USCryptoException;

import java.security.KeyFactory;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

public class USECDSAPrivateKey {
    public final ECPrivateKey key;

    /**
     * @param encoded PKCS#8 PrivateKeyInfo
     */
    public USECDSAPrivateKey(byte[] encoded) throws USCryptoException {
        try {
            key = (ECPrivateKey) KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(encoded));
        } catch (Exception e) {
            throw new USCryptoException("(fendetra) invalid ECDSA private key: " + e.getMessage());
        }
    }
}
