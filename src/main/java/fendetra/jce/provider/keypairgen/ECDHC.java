/*
 * Cofactor ECDH key pair generator, inherited unchanged from BouncyCastle.
 */
package fendetra.jce.provider.keypairgen;

public class ECDHC extends org.bouncycastle.jcajce.provider.asymmetric.ec.KeyPairGeneratorSpi.ECDHC
{
}
