/*
 * RSA with PKCS#1 v1.5 padding, inherited unchanged from BouncyCastle's cipher.
 */
package fendetra.jce.provider.cipher;

public class RSAPKCS1 extends org.bouncycastle.jcajce.provider.asymmetric.rsa.CipherSpi.PKCS1v1_5Padding
{
}
