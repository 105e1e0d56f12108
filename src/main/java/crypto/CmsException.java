/*
 * Checked exception for CMS failures; it skips stack-trace capture because fillInStackTrace
 * returns the exception itself.
 */
package crypto;

public final class CmsException extends Exception
{
  public CmsException()
  {
  }

  public CmsException(String message)
  {
    super(message);
  }

  @Override
  public final synchronized Throwable fillInStackTrace() {
    return this;
  }
}
