/*
 * Adapts an Md5Digest to the JCE MessageDigest API; clone gives the copy a new Md5Digest built
 * from this one, so the two objects don't share one engine.
 */
package fendetra.jce.provider.digest;

import crypto.Md5Digest;

public class MD5 extends USTMessageDigest implements Cloneable
{
	public MD5()
	{
		super(new Md5Digest());
	}

	public Object clone() throws CloneNotSupportedException
	{
		MD5 md = (MD5)super.clone();
		md.digest=new Md5Digest((Md5Digest) this.digest);
		return md;
	}
}
