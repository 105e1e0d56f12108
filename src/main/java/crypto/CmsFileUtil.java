/*
 * Signs a local file and wraps the signature in an envelope for a server certificate, then writes
 * the envelope to a second file. signFile decodes a Base64 client certificate and private key and
 * looks the server certificate up through LdapCertUtil by the given DN. One CmsProcessor then
 * signs the source bytes with SHA256 and envelopes the result with SEED, and its tag is set before
 * each of the two steps. The other static helpers load certificates and keys, read and write whole
 * files, and close streams while ignoring errors; any failure inside signFile surfaces as a single
 * IllegalStateException.
 */
package crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class CmsFileUtil
{
  private static void signFile(String clientCertBase64, String clientKeyBase64, String clientKeyPw, String serverCertDn, String sourceFilePath, String receiveFilePath)
  {
    CmsProcessor processor = new CmsProcessor();
    // generateSessionKey also calls setDetached, so the processor is flagged again before each
    // step.
    processor.setDetached();
    {
      ByteArrayInputStream certIn;
      ByteArrayInputStream keyIn;
      // in always holds the stream opened last, so the finally block closes the key stream; the
      // certificate stream is closed explicitly before the switch.
      InputStream in = certIn = null;
      try
      {
        in = certIn = new ByteArrayInputStream(
          Base64Codec.decode(clientCertBase64));
        X509Certificate clientCert = loadCertificate(certIn);

        // loadCertificate does not close a stream it was handed, so this close is needed.
        closeQuietly(certIn);

        in = keyIn = new ByteArrayInputStream(
          Base64Codec.decode(clientKeyBase64));
        PrivateKey clientKey = loadPrivateKey(keyIn, clientKeyPw);

        LdapCertUtil fendeTraUtil = new LdapCertUtil();
        X509Certificate serverCert = fendeTraUtil.findCertificateByIssuer(serverCertDn);

        File sourceFile = openFile(sourceFilePath, true);
        // Write mode deletes any existing target and creates an empty file before signing starts,
        // so a later failure leaves that empty file behind.
        File receiveFile = openFile(receiveFilePath, false);

        // The source file name becomes the processor's tag for the signing step; the envelope step
        // uses the same name with .sig appended.
        processor.generateSessionKey(sourceFile.getName());

        // readAllBytes closes this FileInputStream itself.
        byte[] content = readAllBytes(new FileInputStream(sourceFile));

        byte[] signedData = processor.signData(content, clientCert, clientKey, "SHA256");

        processor.generateSessionKey(sourceFile.getName() + ".sig");
        byte[] envelope = processor.envelopWithCertificate(signedData, serverCert, "SEED");

        writeFile(envelope, receiveFile);
      } catch (Exception ex) {
        throw new IllegalStateException("(fendetra) File sign failed", ex);
      } finally {
        closeQuietly(in);
      }
    }
  }

  private static byte[] readAllBytes(InputStream input) throws Exception
  {
    // Reads in chunks of up to 512000 bytes and keeps the whole content in memory. Closing the
    // ByteArrayOutputStream in finally has no effect, so toByteArray still works afterwards.
    byte[] buf = new byte[512000];
    ByteArrayOutputStream output = null;
    try {
      output = new ByteArrayOutputStream();
      int len;
      while ((len = input.read(buf)) != -1)
        output.write(buf, 0, len);
    }
    catch (Exception ex)
    {
      throw ex;
    } finally {
      closeQuietly(input);
      closeQuietly(output);
    }
    return output.toByteArray();
  }

  /**
   * Returns true whenever the write succeeds; any failure propagates as the original exception.
   */
  private static boolean writeFile(byte[] sourceBytes, File receiveFile)
    throws Exception
  {
    FileOutputStream out = null;
    try {
      out = new FileOutputStream(receiveFile);
      out.write(sourceBytes);
      out.flush();
    } catch (Exception ex) {
      throw ex;
    } finally {
      closeQuietly(out);
    }

    return true;
  }

  private static File openFile(String filePath, boolean isRead) throws Exception
  {
    File file = new File(filePath);
    // Read mode only checks readability. Write mode replaces a regular file by deleting it and
    // creating an empty one, ignores the boolean returned by createNewFile, and reports a thrown
    // error without its cause.
    if (isRead)
    {
      if (!(file.canRead())) {
        throw new Exception("(fendetra) File Can not Read !![" + filePath + "]");
      }
    }
    else
      try {
        if (file.isFile()) {
          file.delete();
        }
        file.createNewFile(); } catch (Exception ex) {
        throw new Exception("(fendetra) File Can not Write !![" + filePath + "]");
      }
    return file;
  }

  /**
   * Accepts a File, an InputStream or a byte array; any other type, including null, is rejected. A
   * caller's InputStream stays open. Parsing uses the fendetra provider, and certificate or
   * provider errors are wrapped with their cause kept.
   */
  public static X509Certificate loadCertificate(Object certObj)
    throws Exception
  {
    int streamToCreated = 0;

    InputStream in = null;
    if ((certObj instanceof File)) {
      try {
        in = new FileInputStream((File)certObj);
        streamToCreated = 1;
      } catch (FileNotFoundException e) {
        throw new Exception("(fendetra) 인증서 파일이 존재하지 않습니다. 파일 경로: " + certObj);
      }
    } else if ((certObj instanceof InputStream)) {
      in = (InputStream)certObj;
    } else if ((certObj instanceof byte[])) {
      in = new ByteArrayInputStream((byte[])certObj);
      streamToCreated = 1;
    } else {
      throw new Exception("(fendetra) 인증서 정보를 읽는 도중 오류가 발생하였습니다.지원하지 않는 스트림");
    }
    X509Certificate cert = null;
    try {
      CertificateFactory cf = CertificateFactory.getInstance("X.509", 

        "fendetra");
      cert = (X509Certificate)cf.generateCertificate(in); } catch (CertificateException e) {
      throw new Exception("(fendetra) 인증서 정보를 읽는 도중 오류가 발생하였습니다.", e);
    } catch (NoSuchProviderException e) {
      throw new Exception("(fendetra) 인증서 정보를 읽는 도중 오류가 발생하였습니다[제공자].", e);
    } finally {
      // only streams opened here are closed
      if (streamToCreated != 0)
        try {
          in.close(); } catch (IOException e) {
        }
    }
    return cert;
  }

  private static PrivateKey loadPrivateKey(InputStream in, String password)
    throws Exception {
    try
    {
      // toCharArray runs inside the try, so a null password also ends up as the wrapped exception.
      return Pkcs5KeyCodec.loadPrivateKey(in, password.toCharArray());
    } catch (Exception e) {
      throw new Exception("(fendetra) 비밀키 정보를 읽는 도중 오류가 발생하였습니다.", e);
    }
  }

  /**
   * Delegates to RandomValueVerifier.validateCertVid and passes the VID value as a char array.
   */
  private static boolean verifySignature(X509Certificate srcCert, byte[] vidRandom, String vidValue) throws VidValidationException, Exception
  {
    return RandomValueVerifier.validateCertVid(srcCert, 
      vidRandom, 
      vidValue.toCharArray());
  }

  /**
   * Closes only InputStream or OutputStream instances; null, other objects and close errors are
   * ignored.
   */
  private static void closeQuietly(Object resource) {
    if (resource == null)
      return;
    try {
      if ((resource instanceof InputStream)) {
        ((InputStream)resource).close();
        return; }
      if (!(resource instanceof OutputStream)) {
        return;
      }
      ((OutputStream)resource).close();
    } catch (Exception e) {
    }
  }
}
