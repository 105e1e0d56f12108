/*
 * Binds an MD2 digest and an RsaEngine wrapped in Pkcs1Encoding to the USTRSASignature base under
 * the name MD2WithRSA.
 */
package fendetra.jce.provider.signer;

import crypto.Md2Digest;
import crypto.Pkcs1Encoding;
import crypto.RsaEngine;

public class MD2WithRSA 
	extends USTRSASignature
{
	public MD2WithRSA()
	{
		super("MD2WithRSA", new Md2Digest(), new Pkcs1Encoding(
				new RsaEngine()));
	}

}
