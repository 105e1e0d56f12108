/*
 * ARIA key generator, inherited unchanged from BouncyCastle.
 */
package fendetra.jce.provider.keygen;

public class ARIA extends org.bouncycastle.jcajce.provider.symmetric.ARIA.KeyGen
{
}
