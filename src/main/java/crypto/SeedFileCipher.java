/*
 * Encrypts and decrypts with a named block cipher in CBC mode with PKCS5 padding, either streamed
 * through one initialised cipher or in a single call. Each instance fixes its key, IV and
 * direction at construction. update is called once per chunk and doFinal once at the end. The
 * static helpers load an X.509 certificate and a password-protected RSA private key, and wrap and
 * unwrap a random symmetric key with RSA, Base64 encoding the wrapped form. Helper failures are
 * logged and returned as null.
 */
package crypto;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.fendetra.DebugLog;

public final class SeedFileCipher {
	private IvParameterSpec iv = null;
	private SecretKey key = null;
	private String algorithm = null;
	private Cipher cipher = null;
	
	private static void runSeedFileDemo() {
		try {
			  JceUtil.registerProvider();

			  String p12 = "c:/test/signCert.der";
			  String keyFile = "c:/test/signPri.key";
			  String key = "8888888888888888";
			  Certificate cert;
			  try (FileInputStream p12fis = new FileInputStream(p12)) {
				  cert = loadCertificate(p12fis);    // mycert
			  }
			  PrivateKey pri;
			  try (FileInputStream keyfis = new FileInputStream(keyFile)) {
				  pri = loadPrivateKey(key.toCharArray(), keyfis); // my private key
			  }
			  String sfile = "c:/test/test.txt";
			  
			  
			  // These 32 random bytes supply both the cipher key and the IV for the two-argument
			  // constructor.
			  SecureRandom sGen = new SecureRandom();
			  byte[] pbtSeedKey = new byte[32];
			  sGen.nextBytes(pbtSeedKey);

			  // 1. wrap the seed key with the certificate's RSA key
			  byte[] encryptRSAKey = rsaEncrypt (cert, pbtSeedKey);
			  
			  // 2. unwrap the seed key with the RSA private key
			  byte[] seedKey = rsaDecrypt (pri, encryptRSAKey);
			  DebugLog.logLine("RSADecrypt length : "+ seedKey.length);

			  byte[] tt = new byte[4096];


			  // encrypt the file with the seed key
			  SeedFileCipher seedEnc = new SeedFileCipher("SEED", pbtSeedKey, true);
			  int nK=0;
			  try (FileInputStream input = new FileInputStream(sfile);
				   FileOutputStream out = new FileOutputStream(sfile+".enc")) {
			  // Each read fills at most 4096 bytes, and only the nK bytes actually read are passed
			  // on. The cipher holds any partial block until more input or doFinal arrives.
			  while ((nK = input.read(tt, 0, 4096)) != -1) {
				  
					byte[] outByte = seedEnc.update(tt, nK);
					out.write(outByte, 0, outByte.length);
			  }

			  // doFinal pads and writes the last block; without it the file would end short and
			  // could not be decrypted.
			  out.write(seedEnc.doFinal());
			  }

			  // decrypt the encrypted file with the same seed key
			  String dsfile = "c:/test/test.txt.enc";
			  SeedFileCipher seedDec = new SeedFileCipher("SEED", pbtSeedKey, false);
			  try (FileInputStream input2 = new FileInputStream(dsfile);
				   FileOutputStream out2 = new FileOutputStream(sfile+".dec")) {

			  nK=0;

			  while ((nK = input2.read(tt, 0, 4096)) != -1) {
				  
					byte[] outByte = seedDec.update(tt, nK);
					out2.write(outByte, 0, outByte.length);				
			  }

			  // Here doFinal checks and strips the padding, so it fails on a truncated file or one
			  // made with different key bytes.
			  out2.write(seedDec.doFinal());
			  }
			  
			  DebugLog.logLine("success!!!!");

		  } catch (Exception e) {
			  DebugLog.logLine("Error : " + e);
		  } 

	  }
	
	/**
	 * The cipher is requested from a specific named provider, so that provider must be registered
	 * first, as the demo does with JceUtil.registerProvider. A mode of true selects encryption and
	 * false selects decryption.
	 */
	private SeedFileCipher(String algorithm, byte[] pbtSeedKey, byte[] pbtIV, boolean mode) throws Exception {
		this.algorithm = algorithm;
	    key = new SecretKeySpec(pbtSeedKey, algorithm);
	    iv = new IvParameterSpec(pbtIV);
	    cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding", "fendetra");
	    if (mode)
	    	cipher.init(Cipher.ENCRYPT_MODE, key, iv);
	    else
	    	cipher.init(Cipher.DECRYPT_MODE, key, iv);
	}
	
	// the first 16 bytes of seedKey are the key, the next 16 bytes the IV
	private SeedFileCipher(String algorithm, byte[] seedKey, boolean mode) throws Exception {
		this.algorithm = algorithm;
	    // Bytes 0 to 15 become the key and bytes 16 to 31 become the IV, so seedKey needs at least
	    // 32 bytes.
	    key = new SecretKeySpec(seedKey, 0, 16, algorithm);
	    iv = new IvParameterSpec(seedKey, 16, 16);
	    cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding", "fendetra");
	    if (mode)
	    	cipher.init(Cipher.ENCRYPT_MODE, key, iv);
	    else
	    	cipher.init(Cipher.DECRYPT_MODE, key, iv);
	}
	
