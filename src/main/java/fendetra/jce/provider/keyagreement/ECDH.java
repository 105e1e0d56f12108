/*
 * ECDH key agreement, inherited unchanged from BouncyCastle.
 */
package fendetra.jce.provider.keyagreement;

public class ECDH extends org.bouncycastle.jcajce.provider.asymmetric.ec.KeyAgreementSpi.DH
{
}
