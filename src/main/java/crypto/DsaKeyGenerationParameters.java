/*
 * Pairs a random source with DSA domain parameters; the strength passed to the superclass is p's
 * bit length.
 */
package crypto;

import java.security.SecureRandom;

public final class DsaKeyGenerationParameters extends KeyGenerationParameters {
    public final DsaDomainParameters params;

    public DsaKeyGenerationParameters(SecureRandom random, DsaDomainParameters params) {
        super(random, params.p.bitLength());
        this.params = params;
    }
}
