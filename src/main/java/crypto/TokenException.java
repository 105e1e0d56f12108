/*
 * Checked exception for token operations that can keep an optional wrapped exception in its own
 * field instead of passing it to the superclass; toString appends that wrapped exception after the
 * standard message when present.
 */
package crypto;

public class TokenException extends Exception {

  protected Exception cause;

  public TokenException() {
    super();
  }

  public TokenException(String message) {
    super(message);
  }

  private TokenException(Exception cause) {
    super();
    this.cause = cause;
  }

  private TokenException(String message, Exception cause) {
    super(message);
    this.cause = cause;
  }

  private Exception getEncapsulated() {
    return cause;
  }

  @Override
  public String toString() {

    StringBuffer message = new StringBuffer(super.toString());

    if (cause != null) {
      message.append(", Encasulated Exception: ");
      message.append(cause.toString());
    }

    return message.toString();
  }

}
