/*
 * Pairs cipher parameters with an optional SecureRandom.
 */
package crypto;

import java.security.SecureRandom;

public final class ParametersWithRandom implements CipherParameters {
    public CipherParameters parameters;
    private SecureRandom random;

    public ParametersWithRandom(CipherParameters parameters, SecureRandom random) {
        this.parameters = parameters;
        this.random = random;
    }

    private ParametersWithRandom(CipherParameters parameters) {
        this.parameters = parameters;
        random = null;
    }

    /**
     * With no stored source, each call returns a new SecureRandom, so repeated calls get different
     * instances.
     */
    public final SecureRandom getRandom() {
        if (random == null)
            return new SecureRandom();
        else
            return random;
    }

    private CipherParameters getParameters() {
        return parameters;
    }
}
