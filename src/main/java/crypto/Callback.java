/*
 * Single hook whose onCallback may fail with a CallbackException.
 */
package crypto;

public interface Callback {
    void onCallback() throws CallbackException;
}
