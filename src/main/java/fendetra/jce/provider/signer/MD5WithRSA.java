/*
 * Binds an MD5 digest and an RsaEngine wrapped in Pkcs1Encoding to the USTRSASignature base under
 * the name MD5WithRSA.
 */
package fendetra.jce.provider.signer;

import crypto.Md5Digest;
import crypto.Pkcs1Encoding;
import crypto.RsaEngine;

public class MD5WithRSA 
	extends USTRSASignature
{
	public MD5WithRSA()
	{
		super("MD5WithRSA", new Md5Digest(), new Pkcs1Encoding(
				new RsaEngine()));
	}
}
