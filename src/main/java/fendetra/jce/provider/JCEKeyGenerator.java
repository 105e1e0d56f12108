/*
 * Each nested class fixes an HMAC algorithm name and a default key size in bits. Both go, with a
 * new BouncyCastle CipherKeyGenerator, to BaseKeyGenerator. HMACSHA256, for example, gives 256-bit
 * (32-byte) keys unless the caller initialises another size.
 */
package fendetra.jce.provider;

import org.bouncycastle.crypto.CipherKeyGenerator;
import org.bouncycastle.jcajce.provider.symmetric.util.BaseKeyGenerator;

/**
 * HMAC key generators: random keys as long as the digest output by default, made by
 * BouncyCastle's key generator.
 */
public class JCEKeyGenerator extends BaseKeyGenerator
{
	/**
	 * Each instance gets its own CipherKeyGenerator, so generators share no state.
	 */
	protected JCEKeyGenerator(String algName, int defaultKeySize)
	{
		super(algName, defaultKeySize, new CipherKeyGenerator());
	}

	public static class MD5HMAC extends JCEKeyGenerator
	{
		public MD5HMAC()
		{
			super("HMACMD5", 128);
		}
	}

	public static class HMACSHA1 extends JCEKeyGenerator
	{
		public HMACSHA1()
		{
			super("HMACSHA1", 160);
		}
	}

	public static class HMACSHA224 extends JCEKeyGenerator
	{
		public HMACSHA224()
		{
			super("HMACSHA224", 224);
		}
	}

	public static class HMACSHA256 extends JCEKeyGenerator
	{
		public HMACSHA256()
		{
			super("HMACSHA256", 256);
		}
	}

	public static class HMACSHA384 extends JCEKeyGenerator
	{
		public HMACSHA384()
		{
			super("HMACSHA384", 384);
		}
	}

	public static class HMACSHA512 extends JCEKeyGenerator
	{
		public HMACSHA512()
		{
			super("HMACSHA512", 512);
		}
	}

	/**
	 * Default of 160 bits, the same length as the HMACSHA1 default.
	 */
	public static class HMACHAS160 extends JCEKeyGenerator
	{
		public HMACHAS160()
		{
			super("HMACHAS160", 160);
		}
	}
}
