package crypto;

/**
 * Wrapping하지 않는 에러 객체를 에러처리한다.
 */
public final class WrappedCheckedException extends Exception {
	Throwable cause ;

    /**
     * 클래스 생성
     *
     * @param message 에러 메시지
     * @param cause  원인 에러
     */

	public WrappedCheckedException(String message, Throwable cause) {
		super(message);
		this.cause = cause ;
	}
   
	@Override
	public final Throwable getCause() {
		return cause ;
	}
   
  /**
   * This just returns itself.
   *
   * @return A Java2 <tt>Throwable</tt>.
   */
	@Override
	public final synchronized Throwable fillInStackTrace() {
		// Stack capture is skipped, so any trace comes from the wrapped cause alone.
		return this;
	}
}
