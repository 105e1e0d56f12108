/*
 * Triple-DES key generator, inherited unchanged from BouncyCastle.
 */
package fendetra.jce.provider.keygen;

public class DESede extends org.bouncycastle.jcajce.provider.symmetric.DESede.KeyGenerator
{
}
