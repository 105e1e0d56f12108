/*
 * RSA key factory, inherited unchanged from BouncyCastle.
 */
package fendetra.jce.provider.keyfactory;

public class RSAFactory extends org.bouncycastle.jcajce.provider.asymmetric.rsa.KeyFactorySpi
{
}
