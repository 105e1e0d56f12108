/*
 * Delegates PBKDF2 to a BouncyCastle generator built fresh on each call from the inherited
 * password, salt and iteration count. Its results are then rewrapped in this package's key and IV
 * parameter types.
 */
package crypto;

import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * PKCS#5 v2 PBKDF2 with HMAC-SHA1, computed by BouncyCastle; the IV follows the key in the
 * derived bytes.
 */
public final class Pkcs5S2ParametersGenerator extends DerivationFunction {
    private org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator generator() {
        org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator gen =
                new org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator();
        gen.init(password, salt, iterationCount);
        return gen;
    }

    @Override
    public final CipherParameters generateDerivedParameters(int keySize) {
        return new CipherKeyParams(((KeyParameter) generator().generateDerivedParameters(keySize)).getKey());
    }

    @Override
    public final CipherParameters generateDerivedParameters(int keySize, int ivSize) {
        // Sizes are passed on in bits unchanged; BouncyCastle returns a key parameter wrapped
        // together with the IV, which are unpacked and rewrapped here.
        ParametersWithIV p = (ParametersWithIV) generator().generateDerivedParameters(keySize, ivSize);
        return new KeyParametersWithIv(new CipherKeyParams(((KeyParameter) p.getParameters()).getKey()), p.getIV());
    }
}
