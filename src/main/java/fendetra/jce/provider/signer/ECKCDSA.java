/*
 * A JCA Signature built around one running HAS-160 digest. init seeds the digest with Z, and the
 * updates feed it the message. hashZM closes the digest and reseeds it with Z at once, so the
 * object can sign or verify again without being re-initialised. Signing recomputes Y from the
 * private scalar, so its Z matches the one a verifier builds from the public key. hashW uses a
 * fresh digest, so computing r never disturbs the running one.
 */
package fendetra.jce.provider.signer;

import com.fendetra.exception.FendetraSignatureException;
import com.fendetra.exception.FendetraUnsupportedOperationException;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;

import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

import crypto.Asn1Object;
import crypto.Digest2;
import crypto.DsaSignature;
import crypto.Has160Digest;

/**
 * EC-KCDSA with HAS-160 (TTAK.KO-12.0015), the point arithmetic BouncyCastle's. Private key x,
 * public key Y = x^-1 G, certificate data Z = the first 64 bytes (the hash block) of Yx || Yy,
 * zero-filled at the end where shorter. Signing: h = H(Z || M), W = kG, r = H(Wx),
 * e = (r xor h) mod n, s = x(k - e) mod n. Verifying: W' = sY + eG, accepted when H(W'x) = r.
 * The value is DER SEQUENCE { r, s }.
 */
public class ECKCDSA extends Signature
{
	/**
	 * init cuts or zero-pads Z to this length. Signer and verifier must use the same value, or no
	 * signature verifies.
	 */
	private static final int Z_LENGTH = 64;

	/**
	 * Running hash of Z followed by the message. Sign and verify share it, and only init resets
	 * it.
	 */
	private final Digest2 digest = new Has160Digest();
	private ECDomainParameters domain;
	/**
	 * Private scalar. engineInitSign sets it and engineInitVerify clears it.
	 */
	private BigInteger x;
	private ECPoint y;
	/**
	 * Kept so that hashZM can reseed the digest after each signature or verification.
	 */
	private byte[] z;

	public ECKCDSA()
	{
		super("HAS160WithECKCDSA");
	}

	protected void engineInitSign(PrivateKey key) throws InvalidKeyException
	{
		ECPrivateKeyParameters k = (ECPrivateKeyParameters) ECUtil.generatePrivateKeyParameter(key);
		x = k.getD();
		// Recomputes Y from x alone, so signing needs no public key. init then builds Z from Y
		// exactly as verification builds it from the certificate key.
		init(k.getParameters(), k.getParameters().getG().multiply(x.modInverse(k.getParameters().getN())));
	}

	protected void engineInitVerify(PublicKey key) throws InvalidKeyException
	{
		ECPublicKeyParameters k = (ECPublicKeyParameters) ECUtil.generatePublicKeyParameter(key);
		// Cleared so that no private scalar survives a switch to verification.
		x = null;
		init(k.getParameters(), k.getQ());
	}

	private void init(ECDomainParameters domain, ECPoint y)
	{
		this.domain = domain;
		// getAffineXCoord and getAffineYCoord require a normalized point, so Y is stored
		// normalized.
		this.y = y.normalize();
		// On a 256-bit curve each coordinate encodes to 32 bytes, so Yx || Yy is exactly 64 bytes.
		// On a 224-bit curve it is 56 bytes followed by 8 zeros. On larger curves the tail of Yy
		// is dropped.
		z = Arrays.copyOf(Arrays.concatenate(this.y.getAffineXCoord().getEncoded(), this.y.getAffineYCoord().getEncoded()),
				Z_LENGTH);
		// The reset discards any message data hashed before a re-init, and Z is then hashed first.
		digest.reset();
		digest.update(z, 0, z.length);
	}

	protected void engineUpdate(byte b) throws SignatureException
	{
		digest.update(b);
	}

	protected void engineUpdate(byte[] b, int off, int len) throws SignatureException
	{
		digest.update(b, off, len);
	}

