/*
 * Produces fresh key material: generateKey fills a SEED or ARIA key of keyBits/8 random bytes plus
 * a random IV into a SecretKey, and generateKeyPair creates an RSA pair through the JDK or an
 * elliptic-curve pair on a named curve through BouncyCastle, returning the public key as an X.509
 * SubjectPublicKeyInfo and the private key as a PKCS#8 PrivateKeyInfo. The constructor upper-cases
 * the algorithm name once, and that name decides which of the two methods can succeed. Every
 * instance shares the two static objects.
 */
package com.fendetra.uscrypto;

import com.fendetra.uscrypto.asymm.KeyPair;
import com.fendetra.uscrypto.exception.USCryptoException;
import com.fendetra.uscrypto.symm.SecretKey;

import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.util.Map;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Symmetric keys (SEED, ARIA) with a random 16-byte IV, and RSA or ECDSA_P224, _P256, _P384, _B233
 * and _K233 key pairs.
 */
public class USCrypto_KeyGenerator {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Provider BC = new BouncyCastleProvider();
    /**
     * Maps each accepted ECDSA name to the curve name handed to ECGenParameterSpec;
     * generateKeyPair rejects any name that is not in this map and is not RSA.
     */
    private static final Map<String, String> CURVES = Map.of("ECDSA_P224", "secp224r1", "ECDSA_P256", "secp256r1",
            "ECDSA_P384", "secp384r1", "ECDSA_B233", "sect233r1", "ECDSA_K233", "sect233k1");

    private final String algorithm;

    public USCrypto_KeyGenerator(String algorithm) throws USCryptoException {
        if (algorithm == null) {
            throw new USCryptoException("(fendetra) key algorithm is null");
        }
        this.algorithm = algorithm.toUpperCase();
    }

    public SecretKey generateKey(int keyBits) throws USCryptoException {
        // Only SEED and ARIA are accepted here, and keyBits must be a positive multiple of 8: 128
        // gives a 16-byte key, while 100 or 0 is rejected.
        if (!(algorithm.equals("SEED") || algorithm.equals("ARIA"))
                || keyBits <= 0 || keyBits % 8 != 0) {
            throw new USCryptoException("(fendetra) unsupported key: " + algorithm + " " + keyBits);
        }
        byte[] key = new byte[keyBits / 8];
        // The IV is 16 bytes whatever the key length.
        byte[] iv = new byte[16];
        RANDOM.nextBytes(key);
        RANDOM.nextBytes(iv);
        return new SecretKey(key, iv);
    }

    public KeyPair generateKeyPair(int keyBits) throws USCryptoException {
        try {
            KeyPairGenerator kpg;
            if (algorithm.equals("RSA")) {
                kpg = KeyPairGenerator.getInstance("RSA");
                kpg.initialize(keyBits, RANDOM);
            } else if (CURVES.containsKey(algorithm)) {
                kpg = KeyPairGenerator.getInstance("EC", BC);
                kpg.initialize(new ECGenParameterSpec(CURVES.get(algorithm)), RANDOM);
            } else {
                throw new USCryptoException("(fendetra) unsupported key pair algorithm: " + algorithm);
            }
            java.security.KeyPair kp = kpg.generateKeyPair();
            return new KeyPair(kp.getPublic().getEncoded(), kp.getPrivate().getEncoded());
        } catch (USCryptoException e) {
            throw e;
        } catch (Exception e) {
            throw new USCryptoException("(fendetra) key pair generation failed: " + e.getMessage());
        }
    }
}
