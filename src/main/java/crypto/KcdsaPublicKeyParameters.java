/*
 * Public key parameters that KcdsaSigner.init casts to when verifying, pairing y with KCDSA domain
 * parameters.
 */
package crypto;

import java.math.BigInteger;

public final class KcdsaPublicKeyParameters extends ElGamalPublicKey {
    public KcdsaPublicKeyParameters(BigInteger y, KcdsaParameters params) {
        super(y, params);
    }
}
