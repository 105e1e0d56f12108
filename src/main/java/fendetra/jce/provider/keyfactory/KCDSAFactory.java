/*
 * Decodes KCDSA keys only from encoded specs: public keys from X509EncodedKeySpec and private keys
 * from PKCS8EncodedKeySpec, both read with BouncyCastle's ASN.1 classes. Each path extracts the
 * key integer, runs the algorithm parameters through params, and wraps the result in the toolkit's
 * JceElGamal key classes. Every decoding failure becomes an InvalidKeySpecException. No key spec
 * can be extracted from a key. Translation returns only keys that already implement KcdsaKey.
 */
package fendetra.jce.provider.keyfactory;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

import crypto.JceElGamalPrivateKey;
import crypto.JceElGamalPublicKey;
import crypto.KcdsaKey;
import crypto.KcdsaParameters;
import crypto.KcdsaPrivateKeyParameters;
import crypto.KcdsaPublicKeyParameters;

/**
 * KCDSA keys from their X.509 and PKCS#8 encodings: the algorithm parameters are
 * SEQUENCE { p, q, g, ... }, the key an INTEGER (y, or x inside the PKCS#8 OCTET STRING).
 */
public class KCDSAFactory extends KeyFactorySpi
{
	protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException
	{
		// A null keySpec also fails this test and is reported as the wrong spec type.
		if (!(keySpec instanceof X509EncodedKeySpec))
		{
			throw new InvalidKeySpecException("(fendetra) KCDSA public key needs an X509EncodedKeySpec");
		}
		try
		{
			SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(((X509EncodedKeySpec) keySpec).getEncoded());
			// parsePublicKey reads the BIT STRING contents as ASN.1. Any content other than one
			// INTEGER makes getInstance throw, and the catch below rewraps that exception.
			return new JceElGamalPublicKey(new KcdsaPublicKeyParameters(
					ASN1Integer.getInstance(info.parsePublicKey()).getValue(), params(info.getAlgorithm().getParameters())));
		}
		catch (Exception e)
		{
			// Only e.toString() survives in the message; the original exception is not attached as
			// the cause.
			throw new InvalidKeySpecException("(fendetra) KCDSA public key decoding error : " + e.toString());
		}
	}

	protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException
	{
		if (!(keySpec instanceof PKCS8EncodedKeySpec))
		{
			throw new InvalidKeySpecException("(fendetra) KCDSA private key needs a PKCS8EncodedKeySpec");
		}
		try
		{
			PrivateKeyInfo info = PrivateKeyInfo.getInstance(((PKCS8EncodedKeySpec) keySpec).getEncoded());
			// parsePrivateKey decodes the PKCS#8 OCTET STRING. Content that is not an INTEGER, or
			// malformed algorithm parameters, throws and ends in the catch below.
			return new JceElGamalPrivateKey(new KcdsaPrivateKeyParameters(
					ASN1Integer.getInstance(info.parsePrivateKey()).getValue(),
					params(info.getPrivateKeyAlgorithm().getParameters())));
		}
		catch (Exception e)
		{
			throw new InvalidKeySpecException("(fendetra) KCDSA private key decoding error : " + e.toString());
		}
	}

	/**
	 * Reads only the first three elements, as p, q and g, and ignores any further elements. Fewer
	 * than three elements throws, and so does an absent or non-SEQUENCE parameters field. The
	 * callers turn these failures into InvalidKeySpecException.
	 */
	private static KcdsaParameters params(ASN1Encodable encoded)
	{
		ASN1Sequence seq = ASN1Sequence.getInstance(encoded);
		return new KcdsaParameters(ASN1Integer.getInstance(seq.getObjectAt(0)).getValue(),
				ASN1Integer.getInstance(seq.getObjectAt(1)).getValue(), ASN1Integer.getInstance(seq.getObjectAt(2)).getValue());
	}

	protected KeySpec engineGetKeySpec(Key key, Class keySpec) throws InvalidKeySpecException
	{
		// Always throws, whatever key or spec class is requested.
		throw new InvalidKeySpecException("(fendetra) KCDSA keys have no key spec");
	}

	protected Key engineTranslateKey(Key key) throws InvalidKeyException
	{
		// A KcdsaKey is returned as the same object. Keys from other providers are not converted;
		// they are refused.
		if (key instanceof KcdsaKey)
		{
			return key;
		}
		throw new InvalidKeyException("(fendetra) not a KCDSA key");
	}
}