	protected byte[] engineSign() throws SignatureException
	{
		byte[] h = hashZM();
		BigInteger n = domain.getN();
		// appRandom is the SecureRandom passed to initSign, if one was given. Otherwise a new
		// SecureRandom is created for each signature.
		SecureRandom random = appRandom != null ? appRandom : new SecureRandom();
		while (true)
		{
			// Each attempt draws k from 1 to n-1 inclusive.
			BigInteger k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), random);
			byte[] r = hashW(domain.getG().multiply(k));
			// BigInteger.mod returns a non-negative value, so s stays in range even when k is
			// smaller than e.
			BigInteger s = x.multiply(k.subtract(xor(r, h).mod(n))).mod(n);
			// A zero s would fail the range check in engineVerify, so another k is drawn. The loop
			// ends at the first non-zero s.
			if (s.signum() != 0)
			{
				try
				{
					// r is the raw hash read as an unsigned integer, so its leading zero bytes
					// disappear from the DER value. engineVerify restores them with
					// asUnsignedByteArray.
					return new DsaSignature(new BigInteger(1, r), s).getDEREncoded();
				}
				catch (Exception e)
				{
					throw new FendetraSignatureException("(fendetra) sigValue Encoding Error : " + e.toString());
				}
			}
		}
	}

	protected boolean engineVerify(byte[] sigBytes) throws SignatureException
	{
		// Called first, so the digest is closed and reseeded with Z even when the signature is
		// rejected or fails to decode.
		byte[] h = hashZM();
		BigInteger r;
		BigInteger s;
		try
		{
			DsaSignature sig = DsaSignature.getInstance(Asn1Object.getInstance(sigBytes));
			r = sig.getR();
			s = sig.getS();
		}
		catch (Exception e)
		{
			// A malformed encoding raises FendetraSignatureException. Out-of-range values make the
			// method return false below.
			throw new FendetraSignatureException("(fendetra) error decoding signature bytes.    " + e.toString());
		}
		BigInteger n = domain.getN();
		// Range checks run before any point arithmetic. r must fit in one digest length, and s
		// must lie between 1 and n-1. With HAS-160's 20-byte output, any r longer than 160 bits is
		// refused.
		if (r.signum() < 0 || r.bitLength() > h.length * 8 || s.signum() <= 0 || s.compareTo(n) >= 0)
		{
			return false;
		}
		// Pads r back to the digest length, restoring leading zeros lost when it was encoded.
		byte[] rBytes = BigIntegers.asUnsignedByteArray(h.length, r);
		// Computes sY + eG in one combined multiplication, with e recomputed from the received r
		// and this message's h.
		ECPoint w = ECAlgorithms.sumOfTwoMultiplies(y, s, domain.getG(), xor(rBytes, h).mod(n));
		// The point at infinity has no x coordinate, so it is rejected before hashing. The
		// comparison is between two byte arrays of digest length.
		return !w.isInfinity() && Arrays.areEqual(hashW(w), rBytes);
	}

	private byte[] hashZM()
	{
		// Z is fed back in right after doFinal, so the next sign or verify hashes Z followed by
		// the new message without another init.
		byte[] h = new byte[digest.getDigestSize()];
		digest.doFinal(h, 0);
		digest.update(z, 0, z.length);
		return h;
	}

	private byte[] hashW(ECPoint w)
	{
		byte[] wx = w.normalize().getAffineXCoord().getEncoded();
		// Sized by the running digest. Both are Has160Digest, so the lengths agree.
		byte[] r = new byte[digest.getDigestSize()];
		// A separate digest keeps H(Wx) out of the running hash of Z and the message.
		Has160Digest d = new Has160Digest();
		d.update(wx, 0, wx.length);
		d.doFinal(r, 0);
		return r;
	}

	/**
	 * The result has a's length and reads b at the same indices, so b must be at least as long.
	 * Both callers pass two arrays of digest length. The bytes are read as an unsigned big-endian
	 * number before reduction mod n.
	 */
	private static BigInteger xor(byte[] a, byte[] b)
	{
		byte[] c = new byte[a.length];
		for (int i = 0; i < c.length; i++)
			c[i] = (byte) (a[i] ^ b[i]);
		return new BigInteger(1, c);
	}

	protected void engineSetParameter(String param, Object value) throws InvalidParameterException
	{
		// Every call throws, whatever the name or value; engineGetParameter below behaves the same
		// way.
		throw new FendetraUnsupportedOperationException("(fendetra) engineSetParameter unsupported");
	}

	protected Object engineGetParameter(String param) throws InvalidParameterException
	{
		throw new FendetraUnsupportedOperationException("(fendetra) engineGetParameter unsupported");
	}
}
