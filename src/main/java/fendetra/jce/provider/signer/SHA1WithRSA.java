/*
 * Binds a SHA-1 digest and an RsaEngine wrapped in Pkcs1Encoding to the USTRSASignature base.
 */
package fendetra.jce.provider.signer;

import crypto.Pkcs1Encoding;
import crypto.RsaEngine;
import crypto.Sha1Digest2;

public class SHA1WithRSA extends USTRSASignature
{
    public SHA1WithRSA()
    {
        super("SHA1WithRSA", new Sha1Digest2(), new Pkcs1Encoding(new RsaEngine()));
    }
}
