/*
 * generateKeyPair reads the static lastParameters when called and asks the JDK's RSA
 * KeyPairGenerator for a key of that size and exponent. It copies the resulting modulus,
 * exponents, primes and CRT values into this package's parameter types. The public half is flagged
 * as not private.
 */
package crypto;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAKeyGenParameterSpec;

/**
 * RSA key pairs from the parameters last set (shared by all instances); the JDK finds the primes.
 */
public final class RsaKeyPairGenerator {
    /**
     * Defaults: exponent 17, a 2048-bit modulus and a new SecureRandom. Reassigning this field
     * changes the result of every later call on every instance.
     */
    public static RsaKeyGenerationParameters lastParameters =
            new RsaKeyGenerationParameters(BigInteger.valueOf(17L), new SecureRandom(), 2048);

    public final AsymmetricCipherKeyPair generateKeyPair() {
        // Read once into a local, so one call uses a single consistent set even if the field is
        // reassigned during generation.
        RsaKeyGenerationParameters param = lastParameters;
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(new RSAKeyGenParameterSpec(param.strength, param.publicExponent), param.random);
            KeyPair kp = kpg.generateKeyPair();
            // The cast requires the provider to return a CRT private key; any other type fails
            // with ClassCastException.
            RSAPrivateCrtKey k = (RSAPrivateCrtKey) kp.getPrivate();
            return new AsymmetricCipherKeyPair(new RsaKeyParameters(false, k.getModulus(), k.getPublicExponent()),
                    new RsaPrivateCrtKeyParameters(k.getModulus(), k.getPublicExponent(), k.getPrivateExponent(),
                            k.getPrimeP(), k.getPrimeQ(), k.getPrimeExponentP(), k.getPrimeExponentQ(), k.getCrtCoefficient()));
        } catch (GeneralSecurityException e) {
            // Any GeneralSecurityException, such as the provider rejecting the size or exponent,
            // is rethrown unchecked; only its message is kept.
            throw new IllegalArgumentException("(fendetra) RSA key generation failed: " + e.getMessage());
        }
    }
}
