/*
 * Elliptic-curve private key that adds a secret integer to the EcKey base and sets the inherited
 * counter in each constructor. Equality and hashing combine the secret with the base class's
 * results. getAlgorithm, getEncoded and getFormat all return null.
 */
package crypto;

import java.math.BigInteger;
import java.security.PrivateKey;

public final class EcPrivateKey extends EcKey implements PrivateKey {

    private static final long serialVersionUID = 1L;

    public BigInteger privateValue;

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
        // The base finalize runs first, then the reference to the secret is dropped.
        super.finalize();
        if (privateValue != null) {
            privateValue = null;
        }
    }

    @Override
    public final int hashCode() {
        // privateValue must be set, since its hashCode is called directly and XORed with the base
        // hash.
        return privateValue.hashCode() ^ super.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof EcPrivateKey)) {
            return false;
        }
        // Equal only when both secrets match and the base comparison also succeeds.
        if (((EcPrivateKey) obj).privateValue.equals(privateValue)) {
            return super.equals(obj);
        }
        return false;
    }

    public EcPrivateKey() {
        counter = 0x22;
    }

    private EcPrivateKey(EcKey ecAlgorithmParameterSpec, BigInteger bigInteger) {
        super(ecAlgorithmParameterSpec);
        privateValue = bigInteger;
        counter = 0x22;
    }

    private BigInteger getPrivateValue() {
        return privateValue;
    }

}
