/*
 * KCDSA domain parameters in the NybergRueppelParameters form that KcdsaSigner reads from a key.
 */
package crypto;

import java.math.BigInteger;

public final class KcdsaParameters extends NybergRueppelParameters {
    public KcdsaParameters(BigInteger p, BigInteger q, BigInteger g) {
        super(p, q, g);
    }
}
