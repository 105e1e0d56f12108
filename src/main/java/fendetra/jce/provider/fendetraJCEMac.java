/*
 * Each nested class builds a BouncyCastle Mac and passes it to the protected constructor. BaseMac
 * then exposes that Mac as a JCE MacSpi and handles keys, updates and doFinal. The HMAC variants
 * wrap a digest in HMac, and DES wraps DESEngine in a CBC block cipher MAC. Has160Digest cannot go
 * to HMac directly, so HAS160 uses the private adapter. The adapter forwards every call to one
 * Has160Digest and adds the block length that HMac needs to build its pads.
 */
package fendetra.jce.provider;

import org.bouncycastle.crypto.ExtendedDigest;
import org.bouncycastle.crypto.Mac;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA224Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.macs.CBCBlockCipherMac;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.jcajce.provider.symmetric.util.BaseMac;

import crypto.Has160Digest;

/**
 * MAC services: HMAC and the DES CBC-MAC computed by BouncyCastle, HMAC-HAS160 over the tree's
 * Has160Digest. PBEWithSHA takes PKCS#12 PBE keys as BouncyCastle's BaseMac does.
 */
public class fendetraJCEMac extends BaseMac
{
	/**
	 * Protected, so only the nested variants choose the underlying Mac.
	 */
	protected fendetraJCEMac(Mac mac)
	{
		super(mac);
	}

	public static class DES extends fendetraJCEMac
	{
		public DES()
		{
			// Only the engine is given, so the MAC length and padding are CBCBlockCipherMac's
			// defaults.
			super(new CBCBlockCipherMac(new DESEngine()));
		}
	}

	public static class MD5 extends fendetraJCEMac
	{
		public MD5()
		{
			super(new HMac(new MD5Digest()));
		}
	}

	public static class SHA1 extends fendetraJCEMac
	{
		public SHA1()
		{
			super(new HMac(new SHA1Digest()));
		}
	}

	public static class SHA224 extends fendetraJCEMac
	{
		public SHA224()
		{
			super(new HMac(new SHA224Digest()));
		}
	}

	public static class SHA256 extends fendetraJCEMac
	{
		public SHA256()
		{
			super(new HMac(new SHA256Digest()));
		}
	}

	public static class SHA384 extends fendetraJCEMac
	{
		public SHA384()
		{
			super(new HMac(new SHA384Digest()));
		}
	}

	public static class SHA512 extends fendetraJCEMac
	{
		public SHA512()
		{
			super(new HMac(new SHA512Digest()));
		}
	}

	public static class HAS160 extends fendetraJCEMac
	{
		public HAS160()
		{
			super(new HMac(new Has160()));
		}
	}

	public static class PBEWithSHA extends fendetraJCEMac
	{
		public PBEWithSHA()
		{
			// The same Mac as SHA1 is built here. Any difference in key handling comes from
			// BaseMac, not from this class.
			super(new HMac(new SHA1Digest()));
		}
	}

	/**
	 * Has160Digest seen as a BouncyCastle digest with its 64-byte block, as HMac needs.
	 */
	private static final class Has160 implements ExtendedDigest
	{
		/**
		 * The one wrapped digest that every method forwards to. The adapter keeps no other state.
		 */
		private final Has160Digest digest = new Has160Digest();

		public String getAlgorithmName()
		{
			return "HAS160";
		}

		public int getDigestSize()
		{
			return digest.getDigestSize();
		}

		public int getByteLength()
		{
			// HMac pads the key to this many bytes for its inner and outer pads. A different value
			// would change every MAC this class produces.
			return 64;
		}

		public void update(byte in)
		{
			digest.update(in);
		}

		public void update(byte[] in, int inOff, int len)
		{
			digest.update(in, inOff, len);
		}

		public int doFinal(byte[] out, int outOff)
		{
			return digest.doFinal(out, outOff);
		}

		public void reset()
		{
			digest.reset();
		}
	}
}
