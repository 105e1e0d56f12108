/*
 * Adapts a Sha1Digest2 to the JCE MessageDigest API; clone gives the copy a new Sha1Digest2 built
 * from this one, so the two objects don't share one engine.
 */
package fendetra.jce.provider.digest;

import crypto.Sha1Digest2;

public class SHA1 extends USTMessageDigest implements Cloneable
{
	public SHA1()
	{
		super(new Sha1Digest2());
	}

	public Object clone() throws CloneNotSupportedException
	{
		SHA1 md = (SHA1)super.clone();
		md.digest=new Sha1Digest2((Sha1Digest2) this.digest);
		return md;
	}
}
