/*
 * Generates KCDSA key pairs through an ElGamalKeyPairGenerator engine and returns them as JCE
 * ElGamal key wrappers. Parameters come either from a KcdsaParameterSpec given to initialize or,
 * on the first generateKeyPair, from a PrimePairGenerator. isInit then keeps those parameters for
 * all later calls on the instance. For generated parameters, the key size picks the hash and the
 * bit length of q: 1024 uses Has160Digest with a 160-bit q, and 2048 uses Sha256Digest with a
 * 256-bit q.
 */
package fendetra.jce.provider.keypairgen;

import com.fendetra.exception.FendetraInvalidAlgorithmParamException;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import crypto.AsymmetricCipherKeyPair;
import crypto.ElGamalKeyGenerationParameters;
import crypto.ElGamalPrivateKey;
import crypto.ElGamalPublicKey;
import crypto.Has160Digest;
import crypto.JceElGamalPrivateKey;
import crypto.JceElGamalPublicKey;
import crypto.KcdsaParameterSpec;
import crypto.NybergRueppelParameters;
import crypto.Sha256Digest;
import crypto.PrimePairGenerator;
import crypto.ElGamalKeyPairGenerator;

public class KCDSA extends FendeTraKeyPairGenerator
{
	ElGamalKeyGenerationParameters param;
	ElGamalKeyPairGenerator engine;
	int strength = 1024;
	/**
	 * Certainty handed to the prime generator; strength above is the bit size of p.
	 */
	int certainty = 20;
	SecureRandom random;
	boolean isInit = false;

	public KCDSA()
	{
		super("KCDSA");
		this.engine = new ElGamalKeyPairGenerator();
		this.random = new SecureRandom();
	}

	public void initialize(int strength, SecureRandom random)
	{
		this.strength = strength;
		this.random = random;
	}

	public void initialize(AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidAlgorithmParameterException
	{
		if (!(params instanceof KcdsaParameterSpec))
		{
			throw new FendetraInvalidAlgorithmParamException(
					"(fendetra) (Fendetra) KCDSA parameter is not KCDSAParameterSpec");
		}

		KcdsaParameterSpec p = (KcdsaParameterSpec) params;
		// The spec's p, q and g are read as fields and wrapped as NybergRueppelParameters,
		// together with the caller's random.
		this.param = new ElGamalKeyGenerationParameters(random,
				new NybergRueppelParameters(p.p, p.q, p.g));
		this.engine.setParameters(this.param);

		this.isInit = true;
	}

	public KeyPair generateKeyPair()
	{
		if (!this.isInit)
		{
			PrimePairGenerator pGen = new PrimePairGenerator();
			pGen.size = this.strength;
			pGen.certainty = this.certainty;
			pGen.random = this.random;
			// the hash and the subgroup bit length follow the key size
			if (pGen.size == 1024)
			{
				pGen.digest = new Has160Digest();
				pGen.qBits = 160;
			}
			else if (pGen.size == 2048)
			{
				pGen.digest = new Sha256Digest();
				pGen.qBits = 256;
			}
			this.param = new ElGamalKeyGenerationParameters(this.random,
					pGen.generateParameters());
			this.engine.setParameters(this.param);

			this.isInit = true;
		}

		// Public and private halves are cast to ElGamal key types, matching the engine that
		// produced them.
		AsymmetricCipherKeyPair result = this.engine.generateKeyPair();
		ElGamalPublicKey pub = (ElGamalPublicKey) result.publicKey;
		ElGamalPrivateKey priv = (ElGamalPrivateKey) result.privateKey;

		return new KeyPair(new JceElGamalPublicKey(pub), new JceElGamalPrivateKey(priv));
	}
}
