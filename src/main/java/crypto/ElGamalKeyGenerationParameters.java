/*
 * Pairs a random source with group parameters for KCDSA key generation; the strength passed to the
 * superclass is p's bit length.
 */
package crypto;

import java.security.SecureRandom;

public final class ElGamalKeyGenerationParameters extends KeyGenerationParameters {
    public final NybergRueppelParameters params;

    public ElGamalKeyGenerationParameters(SecureRandom random, NybergRueppelParameters params) {
        super(random, params.p.bitLength());
        this.params = params;
    }
}
