/*
 * Gives USTPSSSigner a raw RsaEngine and a SHA-256 digest, so the default salt is 32 bytes.
 */
package fendetra.jce.provider.signer;

import crypto.RsaEngine;
import crypto.Sha256Digest;

public class PSSSHA256WithRSA 
    extends USTPSSSigner
{
    public PSSSHA256WithRSA()
    {
        super("SHA256WithRSA/PSS", new RsaEngine(), new Sha256Digest());            
    }
}
