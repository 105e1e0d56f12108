/*
 * Packs one private key and its X.509 certificate into a password-protected PKCS#12 store held in
 * memory, and returns the store's bytes.
 */
package com.fendetra.ust.pkcs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class PKCS12 {
	/**
	 * Stores one key entry under alias "FendeTra", with the key and the store both protected by
	 * pass. Returns null if any caught exception occurs.
	 */
	public byte[] genPKCS12(byte[] certbytes, PrivateKey key, String pass){
		byte[] res = null;
		try {
			// load(null, null) creates an empty store, which is needed before any entry can be
			// set.
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(null,null);

			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate ucert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(certbytes));
			// The certificate array is the whole chain, here only the user certificate; the same
			// password protects this key entry and, at store, the whole file.
			ks.setKeyEntry("FendeTra",key,pass.toCharArray(),new Certificate[]{ucert});

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ks.store(out,pass.toCharArray());
			res = out.toByteArray();
		} catch (KeyStoreException e) {
		} catch (NoSuchAlgorithmException e) {
		} catch (CertificateException e) {
		} catch (IOException e) {
		}

		return res;
	}
}
