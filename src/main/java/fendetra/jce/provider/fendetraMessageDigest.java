package fendetra.jce.provider;

/**
 * The digest without a class of its own in fendetra.jce.provider.digest; BouncyCastle computes it.
 */
public final class fendetraMessageDigest
{
	private fendetraMessageDigest()
	{
	}

	public static class SHA224 extends org.bouncycastle.jcajce.provider.digest.SHA224.Digest
	{
	}
}
