/*
 * Adapts a Sha256Digest to the JCE MessageDigest API; clone gives the copy a new Sha256Digest
 * built from this one, so the two objects don't share one engine.
 */
package fendetra.jce.provider.digest;

import crypto.Sha256Digest;

public class SHA256 extends USTMessageDigest implements Cloneable
{
	public SHA256()
	{
		super(new Sha256Digest());
	}

	public Object clone() throws CloneNotSupportedException
	{
		SHA256 md = (SHA256)super.clone();
		md.digest=new Sha256Digest((Sha256Digest) this.digest);
		return md;
	}
}
