/*
 * DSA key factory, inherited unchanged from BouncyCastle.
 */
package fendetra.jce.provider.keyfactory;

public class DSAFactory extends org.bouncycastle.jcajce.provider.asymmetric.dsa.KeyFactorySpi
{
}
