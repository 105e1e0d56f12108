/*
 * Checked exception with an optional message whose fillInStackTrace skips capturing a stack trace.
 */
package crypto;

public final class EnvelopeException extends Exception
{
	public EnvelopeException()
	{}

	public EnvelopeException(String paramString)
	{
		super(paramString);
	}

	@Override
	public final synchronized Throwable fillInStackTrace()
	{
		return this;
	}
}
