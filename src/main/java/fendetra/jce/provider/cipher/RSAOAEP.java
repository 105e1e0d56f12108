/*
 * RSA with OAEP padding, inherited unchanged from BouncyCastle's cipher.
 */
package fendetra.jce.provider.cipher;

public class RSAOAEP extends org.bouncycastle.jcajce.provider.asymmetric.rsa.CipherSpi.OAEPPadding
{
}
