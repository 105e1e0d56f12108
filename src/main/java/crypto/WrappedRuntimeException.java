package crypto;

/**
 * runtime 에러 종류가 아닌 에러를 runtime으로 wrapping하여 에러발생시 처리한다..
 */
public final class WrappedRuntimeException extends RuntimeException {
  /**
   * Kept in a field of its own and returned by getCause.
   */
  private Throwable cause ;

  /**
   * 클래스 생성
   *
   * @param message 에러 메시지
   * @param cause  원인 에러
   */
  public WrappedRuntimeException(String message, Throwable cause) {
    super( message );
    this.cause = cause ;
  }

  @Override
  public final Throwable getCause()
  {
      return cause;
  }
  /**
 * Does nothing.
 * @return A Java2 <tt>Throwable</tt>.
 */
  @Override
  public final synchronized Throwable fillInStackTrace() {
    // Returns without recording a stack trace, so this exception has no trace of its own; the
    // cause keeps its own.
    return this;
  }
}
