/*
 * Unchecked counterpart of the token exception: two of its four constructors store a wrapped
 * exception in its own field instead of passing it to the superclass, and toString appends that
 * exception after the standard message when present.
 */
package crypto;

public class TokenRuntimeException extends RuntimeException {

  protected Exception cause;

  public TokenRuntimeException() {
    super();
  }

  public TokenRuntimeException(String message) {
    super(message);
  }

  public TokenRuntimeException(Exception cause) {
    super();
    this.cause = cause;
  }

  public TokenRuntimeException(String message, Exception cause) {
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
