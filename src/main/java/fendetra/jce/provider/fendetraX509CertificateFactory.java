/*
 * Parses one DER object at a time from the stream into a certificate or a CRL. Any failure is
 * wrapped in the checked exception type that the factory contract requires. The plural methods
 * call the single-object methods again and again on the same stream. They stop at the first null
 * result, which the single methods return when readObject gives null.
 */
package fendetra.jce.provider;

import java.io.InputStream;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactorySpi;
import java.util.ArrayList;
import java.util.Collection;

import crypto.Asn1InputStream;
import crypto.Asn1Object;
import crypto.CertificateInfo;
import crypto.CrlExt;
import crypto.X509CertificateAdapter;

/**
 * DER certificates and CRLs read into the toolkit's own X509CertificateAdapter and CrlExt.
 */
public class fendetraX509CertificateFactory extends CertificateFactorySpi
{
	public Certificate engineGenerateCertificate(InputStream in) throws CertificateException
	{
		try
		{
			// A new Asn1InputStream wraps the caller's stream on every call, and the caller's
			// stream is never closed here.
			Asn1Object obj = new Asn1InputStream(in).readObject();
			return obj == null ? null : new X509CertificateAdapter(CertificateInfo.getInstance(obj));
		}
		catch (Exception e)
		{
			// Any exception, including one from a well-formed object that is not a certificate,
			// becomes a CertificateException. It carries only the original's text, not the
			// original as its cause.
			throw new CertificateException("(fendetra) certificate parsing error : " + e.toString());
		}
	}

	public Collection engineGenerateCertificates(InputStream in) throws CertificateException
	{
		Collection certs = new ArrayList();
		// An empty stream gives an empty list. A malformed object after valid ones throws, and the
		// certificates already read are lost.
		for (Certificate cert = engineGenerateCertificate(in); cert != null; cert = engineGenerateCertificate(in))
			certs.add(cert);
		return certs;
	}

	public CRL engineGenerateCRL(InputStream in) throws CRLException
	{
		try
		{
			Asn1Object obj = new Asn1InputStream(in).readObject();
			return obj == null ? null : CrlExt.getInstance(obj);
		}
		catch (Exception e)
		{
			throw new CRLException("(fendetra) CRL parsing error : " + e.toString());
		}
	}

	public Collection engineGenerateCRLs(InputStream in) throws CRLException
	{
		Collection crls = new ArrayList();
		// Same loop for CRLs: an empty stream gives an empty list, and a parse failure discards
		// the CRLs already read.
		for (CRL crl = engineGenerateCRL(in); crl != null; crl = engineGenerateCRL(in))
			crls.add(crl);
		return crls;
	}
}
