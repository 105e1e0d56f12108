package crypto;

import java.security.SecureRandom;

/**
 * Makes symmetric keys from a SecureRandom; keySize holds the strength that init was given.
 */
public abstract class RandomKeyGenerator {
    protected SecureRandom random = new SecureRandom();
    protected int keySize;

    public void init(KeyGenerationParameters param) {
        random = param.random;
        keySize = param.strength;
    }

    public abstract byte[] generateKey();
}
