/*
 * Builds a PKCS7 enveloped-data message: it draws a random content key and IV, RSA-encrypts the
 * key for each recipient certificate, and streams the source through a CBC cipher. prepareKeys
 * must run first, because it fills the cipher, the recipient-info set and the content-encryption
 * algorithm identifier that encryptStream and writeEnvelope read. encrypt runs key preparation and
 * then encryption, while writeEnvelope writes a DER header and copies the input after it.
 */
package crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class EnvelopedDataEncryptor
{
	/**
	 * Filled with fresh random bytes by prepareKeys; null until it runs.
	 */
	private SecretKey contentKey;
	private IvParameterSpec iv;
	private String algorithm;
	/**
	 * Kept in insertion order; prepareKeys casts each entry to X509CertificateAdapter, and a
	 * failed cast surfaces as KeyFormatException.
	 */
	private ArrayList recipients;
	private InputStream source;
	private OutputStream output;
	private static final ASN1ObjectIdentifier dataOid = ContentTypeOids.data;
	private static final ASN1ObjectIdentifier envelopedDataOid = ContentTypeOids.envelopedData;
	private Cipher cipher;
	private CmsProcessor encoder;
	private ByteArrayOutputStream buffer;
	/**
	 * Set by prepareKeys; it holds the cipher OID with the IV as an octet string, so the IV
	 * travels in the header.
	 */
	private AlgorithmIdentifier contentEncryptionAlgorithm = null;
	private ASN1Set recipientInfos;

	private EnvelopedDataEncryptor(String algorithm)
	{
		this.algorithm = algorithm;
		recipients = new ArrayList();
		encoder = new CmsProcessor();
		buffer = new ByteArrayOutputStream();
	}

	private void setSource(InputStream source)
	{
		this.source = source;
	}

	private void addRecipient(X509Certificate certificate)
	{
		recipients.add(certificate);
	}

	/**
	 * Key-preparation and stream failures are rethrown unchecked as IllegalStateException, with
	 * the original as cause.
	 */
	private EnvelopedData encrypt(OutputStream out)
	{
		EnvelopedData result = null;
		try
		{
			prepareKeys();
			encryptStream(source, out);
		} catch (KeyFormatException e)
		{
			throw new IllegalStateException(e);
		} catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		return result;
	}

	private void writeEnvelope(InputStream input, OutputStream out)
	{
		try
		{
			// content length rounded up to a multiple of 16 bytes
			int contentLength = input.available();
			// Example: 100 available bytes give remainder 4, so 12 are added and the header
			// declares 112.
			int remainN = contentLength % 16;
			if (remainN != 0)
			{
				contentLength += (16 - remainN);
			}

			EncryptedContentInfo encryptedContentInfo = new EncryptedContentInfo(
					dataOid, contentEncryptionAlgorithm, new ContentLength(
							contentLength));
			EnvelopedDataPayload envelopedData = new EnvelopedDataPayload(
					recipientInfos, encryptedContentInfo, contentLength);

			ContentInfoWrapper epo = new ContentInfoWrapper(envelopedDataOid,
					envelopedData, contentLength);
			// Relies on recipientInfos and contentEncryptionAlgorithm from prepareKeys; before
			// that call they are null here.
			out.write(epo.getDEREncoded());
			byte[] buffer = new byte[2048];
			int n;
			while ((n = input.read(buffer)) != -1)
			{
				out.write(buffer, 0, n);
			}
			out.flush();
		} catch (IOException e)
		{
			// Either exception ends the method without rethrowing, so the caller gets no signal
			// and out may hold a partial envelope.
			return;
		} catch (IllegalStateException e)
		{
			return;
		}
	}

	private Key getContentKey()
	{
		return contentKey;
	}

	private IvParameterSpec getIv()
	{
		return iv;
	}

	/**
	 * Sizes come from the algorithm name: DES uses an 8-byte key and IV, DESEDE a 24-byte key with
	 * an 8-byte IV, and SEED and ARIA 16 and 16. Every exception inside, including the
	 * EnvelopeException for an unknown name, leaves as a KeyFormatException carrying the cause's
	 * text.
	 */
	private void prepareKeys() throws KeyFormatException
	{
		try
		{
			int length = 0;
			int ivlen = 0;

			if (algorithm.equals("DES"))
			{
				length = 8;
				ivlen = 8;
			} else if (algorithm.equals("SEED"))
			{
				length = 16;
				ivlen = 16;
			} else if (algorithm.equals("DESEDE"))
			{
				length = 24;
				ivlen = 8;
			} else if (algorithm.equals("ARIA"))
			{
				length = 16;
				ivlen = 16;
			} else
			{
				JceUtil.setErrorCode("60004");
				throw new EnvelopeException(
						"(fendetra) envelopedData's CipherAlgorithm is not defined, "
								+ algorithm);
			}

			byte[] key = new byte[length];
			byte[] iv = new byte[ivlen];
			SecureRandom random = new SecureRandom();
			random.nextBytes(key);
			random.nextBytes(iv);
			contentKey = new SecretKeySpec(key, algorithm);

			this.iv = new IvParameterSpec(iv);
			X509CertificateAdapter[] rcpt = new X509CertificateAdapter[recipients
					.size()];
			for (int i = 0; i < recipients.size(); i++)
			{
				rcpt[i] = ((X509CertificateAdapter) recipients.get(i));
			}

			// the content key is RSA-encrypted for each recipient
			ASN1EncodableVector recipientInfos = new ASN1EncodableVector();
			for (int i = 0; i < rcpt.length; i++)
			{
				EnvelopedDataBody envData = new EnvelopedDataBody(rcpt[i]
						.getIssuerName(), rcpt[i].getSerialNumber());
				RecipientIdentifier ri = new RecipientIdentifier(envData);

				AlgorithmIdentifier keyEncryptionAlgorithm = new AlgorithmIdentifier(
						AlgorithmOids.rsaEncryption, AsnConstants.DER_NULL);
				// Provider lookup is by name, so a missing fendetra provider ends as
				// KeyFormatException.
				Cipher keyCipher = Cipher.getInstance("RSA", "fendetra");
				keyCipher.init(Cipher.ENCRYPT_MODE, rcpt[i]);
				byte[] encryptedKey = keyCipher.doFinal(key);
				DerOctetString encryptedKeyOctetString = new DerOctetString(
						encryptedKey);
				KeyTransRecipientInfo recipientInfo = new KeyTransRecipientInfo(
						ri, keyEncryptionAlgorithm, encryptedKeyOctetString);

				recipientInfos.add(new RecipientInfoWrapper(recipientInfo));
			}

			this.recipientInfos = new DerSet(recipientInfos);
			// The content cipher uses CBC with PKCS5 padding and the IV generated above, and is
			// kept for encryptStream.
			cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding",
					"fendetra");
			cipher.init(Cipher.ENCRYPT_MODE, contentKey, this.iv);
			// Maps the name to the OID written in the header; this chain mirrors the size
			// selection above, so an added algorithm needs both.
			if (algorithm.equals("DES"))
			{
				contentEncryptionAlgorithm = new AlgorithmIdentifier(DesOids.cbc,
						new DerOctetString(iv));
			} else if (algorithm.equals("SEED"))
			{
				contentEncryptionAlgorithm = new AlgorithmIdentifier(CipherOids.seedCBC,
						new DerOctetString(iv));
			} else if (algorithm.equals("DESEDE"))
			{
				contentEncryptionAlgorithm = new AlgorithmIdentifier(
						AlgorithmOids.desEdeCbc, new DerOctetString(iv));
			} else if (algorithm.equals("ARIA"))
			{
				contentEncryptionAlgorithm = new AlgorithmIdentifier(CipherOids.ariaCBC,
						new DerOctetString(iv));
			} else
			{
				JceUtil.setErrorCode("60004");
				throw new EnvelopeException(
						"(fendetra) envelopedData's cipherAlgorithm is not defined, "
								+ algorithm);
			}
		} catch (Exception e)
		{
			// Sets 60013 only when getErrorCode returns 0, so a nonzero code recorded earlier is
			// kept.
			if (JceUtil.getErrorCode() == 0)
			{
				JceUtil.setErrorCode("60013");
			}
			throw new KeyFormatException(
					"(fendetra) PKCS7 : envelopedData's generate Error    "
							+ e.toString());
		}
	}

	/**
	 * CipherInputStream encrypts while reading and emits the final padded block at end of stream;
	 * out is flushed but left open.
	 */
	private void encryptStream(InputStream in, OutputStream out)
			throws IOException
	{
		byte[] buffer = new byte[2048];
		CipherInputStream cin = null;
		try
		{
			cin = new CipherInputStream(in, cipher);
			int n;
			while ((n = cin.read(buffer)) != -1)
			{
				out.write(buffer, 0, n);
			}
			out.flush();
		} finally
		{
			// Closing the CipherInputStream also closes in.
			closeQuietly(cin);
		}
	}

	/**
	 * Closes streams only; null and other types are ignored, and any exception from close is
	 * dropped.
	 */
	private static void closeQuietly(Object obj)
	{
		try
		{
			if (obj == null)
				return;
			if ((obj instanceof InputStream))
				((InputStream) obj).close();
			else if ((obj instanceof OutputStream))
				((OutputStream) obj).close();
		} catch (Exception e)
		{}
	}
}
