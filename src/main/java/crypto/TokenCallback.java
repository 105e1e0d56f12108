/*
 * Holds a token, an object handle and a session for a callback whose onCallback does nothing when
 * invoked.
 */
package crypto;

final class TokenCallback implements Callback {
  
  final Token token;
  private final Codec objectHandle;
  private final Pkcs11Session session;

  private TokenCallback(Token token, Codec objectHandle, Pkcs11Session session) {
    this.token = token;
    this.objectHandle = objectHandle;
    this.session = session;
  }
  
  @Override
  public final void onCallback() throws CallbackException {
  }
  
}
