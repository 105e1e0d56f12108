/*
 * A KCDSA private key that exposes its secret value x.
 */
package crypto;

import java.math.BigInteger;
import java.security.PrivateKey;

public interface KcdsaPrivateKey extends KcdsaKey, PrivateKey {
    BigInteger getX();
}
