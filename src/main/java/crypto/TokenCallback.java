package crypto;

final class TokenCallback implements Callback {
  
  final Token token;
  private final ObjectHandle objectHandle;
  private final Pkcs11Session session;

  private TokenCallback(Token token, ObjectHandle objectHandle, Pkcs11Session session) {
    this.token = token;
    this.objectHandle = objectHandle;
    this.session = session;
  }
  
  @Override
  public final void onCallback() throws CallbackException {
  }
  
}
