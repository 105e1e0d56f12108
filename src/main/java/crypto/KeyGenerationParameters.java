/*
 * Holds the random source and the strength given to key generation, fixed at construction.
 */
package crypto;

import java.security.SecureRandom;

public class KeyGenerationParameters {
    public final SecureRandom random;
    public final int strength;

    public KeyGenerationParameters(SecureRandom random, int strength) {
        this.random = random;
        this.strength = strength;
    }
}
