/*
 * Static helpers for keys and certificates: registering the provider, loading password-encrypted
 * private keys from files or streams, re-encrypting them under a new password, reading X.509
 * certificates and trimming BigInteger bytes. Failures are reported twice, as a thrown
 * KeyOperationException or CmsException and as a numeric string in the shared errorCode that
 * getErrorCode parses and getErrorMessage looks up. Generic catch blocks write errorCode only
 * while it is still zero, so an earlier code survives a later generic failure, while specific
 * catches such as file-not-found overwrite it. The key-encrypting methods are synchronized on the
 * class, so they do not interleave.
 */
package crypto;

import com.fendetra.DebugLog;
import com.fendetra.exception.FendetraIllegalArgumentException;

import fendetra.jce.provider.USTProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ResourceBundle;

public final class JceUtil {
	private static String configName;
	private static ResourceBundle messageBundle;
	/**
	 * Shared error state as a decimal string. "0000" parses to 0, which the generic handlers read
	 * as no error recorded yet. Nothing here resets it, so a code outlives the call that set it
	 * until setErrorCode replaces it.
	 */
	private static String errorCode = "0000";

	/**
	 * Returns the big-endian magnitude of a non-negative value without the sign byte that
	 * toByteArray adds when the top bit is set. For 255, bitLength is 8 and toByteArray gives
	 * {0x00, 0xFF}, so {0xFF} is returned. For 256, bitLength is 9 and {0x01, 0x00} is returned
	 * unchanged. Zero has bitLength 0 and yields an empty array.
	 */
	public static byte[] bigIntegerToBytes(BigInteger bi) {
		byte[] bf = bi.toByteArray();
		if (bi.bitLength() % 8 != 0) {
			return bf;
		}
		byte[] t = new byte[bi.bitLength() / 8];
		System.arraycopy(bf, 1, t, 0, t.length);
		return t;
	}

	/**
	 * Security.addProvider returns -1 without throwing when the provider is already installed, so
	 * a repeat call does not fail. On a real failure, 10004 is recorded only if no code is set.
	 */
	public static void registerProvider() throws Exception {
		try {
			Security.addProvider(new USTProvider());
		} catch (Exception e) {
			if (Integer.parseInt(errorCode) == 0) {
				errorCode = "10004";
			}
			throw new Exception("(fendetra) JCEUtil : 'fendetra' Provider add Error" + e.toString());
		}
	}

	/**
	 * Rewrites key files under filePath/type in place. keyType 0 handles kmPri.key, 1 handles
	 * signPri.key, 2 handles both in that order, and any other value throws. Each key is decrypted
	 * with oldPassStr, then re-encrypted under Pkcs5KeyCodec.seedCbcOid with an 8-byte random salt
	 * and 1024 iterations, and written over its own file. The method returns false when a key
	 * loads as null; a wrong password or an unreadable file propagates as an exception.
	 */
	private static synchronized boolean reencryptKeyFiles(String filePath,String type, char[] oldPassStr, char[] newPassStr, SecureRandom srnd, int keyType) throws KeyOperationException, IOException {
		byte[] pbeSalt = new byte[8];
		srnd.nextBytes(pbeSalt);
		
		ByteArrayOutputStream encryptedBIS = new ByteArrayOutputStream();
		FileOutputStream fos, fos2;
		byte[] result;
		byte[] result2;
		ASN1ObjectIdentifier algorithmOid = Pkcs5KeyCodec.seedCbcOid;

		if (keyType == 0) {
			PrivateKey kmPrivateKey = loadPrivateKey(oldPassStr, filePath + "/" + type + "/kmPri.key");
			if (kmPrivateKey == null) {
				return false;
			}
			Pkcs5KeyCodec.encryptPkcs5(algorithmOid, newPassStr, pbeSalt, 1024, kmPrivateKey.getEncoded(), encryptedBIS);
			fos = new FileOutputStream(filePath + "/" + type + "/kmPri.key");
			result = encryptedBIS.toByteArray();
			fos.write(result);
			fos.close();
			encryptedBIS.reset();
		} else if (keyType == 1) {
			PrivateKey signPrivateKey = loadPrivateKey(oldPassStr, filePath + "/" + type + "/signPri.key");
			if (signPrivateKey == null) {
				return false;
			}
            Pkcs5KeyCodec.encryptPkcs5(algorithmOid, newPassStr, pbeSalt, 1024, signPrivateKey.getEncoded(), encryptedBIS);
			fos = new FileOutputStream(filePath + "/" + type + "/signPri.key");
			result = encryptedBIS.toByteArray();
			fos.write(result);
			fos.close();
			encryptedBIS.reset();
		} else if (keyType == 2) {
			PrivateKey kmPrivateKey = loadPrivateKey(oldPassStr, filePath + "/" + type + "/kmPri.key");
			if (kmPrivateKey == null) {
				return false;
			}
            Pkcs5KeyCodec.encryptPkcs5(algorithmOid, newPassStr, pbeSalt, 1024, kmPrivateKey.getEncoded(), encryptedBIS);
			fos = new FileOutputStream(filePath + "/" + type + "/kmPri.key");
			result = encryptedBIS.toByteArray();
			fos.write(result);
			fos.close();
			// The reset matters because this branch reuses the buffer. Without it, signPri.key
			// would also receive the kmPri.key bytes.
			encryptedBIS.reset();

			// Draws a new salt for the second key instead of reusing the first one's.
			srnd.nextBytes(pbeSalt);
			PrivateKey signPrivateKey = loadPrivateKey(oldPassStr, filePath + "/" + type + "/signPri.key");
			if (signPrivateKey == null) {
				return false;
			}
            Pkcs5KeyCodec.encryptPkcs5(algorithmOid, newPassStr, pbeSalt, 1024, signPrivateKey.getEncoded(), encryptedBIS);
			fos2 = new FileOutputStream(filePath + "/" + type + "/signPri.key");
			result2 = encryptedBIS.toByteArray();
			fos2.write(result2);
			fos2.close();
			encryptedBIS.reset();
		} else {
			throw new FendetraIllegalArgumentException("(fendetra) None PrivateKey Type.");
		}
		return true;
	}

