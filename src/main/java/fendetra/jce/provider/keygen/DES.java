/*
 * DES key generator, inherited unchanged from BouncyCastle.
 */
package fendetra.jce.provider.keygen;

public class DES extends org.bouncycastle.jcajce.provider.symmetric.DES.KeyGenerator
{
}
