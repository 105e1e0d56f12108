/*
 * SHA1withDSA signer: the shared base signer with a SHA1 digest and DSA engine.
 */
package fendetra.jce.provider.signer;

import crypto.DsaSigner;
import crypto.Sha1Digest2;

public class stdDSA extends USTDSASigner {

    public stdDSA() {
        super("SHA1withDSA", new Sha1Digest2(), new DsaSigner());
    }
}
