/*
 * Presents a DsaPublicKey through the JCA DSAPublicKey interface, reading y and the domain
 * parameters from the wrapped key. getEncoded builds a DSAPublicKeySpec, which JceKeys turns into
 * an X.509 encoding with the JDK KeyFactory, returning null on failure.
 */
package crypto;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAParameterSpec;
import java.security.spec.DSAPublicKeySpec;

public final class JceDsaPublicKey implements DSAPublicKey {
    private final DsaPublicKey key;

    public JceDsaPublicKey(DsaPublicKey key) {
        this.key = key;
    }

    @Override
    public final BigInteger getY() {
        return key.y;
    }

    @Override
    public final DSAParams getParams() {
        return new DSAParameterSpec(key.params.p, key.params.q, key.params.g);
    }

    @Override
    public final String getAlgorithm() {
        return "DSA";
    }

    @Override
    public final String getFormat() {
        return "X.509";
    }

    @Override
    public final byte[] getEncoded() {
        return JceKeys.encode("DSA", new DSAPublicKeySpec(key.y, key.params.p, key.params.q, key.params.g));
    }
}
