/*
 * BouncyCastle's ECDH key factory, used without changes.
 */
package fendetra.jce.provider.keyfactory;

public class ECDHFactory extends org.bouncycastle.jcajce.provider.asymmetric.ec.KeyFactorySpi.ECDH
{
}
