package crypto;

import java.math.BigInteger;

/**
 * A KCDSA key for the JCA; no standard encoding is offered, so getEncoded returns null.
 */
public final class JceElGamalPublicKey implements KcdsaPublicKey {
    private final ElGamalPublicKey key;

    public JceElGamalPublicKey(ElGamalPublicKey key) {
        this.key = key;
    }

    @Override
    public final BigInteger getY() {
        return key.y;
    }

    @Override
    public final KcdsaParameterSpec getParams() {
        return new KcdsaParameterSpec(key.params.p, key.params.q, key.params.g);
    }

    @Override
    public final String getAlgorithm() {
        return "KCDSA";
    }

    @Override
    public final String getFormat() {
        return null;
    }

    @Override
    public final byte[] getEncoded() {
        return null;
    }
}
