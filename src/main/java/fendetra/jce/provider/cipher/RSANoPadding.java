/*
 * Raw RSA with no padding, inherited unchanged from BouncyCastle's cipher.
 */
package fendetra.jce.provider.cipher;

public class RSANoPadding extends org.bouncycastle.jcajce.provider.asymmetric.rsa.CipherSpi.NoPadding
{
}
