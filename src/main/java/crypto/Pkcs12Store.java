/*
 * Reads a private key and certificate chain from a PKCS12 stream, and writes a single key entry
 * out as PKCS12. The inner KeyAndCertificates loads in its constructor, logging any failure and
 * leaving its fields null. It finds the chain certificate paired with the key by signing and
 * verifying a test signature, and caches the first match.
 */
package crypto;

import com.fendetra.DebugLog;
import fendetra.jce.provider.keystore.PKCS12KeyStore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;

public final class Pkcs12Store
{
	private KeyAndCertificates keyAndCerts = null;

	private Pkcs12Store(InputStream in, char[] pass)
	{
		keyAndCerts = new KeyAndCertificates(in, pass);
	}

	/**
	 * Starts from an empty store, adds one entry under alias, and writes it to out with pass; any
	 * failure is rethrown with the cause's text.
	 */
	private static void saveKeyStore(String alias, Certificate[] chain,
			PrivateKey pKey, char[] pass, OutputStream out) throws Exception
	{
		try
		{
			PKCS12KeyStore ks = new PKCS12KeyStore();
			ks.engineLoad(null, null);
			ks.engineSetKeyEntry(alias, pKey, null, chain);
			ks.engineStore(out, pass);
		} catch (Exception e)
		{
			throw new Exception(
					"(fendetra) Don't store PKCS12 : " + e.toString());
		}
	}

	private PrivateKey getPrivateKey()
	{
		return keyAndCerts.privateKey;
	}

	private Certificate[] getCertificateChain()
	{
		return keyAndCerts.certificateChain;
	}

	private Certificate getSigningCertificate()
	{
		return keyAndCerts.findSigningCertificate();
	}

	final class KeyAndCertificates
	{
		PrivateKey privateKey = null;
		Certificate matchedCertificate = null;
		Certificate[] certificateChain = null;

		KeyAndCertificates(InputStream in, char[] pass)
		{
			try
			{
				PKCS12KeyStore ks = new PKCS12KeyStore();
				try
				{
					ks.engineLoad(in, pass);
				} finally
				{
					// The stream is closed even when loading fails.
					in.close();
				}
				privateKey = ks.getPrivateKeyForFendetra();
				certificateChain = ks.getCertificatesChainForFendetra();
			} catch (Exception e)
			{
				DebugLog.logLine(
						"(fendetra) PKCS12's keyAndCerts Error : " + e.toString());
			}
		}

		private PrivateKey getPrivateKey()
		{
			return privateKey;
		}

		/**
		 * Example: an RSA key gives SHA256withRSA and an EC key gives SHA256withECDSA.
		 */
		private String signatureAlgorithm()
		{
			String alg = privateKey.getAlgorithm();
			return "SHA256with" + ("EC".equals(alg) ? "ECDSA" : alg);
		}

		// finds the certificate in the chain whose public key matches the private key
		final Certificate findSigningCertificate()
		{
			int i;
			if (matchedCertificate == null)
			{
				try
				{
					Signature Sign = Signature
							.getInstance(signatureAlgorithm());
					Sign.initSign(privateKey);
					// No data is fed in, so this signs an empty message; only whether the keys
					// pair matters.
					byte[] encoded = Sign.sign();
					i = 0;
					while (i < certificateChain.length)
					{
						try
						{
							Signature verify = Signature.getInstance(
									signatureAlgorithm());
							verify.initVerify(certificateChain[i]);
							if (verify.verify(encoded))
							{
								matchedCertificate = certificateChain[i];
								break;
							}
						} catch (Exception e)
						{}
						// A certificate that fails verification or throws is skipped and the next
						// one tried.
						i++;
					}
					if (matchedCertificate == null) throw new Exception(
							"(fendetra) PKCS12's Nothing");
				} catch (Exception e)
				{
					// A null key or chain, or no match, returns null; nothing is cached, so a
					// later call tries again.
					return null;
				}
			}
			return matchedCertificate;
		}

		private Certificate[] getCertificateChain()
		{
			return certificateChain;
		}
	}
}
