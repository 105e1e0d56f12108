/*
 * Supplies JCE block cipher classes, nearly all of them BouncyCastle cipher SPIs inherited without
 * changes. The CBC classes extend the ECB SPIs and switch the mode inside their constructors. The
 * SEED and ARIA PBE classes override engineInit. Each passes the caller's key and PBEParameterSpec
 * to derive, then hands the plain derived key and IV to the CBC superclass. derive keeps no state
 * between calls, so the two PBE classes share only its code.
 */
package fendetra.jce.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.interfaces.PBEKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import crypto.CipherKeyParams;
import crypto.DerivationFunction;
import crypto.KeyParametersWithIv;
import crypto.Pkcs5S1ParametersGenerator;
import crypto.Sha1Digest;

/**
 * Block cipher services; modes, padding and the PKCS#5/PKCS#12 PBE schemes are BouncyCastle's.
 * The CBC classes start in CBC mode, and a transformation may still set another.
 * The SHA1-and-SEED/ARIA PBE ciphers derive key and IV with the KISA PBKDF1 scheme of
 * Pkcs5S1ParametersGenerator.
 */
public final class USBlockCipher
{
	/**
	 * Private, so the holder of the nested classes cannot be instantiated from outside.
	 */
	private USBlockCipher()
	{
	}

	public static class DES extends org.bouncycastle.jcajce.provider.symmetric.DES.ECB
	{
	}

	public static class DESCBC extends org.bouncycastle.jcajce.provider.symmetric.DES.ECB
	{
		public DESCBC() throws NoSuchAlgorithmException
		{
			// This runs inside the constructor, before Cipher applies a mode named in the
			// transformation string, so CBC is only the starting mode.
			engineSetMode("CBC");
		}
	}

	/**
	 * Starts in CBC mode in the same way as DESCBC.
	 */
	public static class DESedeCBC extends org.bouncycastle.jcajce.provider.symmetric.DESede.ECB
	{
		public DESedeCBC() throws NoSuchAlgorithmException
		{
			engineSetMode("CBC");
		}
	}

	public static class SEEDCBC extends org.bouncycastle.jcajce.provider.symmetric.SEED.ECB
	{
		public SEEDCBC() throws NoSuchAlgorithmException
		{
			engineSetMode("CBC");
		}
	}

	public static class ARIACBC extends org.bouncycastle.jcajce.provider.symmetric.ARIA.ECB
	{
		public ARIACBC() throws NoSuchAlgorithmException
		{
			engineSetMode("CBC");
		}
	}

	/**
	 * From here to PBEWithSHAAnd40BitRC2, key derivation and encryption come entirely from
	 * BouncyCastle. Only the SEED and ARIA PBE classes below override anything.
	 */
	public static class PBEWithMD5AndDES extends org.bouncycastle.jcajce.provider.symmetric.DES.PBEWithMD5
	{
	}

	public static class PBEWithSHA1AndDES extends org.bouncycastle.jcajce.provider.symmetric.DES.PBEWithSHA1
	{
	}

	public static class PBEWithSHAAndDES3Key extends org.bouncycastle.jcajce.provider.symmetric.DESede.PBEWithSHAAndDES3Key
	{
	}

	public static class PBE12WithSHAAndDES2Key extends org.bouncycastle.jcajce.provider.symmetric.DESede.PBEWithSHAAndDES2Key
	{
	}

	public static class PBEWithSHAAnd40BitRC2 extends org.bouncycastle.jcajce.provider.symmetric.RC2.PBEWithSHAAnd40BitRC2
	{
	}

	public static class PBEWithSHA1AndSEED extends org.bouncycastle.jcajce.provider.symmetric.SEED.CBC
	{
		/**
		 * The superclass never sees the PBE key. It gets a SEED key and an IV derived from the
		 * password, salt and iteration count. The caller's SecureRandom is passed through
		 * unchanged.
		 */
		protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
				throws InvalidKeyException, InvalidAlgorithmParameterException
		{
			KeyParametersWithIv p = derive(key, params);
			// The cast assumes that the generator in derive puts its key material in p.parameters
			// as a CipherKeyParams.
			super.engineInit(opmode, new SecretKeySpec(((CipherKeyParams) p.parameters).getKey(), "SEED"),
					new IvParameterSpec(p.getIv()), random);
		}
	}

	public static class PBEWithSHA1AndARIA extends org.bouncycastle.jcajce.provider.symmetric.ARIA.CBC
	{
		/**
		 * Same steps as the SEED variant, but the derived key is labelled ARIA for the ARIA CBC
		 * superclass.
		 */
		protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
				throws InvalidKeyException, InvalidAlgorithmParameterException
		{
			KeyParametersWithIv p = derive(key, params);
			super.engineInit(opmode, new SecretKeySpec(((CipherKeyParams) p.parameters).getKey(), "ARIA"),
					new IvParameterSpec(p.getIv()), random);
		}
	}

	static KeyParametersWithIv derive(Key key, AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException
	{
		// A null spec also fails this test, so a call without parameters gets
		// InvalidAlgorithmParameterException rather than a NullPointerException.
		if (!(params instanceof PBEParameterSpec))
		{
			throw new InvalidAlgorithmParameterException("(fendetra) PBE cipher needs a PBEParameterSpec");
		}
		PBEParameterSpec pbe = (PBEParameterSpec) params;
		// A PBEKey supplies its char password, which DerivationFunction.passwordToBytes converts
		// to bytes. Any other Key supplies its encoded bytes, so a raw SecretKeySpec can also
		// serve as the password.
		byte[] password = key instanceof PBEKey ? DerivationFunction.passwordToBytes(((PBEKey) key).getPassword())
				: key.getEncoded();
		DerivationFunction generator = new Pkcs5S1ParametersGenerator(new Sha1Digest());
		generator.init(password, pbe.getSalt(), pbe.getIterationCount());
		// The key and the IV each have size 128. This matches the 128-bit block of SEED and ARIA
		// and the 128-bit key that both accept.
		return (KeyParametersWithIv) generator.generateDerivedParameters(128, 128);
	}
}
