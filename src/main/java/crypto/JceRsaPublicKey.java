/*
 * Presents RSA public parameters through the JCA RSAPublicKey interface. The modulus and exponent
 * are read once at construction, and getEncoded hands them to JceKeys, which returns the X.509
 * bytes from the JDK KeyFactory or null on failure.
 */
package crypto;

import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;

public final class JceRsaPublicKey implements RSAPublicKey {
    private final BigInteger modulus;
    private final BigInteger publicExponent;

    public JceRsaPublicKey(RsaKeyParameters key) {
        modulus = key.modulus;
        // The key's exponent field is taken as the public exponent.
        publicExponent = key.exponent;
    }

    @Override
    public final BigInteger getModulus() {
        return modulus;
    }

    @Override
    public final BigInteger getPublicExponent() {
        return publicExponent;
    }

    @Override
    public final String getAlgorithm() {
        return "RSA";
    }

    @Override
    public final String getFormat() {
        return "X.509";
    }

    @Override
    public final byte[] getEncoded() {
        return JceKeys.encode("RSA", new java.security.spec.RSAPublicKeySpec(modulus, publicExponent));
    }
}
