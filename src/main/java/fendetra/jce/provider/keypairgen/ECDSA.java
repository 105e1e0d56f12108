/*
 * ECDSA key pair generator, inherited unchanged from BouncyCastle.
 */
package fendetra.jce.provider.keypairgen;

public class ECDSA extends org.bouncycastle.jcajce.provider.asymmetric.ec.KeyPairGeneratorSpi.ECDSA
{
}
