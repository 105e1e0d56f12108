/*
 * Parses an X.509 SubjectPublicKeyInfo into a JDK RSA public key. Any parse or cast failure
 * becomes a USCryptoException that carries the cause's message.
 */
package com.fendetra.uscrypto.asymm;

import com.fendetra.uscrypto.exception.USCryptoException;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

public class USRSAPublicKey {
    public final RSAPublicKey key;

    /**
     * @param encoded X.509 SubjectPublicKeyInfo
     */
    public USRSAPublicKey(byte[] encoded) throws USCryptoException {
        try {
            key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (Exception e) {
            throw new USCryptoException("(fendetra) invalid RSA public key: " + e.getMessage());
        }
    }
}
