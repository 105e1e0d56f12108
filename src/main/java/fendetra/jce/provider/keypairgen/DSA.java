/*
 * Generates DSA key pairs for the JCE KeyPairGenerator API by wrapping a DsaKeyPairGenerator
 * engine. Domain parameters come either from a DSAParameterSpec passed to initialize or, on the
 * first generateKeyPair without one, from a DsaParamGenerator run with the stored strength,
 * certainty and random. Once isInit is set, later calls reuse those parameters, so parameter
 * generation runs at most once per instance. initialize(int, SecureRandom) only stores values that
 * the first generation reads, so calling it after isInit is set changes nothing.
 */
package fendetra.jce.provider.keypairgen;

import com.fendetra.exception.FendetraInvalidAlgorithmParamException;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.DSAParameterSpec;

import crypto.AsymmetricCipherKeyPair;
import crypto.DsaDomainParameters;
import crypto.DsaKeyGenerationParameters;
import crypto.DsaKeyPairGenerator;
import crypto.DsaParamGenerator;
import crypto.DsaPrivateKey;
import crypto.DsaPublicKey;
import crypto.JceDsaPrivateKey;
import crypto.JceDsaPublicKey;

public class DSA extends FendeTraKeyPairGenerator
{
	DsaKeyGenerationParameters param;
	DsaKeyPairGenerator engine;
	/**
	 * Prime size in bits and prime-test certainty, used only when generateKeyPair has to build
	 * parameters itself.
	 */
	int strength = 1024;
	int certainty = 20;
	SecureRandom random;
	boolean isInit = false;

	public DSA()
	{
		super("DSA");
		this.engine = new DsaKeyPairGenerator();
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
		if (!(params instanceof DSAParameterSpec))
		{
			throw new FendetraInvalidAlgorithmParamException(
					"(fendetra) DSA's parameter is not DSAParameterSpec");
		}

		DSAParameterSpec p = (DSAParameterSpec) params;
		// The caller's random, not this.random, goes into the engine together with the spec's p, q
		// and g.
		this.param = new DsaKeyGenerationParameters(random,new DsaDomainParameters(p.getP(), p.getQ(), p.getG()));
		this.engine.setParameters(this.param);

		this.isInit = true;
	}

	public KeyPair generateKeyPair()
	{
		if (!this.isInit)
		{
			DsaParamGenerator pGen = new DsaParamGenerator();
			pGen.size = this.strength;
			pGen.certainty = this.certainty;
			pGen.random = this.random;
			this.param = new DsaKeyGenerationParameters(this.random,pGen.generateParameters());
			this.engine.setParameters(this.param);

			this.isInit = true;
		}

		// The engine's generic pair is cast back to DSA key types before being wrapped as JCE
		// keys.
		AsymmetricCipherKeyPair result = this.engine.generateKeyPair();
		DsaPublicKey pub = (DsaPublicKey) result.publicKey;
		DsaPrivateKey priv = (DsaPrivateKey) result.privateKey;

		return new KeyPair(new JceDsaPublicKey(pub), new JceDsaPrivateKey(priv));
	}
}
