/*
 * Presents a DsaPrivateKey through the JCA DSAPrivateKey interface. Accessors read the wrapped
 * key's fields on each call, and getParams builds a new parameter spec every time. getEncoded asks
 * the JDK KeyFactory, through JceKeys, for the PKCS#8 bytes and gets null if the factory rejects
 * the spec.
 */
package crypto;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.spec.DSAParameterSpec;
import java.security.spec.DSAPrivateKeySpec;

public final class JceDsaPrivateKey implements DSAPrivateKey {
    private final DsaPrivateKey key;

    public JceDsaPrivateKey(DsaPrivateKey key) {
        this.key = key;
    }

    @Override
    public final BigInteger getX() {
        return key.x;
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
        return "PKCS#8";
    }

    @Override
    public final byte[] getEncoded() {
        return JceKeys.encode("DSA", new DSAPrivateKeySpec(key.x, key.params.p, key.params.q, key.params.g));
    }
}
