/*
 * Adds access to the KCDSA domain parameters to a java.security Key.
 */
package crypto;

import java.security.Key;

public interface KcdsaKey extends Key {
    KcdsaParameterSpec getParams();
}
