/*
 * Wraps a Digest2 engine as a java.security.MessageDigest that takes its algorithm name from the
 * engine's getAlgorithmName. Reset and every update are passed straight to the engine.
 * engineDigest sizes its output from getDigestSize and lets doFinal fill it. When engineDigest or
 * the public update(byte[]) fails, it records an error code in JceUtil only if none is set yet,
 * then throws FendetraIllegalArgumentException.
 */
package fendetra.jce.provider.digest;

import com.fendetra.exception.FendetraIllegalArgumentException;

import java.security.MessageDigest;

import crypto.Digest2;
import crypto.JceUtil;

public class USTMessageDigest extends MessageDigest
{
	/**
	 * Holds all hashing state; the subclass clone methods replace this reference, because
	 * Object.clone would otherwise leave both copies pointing at one engine.
	 */
	Digest2 digest;

	protected USTMessageDigest(Digest2 digest)throws IllegalArgumentException
	{
		super(digest.getAlgorithmName());
		this.digest = digest;
	}

	protected void engineReset()
	{
		digest.reset();
	}

	protected byte[] engineDigest()throws IllegalArgumentException
	{
		try
		{
			// The array is sized by the engine, so for a 20-byte digest doFinal fills exactly 20
			// bytes starting at offset 0.
			byte[] result = new byte[digest.getDigestSize()];
			digest.doFinal(result, 0);
			return result;
		}
		catch (Exception e)
		{
			// 30017 : MessageDigest Process Error
			if (JceUtil.getErrorCode() == 0)
				JceUtil.setErrorCode("30017");

			throw new FendetraIllegalArgumentException("(fendetra) fendetraMessageDigest's digest process error, algoirithm : " + this.digest.getAlgorithmName()+"    "+ e.toString());
		}
	}

	protected void engineUpdate(byte b)
	{
		this.digest.update(b);
	}

	protected void engineUpdate(byte[] b, int off, int len)
	{
		this.digest.update(b, off, len);
	}

	public void update(byte[] b)throws IllegalArgumentException
	{
		try
		{
			// A null array is rejected before engineUpdate would read b.length.
			if (b == null)
			{
				// 20007 : input is null
				JceUtil.setErrorCode("20007");
				throw new FendetraIllegalArgumentException("(fendetra) fendetraMessageDigest's input is null");
			}
			engineUpdate(b, 0, b.length);
		}
		catch (Exception e)
		{
			// 30016 : MessageDigest Update Error
			if (JceUtil.getErrorCode() == 0)
				JceUtil.setErrorCode("30016");

			// Every failure, including null input, leaves as FendetraIllegalArgumentException.
			throw new FendetraIllegalArgumentException("(fendetra) fendetraMessageDigest's update process error, algoirithm : " + this.digest.getAlgorithmName()+"    "+ e.toString());
		}
	}
}
