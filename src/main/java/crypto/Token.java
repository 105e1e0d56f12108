package crypto;

/**
  * Logische Darstellung eines Tokens, das einem <code>Pkcs11Slot</code> zugeordnet ist.
  */
public final class Token {

  protected Pkcs11Slot slot;

  protected Token(Pkcs11Slot slot) {
    if (slot == null)
      throw new NullPointerException("Argument \"slot\" must not be null.");
    this.slot = slot;
  }

  /**
   * Zwei Tokens sind gleich, wenn sie dasselbe Objekt sind oder denselben Slot benutzen.
   */
  @Override
  public final boolean equals(Object o) {
    boolean boolWrapper = false;

    if (o instanceof Token) {
      Token t = (Token) o;

      boolWrapper = (this == t || slot.equals(t.slot));
    }

    return boolWrapper;
  }

  public final Pkcs11Slot getSlot() {
    return slot;
  }

  /**
    * Diese Methode liefert die Slot-ID, die dem Token zugeordnet ist.
    *
    * @return slotId
    */
  public final long getSlotId() {
    return slot.getSlotId();
  }

  /**
   * Diese Methode liefert alle logischen Informationen über das Token zurück. 
   */
  public final TokenInfo getTokenInfo() throws TokenException {
    NativeTokenInfo nativeTokenInfo = slot.getModule().getDispatcher().C_GetTokenInfo(slot.getSlotId());
    return new TokenInfo(nativeTokenInfo);
  }

  /**
   * Diese Methode liefert die von dem Token unterstützten kryptographischen Algorithmen zurück.
   */
  private Mechanism[] getMechanisms() throws TokenException {
    long[] nativeMechanisms = slot.getModule().getDispatcher().C_GetMechanismList(slot.getSlotId());
    Mechanism[] mechanisms = new Mechanism[nativeMechanisms.length];
    for (int i=0; i<mechanisms.length; i++) {
      mechanisms[i] = new Mechanism(nativeMechanisms[i]);
    }
    return mechanisms;
  }

  /**
   * Diese Methode liefert detaillierte Informationen über den angegebenen Kryptographie-Algorithmus zurück.
   */
  private MechanismInfo getMechanismInfo(Mechanism mechanism) throws TokenException {
    long nativeTypeFromUser = mechanism.getMechanismCode();
    NativeMechanismInfo nativeMechInfo = slot.getModule().getDispatcher().C_GetMechanismInfo(slot.getSlotId(), nativeTypeFromUser);
    return new MechanismInfo(nativeMechInfo);
  }

  @Override
  public final int hashCode() {
    return slot.hashCode();
  }

  /**
   * Initialisiert das Token mit der angegebenen PIN. Das Label wird auf 32 Zeichen gekürzt bzw. mit
   * Leerzeichen aufgefüllt.
   */
  private void initToken(char[] pins, String toLabel) throws TokenException {
    char[] label = null;
    if (toLabel != null) {
      int len = toLabel.length();
      label = new char[32];
      toLabel.getChars(0, Math.min(len, 32), label, 0);
      for (int i = len; i < 32; i++)
        label[i] = ' ';
    }
    Pkcs11Module module = slot.getModule();
    ModuleDispatcher dispatcher = module.getDispatcher();
    dispatcher.C_InitToken(slot.getSlotId(), pins, label);
  }

  /**
   * Öffnet eine serielle Sitzung mit dem Token, auf Wunsch mit Schreibzugriff.
   */
  public final Pkcs11Session openSession(boolean readWrite) throws TokenException {
    // 4 = serielle Sitzung, 2 = Schreib-/Lesesitzung
    long realFlags = 4L;
    if (readWrite)
      realFlags = realFlags | 2L;
    Pkcs11Session session = new Pkcs11Session(this);
    session.sessionHandle = slot.getModule().getDispatcher().C_OpenSession(slot.getSlotId(), realFlags, null, null);
    return session;
  }

  private void closeAllSessions() throws TokenException {
    slot.getModule().getDispatcher().C_CloseAllSessions(slot.getSlotId());
  }

  @Override
  public final String toString() {
    StringBuffer valueToReturn = new StringBuffer();

    valueToReturn.append("Token in Slot: ");
    valueToReturn.append(slot.toString());

    return valueToReturn.toString();
  }

  public interface TokenOptions {
    static final boolean on = true;
    static final boolean off = false;
  }

  public interface TokenFlags {
    static final boolean on = true;
    static final boolean off = false;
  }

}
