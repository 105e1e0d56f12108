/*
 * Generates RSA key pairs through an RsaKeyPairGenerator and returns JCE RSA key wrappers, with
 * the private key in CRT form. The settings are held in param, which starts at public exponent 17,
 * key size 2048 and a fresh SecureRandom; each initialize call replaces it. The engine reads its
 * settings from the static RsaKeyPairGenerator.lastParameters, which all instances share. For that
 * reason generateKeyPair sets that field and generates while holding one lock on the class, so
 * another thread cannot swap in its own parameters between the two steps.
 */
package fendetra.jce.provider.keypairgen;

import com.fendetra.exception.FendetraInvalidAlgorithmParamException;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;

import crypto.AsymmetricCipherKeyPair;
import crypto.JceRsaPrivateKey;
import crypto.JceRsaPublicKey;
import crypto.RsaKeyGenerationParameters;
import crypto.RsaKeyPairGenerator;
import crypto.RsaKeyParameters;
import crypto.RsaPrivateCrtKeyParameters;

public class RSA extends FendeTraKeyPairGenerator
{
	RsaKeyPairGenerator engine;
	RsaKeyGenerationParameters param;
	static final BigInteger defaultPublicExponent = BigInteger.valueOf(17L);
	static final int defaultCertainty = 8;

	public RSA()
	{
		super("RSA");
		this.engine = new RsaKeyPairGenerator();
		this.param = new RsaKeyGenerationParameters(defaultPublicExponent,
				new SecureRandom(), 2048);
	}

	public void initialize(int strength, SecureRandom random)
	{
		// The exponent stays at 17; only the key size and the random source come from the caller.
		this.param = new RsaKeyGenerationParameters(defaultPublicExponent,
				random, strength);
		RsaKeyPairGenerator.lastParameters=(RsaKeyGenerationParameters) this.param;
	}

	public void initialize(AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidAlgorithmParameterException
	{
		if (!(params instanceof RSAKeyGenParameterSpec))
		{
			throw new FendetraInvalidAlgorithmParamException("(fendetra) (Fendetra) RSA's parameter object not a RSAKeyGenParameterSpec");
		}
		
		RSAKeyGenParameterSpec p = (RSAKeyGenParameterSpec) params;
		// The key size and public exponent come from the spec, and the random source from the
		// caller.
		this.param = new RsaKeyGenerationParameters(p.getPublicExponent(),
				random, p.getKeysize());
		RsaKeyPairGenerator.lastParameters=(RsaKeyGenerationParameters) this.param;
	}

	public KeyPair generateKeyPair()
	{
		AsymmetricCipherKeyPair result;
		synchronized (RsaKeyPairGenerator.class)
		{
			// param is written again under the lock, so whatever another instance stored outside
			// the lock is overwritten before this generation.
			RsaKeyPairGenerator.lastParameters = this.param;
			result = this.engine.generateKeyPair();
		}
		RsaKeyParameters pub = (RsaKeyParameters) result.publicKey;
		// The private half is cast to the CRT parameter type, which JceRsaPrivateKey is built
		// from.
		RsaPrivateCrtKeyParameters priv = (RsaPrivateCrtKeyParameters) result.privateKey;

		return new KeyPair(new JceRsaPublicKey(pub), new JceRsaPrivateKey(priv));
	}
}
