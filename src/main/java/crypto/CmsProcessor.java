/*
 * Extends CmsMessage with signing, enveloping and decoding entry points, most of which forward to
 * inherited methods such as signData, envelopWithCertificate, encryptWithPassword and
 * parseContent. A processor made with the public constructor has no envelope state and decodes
 * through parseContent. One made by open parses an EnvelopeState from the input first.
 * decryptEnvelopedData then picks the recipient entry that matches a certificate, unwraps the
 * content key with RSA and streams the decrypted body to the output. The key recovered there
 * becomes the session key that getSessionKey and reset expose.
 */
package crypto;

import com.fendetra.exception.FendetraIOException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.SimpleTimeZone;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CmsProcessor extends CmsMessage
{
  /**
   * Null unless the processor was created by open; when set, decryptEnvelopedData uses it instead
   * of parseContent, and getIvSpec reads its IV.
   */
  EnvelopeState envelope = null;

  public CmsProcessor() {}

  private CmsProcessor(EnvelopeState state) {
    this.envelope = state;
  }

  /**
   * Any failure is rethrown as a plain Exception carrying only the original message, so the cause
   * is not chained.
   */
  private byte[] signWithDigest(byte[] data, Certificate cert, PrivateKey key, String digestName) throws Exception
  {
    try {
      return signData(data, cert, key, digestName);
    } catch (Exception e) {
      throw new Exception("(fendetra) CMS SignedMessage gen Exception : " + e.getMessage());
    }
  }

  private byte[] sign(byte[] data, Certificate cert, PrivateKey key)
    throws Exception
  {
    // The digest comes from the certificate through getDigestName instead of being passed in.
    String digestName = getDigestName(cert);
    return signWithDigest(data, cert, key, digestName);
  }

  private byte[] signStream(InputStream in, Certificate cert, PrivateKey key, String digestName)
    throws Exception
  {
    // readAll buffers the whole stream in memory before signing.
    byte[] data = readAll(in);
    return signWithDigest(data, cert, key, digestName);
  }

  private byte[] signStreamDefault(InputStream in, Certificate cert, PrivateKey key)
    throws Exception
  {
    String digestName = getDigestName(cert);
    byte[] data = readAll(in);
    return signWithDigest(data, cert, key, digestName);
  }

  private byte[] envelopWithCertificatesUnchecked(byte[] data, Certificate[] certs, String cipherName)
    throws KeyFormatException
  {
    // The certificates are added to the inherited state first so that buildEnvelopedData sees
    // them.
    super.addCertificates(certs);
    return buildEnvelopedData(data, cipherName);
  }

  private byte[] reset()
  {
    // Returns the encoded bytes of the current session key, or null when none is set.
    return this.sessionKey != null ? this.sessionKey.getEncoded() : null;
  }

  private byte[] buildRecipientInfos()
  {
    // Returns the raw IV bytes from getIvSpec, or null when it yields no spec.
    return getIvSpec() != null ? getIvSpec().getIV() : null;
  }

  private Certificate[] createContentCipher()
  {
    // Any exception from getSignerCertificates is swallowed and turned into null.
    try
    {
      return getSignerCertificates();
    } catch (Exception e) {
    }
    return null;
  }

  private Certificate getContentEncryptionAlgorithm() {
    return createContentCipher() != null ? createContentCipher()[0] : null;
  }

  private byte[] signAndWrap(byte[] data, Certificate cert, PrivateKey key, Certificate[] certs, String digestName, String recipUrl)
    throws KeyFormatException
  {
    // A KeyFormatException passes through unchanged; any other exception becomes a
    // KeyFormatException holding only its message.
    try
    {
      return signAndEnvelopeData(data, cert, key, certs, digestName, recipUrl);
    } catch (KeyFormatException ke) {
      throw ke;
    } catch (Exception e) {
      throw new KeyFormatException(e.getMessage());
    }
  }

  private byte[] encryptAndWrap(byte[] data, Certificate cert, PrivateKey key, Certificate[] certs, String digestName, String recipUrl)
    throws KeyFormatException
  {
    // Same wrapping as signAndWrap, but through signAndEnvelopeDataWithRsa.
    try
    {
      return signAndEnvelopeDataWithRsa(data, cert, key, certs, digestName, recipUrl);
    } catch (KeyFormatException ke) {
      throw ke;
    } catch (Exception e) {
      throw new KeyFormatException(e.getMessage());
    }
  }

  private byte[] wrapCertificates(byte[] data, Certificate[] certs, String algName)
    throws KeyFormatException
  {
    return envelopWithCertificates(data, certs, algName);
  }

  private byte[] decryptWithPassword(byte[] data, String password, String algorithm)
    throws KeyFormatException
  {
    // Converts the password to a char array and hands it to encryptWithPassword.
    return encryptWithPassword(data, password.toCharArray(), algorithm);
  }

  private byte[] decryptStreamWithPassword(InputStream in, String password, String algorithm)
    throws KeyFormatException
  {
    byte[] data = readAll(in);
    return encryptWithPassword(data, password.toCharArray(), algorithm);
  }

  public final void generateSessionKey(String tag)
  {
    // Sets the detached flag and stores the tag in signingTime, which getVersion returns.
    setDetached();
    this.signingTime = tag;
  }

  private static CmsProcessor create()
  {
    return new CmsProcessor();
  }

  private byte[] decryptEnvelope(byte[] data, Certificate cert, PrivateKey key)
    throws KeyFormatException, KeyFormatException, IOException
  {
    ByteArrayInputStream in = new ByteArrayInputStream(data);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Only the input is closed here; the output is an in-memory buffer returned as a byte array.
    try {
      parseContent(in, out, cert, key, null);
    } finally {
      closeQuietly(in);
    }
    return out.toByteArray();
  }

  private void decryptEnvelopedData(X509Certificate cert, PrivateKey key, InputStream in, OutputStream out)
    throws IOException, KeyFormatException
  {
    if (this.envelope != null) {
      try {
        EnvelopeState p = this.envelope;
        Enumeration pks = p.recipients.getObjects();
        RecipientInfoWrapper subData = null;
        KeyTransRecipientInfo keyInfo = null;
        boolean bValidation = false;

        // find the recipient entry whose serial number and issuer match the given certificate
        while (pks.hasMoreElements()) {
          // Entries whose choice is a TaggedChoice are skipped; the others are read as
          // KeyTransRecipientInfo identified by issuer and serial number.
          subData = RecipientInfoWrapper.getInstance((ASN1Encodable)pks.nextElement());
          if (subData.choice instanceof TaggedChoice) {
            continue;
          }
          keyInfo = (KeyTransRecipientInfo)subData.getValue();
          EnvelopedDataBody infoBodyData = (EnvelopedDataBody)keyInfo.rid.getValue();

          NameComponent[] issuerName = infoBodyData.issuer.components();
          X509CertificateAdapter x5o = (X509CertificateAdapter)cert;
          // The certificate is cast to X509CertificateAdapter. The serial number must match
          // exactly, and the issuer DN is compared case-insensitively with DnUtil.format of the
          // recipient's issuer components.
          if ((!x5o.getSerialNumber().equals(infoBodyData.serialNumber.getValue())) || (!x5o.getIssuerDN().getName().equalsIgnoreCase(DnUtil.format(issuerName)))) {
            continue;
          }
          bValidation = true;
          break;
        }

        // After a match, subData is that untagged entry, so this fires only when nothing matched
        // and the last entry examined was tagged. It takes precedence over the invalid-recipient
        // error. With no entries at all, subData stays null and the next check reports an invalid
        // recipient.
        if (subData != null && subData.choice instanceof TaggedChoice) {
          throw new KeyFormatException("(fendetra) getEnvelopedData() : unsupported receipientInfo choice tag");
        }

        if (!(bValidation)) {
          throw new KeyFormatException("(fendetra) getEnvelopedData() : Invalid Recepient");
        }

        byte[] contentKey = keyInfo.encryptedKey.getOctets();
        if (contentKey == null) {
          JceUtil.setErrorCode("30034");
          throw new KeyFormatException("(fendetra) getEnvelopedData's encryptedkey is null");
        }
        try
        {
          Object decryption = keyInfo;
          // The key-encryption OID selects plain RSA or RSA with OAEP padding; any other OID still
          // falls back to plain RSA.
          String cipherName = "RSA";
          ASN1ObjectIdentifier oid = ((KeyTransRecipientInfo)decryption).keyEncryptionAlgorithm.getAlgorithm();
          if (oid.equals(AlgorithmOids.RSA_ENCRYPTION)) {
            cipherName = "RSA";
          } else if (oid.equals(AlgorithmOids.RSA_OAEP)) {
            cipherName = "RSA/ECB/OAEPPadding";
          }
          Cipher cipher = Cipher.getInstance(cipherName, "fendetra");
          cipher.init(Cipher.DECRYPT_MODE, key);
          contentKey = cipher.doFinal(contentKey);
        }
        catch (Exception e)
        {
          throw new KeyFormatException("(fendetra) getEnvelopedData's Sessionkey decrypt " + e.getMessage());
        }if ((p.oids != null) && (p.oids.size() >= 2)) {
          ASN1ObjectIdentifier cipherOid = (ASN1ObjectIdentifier)p.oids.get(p.oids.size() - 1);
          try {
            Cipher cipher = null;

            // Each supported OID maps to a CBC cipher with PKCS5 padding and a matching
            // SecretKeySpec built from the unwrapped key bytes. An unknown OID records error
            // 60004, and the outer catch converts its FendetraException into a KeyFormatException.
            if (cipherOid.equals(DesOids.CBC)) {
              cipher = Cipher.getInstance("DES/CBC/PKCS5Padding", "fendetra");
              p.secretKey = new SecretKeySpec(contentKey, "DES");
            }
            else if (cipherOid.equals(CipherOids.seedCBC)) {
              cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding", "fendetra");
              p.secretKey = new SecretKeySpec(contentKey, "SEED");
            }
            else if (cipherOid.equals(AlgorithmOids.DESEDE_CBC)) {
              cipher = Cipher.getInstance("DESEDE/CBC/PKCS5Padding", "fendetra");
              p.secretKey = new SecretKeySpec(contentKey, "DESEDE");
            }
            else if (cipherOid.equals(CipherOids.ariaCBC)) {
              cipher = Cipher.getInstance("ARIA/CBC/PKCS5Padding", "fendetra");
              p.secretKey = new SecretKeySpec(contentKey, "ARIA");
            } else {
              JceUtil.setErrorCode("60004");

              throw new FendetraException("(fendetra)getEnvelopedData's CipherAlgorithm is not exist" + cipherOid.toString());
            }

            // fall back to a fixed IV when the envelope carries none
            byte[] iv = null;
            try {
              iv = p.iv.getOctets();
            } catch (Exception e) {
              iv = "0123456789012345".getBytes();
            }

            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, p.secretKey, ivSpec);

            CipherInputStream cin = null;
            byte[] buffer = new byte[2048];
            try {
              int count;
              // Decryption streams the remaining input in reads of up to 2048 bytes; closing the
              // CipherInputStream also closes the underlying input stream.
              cin = new CipherInputStream(in, cipher);

              while ((count = cin.read(buffer)) != -1) {
                out.write(buffer, 0, count);
              }
              out.flush();
            } finally {
              if (cin != null) cin.close();
            }
          } catch (Exception e) {
            throw new KeyFormatException("(fendetra) getEnvelopedData's Decrypt encryptedcont " + e.getMessage());
          }

          // The unwrapped key is kept as the session key, so getSessionKey and reset return it
          // after a successful decrypt.
          this.sessionKey = this.envelope.secretKey;
        } else {
          throw new KeyFormatException("(fendetra) getEnvelopedData's oids Exception" + p.oids);
        }
      } catch (KeyFormatException ke) {
        // Only an invalid-recipient failure is rethrown with the 3013 code prefixed; every other
        // KeyFormatException passes through unchanged.
        String msg = ke.getMessage();
        if (msg.indexOf("Invalid Recepient") >= 0) {
          throw new KeyFormatException("(fendetra) [" + "3013" + "]" + msg);
        }
        throw ke;
      }
    }
    else
    {
      // Without envelope state, parseContent decodes the whole message with the given certificate
      // and key.
      parseContent(in, out, cert, key, null);
    }
  }

  private static long monthsAgoMillis(int months) {
    // The calendar uses a fixed UTC+9 offset, since 32400000 ms is nine hours. Field 2 is
    // Calendar.MONTH, so months = 3 moves the current time back three months, and a negative value
    // moves it forward.
    Calendar calendar = Calendar.getInstance(new SimpleTimeZone(32400000, "KST"));

    calendar.add(2, months * -1);
    return calendar.getTimeInMillis();
  }

  /**
   * The parseContent wrappers from here on differ only in their input source, either a stream or
   * toInputStream of a byte array, and in the credentials they pass: none, a password, or a
   * certificate and key. Each one collects the output in memory.
   */
  private byte[] readStream(InputStream in) throws KeyFormatException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    parseContent(in, out, null, null, null);
    return out.toByteArray();
  }

  private byte[] decryptStreamCopy(InputStream in)
    throws KeyFormatException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    parseContent(in, out, null, null, null);
    return out.toByteArray();
  }

  private byte[] decryptStreamWithKey(InputStream in, char[] password) throws KeyFormatException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    parseContent(in, out, null, null, password);
    return out.toByteArray();
  }

  private byte[] decryptStreamWithCert(InputStream in, Certificate cert, PrivateKey key) throws KeyFormatException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    parseContent(in, out, cert, key, null);
    return out.toByteArray();
  }

  private byte[] decryptBytes(byte[] data) throws KeyFormatException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    InputStream in = toInputStream(data);
    parseContent(in, out, null, null, null);
    return out.toByteArray();
  }

  private byte[] decryptBytesWithPassword(byte[] data, char[] password) throws KeyFormatException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    InputStream in = toInputStream(data);
    parseContent(in, out, null, null, password);
    return out.toByteArray();
  }

  private byte[] decryptBytesWithCert(byte[] data, Certificate cert, PrivateKey key) throws KeyFormatException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    InputStream in = toInputStream(data);
    parseContent(in, out, cert, key, null);
    return out.toByteArray();
  }

  private byte[] decryptBytesPlain(byte[] data)
    throws KeyFormatException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    InputStream in = toInputStream(data);
    parseContent(in, out, null, null, null);
    return out.toByteArray();
  }

  private byte[] processWithCertificate(byte[] data, Certificate cert, String cipherName)
    throws KeyFormatException
  {
    return envelopWithCertificate(data, cert, cipherName);
  }

  private byte[] decryptFile(FileInputStream in, X509Certificate cert, PrivateKey key)
    throws KeyFormatException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    parseContent(in, out, cert, key, null);
    return out.toByteArray();
  }

  private String getRecipient() {
    return this.cipherName;
  }

  private SecretKey getSessionKey() {
    return this.sessionKey;
  }

  private IvParameterSpec getIvSpec() {
    if (this.envelope != null) {
      EnvelopeState p = this.envelope;
      // With envelope state, every call builds a new IvParameterSpec from the envelope's IV;
      // otherwise the inherited ivSpec field is returned.
      return new IvParameterSpec(p.iv.getOctets());
    }
    return this.ivSpec;
  }

  private String getVersion()
  {
    return this.signingTime;
  }

  private boolean isEnabled() {
    return this.detached;
  }

  private static CmsProcessor open(InputStream in, OutputStream out)
    throws IOException
  {
    EnvelopeState envelope = null;
    // A KeyFormatException from parsing the envelope is turned into a FendetraIOException carrying
    // its message, and the returned processor is bound to the parsed state.
    try {
      envelope = new EnvelopeState(in, out);
    } catch (KeyFormatException e) {
      throw new FendetraIOException(e.getMessage());
    }
    return new CmsProcessor(envelope);
  }
}
