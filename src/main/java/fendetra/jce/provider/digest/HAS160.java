/*
 * Adapts a Has160Digest to the JCE MessageDigest API; clone gives the copy a new Has160Digest
 * built from this one, so the two objects don't share one engine.
 */
package fendetra.jce.provider.digest;

import crypto.Has160Digest;

public class HAS160 extends USTMessageDigest implements Cloneable
{
	public HAS160()
	{
		super(new Has160Digest());
	}

	public Object clone() throws CloneNotSupportedException
	{
		HAS160 md = (HAS160)super.clone();
		md.digest=new Has160Digest((Has160Digest) this.digest);
		return md;
	}
}
