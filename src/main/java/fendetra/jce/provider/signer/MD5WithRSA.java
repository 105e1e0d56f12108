package fendetra.jce.provider.signer;

import crypto.MD5Digest;
import crypto.Pkcs1Encoding;
import crypto.RsaEngine;

public class MD5WithRSA 
	extends USTRSASignature
{
	public MD5WithRSA()
	{
		super("MD5WithRSA", new MD5Digest(), new Pkcs1Encoding(
				new RsaEngine()));
	}
}
