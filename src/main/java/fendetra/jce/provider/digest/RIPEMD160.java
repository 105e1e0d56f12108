/*
 * Adapts a Ripemd160Digest to the JCE MessageDigest API; clone gives the copy a new
 * Ripemd160Digest built from this one, so the two objects don't share one engine.
 */
package fendetra.jce.provider.digest;

import crypto.Ripemd160Digest;

public class RIPEMD160 extends USTMessageDigest implements Cloneable
{
	public RIPEMD160()
	{
		super(new Ripemd160Digest());
	}

	public Object clone() throws CloneNotSupportedException
	{
		RIPEMD160 md = (RIPEMD160)super.clone();
		md.digest=new Ripemd160Digest((Ripemd160Digest) this.digest);
		return md;
	}
}
