/*
 * Adds a public exponent to the random source and strength held by KeyGenerationParameters;
 * RsaKeyPairGenerator uses strength as the modulus size in bits.
 */
package crypto;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class RsaKeyGenerationParameters extends KeyGenerationParameters {
    public final BigInteger publicExponent;

    public RsaKeyGenerationParameters(BigInteger publicExponent, SecureRandom random, int strength) {
        super(random, strength);
        this.publicExponent = publicExponent;
    }
}