	/**
	 * Decrypts an encrypted key blob with oldPassStr and returns it re-encrypted with newPassStr,
	 * a new 8-byte salt and 1024 iterations. Note that the new password comes before the old one
	 * in the parameter list. Any failure, including a wrong password, is printed to System.err and
	 * gives null, so callers must check the result.
	 */
	private static synchronized byte[] changePrivateKeyPassword(byte[] prvKeyData, char[] newPassStr, char[] oldPassStr) {
		byte[] pbeSalt = new byte[8];
		SecureRandom srnd = new SecureRandom();
		srnd.nextBoolean();
		srnd.nextBytes(pbeSalt);
		ByteArrayOutputStream bos = null;
		ByteArrayInputStream bis = null;
		try {
			bos = new ByteArrayOutputStream();
			bis = new ByteArrayInputStream(prvKeyData);
			PrivateKey asn1PrivKey = loadPrivateKey(oldPassStr, bis);
			if (asn1PrivKey == null) {
				throw new KeyOperationException("(fendetra) JCEUtil : PrivateKey is null");
			}
            Pkcs5KeyCodec.encryptPkcs5(Pkcs5KeyCodec.seedCbcOid, newPassStr, pbeSalt, 1024, asn1PrivKey.getEncoded(), bos);
			return bos.toByteArray();
		} catch (Exception e) {
			System.err.println("(fendetra) PrivateKey changed fail : " + e.toString());
		} finally {
			try {
				if (bos != null) {
		    		bos.flush();
					bos.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (IOException e) {}
		}
		return null;
	}

	/**
	 * Synchronized alias of encodePrivateKey, with the same null-on-failure result.
	 */
	private static synchronized byte[] encryptPrivateKey(PrivateKey prvKey, char[] passStr, SecureRandom srnd) {
		return encodePrivateKey(prvKey, passStr, srnd);
	}

	/**
	 * Encrypts a key's encoded form with passStr, a salt drawn from srnd and 1024 iterations. A
	 * null prvKey or any codec failure is printed and gives null.
	 */
	private static synchronized byte[] encodePrivateKey(PrivateKey prvKey, char[] passStr, SecureRandom srnd) {
		byte[] pbeSalt = new byte[8];
		srnd.nextBytes(pbeSalt);
		try {
			ASN1ObjectIdentifier algO = Pkcs5KeyCodec.seedCbcOid;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			if (prvKey == null) {
				throw new KeyOperationException("(fendetra) JCEUtil : PrivateKey is null");
			}
			PrivateKey asn1PrivKey = prvKey;
			if (algO.equals(Pkcs5KeyCodec.sha1PbeOid)) {
				Pkcs5KeyCodec.encryptPkcs5Sha1(algO, passStr, pbeSalt, 1024, asn1PrivKey.getEncoded(), bos);
			}
            else {
            	Pkcs5KeyCodec.encryptPkcs5(algO, passStr, pbeSalt, 1024, asn1PrivKey.getEncoded(), bos);
			}
			byte[] result = bos.toByteArray();
			// toByteArray already returned a copy, so the reset does not touch result.
			bos.reset();
			return result;
		} catch (Exception e) {
			System.err.println("(fendetra) PrivateKey changed fail : " + e.toString());
		}
		return null;
	}

	/**
	 * Decrypts one key from an open stream and leaves closing it to the caller. Any decryption
	 * problem is rethrown as KeyOperationException; an IOException always records 30024.
	 */
	private static PrivateKey loadPrivateKey(char[] pwd, InputStream priBis) throws KeyOperationException {
		PrivateKey pkR = null;
		try {
			if (pwd == null) {
				errorCode = "20007";
				throw new KeyOperationException("(fendetra) JCEUtil : getPrivateKey' password value is null");
			}
			pkR = Pkcs5KeyCodec.loadPrivateKey(priBis, pwd);
		} catch (IOException e) {
			errorCode = "30024";
			throw new KeyOperationException("(fendetra) JCEUtil : getPrivateKey' private key decrypt error    " + e.toString());
		} catch (Exception e) {
			if (Integer.parseInt(errorCode) == 0) {
				errorCode = "30024";
			}
			throw new KeyOperationException("(fendetra) JCEUtil : getPrivateKey' private key generate error    " + e.toString());
		}
		return pkR;
	}

	/**
	 * The file is opened in the try-with-resources header, outside the inner handlers, so a
	 * missing file escapes as FileNotFoundException. The file is closed whether decryption
	 * succeeds or throws.
	 */
	private static PrivateKey loadPrivateKey(char[] pwd, String path) throws KeyOperationException, IOException {
		try (FileInputStream fis = new FileInputStream(path)) {
			return loadPrivateKey(pwd, fis);
		}
	}

    /**
     * Leaves the stream open for the caller. Format errors record 50002. Anything else, such as an
     * unknown provider or a failed cast, records 40010 only if no code is set.
     */
    public static X509Certificate getCertificate(InputStream stream) throws CmsException {
		X509Certificate cert = null;
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509", "fendetra");
			cert = (X509Certificate)cf.generateCertificate(stream);
		} catch (CertificateException e) {
			errorCode = "50002";
			throw new CmsException("(fendetra) JCEUtil : getCert' Certificate format error    " + e.toString());
		} catch (Exception e) {
			if (Integer.parseInt(errorCode) == 0) {
				errorCode = "40010";
			}
			throw new CmsException("(fendetra) JCEUtil : getCert' certificate generate error    " + e.toString());
		}
		return cert;
	}

	/**
	 * Compares lengths, then bytes, and returns at the first mismatch. Two empty arrays are equal,
	 * and a null argument throws NullPointerException.
	 */
	public static boolean bytesEqual(final byte[] b1, final byte[] b2) {
		if (b1.length != b2.length) {
			return false;
		}
		for (int i = 0; i < b1.length; ++i) {
			if (b1[i] != b2[i]) {
				return false;
			}
		}
		return true;
	}

	public static Certificate readCertificate(String certPath) throws CmsException {
		Certificate cert = null;
		try {
			if (certPath == null) {
				errorCode = "20007";
				throw new CmsException("(fendetra) JCEUtil : readCertificate' Certificate filepath is null");
			}
			FileInputStream stream = new FileInputStream(certPath);
			try {
				CertificateFactory cf = CertificateFactory.getInstance("X.509", "fendetra");
				cert = cf.generateCertificate(stream);
				// The explicit close lets close errors reach the handlers below. The finally block
				// closes the stream again quietly, which covers the parse-failure path.
				stream.close();
			} finally {
				closeQuietly(stream);
			}
		} catch (FileNotFoundException e) {
			errorCode = "20003";
			throw new CmsException("(fendetra) JCEUtil : readCertificate' Certificate file not found    " + e.toString());
		} catch (CertificateException e) {
			errorCode = "50002";
			throw new CmsException("(fendetra) JCEUtil : readCertificate' Certificate format error    " + e.toString());
		} catch (Exception e) {
			if (Integer.parseInt(errorCode) == 0) {
				errorCode = "40010";
			}
			throw new CmsException("(fendetra) JCEUtil : readCertificate' certificate generate error    " + e.toString());
		}
		return cert;
	}

	/**
	 * A null pwd fails at toCharArray with NullPointerException, which the generic handler turns
	 * into KeyOperationException with 30024 if no code is set. FileNotFoundException must be
	 * caught before IOException because it is a subclass. The finally block closes the stream on
	 * every path.
	 */
	public static PrivateKey readPrivateKey(String pwd, String prvPath) throws KeyOperationException {
		PrivateKey pkR = null;
		InputStream priBis = null;
		try {
			if (prvPath == null) {
				errorCode = "20007";
				throw new KeyOperationException("(fendetra) JCEUtil : readPrivateKey' privatekey filepath is null");
			}
			priBis = new FileInputStream(prvPath);
			pkR = Pkcs5KeyCodec.loadPrivateKey(priBis, pwd.toCharArray());
			priBis.close();
		} catch (FileNotFoundException e) {
			errorCode = "20003";
			throw new KeyOperationException("(fendetra) JCEUtil : readPrivateKey' private key not found    " + e.toString());
		} catch (IOException e) {
			errorCode = "30024";
			throw new KeyOperationException("(fendetra) JCEUtil : readPrivateKey' private key decrypt error    " + e.toString());
		} catch (Exception e) {
			if (Integer.parseInt(errorCode) == 0) {
				errorCode = "30024";
			}
			throw new KeyOperationException("(fendetra) JCEUtil : readPrivateKey' private key generate error    " + e.toString());
		} finally {
			closeQuietly(priBis);
		}
		return pkR;
	}

	/**
	 * Checks pwd for null up front and chooses the decoder from specOp's nullness alone. Any
	 * non-null value, whatever its content, selects Pkcs5KeyCodec.readPrivateKey.
	 */
	private static PrivateKey readPrivateKeyWithFlag(String pwd, String prvPath, String specOp) throws KeyOperationException {
		PrivateKey pkR = null;

		try {
			if (pwd == null) {
				errorCode = "20007";
				throw new KeyOperationException("(fendetra) JCEUtil : readPrivateKey' password value is null");
			}
			if (prvPath == null) {
				errorCode = "20007";
				throw new KeyOperationException("(fendetra) JCEUtil : readPrivateKey' privatekey filepath is null");
			}
			FileInputStream priBis = new FileInputStream(prvPath);
			if (specOp != null) {
				pkR = Pkcs5KeyCodec.readPrivateKey(priBis, pwd.toCharArray());
			}
 else {
				pkR = Pkcs5KeyCodec.loadPrivateKey(priBis, pwd.toCharArray());
			}
			priBis.close();
		} catch (FileNotFoundException e) {
			errorCode = "20003";
			throw new KeyOperationException("(fendetra) JCEUtil : readPrivateKey' private key not found    " + e.toString());
		} catch (IOException e) {
			errorCode = "30024";
			throw new KeyOperationException("(fendetra) JCEUtil : readPrivateKey' private key decrypt error    " + e.toString());
		} catch (Exception e) {
			if (Integer.parseInt(errorCode) == 0) {
				errorCode = "30024";
			}
			throw new KeyOperationException("(fendetra) JCEUtil : readPrivateKey' private key generate error    " + e.toString());
		}
		return pkR;
	}

	private static void setConfigName(String name) {
		JceUtil.configName = name;
	}

	private static String getConfigName() {
		return configName;
	}

	/**
	 * Performs no check and always returns true.
	 */
	private static boolean checkEnvironment() throws Exception {
		return true;
	}

	/**
	 * Setting "0" puts the generic handlers back into recording mode.
	 */
	public static void setErrorCode(String err) {
		errorCode = err;
	}

	/**
	 * A non-numeric stored value throws NumberFormatException here; "0000" reads as 0.
	 */
	public static int getErrorCode() {
		return Integer.parseInt(errorCode);
	}

	// Looks up the message for the current error code; falls back to "999999" when the code is zero
	private static String getErrorMessage() {
		try {
			return messageBundle.getString(errorCode);
		} catch (Exception e) {
			if (Integer.parseInt(errorCode) == 0) {
				errorCode = "999999";
			}
			// For a nonzero code missing from the bundle, this repeats the failed lookup, so the
			// MissingResourceException reaches the caller.
			return messageBundle.getString(errorCode);
		}
	}

	/**
	 * Closes input and output streams and ignores anything else, including null, because
	 * instanceof is false for null. Close errors are swallowed.
	 */
	private static void closeQuietly(Object closeable) {
		try {
			if (closeable instanceof InputStream) {
				InputStream stream = (InputStream)closeable;
				stream.close();
			}
 else {
				if (!(closeable instanceof OutputStream)) {
					return;
				}

				OutputStream stream2 = (OutputStream)closeable;
				stream2.close();
			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Returns an existing X509CertificateAdapter as it is. Otherwise it re-parses the encoded form
	 * into CertificateInfo and wraps that. Encoding or read failures are logged and give null.
	 */
	private static X509CertificateAdapter convertCertificate(Certificate cert) {
		X509CertificateAdapter newCert = null;
		if (cert instanceof X509CertificateAdapter) {
			newCert = (X509CertificateAdapter)cert;
		} else {
			try {
				CertificateInfo x509Cert = CertificateInfo.getInstance(new Asn1InputStream(cert.getEncoded()).readObject());
				newCert = new X509CertificateAdapter(x509Cert);
			} catch (CertificateEncodingException e) {
				DebugLog.logLine(e);
			} catch (IOException e) {
				DebugLog.logLine(e);
			}
		}
		return newCert;
	}
}
