/*
 * Elliptic-curve public key that adds a curve point to the EcKey base. It is built either from an
 * existing point or from X and Y coordinates, which are made into field elements over the curve
 * prime. Equality and hashing combine the point with the base class's results. finalize clears the
 * point after the base finalize runs.
 */
package crypto;

import java.math.BigInteger;
import java.security.PublicKey;

public final class EcPublicKey extends EcKey implements PublicKey {

    private static final long serialVersionUID = -4074867518609960733L;

    public EcKey.AffinePoint publicPoint2;

    @Override
    public final String getAlgorithm() {
        return null;
    }

    @Override
    public final byte[] getEncoded() {
        return null;
    }

    @Override
    public final String getFormat() {
        return null;
    }

    @Override
    public final void finalize() {
        super.finalize();
        if (publicPoint2 != null) {
            publicPoint2 = null;
        }
    }

    @Override
    public final int hashCode() {
        // publicPoint2 must be set here, as its hashCode is called directly.
        return publicPoint2.hashCode() ^ super.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof EcPublicKey)) {
            return false;
        }
        // The points are compared first; the base equals decides only when they match.
        if (((EcPublicKey) obj).publicPoint2.equals(publicPoint2)) {
            return super.equals(obj);
        }
        return false;
    }

    public EcPublicKey() {
        counter = 0x21;
    }

    public EcPublicKey(EcKey ecAlgorithmParameterSpec, EcKey.AffinePoint publicPoint2) {
        super(ecAlgorithmParameterSpec);
        counter = 0x21;
        this.publicPoint2 = publicPoint2;
    }

    private EcPublicKey(EcKey ecAlgorithmParameterSpec, BigInteger X, BigInteger Y) {
        super(ecAlgorithmParameterSpec);
        counter = 0x21;
        // Both coordinates become FieldElement values under the parameter curve's prime before the
        // AffinePoint is formed on that curve.
        publicPoint2 = new AffinePoint(ecAlgorithmParameterSpec.curve, new FieldElement(ecAlgorithmParameterSpec.curve.prime, X), new FieldElement(ecAlgorithmParameterSpec.curve.prime, Y));
    }

    private EcKey.AffinePoint getPublicPoint() {
        return publicPoint2;
    }
}
