/*
 * Configures the parent signature class with a SHA-256 digest and PKCS#1-padded RSA engine.
 */
package fendetra.jce.provider.signer;

import crypto.Pkcs1Encoding;
import crypto.RsaEngine;
import crypto.Sha256Digest;

public class SHA256WithRSA extends USTRSASignature
{
    public SHA256WithRSA()
    {
        // Each instance builds fresh digest and engine objects, so instances share none.
        super("SHA256WithRSA", new Sha256Digest(), new Pkcs1Encoding(new RsaEngine()));
    }
}
