/*
 * Gives USTPSSSigner a raw RsaEngine and a SHA-512 digest, so the default salt is 64 bytes.
 */
package fendetra.jce.provider.signer;

import crypto.RsaEngine;
import crypto.SHA512Digest;

public class PSSSHA512WithRSA 
    extends USTPSSSigner
{
    public PSSSHA512WithRSA()
    {
        super("SHA512WithRSA/PSS", new RsaEngine(), new SHA512Digest());            
    }
}
