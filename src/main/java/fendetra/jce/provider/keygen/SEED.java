/*
 * SEED key generator, inherited unchanged from BouncyCastle.
 */
package fendetra.jce.provider.keygen;

public class SEED extends org.bouncycastle.jcajce.provider.symmetric.SEED.KeyGen
{
}
