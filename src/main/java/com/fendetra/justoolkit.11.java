package com.fendetra;
import com.fendetra.exception.FendetraCRLException;
import com.fendetra.exception.FendetraIOException;
import com.fendetra.exception.CryptoException;
import com.fendetra.exception.USToolkitException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.List;
import javax.naming.CommunicationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class justoolkit {
	private static boolean initialized = false;
	/** Toolkit name [JavaUSToolkit] */
	private static final String toolkitName = "JavaUSToolkit";
	/** Toolkit version [V1.0.0.0] */
	private static final String VERSION_STRING = "V1.0.0.0";

	private int lastErrorCode = 0;
	private String errorMessage = null;

	private byte[] cachedCert = null;
	private byte[] cachedCrl = null;
	private byte[] cachedExtraData = null;
	/** CA Certificate List */
	private List caChain = null;
	/** CRL Directory */
	private byte[] crlDirectory = null;



	private boolean checkCertificate(byte[] cert) throws Exception {
		boolean flag = false;
		getX509Certificate(cert);

		//init
		long hCertDB = CERT_Init(cert);

		//CERT policyOID
		String policyOID = CERT_GetCertPolicy(hCertDB);

		CERT_Finalize(hCertDB);

		if(policyOID.trim().indexOf("2.16.840.1.113733") >= 0) {

			X509Certificate x509Certificate = getX509Certificate(cert);
			if(verifyValidity(x509Certificate)) {
				String temp = new String(x509Certificate.getExtensionValue("2.5.29.31"));
				temp = temp.substring(temp.indexOf("http://"));
				URL url = new URL(temp);
				File f = File.createTempFile("LatestCRL", ".crl");
				f.deleteOnExit();
				FileOutputStream fis = new FileOutputStream(f);
				URLConnection connection = url.openConnection();
				java.io.InputStream is = connection.getInputStream();
				int size = 0;
				byte[] bytesCrl = new byte[1024];
				while ((size = is.read(bytesCrl)) != -1) {
					fis.write(bytesCrl, 0, size);
				}
				fis.flush();
				fis.close();
				is.close();

				FileInputStream fis2 = new FileInputStream(f);
				CertificateFactory factory = CertificateFactory.getInstance("X.509");
				X509CRL x509LatestCrl = (X509CRL) factory.generateCRL(fis2);
				fis2.close();
				flag = !x509LatestCrl.isRevoked(x509Certificate);
			}
			return flag;
		}


		if(!verifyCertChain(cert)) {
			//CA없으면 다운하여서 Set CA Cert를 한다.
			byte[] caCertificate = downloadCACert(cert);
			X509Certificate x509cacert = getX509Certificate(caCertificate);

			if(isRootCA(x509cacert)) {
				CERT_SetTrustRootCACert(caCertificate);
			} else if(isCA(x509cacert)) {
				CERT_SetCACert(caCertificate);
				byte[] rootCert = downloadCACert(caCertificate);
				CERT_SetTrustRootCACert(rootCert);
			} else {
				return false;
			}
		}

		if(!verifyCertChain(cert)) return false;

		//CRL다운조건으로 하여 Chain을 검증한다.
		List list = caChain;
		for (int i = 0; i < list.size(); i++) {
			X509Certificate x509Certificate = (X509Certificate) list.get(i);
			if (!isRootCA(x509Certificate)) {
				//CRL DP받아내기
				long hCrlDB = CERT_Init(x509Certificate.getEncoded());
				String crlDP = CERT_GetCRLDP(hCrlDB);


				CERT_Finalize(hCrlDB);
				byte[] crl = null;

				if(crlDP.indexOf("http") >= 0) {
					X509CRL x509crl = downloadCRLFromUrl(crlDP);
					crl = x509crl.getEncoded();
				} else {
					crl = fetchCRLBytes(x509Certificate.getEncoded());
				}

				X509Certificate x509certCA = (X509Certificate) list.get(i + 1);

				CertificateFactory factory = CertificateFactory.getInstance("X.509");
				X509CRL x509crl = (X509CRL) factory.generateCRL(new ByteArrayInputStream(crl));
				x509crl.verify(x509certCA.getPublicKey());
				X509CRLEntry x509Entry = x509crl.getRevokedCertificate(x509Certificate);

				if(x509Entry != null) {
					flag = false;
				} else {
					flag = true;
				}

				if(!flag) {
					return flag;
				}
			}
		}

		return flag;
	}



	private boolean verifyCertificateRevocation(byte[] cert) throws Exception {
		boolean flag = false;

		if (crlDirectory == null) {
			throw new CryptoException(1008, "(fendetra) CRL Path is null.");
		}

		//init
		long hCertDB = CERT_Init(cert);

		//CRL DP
		CERT_GetCRLDP(hCertDB);

		CERT_Finalize(hCertDB);

		flag = verifyCertChain(cert);

		if(!flag) {
			//CA없으면 다운하여서 Set CA Cert를 한다.
			byte[] caCertificate = downloadCACert(cert);
			X509Certificate x509cacert = getX509Certificate(caCertificate);

			if(isRootCA(x509cacert)) {
				CERT_SetTrustRootCACert(caCertificate);
			} else if(isCA(x509cacert)) {
				CERT_SetCACert(caCertificate);
				byte[] rootCert = downloadCACert(caCertificate);
				CERT_SetTrustRootCACert(rootCert);
			} else {
				return false;
			}

			flag = verifyCertChain(cert);
		}

		if(!flag) return false;

		//CRL다운조건으로 하여 Chain을 검증한다.
		List list = caChain;
		for (int i = 0; i < list.size(); i++) {
			X509Certificate x509Certificate = (X509Certificate) list.get(i);
			if (!isRootCA(x509Certificate)) {

				//CRL DP받아내기
				byte[] crl = null;
				long hCrlDB = CERT_Init(x509Certificate.getEncoded());
				String crlDP = CERT_GetCRLDP(hCrlDB);

				CERT_Finalize(hCrlDB);
				//CRL 파일 이름 만들기
				File CRLFile = new File(crlDP);

				String fileName = null;
				if(crlDP.indexOf("ldap://") >= 0){

					if(crlDP.lastIndexOf("?") >= 0) {
						fileName = CRLFile.getName().substring(0, CRLFile.getName().lastIndexOf("?"));
						fileName = new StringBuilder().append(fileName).append(".").append("crl").toString();
					} else {
						fileName = new StringBuilder().append(CRLFile.getName()).append('.').append("crl").toString();
					}

				} else {
					fileName = CRLFile.getName();
				}

				CRLFile = new File(new StringBuilder().append(new String(crlDirectory)).append("/").append(fileName).toString());
				if(CRLFile.exists()) {

					BufferedInputStream  bStream = null;

					try{
						bStream = new BufferedInputStream(new FileInputStream(CRLFile));
						crl = new byte[bStream.available()];

						while (bStream.read(crl)!=-1);
					} catch(Exception e) {
						throw new FendetraIOException(new StringBuilder().append(CRLFile.getAbsolutePath()).append("(fendetra)  read Fail!").toString());
					} finally {
						try{bStream.close();} catch(Exception e) { throw new FendetraIOException("(fendetra) bs close Fail!");}
					}

				} else {

					if(crlDP.indexOf("ldap") >= 0) {
						crl = fetchCRLBytes(x509Certificate.getEncoded());
					}else if(crlDP.indexOf("http") >= 0) {
						X509CRL x509crl = downloadCRLFromUrl(crlDP);
						crl = x509crl.getEncoded();
					} else {
						throw new CryptoException(-1103, new StringBuilder().append("(fendetra) Not an LDAP or HTTP/HTTPS URL (").append(crlDP).append(")").toString());
					}

					if(!UTIL_WriteFile(CRLFile.getAbsolutePath(), crl)) {
						throw new FendetraIOException(new StringBuilder().append(CRLFile.getAbsolutePath()).append("(fendetra)  File write fail!.").toString());
					}
				}

				X509Certificate x509certCA = (X509Certificate) list.get(i + 1);

				flag = CERT_VerifyCRL(x509Certificate.getEncoded(), x509certCA.getEncoded(), crl);
				if (!flag) {

					if(API_GetLastError().trim().indexOf("failed to check validity crl") >= 0) {

						UTIL_RemoveFile(CRLFile.getAbsolutePath());
						if(crlDP.indexOf("ldap") >= 0) {
							crl = fetchCRLBytes(x509Certificate.getEncoded());
						}else if(crlDP.indexOf("http") >= 0) {
							X509CRL x509crl = downloadCRLFromUrl(crlDP);
							crl = x509crl.getEncoded();
						} else {
							throw new CryptoException(-1103, new StringBuilder().append("(fendetra) Not an LDAP or HTTP/HTTPS URL (").append(crlDP).append(")").toString());
						}

						if(!UTIL_WriteFile(CRLFile.getAbsolutePath(), crl)) {
							throw new FendetraIOException(new StringBuilder().append(CRLFile.getAbsolutePath()).append("(fendetra)  File write fail!.").toString());
						}
						flag = CERT_VerifyCRL(x509Certificate.getEncoded(), x509certCA.getEncoded(), crl);

						if(!flag) {
							return flag;
						}
					}else {
						return flag;
					}

				}
			}
		}
		return flag;
	}



	public boolean verifyCertCRLFile(byte[] cert, byte[] crl, byte[] crlPath) throws Exception{

		boolean flag = false;
		File crlfile = null;
		if(cert == null) {
			throw new CryptoException(1008, "(fendetra) Certificate is null.");
		}

		if(crl == null) {
			throw new CryptoException(1008, "(fendetra) CRL is null.");
		}

		if(crlPath == null) {
			throw new CryptoException(1008, "(fendetra) ARL Path is null.");
		}

		getX509Certificate(cert);
		long hCert = CERT_Init(cert);

		//CRL DP
		CERT_GetCRLDP(hCert);
		CERT_Finalize(hCert);
		flag = verifyCertChain(cert);
		if(!flag)
		{
			//CA없으면 다운하여서 Set CA Cert를 한다.
			byte[] downCA = downloadCACert(cert);


			X509Certificate x509down = getX509Certificate(downCA);
			if(isRootCA(x509down))
			{
				//SetTrustRootCACert
				CERT_SetTrustRootCACert(downCA);
			}
			else if(isCA(x509down))
			{
				//SetCACert
				CERT_SetCACert(downCA);
			    byte[] downRootCA = downloadCACert(downCA);
			    //SetTrustRootCACert
			    CERT_SetTrustRootCACert(downRootCA);
			}
			else
				return false;

			flag =verifyCertChain(cert);
		}
		if(!flag) return false;


		//CRL다운조건으로 하여 Chain을 검증한다.
		List cachain = caChain;
		for(int i = 0 ; i < cachain.size() ; i ++)
		{
			X509Certificate cacert = (X509Certificate)cachain.get(i);
			if(isRootCA(cacert)) continue;

			//CRL DP받아내기
			long hchainCert = CERT_Init(cacert.getEncoded());
			String chainCrlDP = CERT_GetCRLDP(hchainCert);
			CERT_Finalize(hchainCert);
			//CRL 파일 이름 만들기
			File aFile = new File(chainCrlDP);
			String aStrFileName = null;
			if(chainCrlDP.indexOf("ldap://") >= 0)
			{
				if(chainCrlDP.lastIndexOf("?") >= 0)
				{
					aStrFileName = aFile.getName().substring(0, aFile.getName().lastIndexOf("?"));
				    aStrFileName = new StringBuilder().append(aStrFileName).append(".").append("crl").toString();
				}
				else
				{
					aStrFileName = new StringBuilder().append(aFile.getName()).append('.').append("crl").toString();
				}
			}
			else
				aStrFileName = aFile.getName();
			aFile.getFreeSpace();
			crlfile = new File(new StringBuilder().append(new String(crlDirectory)).append("/").append(aStrFileName).toString());
			if(crlfile.exists())
			{
				byte[] buffer;
				BufferedInputStream  bStream = null;
				try
				{
					bStream = new BufferedInputStream(new FileInputStream(crlfile));
					buffer = new byte[bStream.available()];
					while (bStream.read(buffer)!=-1);
					crl = buffer;
				}
				catch(Exception e)
				{
					throw new FendetraIOException(new StringBuilder().append(crlfile.getAbsolutePath()).append("(fendetra)  read Fail!").toString());
				}
				finally
				{
					try{bStream.close();}catch(Exception e){throw new  FendetraIOException("(fendetra) bs close Fail!");}
				}
			}
			else
			{
				if(chainCrlDP.indexOf("ldap") >= 0)
				{
					crl = fetchCRLBytes(cacert.getEncoded());

				}
				else if(chainCrlDP.indexOf("http") >= 0)
				{
					X509CRL x509crl = downloadCRLFromUrl(chainCrlDP);
					crl = x509crl.getEncoded();
				}
				else
				{
					throw new CryptoException(-1103,new StringBuilder().append("(fendetra) Not an LDAP or HTTP/HTTPS URL (").append(chainCrlDP).append(")").toString());

				}

				if(!UTIL_WriteFile(crlfile.getAbsolutePath(), crl))
				{

					throw new FendetraIOException(new StringBuilder().append(crlfile.getAbsolutePath()).append("(fendetra)  File write fail!.").toString());
				}
			}

			X509Certificate x509certCA = (X509Certificate)cachain.get(i + 1);
			flag = CERT_VerifyCRL(cacert.getEncoded(), x509certCA.getEncoded(), crl);
			if (!flag)
			{
				if(API_GetLastError().trim().indexOf("failed to check validity crl") >= 0)
				{

					UTIL_RemoveFile(crlfile.getAbsolutePath());
					if(chainCrlDP.indexOf("ldap") >= 0)
						crl = fetchCRLBytes(cacert.getEncoded());
					else if(chainCrlDP.indexOf("http") >= 0)
					{
						X509CRL x509crl = downloadCRLFromUrl(chainCrlDP);
						crl = x509crl.getEncoded();
					}
					else
					{
						throw new CryptoException(-1103,new StringBuilder().append("(fendetra) Not an LDAP or HTTP/HTTPS URL (").append(chainCrlDP).append(")").toString());
					}

					if(!UTIL_WriteFile(crlfile.getAbsolutePath(), crl))
					{
						throw new FendetraIOException(new StringBuilder().append(crlfile.getAbsolutePath()).append("(fendetra)  File write fail!.").toString());

					}
					flag = CERT_VerifyCRL(cacert.getEncoded(), x509certCA.getEncoded(), crl);
					if(!flag) return flag;
				}
				else
					return flag;

			}

		}
		return flag;
	}

	/**
	 * download CA Certificate
	 * @param cert [ The byte array containing the target certificate ]
	 * @return the encoded CA certificate, or null if none was found
	 * @throws Exception Download CA includes an Exception object.
	 */
	private byte[] downloadCACert(byte[] cert) throws Exception {
		byte[] tx509cacert = null;
		long hCertDB = CERT_Init(cert);

		//FIXME => DP가 아니라 AIA에서 가지게 수정필요
		String param = CERT_GetCRLDP(hCertDB);
		if(param.trim().equals("")) {
		    throw new CryptoException(-1103, "(fendetra) Can not download CA");
		}

	    String aDp = param.substring(7);
		String[] aArray =  aDp.split("/");

		StringBuffer aStrBuffer = new StringBuffer();
		aStrBuffer.append("ldap://");

		aStrBuffer.append(aArray[0]).append("/");
		aStrBuffer.append(CERT_GetIssuerDN(hCertDB));

		String nstr= aStrBuffer.toString();

		if(nstr.indexOf(" ") >= 0)
		    nstr = nstr.replaceAll(" ", "%20");

		CERT_Finalize(hCertDB);

		Hashtable env = new Hashtable();
		env.put("java.naming.factory.initial","com.sun.jndi.ldap.LdapCtxFactory");
		env.put("java.naming.provider.url", nstr);
		env.put("com.sun.jndi.ldap.connect.timeout", "5000");
		env.put("com.sun.jndi.ldap.read.timeout", "10000");

	DirContext ctx = null;
		Attributes orgBinding;
		try {
			ctx = new InitialDirContext(env);
			orgBinding = ctx.getAttributes("");
		} catch (CommunicationException e) {
			throw new USToolkitException(-1103,"(fendetra) LDAP connection failed: " + e.getMessage());
		} catch (NamingException e) {
			throw new USToolkitException(-1107,"(fendetra) LDAP query failed: " + e.getMessage());
		} finally {
			if (ctx != null) {
				try { ctx.close(); } catch (NamingException ne) { /* ignore */ }
			}
		}
		NamingEnumeration ne = orgBinding.getAll();
		String id = null;
		if(nstr.indexOf("MPKI") > 0)
			id = "caCertificate;binary";
		else
			id = "cACertificate";
		while (ne.hasMore()) {
			Attribute attr = (Attribute) ne.next();
			if(attr.getID().indexOf(id) < 0) continue;
			for(int i = 0; i < attr.size() ; i ++)
			{
				Object o = attr.get(i);
				if (o instanceof byte[]) {
					try {
						X509Certificate x509cacert = getX509Certificate((byte[]) o);
						tx509cacert = x509cacert.getEncoded();
					} catch (CertificateException ce) {
						/*ignore*/
					}
				} else {
					throw new CryptoException(-1103,"(fendetra) Can not download CA from: "+nstr);
				}
			}
		}

		return tx509cacert;
	}

	private X509CRL fetchLdapCRL(byte[] cert)throws CertificateException, NamingException, CRLException, IOException, USToolkitException
	{
		X509CRL x509crl=null;
		long hCert = CERT_Init(cert);

		//CRL DP받아내기
		String crlDP = CERT_GetCRLDP(hCert);

		if(crlDP.indexOf("?") >= 0)
		      crlDP = crlDP.substring(0, crlDP.indexOf("?"));
		if(crlDP.indexOf(" ") >= 0)
		      crlDP = crlDP.replaceAll(" ", "%20");

		CERT_Finalize(hCert);

		Hashtable env = new Hashtable();
		env.put("java.naming.factory.initial","com.sun.jndi.ldap.LdapCtxFactory");
		env.put("java.naming.provider.url", crlDP);

		DirContext ctx = new InitialDirContext(env);
		Attributes orgBinding = ctx.getAttributes("");
		ctx.close();

		NamingEnumeration ne = orgBinding.getAll();
		String id = null;
		if(isCA(getX509Certificate(cert)) || isRootCA(getX509Certificate(cert)))
			id = "authorityRevocationList";
		else
			id = "certificateRevocationList";
		while (ne.hasMore()) {
			Attribute attr = (Attribute) ne.next();
			if(attr.getID().indexOf(id) < 0) continue;
		    Object obj = attr.get();
			if (obj instanceof byte[]) {
				byte bytesCRL[] = (byte[]) obj;
				CertificateFactory factory = CertificateFactory.getInstance("X.509");
				x509crl = (X509CRL) factory.generateCRL(new ByteArrayInputStream(bytesCRL,0, bytesCRL.length));
			} else {
				throw new CryptoException(-1107,"(fendetra) Can not download CRL from: " + crlDP);
			}

		}
		if(x509crl == null)
	    	throw new CryptoException(-1107,"(fendetra) Can not download CRL from: " + crlDP);

		return x509crl;
	}



	private byte[] fetchCRLBytes(byte[] cert)throws CertificateException, NamingException, CRLException, IOException, USToolkitException
	{
		byte[] crl = null;
		long hCert = CERT_Init(cert);

		//CRL DP받아내기
		String crlDP = CERT_GetCRLDP(hCert);

		if(crlDP.indexOf("?") > 0)
		      crlDP = crlDP.substring(0, crlDP.indexOf("?"));
		if(crlDP.indexOf(" ") >= 0)
		      crlDP = crlDP.replaceAll(" ", "%20");

		CERT_Finalize(hCert);

		Hashtable env = new Hashtable();
		env.put("java.naming.factory.initial","com.sun.jndi.ldap.LdapCtxFactory");
		env.put("java.naming.provider.url", crlDP);

		DirContext ctx = new InitialDirContext(env);
		Attributes orgBinding = ctx.getAttributes("");
		ctx.close();

		NamingEnumeration ne = orgBinding.getAll();
		String id = null;
		if(isCA(getX509Certificate(cert)) || isRootCA(getX509Certificate(cert)))
			id = "authorityRevocationList";
		else
			id = "certificateRevocationList";
		while (ne.hasMore()) {
			Attribute attr = (Attribute) ne.next();
			if(attr.getID().indexOf(id) < 0) continue;
		    Object obj = attr.get();
			if (obj instanceof byte[]) {
				crl = (byte[]) obj;
			} else {
				throw new CryptoException(-1107,"(fendetra) Can not download CRL from: " + crlDP);
			}
		}
		if(crl == null)
	    	throw new CryptoException(-1107,"(fendetra) Can not download CRL from: " + crlDP);
		return crl;
	}

	/**
	 * download CRL from input URL.
	 * @param url [ The string of CRL URL ]
	 * @return X.509 Certificate Revocation List
	 * @throws Exception Loading CRL includes an Exception object.
	 */
	private static X509CRL downloadCRLFromUrl(String url) throws MalformedURLException, IOException, CertificateException, CRLException{
		URL myURL = null;
		myURL = new URL(url);
		InputStream is = myURL.openStream();
		CertificateFactory factory = null;
		try {
			factory = CertificateFactory.getInstance("X.509");
			return (X509CRL) factory.generateCRL(is);
		} catch (CRLException ce) {
			throw new FendetraCRLException("(fendetra) CRL URL Exception >>> " + url);
		} finally {
			is.close();
		}
	}


	private static X509CRL parseCRLBase64(String url) throws Exception {
		justoolkit toolkit = new justoolkit();
		try {
			byte[] crl = toolkit.UTIL_Base64Decode(url);
			InputStream fis = new ByteArrayInputStream(crl);
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			X509CRL x509crl = (X509CRL) factory.generateCRL(fis);
			fis.close();
			return x509crl;
		} catch (CRLException e) {
			throw new FendetraCRLException("(fendetra) CRL URL Exception >>> " + e.getMessage());
		} catch (NullPointerException e) {
			throw new FendetraCRLException("(fendetra) CRL URL Exception >>> " + e.getMessage());
		} catch (CryptoException e) {
			throw new FendetraCRLException("(fendetra) CRL URL Exception >>> " + e.getMessage());
		}
	}


	/**
	 * Checking revocation of certificate by using download CRL from Revocation URL.
	 * @param cert[ The byte array containing the target certificate ]
	 * @return if the target certificate is not valid or is revoked, return false. Otherwise return true.
	 * @throws Exception if get and Loading CRL is fail, includes an Exception object.
	 */
	private boolean isNotRevokedByLatestCRL(byte[] cert) throws Exception {
		boolean flag = false;
		X509Certificate x509Certificate = getX509Certificate(cert);

		if(!verifyValidity(x509Certificate)) return flag;

		String temp = new String(x509Certificate.getExtensionValue("2.5.29.31"));
		temp = temp.substring(temp.indexOf("http://"));
		URL url = new URL(temp);
		File f = File.createTempFile("LatestCRL", ".crl");
		f.deleteOnExit();
		FileOutputStream fis = new FileOutputStream(f);
		URLConnection connection = url.openConnection();
		java.io.InputStream is = connection.getInputStream();
		int size = 0;
		byte[] bytesCrl = new byte[1024];
		while ((size = is.read(bytesCrl)) != -1) {
			fis.write(bytesCrl, 0, size);
		}
		fis.flush();
		fis.close();
		is.close();

		FileInputStream fis2 = new FileInputStream(f);
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		X509CRL x509LatestCrl = (X509CRL) factory.generateCRL(fis2);
		fis2.close();

		if(x509LatestCrl.isRevoked(x509Certificate)) {
			flag = false;
		} else {
			flag = true;
		}

		return flag;
	}
}
