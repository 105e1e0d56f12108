/*
 * Adapts an Md2Digest to the JCE MessageDigest API; clone gives the copy a new Md2Digest built
 * from this one, so the two objects don't share one engine.
 */
package fendetra.jce.provider.digest;

import crypto.Md2Digest;

public class MD2 extends USTMessageDigest implements Cloneable
{
	public MD2()
	{
		super(new Md2Digest());
	}

	public Object clone() throws CloneNotSupportedException
	{
		MD2 md = (MD2)super.clone();
		md.digest=new Md2Digest((Md2Digest) this.digest);
		return md;
	}
}
