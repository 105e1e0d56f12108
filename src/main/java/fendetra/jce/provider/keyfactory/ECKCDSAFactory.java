/*
 * BouncyCastle's generic EC key factory, reused unchanged for this name.
 */
package fendetra.jce.provider.keyfactory;

public class ECKCDSAFactory extends org.bouncycastle.jcajce.provider.asymmetric.ec.KeyFactorySpi.EC
{
}
