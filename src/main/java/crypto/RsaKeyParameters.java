/*
 * Holds an RSA modulus and one exponent; RsaEngine raises its input to this exponent modulo the
 * modulus. isPrivate marks which exponent it is.
 */
package crypto;

import java.math.BigInteger;

public class RsaKeyParameters implements CipherParameters {
    public final boolean isPrivate;
    public final BigInteger modulus;
    public final BigInteger exponent;

    public RsaKeyParameters(boolean isPrivate, BigInteger modulus, BigInteger exponent) {
        this.isPrivate = isPrivate;
        this.modulus = modulus;
        this.exponent = exponent;
    }
}
