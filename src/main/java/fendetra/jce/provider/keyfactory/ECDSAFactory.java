/*
 * BouncyCastle's ECDSA key factory, used without changes.
 */
package fendetra.jce.provider.keyfactory;

public class ECDSAFactory extends org.bouncycastle.jcajce.provider.asymmetric.ec.KeyFactorySpi.ECDSA
{
}
