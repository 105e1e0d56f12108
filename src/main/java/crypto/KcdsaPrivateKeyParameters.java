/*
 * Private key parameters that KcdsaSigner.init casts to when signing, pairing x with KCDSA domain
 * parameters.
 */
package crypto;

import java.math.BigInteger;

public final class KcdsaPrivateKeyParameters extends ElGamalPrivateKey {
    public KcdsaPrivateKeyParameters(BigInteger x, KcdsaParameters params) {
        super(x, params);
    }
}
