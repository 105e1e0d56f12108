/*
 * Adapts a SHA384Digest to the JCE MessageDigest API; clone gives the copy a new SHA384Digest
 * built from this one, so the two objects don't share one engine.
 */
package fendetra.jce.provider.digest;

import crypto.SHA384Digest;

public class SHA384 extends USTMessageDigest implements Cloneable
{
	public SHA384()
	{
		super(new SHA384Digest());
	}

	public Object clone() throws CloneNotSupportedException
	{
		SHA384 md = (SHA384)super.clone();
		md.digest=new SHA384Digest((SHA384Digest) this.digest);
		return md;
	}
}
