package fendetra.jce.provider.signer;

/**
 * ECDSA with SHA-1; SHA256 is the SHA-256 variant. BouncyCastle computes both.
 */
public class ECDSA extends org.bouncycastle.jcajce.provider.asymmetric.ec.SignatureSpi.ecDSA
{
	public static class SHA256 extends org.bouncycastle.jcajce.provider.asymmetric.ec.SignatureSpi.ecDSA256
	{
	}
}
