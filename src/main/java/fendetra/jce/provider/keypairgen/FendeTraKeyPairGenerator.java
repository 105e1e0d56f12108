/*
 * Base for the provider's key pair generators: it passes the algorithm name to KeyPairGenerator,
 * and each subclass must implement initialize(int, SecureRandom) and generateKeyPair.
 */
package fendetra.jce.provider.keypairgen;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;

public abstract class FendeTraKeyPairGenerator extends KeyPairGenerator
{
	public FendeTraKeyPairGenerator(String name)
	{
		super(name);
	}

	public abstract void initialize(int strength, SecureRandom random);

	public abstract KeyPair generateKeyPair();
}
