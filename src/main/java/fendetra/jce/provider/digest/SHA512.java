/*
 * Adapts a SHA512Digest to the JCE MessageDigest API; clone gives the copy a new SHA512Digest
 * built from this one, so the two objects don't share one engine.
 */
package fendetra.jce.provider.digest;

import crypto.SHA512Digest;

public class SHA512 extends USTMessageDigest implements Cloneable
{
	public SHA512()
	{
		super(new SHA512Digest());
	}

	public Object clone() throws CloneNotSupportedException
	{
		SHA512 md = (SHA512)super.clone();
		md.digest=new SHA512Digest((SHA512Digest) this.digest);
		return md;
	}
}