	private byte[] update(byte[] inByte, int nLen) throws Exception {
	    // Only the first nLen bytes are used, so stale bytes after nLen in a reused buffer are
	    // ignored.
	    return cipher.update(inByte, 0, nLen);
	}
	
	private byte[] doFinal() throws Exception {
	    return cipher.doFinal();
	}
	
	private byte[] doFinal(byte[] inByte, int nOffset, int nLen) throws Exception {
	    return cipher.doFinal(inByte, nOffset, nLen);
	}
	
	private byte[] decrypt(byte[] pbtInput) {

		try {
			// A fresh cipher is made on each call, so this one-shot path leaves the streaming
			// state in the cipher field untouched.
			final Cipher cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding", "fendetra");
			
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			final byte[] pbtOutput = cipher.doFinal(pbtInput);

			return pbtOutput;

		} catch (Exception e) {
			DebugLog.logLine("Decrypt Error : " + e.toString());
		}
		return null;
	}

	private byte[] encrypt(byte[] pbtInput) {

		try {
			final Cipher cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding", "fendetra");
		    
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			final byte[] pbtOutput = cipher.doFinal(pbtInput);

			return pbtOutput;



		} catch (Exception e) {
			DebugLog.logLine("Encrypt Error : " + e.toString());
		}
		return null;
	}
	
	private static Certificate loadCertificate(InputStream p12In) {
		Certificate cert = null;
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509", "fendetra");
			// Any parse or provider failure is logged, and null is returned.
			cert = cf.generateCertificate(p12In);
			return cert;
		} catch (Exception e) {
			DebugLog.logLine("Ceate Cert error : " + e.toString());
		}
		return null;
	}
	
	// generate PrivateKey
	private static PrivateKey loadPrivateKey(final char[] passwd, InputStream in) {

		try {
			
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			// The stream is first decrypted with the password into raw key data, then re-encoded
			// as PKCS#8 so the RSA key factory can parse it.
			Pkcs5KeyCodec.decryptPrivateKeyInfoToStream(in, passwd, bao);
			KeyFactory kf = KeyFactory.getInstance("RSA", "fendetra");
			PKCS8EncodedKeySpec ks = new PKCS8EncodedKeySpec(Pkcs5KeyCodec.encodePrivateKeyInfo(bao.toByteArray()));

			return kf.generatePrivate(ks);
		} catch (Exception e) {
			DebugLog.logLine("Decrypt Error : " + e.toString());
		}
		return null;
	}
	
	private static byte[] rsaEncrypt (Certificate cert, byte[] rgbKey) {
		byte[] encryptRSAKey = null;
		try {
			Cipher rsa = Cipher.getInstance("RSA", "fendetra");

			rsa.init(Cipher.ENCRYPT_MODE, cert);
			// Exactly 32 bytes are encrypted whatever rgbKey's length, so the array must hold at
			// least 32.
			rsa.update(rgbKey, 0, 32);
			byte[] encbytes = rsa.doFinal();

			// rsaDecrypt Base64-decodes its input before decrypting, so these two methods must
			// stay paired.
			encryptRSAKey=  Base64Codec.encode(encbytes);

		} catch (Exception e) {
			DebugLog.logLine ("RSA Encryption failed : " + e.getMessage());
		}
		return encryptRSAKey;
	}

	private static byte[] rsaDecrypt (PrivateKey priKey, byte[] encryptRSAKey) {
		byte[] rgbKey = null;
		try {
			Cipher rsa2 = Cipher.getInstance("RSA", "fendetra");
			rsa2.init(Cipher.DECRYPT_MODE, priKey);
			
			byte[] rkey =  encryptRSAKey;
			rkey = Base64Codec.decode(rkey);	
			rsa2.update(rkey,0,rkey.length);
			
			rgbKey = rsa2.doFinal();
			
		} catch (Exception e) {
			DebugLog.logLine ("RSA Decryption failed : " + e.getMessage());
		}
		return rgbKey;
	}
	
	private static AlgorithmIdentifier toDigestAlgorithmId (String s) {
		String s2 = s.toLowerCase();
		ASN1ObjectIdentifier id = null;
		
		// Matching is case-insensitive, so "SHA256" and "sha256" select the same identifier.
		if (s2.equals("sha256")) {
			id = DigestOids.id_sha256;
		} else if (s2.equals("sha384")) {
			id = DigestOids.id_sha384;
		} else if (s2.equals("sha512")) {
			id = DigestOids.id_sha512;
		} else if (s2.equals("sha224")) {
			id = DigestOids.id_sha224;
		} else if (s2.equals("sha1")) {
			id = DesOids.sha1;
		}

		return AlgorithmIdentifier.getInstance(id);
	}
	
	private static String digestName (AlgorithmIdentifier s) {
		String digestName = "";
		
		if (s.getAlgorithm().equals(DigestOids.id_sha256)) {
			digestName = "SHA256";
		} else if (s.getAlgorithm().equals(DigestOids.id_sha384)) {
			digestName = "SHA384";
		} else if (s.getAlgorithm().equals(DigestOids.id_sha512)) {
			digestName = "SHA512";
		} else if (s.getAlgorithm().equals(DigestOids.id_sha224)) {
			digestName = "SHA224";
		} else if (s.getAlgorithm().equals(DesOids.sha1)) {
			digestName = "SHA1";
		}
		// An identifier outside the five listed keeps the initial empty name.
		return digestName;
	}
}
