/*
 * A KCDSA public key that exposes its public value y.
 */
package crypto;

import java.math.BigInteger;
import java.security.PublicKey;

public interface KcdsaPublicKey extends KcdsaKey, PublicKey {
    BigInteger getY();
}
