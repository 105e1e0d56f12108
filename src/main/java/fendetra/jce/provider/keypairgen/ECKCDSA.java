package fendetra.jce.provider.keypairgen;

import java.security.KeyPair;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECPrivateKeySpec;

import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * EC-KCDSA key pairs (TTAK.KO-12.0015): private key x, public key Q = x^-1 G. BouncyCastle makes
 * the pair (d, dG), so x is d^-1 mod n.
 */
public class ECKCDSA extends org.bouncycastle.jcajce.provider.asymmetric.ec.KeyPairGeneratorSpi.EC
{
	public KeyPair generateKeyPair()
	{
		KeyPair pair = super.generateKeyPair();
		ECPrivateKey d = (ECPrivateKey) pair.getPrivate();
		ECPrivateKeySpec x = new ECPrivateKeySpec(d.getS().modInverse(d.getParams().getOrder()), d.getParams());
		return new KeyPair(pair.getPublic(), new BCECPrivateKey("ECKCDSA", x, BouncyCastleProvider.CONFIGURATION));
	}
}
