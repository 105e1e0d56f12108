/*
 * Gives USTPSSSigner a raw RsaEngine and a SHA-384 digest, so the default salt is 48 bytes.
 */
package fendetra.jce.provider.signer;

import crypto.RsaEngine;
import crypto.SHA384Digest;

public class PSSSHA384WithRSA 
    extends USTPSSSigner
{
    public PSSSHA384WithRSA()
    {
        super("SHA384WithRSA/PSS", new RsaEngine(), new SHA384Digest());            
    }
}
