/*
 * Carries only a salt length for PSS; the value is fixed at construction.
 */
package crypto;

import java.security.spec.AlgorithmParameterSpec;

public final class PssParameterSpec implements AlgorithmParameterSpec {
    public final int saltLength;

    public PssParameterSpec(int saltLength) {
        this.saltLength = saltLength;
    }
}
