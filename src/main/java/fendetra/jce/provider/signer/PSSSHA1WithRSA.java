/*
 * Gives USTPSSSigner a raw RsaEngine and a SHA-1 digest, so the default salt is 20 bytes.
 */
package fendetra.jce.provider.signer;

import crypto.RsaEngine;
import crypto.Sha1Digest2;

public class PSSSHA1WithRSA 
    extends USTPSSSigner
{
    public PSSSHA1WithRSA()
    {
        super("SHA1WithRSA/PSS", new RsaEngine(), new Sha1Digest2());
    }
}
