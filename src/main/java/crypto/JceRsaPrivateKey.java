/*
 * Presents RSA CRT private-key parameters through the JCA RSAPrivateCrtKey interface, each
 * accessor returning the matching field of the wrapped key. getEncoded rebuilds a full CRT spec
 * and lets the JDK KeyFactory produce PKCS#8 bytes through JceKeys, returning null if the factory
 * rejects it.
 */
package crypto;

import java.math.BigInteger;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAPrivateCrtKeySpec;

public final class JceRsaPrivateKey implements RSAPrivateCrtKey {
    private final RsaPrivateCrtKeyParameters key;

    public JceRsaPrivateKey(RsaPrivateCrtKeyParameters key) {
        this.key = key;
    }

    @Override
    public final BigInteger getModulus() {
        return key.modulus;
    }

    @Override
    public final BigInteger getPrivateExponent() {
        // Here the wrapped key's exponent field serves as the private exponent.
        return key.exponent;
    }

    @Override
    public final BigInteger getPublicExponent() {
        return key.publicExponent;
    }

    @Override
    public final BigInteger getPrimeP() {
        return key.p;
    }

    @Override
    public final BigInteger getPrimeQ() {
        return key.q;
    }

    @Override
    public final BigInteger getPrimeExponentP() {
        return key.dP;
    }

    @Override
    public final BigInteger getPrimeExponentQ() {
        return key.dQ;
    }

    @Override
    public final BigInteger getCrtCoefficient() {
        return key.qInv;
    }

    @Override
    public final String getAlgorithm() {
        return "RSA";
    }

    @Override
    public final String getFormat() {
        return "PKCS#8";
    }

    @Override
    public final byte[] getEncoded() {
        // RSAPrivateCrtKeySpec takes modulus, public exponent and private exponent, then p, q, dP,
        // dQ and qInv, so the argument order matters: swapping the exponents would describe a
        // different key.
        return JceKeys.encode("RSA", new RSAPrivateCrtKeySpec(key.modulus, key.publicExponent, key.exponent,
                key.p, key.q, key.dP, key.dQ, key.qInv));
    }
}
