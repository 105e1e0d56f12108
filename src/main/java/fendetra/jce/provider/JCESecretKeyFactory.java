/*
 * Nested SecretKeyFactorySpi classes. All except PBEWithSHAAndSEED subclass a BouncyCastle factory
 * without changes. PBEWithSHAAndSEED does no derivation itself: it turns the password of a
 * PBEKeySpec into bytes and wraps them in a SecretKeySpec named PBEWITHSHA1ANDSEED-CBC. The spec's
 * salt and iteration count are not read here.
 */
package fendetra.jce.provider;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import crypto.DerivationFunction;

/**
 * Secret key factories; BouncyCastle builds the keys, except for the SHA1-and-SEED PBE key, which
 * carries the password for USBlockCipher.PBEWithSHA1AndSEED to derive from.
 */
public final class JCESecretKeyFactory
{
	/**
	 * Only a container for the nested classes; never instantiated.
	 */
	private JCESecretKeyFactory()
	{
	}

	public static class DES extends org.bouncycastle.jcajce.provider.symmetric.DES.KeyFactory
	{
	}

	public static class DESede extends org.bouncycastle.jcajce.provider.symmetric.DESede.KeyFactory
	{
	}

	public static class SEED extends org.bouncycastle.jcajce.provider.symmetric.SEED.KeyFactory
	{
	}

	public static class ARIA extends org.bouncycastle.jcajce.provider.symmetric.ARIA.KeyFactory
	{
	}

	public static class PBEWithMD5AndDES extends org.bouncycastle.jcajce.provider.symmetric.DES.PBEWithMD5KeyFactory
	{
	}

	public static class PBEWithSHA1AndDES extends org.bouncycastle.jcajce.provider.symmetric.DES.PBEWithSHA1KeyFactory
	{
	}

	public static class PBEWithSHAAndDES3Key
			extends org.bouncycastle.jcajce.provider.symmetric.DESede.PBEWithSHAAndDES3KeyFactory
	{
	}

	public static class PBEWithSHAAndDES2Key
			extends org.bouncycastle.jcajce.provider.symmetric.DESede.PBEWithSHAAndDES2KeyFactory
	{
	}

	public static class PBEWithSHAAnd40BitRC2
			extends org.bouncycastle.jcajce.provider.symmetric.RC2.PBEWithSHAAnd40BitKeyFactory
	{
	}

	public static class PBEWithSHA extends org.bouncycastle.jcajce.provider.digest.SHA1.PBEWithMacKeyFactory
	{
	}

	public static class PBEWithSHAAndSEED extends SecretKeyFactorySpi
	{
		protected SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException
		{
			// Any spec other than PBEKeySpec is refused, including a raw SecretKeySpec.
			if (!(keySpec instanceof PBEKeySpec))
			{
				throw new InvalidKeySpecException("(fendetra) PBEWithSHA1AndSEED key needs a PBEKeySpec");
			}
			// Only the password is kept; the spec's salt and iteration count are not read here.
			return new SecretKeySpec(DerivationFunction.passwordToBytes(((PBEKeySpec) keySpec).getPassword()),
					"PBEWITHSHA1ANDSEED-CBC");
		}

		/**
		 * One-way factory: a key it made can't be turned back into a spec.
		 */
		protected KeySpec engineGetKeySpec(SecretKey key, Class keySpec) throws InvalidKeySpecException
		{
			throw new InvalidKeySpecException("(fendetra) PBEWithSHA1AndSEED key has no key spec");
		}

		/**
		 * Keys from other factories are refused rather than converted.
		 */
		protected SecretKey engineTranslateKey(SecretKey key) throws InvalidKeyException
		{
			throw new InvalidKeyException("(fendetra) PBEWithSHA1AndSEED key can't be translated");
		}
	}
}
