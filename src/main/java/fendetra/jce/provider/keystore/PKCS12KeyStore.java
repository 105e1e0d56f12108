/*
 * Adds helpers to BouncyCastle's PKCS#12 key store. Two of them pick the first key entry among the
 * aliases and return its private key or its certificate chain. A static helper decrypts a PKCS#12
 * SEED-CBC blob directly. keyAlias drives both getters. PKCS12KeyStoreRC2 inherits everything from
 * this class, while PKCS12KeyStore3DES extends BouncyCastle's 3DES store instead.
 */
package fendetra.jce.provider.keystore;

import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Enumeration;

import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.generators.PKCS12ParametersGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.jcajce.provider.keystore.pkcs12.PKCS12KeyStoreSpi;

/**
 * PKCS#12 key store: keys under pbeWithSHAAnd3-KeyTripleDES-CBC, certificates under
 * pbeWithSHAAnd40BitRC2-CBC; reading, writing and the MAC are BouncyCastle's.
 */
public class PKCS12KeyStore extends PKCS12KeyStoreSpi.BCPKCS12KeyStore {

	/**
	 * Identical to the outer class, helpers included.
	 */
	public static class PKCS12KeyStoreRC2 extends PKCS12KeyStore {
	}

	/**
	 * Extends BouncyCastle directly rather than this class, so the key and chain helpers defined
	 * here are not available on it.
	 */
	public static class PKCS12KeyStore3DES extends PKCS12KeyStoreSpi.BCPKCS12KeyStore3DES {
	}

	/**
	 * Returns the first alias, in engineAliases order, whose entry holds a key. Returns null when
	 * the store has no key entry, for example a store holding only certificates.
	 */
	private String keyAlias() {
		for (Enumeration e = engineAliases(); e.hasMoreElements();) {
			String alias = (String) e.nextElement();
			if (engineIsKeyEntry(alias)) {
				return alias;
			}
		}
		return null;
	}

	public PrivateKey getPrivateKeyForFendetra() throws Exception {
		String alias = keyAlias();
		// Returns null when no key entry exists. Otherwise the key is requested with a null
		// password.
		return alias == null ? null : (PrivateKey) engineGetKey(alias, null);
	}

	public Certificate[] getCertificatesChainForFendetra() {
		String alias = keyAlias();
		// Returns null when there is no key entry. Otherwise it returns the chain BouncyCastle
		// holds for that alias.
		return alias == null ? null : engineGetCertificateChain(alias);
	}

	/**
	 * Decrypts data under the PKCS#12 password-based SEED-CBC scheme (SHA-1 key and IV derivation).
	 */
	public static byte[] decryptData(byte[] salt, int iterationCount, byte[] data, char[] password)
			throws Exception {
		PKCS12ParametersGenerator generator = new PKCS12ParametersGenerator(new SHA1Digest());
		// PKCS12PasswordToBytes encodes each char as two big-endian bytes and appends a two-byte
		// zero terminator, as the PKCS#12 derivation expects.
		generator.init(PBEParametersGenerator.PKCS12PasswordToBytes(password), salt, iterationCount);
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()));
		// false selects decryption. The key and IV sizes are both 128 bits, giving SEED its
		// 16-byte key and CBC its 16-byte IV.
		cipher.init(false, generator.generateDerivedParameters(128, 128));
		// getOutputSize is only an upper bound, because doFinal strips the padding; hence len and
		// the copy below. Example with 32 bytes of ciphertext holding 20 bytes of data: out gets
		// 32 slots. processBytes returns 16 because it holds back the last block for unpadding.
		// doFinal adds 4, so len is 20.
		byte[] out = new byte[cipher.getOutputSize(data.length)];
		int len = cipher.processBytes(data, 0, data.length, out, 0);
		// doFinal throws when the padding is invalid, which is how a wrong password or salt
		// typically shows up.
		len += cipher.doFinal(out, len);
		byte[] result = new byte[len];
		System.arraycopy(out, 0, result, 0, len);
		return result;
	}
}
