/*
 * A private key whose inherited exponent is the private exponent, flagged private. It also holds
 * the public exponent and the CRT values p, q, dP, dQ and qInv. RsaEngine uses those values
 * instead of the private exponent when it sees this type.
 */
package crypto;

import java.math.BigInteger;

public final class RsaPrivateCrtKeyParameters extends RsaKeyParameters {
    public final BigInteger publicExponent;
    public final BigInteger p;
    public final BigInteger q;
    public final BigInteger dP;
    public final BigInteger dQ;
    public final BigInteger qInv;

    public RsaPrivateCrtKeyParameters(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent,
                                      BigInteger p, BigInteger q, BigInteger dP, BigInteger dQ, BigInteger qInv) {
        super(true, modulus, privateExponent);
        this.publicExponent = publicExponent;
        this.p = p;
        this.q = q;
        this.dP = dP;
        this.dQ = dQ;
        this.qInv = qInv;
    }
}
