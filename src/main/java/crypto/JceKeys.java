package crypto;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.KeySpec;

/**
 * The standard encoding (X.509 for public, PKCS#8 for private keys) of a key spec, made by the
 * JDK's KeyFactory.
 */
final class JceKeys {
    private JceKeys() {
    }

    static byte[] encode(String algorithm, KeySpec spec) {
        try {
            KeyFactory kf = KeyFactory.getInstance(algorithm);
            if (spec instanceof java.security.spec.RSAPublicKeySpec || spec instanceof java.security.spec.DSAPublicKeySpec)
                return kf.generatePublic(spec).getEncoded();
            return kf.generatePrivate(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
