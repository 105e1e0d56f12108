/*
 * Exposes BouncyCastle's IV algorithm parameters under this provider's package, adding nothing.
 */
package fendetra.jce.provider.parameter;

public class IVAlgParameters extends org.bouncycastle.jcajce.provider.symmetric.util.IvAlgorithmParameters
{
}
