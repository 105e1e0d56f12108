/*
 * Reads X.509 certificates and revocation lists (ARL or CRL) from LDAP directories through JNDI
 * and uses them to check certificates. The context builders make DirContext objects with the JNDI
 * LDAP factory. The attribute readers try several spellings of an attribute name and hand the
 * first value to CertificateFactory under the named provider. The verifiers check the validity
 * period, revocation against the list found at the certificate's LDAP distribution point, and the
 * issuer's signature, then recurse up the chain; they open a second context when that point names
 * another server and close it before returning. The only instance state is a fixed pool of ten
 * contexts, searched by URL and filled by fetchCertificate. Most failure paths set the JceUtil
 * error code only when none is set yet.
 */
package crypto;

import com.fendetra.exception.FendetraNamingException;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * LDAP 유틸리티 클래스<br>
 * 인증서 로드 확인 내지 CRL을 로드한다.
 */
public final class LdapUtil {
    /**
     * Fixed pool capacity; storeContext drops contexts once all slots are taken.
     */
    private static final int poolSize = 10;
    /**
     * Null slots are free. Slots are filled front to back by storeContext and are never cleared or
     * closed here.
     */
    private DirContext[] contexts = new DirContext[poolSize];			//pool
    
    /**
     * LDAPUtil Class에서 사용하는 기본값으로 LDAP Context를 생성한다.
     */
    private static DirContext createDefaultContext() throws NamingException {
		// Unlike createContext, no referral mode is set, so JNDI's default referral handling
		// applies to this context.
		DirContext defaultContext = null;
		Hashtable hashtable;
		String prop = "com.sun.jndi.ldap.LdapCtxFactory";
		String url = "ldap://203.0.113.10:389/";
		
		try {
	    	hashtable = new Hashtable();
	    	hashtable.put(Context.INITIAL_CONTEXT_FACTORY, prop);
	    	hashtable.put(Context.PROVIDER_URL, url);
	    	defaultContext = new InitialDirContext(hashtable);
		} catch (Exception e) {
			// The error code is written only when it is still 0, so a code set earlier by the
			// failing path survives; any exception, runtime ones included, is rethrown as
			// FendetraNamingException carrying the cause's text.
			if (JceUtil.getErrorCode() == 0)	JceUtil.setErrorCode("50032");
		    throw new FendetraNamingException("(vendor) LDAPUtil : createDefaultLDAP's LDAP initialize failed    " + e.toString());
		}
		return defaultContext;
    }

    /**
     * LDAP Context을 생성한다.
     */
    public static DirContext createContext(String url) throws NamingException {
		DirContext context = null;
		Hashtable hashtable;
		String prop = "com.sun.jndi.ldap.LdapCtxFactory";
		
		try {
	    	hashtable = new Hashtable();
	    	hashtable.put(Context.INITIAL_CONTEXT_FACTORY, prop);
	    	hashtable.put(Context.PROVIDER_URL, url);
	    	// With "follow", JNDI chases LDAP referrals itself instead of raising a
	    	// ReferralException to the caller.
	    	hashtable.put( Context.REFERRAL, "follow" );
	    	context = new InitialDirContext(hashtable);
		} catch (Exception e) {
			if (JceUtil.getErrorCode() == 0)	JceUtil.setErrorCode("50032");
		    throw new FendetraNamingException("(vendor) LDAPUtil : createLDAP's LDAP initialize failed    " + e.toString());
		}
		return context;
    }

    /**
     * LDAP Context을 생성한다.
     */
    private static DirContext createFollowingContext(String url) throws NamingException {
		// Builds the same environment as createContext; fetchCertificate uses it to create
		// contexts that go into the pool.
		DirContext context = null;
		Hashtable hashtable;
		String prop = "com.sun.jndi.ldap.LdapCtxFactory";
		
		try {
	    	hashtable = new Hashtable();
	    	hashtable.put(Context.INITIAL_CONTEXT_FACTORY, prop);
	    	hashtable.put(Context.PROVIDER_URL, url);
	    	hashtable.put( Context.REFERRAL, "follow" );
	    	context = new InitialDirContext(hashtable);
		} catch (Exception e) {
			if (JceUtil.getErrorCode() == 0)	JceUtil.setErrorCode("50032");
		    throw new FendetraNamingException("(vendor) LDAPUtil : createLDAP's LDAP initialize failed    " + e.toString());
		}
		return context;
    }

    /**
     * LDAP Context을 생성한다.
     */
    private static DirContext createContextWithFactory(String url, String prop) throws NamingException {
		// Same as createContext except that the caller names the initial context factory class.
		DirContext context = null;
		Hashtable hashtable;
		
		try {
	    	hashtable = new Hashtable();
	    	hashtable.put(Context.INITIAL_CONTEXT_FACTORY, prop);
	    	hashtable.put(Context.PROVIDER_URL, url);
	    	hashtable.put( Context.REFERRAL, "follow" );
	    	context = new InitialDirContext(hashtable);
		} catch (Exception e) {
			if (JceUtil.getErrorCode() == 0)	JceUtil.setErrorCode("50032");
		    throw new FendetraNamingException("(vendor) LDAPUtil : createLDAP's LDAP initialize failed    " + e.toString());
		}
		return context;
    }

    /**
     * 개별 LDAP Context의 URL 검증
     */
    private static boolean hasProviderUrl(DirContext ctx, String url) {
        try {
            String pUrl = (String) ctx.getEnvironment().get(Context.PROVIDER_URL);
            if (pUrl.equals(url))
              return true;
            else
              return false;
        } catch (Exception e) {
            return false;
        }
    }

   /**
     * 인증서 또는 CRL를 검색한다. - 'NULL'이 아닌 첫 바이너리 값을 찾으면 바로 반환
     */
    private static Object[] getAttributeValues(DirContext ctx, String dn, String attrName) {
        // Returns null when the attribute is absent or the lookup fails. A single value is
        // returned as is, even when it is the "NULL" placeholder.
        Object[] attrValues = null;
        try {
            Attributes attributes = ctx.getAttributes(dn);
			Attribute attribute = attributes.get(attrName);
            int len = 0;
			if (attribute != null)	len = attribute.size();
			// The array is sized to the full value count. Slots past the returned value stay null,
			// so callers only rely on index 0.
			if (len > 1) {
				attrValues = new Object[len];
				NamingEnumeration enums = attribute.getAll();
                int i = 0;
				while (enums.hasMoreElements()) {
					Object obj = enums.nextElement();
					// The first byte[] value whose text is not "NULL" goes into the current slot
					// and ends the search. For example, values ["NULL", certBytes, x] give
					// [certBytes, null, null].
					if (obj instanceof byte[]) {
						String str = new String((byte[])obj);
						// A skipped placeholder does not advance i, so the next value takes its
						// slot.
						if (str.equals("NULL"))	continue;
						attrValues[i] = obj;
						return attrValues;
					}
					attrValues[i++] = obj;
				}
			} else if (len == 1) {
					attrValues = new Object[1];
					attrValues[0] = attribute.get();
			}
        } catch (Exception val) {
          // The error is only printed; whatever was assigned before the failure is returned, often
          // null.
          System.err.println("(vendor) LDAPUtil : searchLDAP's process error    " + val.toString());
        }
        return attrValues;
    }

    /**
     * 인증서 또는 CRL를 검색한다. - 'NULL'인 속성 제외
     */
    private static Object[] getAttributeValuesSkipNull(DirContext ctx, String dn, String attrName) {
        // Unlike getAttributeValues, every value except "NULL" byte placeholders is kept, packed
        // from index 0. For example, [a, "NULL", b] gives [a, b, null].
        Object[] attrValues = null;
        try {
           	Attributes attributes = ctx.getAttributes(dn);
			Attribute attribute = attributes.get(attrName);
            int len = 0;
			if (attribute != null)	len = attribute.size();
			if (len > 1) {
				attrValues = new Object[len];
				NamingEnumeration enums = attribute.getAll();
                int i = 0;
				while (enums.hasMoreElements()) {
					Object obj = enums.nextElement();
					if (obj instanceof byte[]) {
						String str = new String((byte[])obj);
						if (str.equals("NULL"))	continue;
					}
					attrValues[i++] = obj;
				}
			} else if (len == 1) {
					attrValues = new Object[1];
					// A single value skips the placeholder check, so a lone "NULL" is returned.
					attrValues[0] = attribute.get();
			}
        } catch (Exception val) {
            System.err.println("(vendor) searchForAllFromLDAP's Problem getting attribute: " + val.toString());
        }
        return attrValues;
    }
    
    /**
     * 키 용도에 맞는 인증서를 로드한다. 키 용도가 없는 인증서는 건너뛴다.
     */
	public static X509Certificate loadCertificate(DirContext ctx, String dn, boolean isCA) {
		// Tries four attribute names in order, and the first that yields values is used. It
		// returns the first certificate whose key usage fits isCA, or null.
		X509Certificate x509c = null;
		Object[] attrValue = null;
		if ((attrValue = getAttributeValuesSkipNull(ctx, dn, "cacertificate")) == null)
			attrValue = getAttributeValuesSkipNull(ctx, dn, "cacertificate;binary");
		if (attrValue == null)
			attrValue = getAttributeValuesSkipNull(ctx, dn, "usercertificate");
		if (attrValue == null)
			attrValue = getAttributeValuesSkipNull(ctx, dn, "usercertificate;binary");
		if (attrValue != null) {
		  try {
			int i = 0;
		    // i is advanced by hand. A value that fails to parse, including trailing null slots or
		    // non-binary values, is skipped.
		    for (i = 0; i < attrValue.length;) {
				try {
					x509c = (X509Certificate)CertificateFactory.getInstance("X.509", "fendetra").generateCertificate(
					  new ByteArrayInputStream((byte[])attrValue[i]));
				} catch (Exception e) {
					i++;
					continue;
				}
				// Indices follow the X.509 KeyUsage bit order. CA lookups accept bit 0 and
				// end-entity lookups accept bit 2; a certificate without the extension is
				// rejected.
				boolean[] keyUsage = x509c.getKeyUsage();
				if (keyUsage != null) {
					if (isCA) {
						if (keyUsage[0 /*digitalSignature*/])	break;
					} else if (keyUsage[2 /*keyEncipherment*/]) {
						break;
					}
				}
		        // Resetting here means that when the loop ends without a match, null is returned
		        // rather than the last parsed certificate.
		        x509c = null;
				i++;
	        }
          } catch (Exception e) {
            x509c = null;
          }
        }
		return x509c;
	}

    /**
     * 인증서를 로드한다. 첫 번째 값만 변환한다.
     */
    private static X509Certificate[] findCertificates(DirContext ctx, String dn) throws NamingException {
        // Throws for a null DN or when none of the six attribute spellings is present on the
        // entry.
        try {
            if (dn == null) {
				JceUtil.setErrorCode("20007");
		      	throw new FendetraNamingException("(vendor) findCertificatesFromLDAP's certificate DN is null");
            }

            Object[] attrValue = null;
            X509Certificate[] x509c = null;
            if ((attrValue = getAttributeValues(ctx, dn, "cACertificate")) == null)
            	attrValue = getAttributeValues(ctx, dn, "cacertificate;binary");
            if (attrValue == null)
            	attrValue = getAttributeValues(ctx, dn, "usercertificate");
            if (attrValue == null)
            	attrValue = getAttributeValues(ctx, dn, "usercertificate;binary");
            if (attrValue == null)
            	attrValue = getAttributeValues(ctx, dn, "caCertificate");
            if (attrValue == null)
            	attrValue = getAttributeValues(ctx, dn, "userCertificate");
            if (attrValue == null) {
	    		JceUtil.setErrorCode("50035");
	      		throw new FendetraNamingException("(vendor) findCertificatesFromLDAP's : The certificate has not been loaded yet at DN entry");
            }
            // The array length equals the value count, but only slot 0 is parsed and the rest stay
            // null. Callers pick the first non-null entry, which is that slot.
            x509c = new X509Certificate[attrValue.length];
            if (attrValue.length > 0)	{
				x509c[0] = (X509Certificate)CertificateFactory.getInstance("X.509", "fendetra").generateCertificate(
								new ByteArrayInputStream((byte[])attrValue[0]));
            }
            return x509c;
        } catch (Exception e) {
            // The exceptions thrown above land here too and are wrapped again. Their codes survive
            // because the code is written only when it is still 0.
            if (JceUtil.getErrorCode() == 0)	JceUtil.setErrorCode("50033");
      		throw new FendetraNamingException("(vendor) LDAPUtil :  findCertificatesFromLDAP's process error    " + e.toString());
        }
    }


    /**
     * CA의 서명인증서를 검증하기 위해 적합한 LDAP 컨텍스트를 추출
     * 	조건1. complete distribution point 추출 가능해야 한다. 
     */
  	private static DirContext findContextForCertificate(DirContext inputCtx, Certificate targetCert) {
  		// Returns null when the certificate has no LDAP distribution point, when inputCtx already
  		// points at that server, or when connecting fails. A non-null result is a new context the
  		// caller must close.
  		DirContext reqestCtx = null;
	    X509CertificateAdapter x509Cert = (X509CertificateAdapter)targetCert;
	    String[] urls = parseLdapUrl(x509Cert.getCrlDistributionUri());	//find complete distribution point
	    if (urls == null)	return null;
    	//대상 인증서가 있는 컨텍스트를 찾아야 한다.
	    if (hasProviderUrl(inputCtx, urls[0]))	return null;//compare
	    //else 다른 컨텍스트를 추가 생성한다.
    	try {
    		reqestCtx = createContext(urls[0]);
    	}catch(Exception e) {
    		return null;
    	}
    	return reqestCtx;
    }

    /**
     * CA의 서명인증서를 검증하기 위해 적합한 LDAP 컨텍스트를 확보하고 인증서 상태를 검증한다.
     * 1. 만료일자 검증(all)
     * 2. CRL 검증(루트가 아닌 경우, isCrl)
     * 3. 서명 검증(isSignature)
     * 4. 상위 인증서 체인 검증(isSignature, isChain)
     */
	private static boolean verifyChain(DirContext inputCtx, Certificate targetCert, boolean isChain, boolean isCrl, boolean isSignature) throws Exception {
		// Steps run in order: validity, then revocation, then the issuer signature, then the
		// issuer itself via recursion. Any exception inside the try becomes false after the new
		// context, if any, is closed.
		X509Certificate x509c = null;
		boolean newContext = false;
		DirContext reqestCtx = null;
		X509CRL[] x509crl = null;
	    X509Certificate x509Cert = null;
	    String[] urls = null;				//ldap, basedn 순으로 저장
	    String issuerDN = null,	subjectDN = null;
		// Only X509Certificate instances can be checked; anything else fails immediately.
		if (!(targetCert instanceof X509Certificate)) return false;

    	x509Cert = (X509Certificate)targetCert;
	    issuerDN = x509Cert.getIssuerDN().getName();
	    subjectDN = x509Cert.getSubjectDN().getName();
		try {
			// An expired or not-yet-valid certificate throws here and ends in false through the
			// catch below.
			x509Cert.checkValidity();
			// A certificate counts as a root when its issuer and subject DN strings are equal.
			// Roots skip the revocation lookup.
			if (isCrl && !issuerDN.equals(subjectDN)) {	//루트가 아니며 
				urls = parseLdapUrl(((X509CertificateAdapter)x509Cert).getCrlDistributionUri());	//find complete distribution point
				if (urls != null) {
					// When the distribution point names a different server, a new context is
					// opened and flagged so that the issuer lookup and the recursion use that
					// server too.
					if (!hasProviderUrl(inputCtx, urls[0])) {//if not matching LDAP verifying context
						reqestCtx = createContext(urls[0]);
						newContext = true;
			            x509crl = findAnyCrls(reqestCtx, urls[1]);
			            // Only the first list value is consulted. A list past its nextUpdate fails
			            // the same way a revoked entry does.
			            if (x509crl[0].isRevoked(x509Cert) || isStale(x509crl[0]))	{
			            	closeContext(reqestCtx);
			            	return false;//REVOKED or stale CRL
			            }
					}  else {
			            x509crl = findAnyCrls(inputCtx, urls[1]);
			            if (x509crl[0].isRevoked(x509Cert) || isStale(x509crl[0]))  return false;//REVOKED or stale CRL
					}
				} else {
		            // With CRL checking on, a non-root certificate without an LDAP distribution
		            // point cannot be checked and fails.
		            return false;
				}
			}

			// Without a CRL step, the distribution point is still used to choose the server that
			// holds the issuer certificate.
			if (isSignature && !isCrl) {//서명 시도
	            reqestCtx = findContextForCertificate(inputCtx, targetCert);
	            if (reqestCtx != null)	newContext = true;   
			}
			if (isSignature) {
		        X509Certificate[] issuerCertificates = null;
				if (newContext) {
			       	issuerCertificates = findCertificates(reqestCtx, issuerDN);
				} else {
		            issuerCertificates = findCertificates(inputCtx, issuerDN);
				}
		        // findCertificates fills only slot 0, so this picks that slot.
		        for (int i = 0; i < issuerCertificates.length; i++) {
		          if (issuerCertificates[i] != null) {
		          	x509c = issuerCertificates[i];
		          	break;
		          }
		        }
				// A signature mismatch throws and is turned into false by the catch below.
				x509Cert.verify(x509c.getPublicKey(), "fendetra");//서명 검증
				// The revocation list read earlier must be signed by the same issuer key as the
				// certificate.
				if (x509crl != null)	x509crl[0].verify(x509c.getPublicKey(), "fendetra");//CRL 서명 검증
			}

			if (isSignature && isChain) { //서명인증서가 정상이며 룰인증서가 아닌 경우
	            // When the issuer is self-issued the walk stops. With isCrl on, the root's own
	            // list is still checked through isNotRevoked.
	            if (x509c.getIssuerDN().getName().equals(x509c.getSubjectDN().getName())) {//RootCA 
	            	if (isCrl) {
			            if (!newContext) {
			              // No context was opened on this path, so returning directly leaves
			              // nothing to close.
			              return isNotRevoked(inputCtx, x509c);
			            }
			            if (!isNotRevoked(reqestCtx, x509c)) {
			              closeContext(reqestCtx);
			              return false;
			            }
	            	}
	            } else {//sub CA
				  // The recursion takes the new context as its input context, so the next level
				  // compares distribution points against this server.
				  if (newContext) {//새로 추가한 context
					if (!verifyChain(reqestCtx, x509c, isChain, isCrl, isSignature)) {
		              closeContext(reqestCtx);
				      // The thrown exception is caught at the end of this method, so the caller
				      // still receives false.
				      throw new Exception("(vendor) verifyCertificateFromLDAP's LDAP Server something wrong.(CRL3)");
		            }
				  } else {//기존 context
				  	if (!verifyChain(inputCtx, x509c, isChain, isCrl, isSignature))
		              		return false;
				  }
	            }
			}
			// Reached only when every enabled step passed; the context opened here is released
			// before true is returned.
			if (reqestCtx != null)
				closeContext(reqestCtx);
        	return true;//최종 결과
		} catch (Exception e) {
			if (reqestCtx != null)	closeContext(reqestCtx);
			return false;
		}
	}
	

    /**
     * ARL 또는 CRL에 해당하는 인증서에 대해 정상여부를 확인한다.
     */
	private static boolean isNotRevoked(DirContext inCtx, Certificate x509) {
		// Checks x509 against the list at its own distribution point and verifies that list with
		// x509's own key. It returns true only when lookup, parsing, revocation, freshness and
		// signature all pass.
		String[] urls = null;
	    X509CRL[] x509crl = null;
	    X509CertificateAdapter x509Cert = (X509CertificateAdapter)x509;
			
	    // A certificate with no LDAP distribution point is reported as not passing.
	    if ((urls = parseLdapUrl(x509Cert.getCrlDistributionUri())) == null) return false; // for REVOKATION CHECKING
		try {
			if (hasProviderUrl(inCtx, urls[0]))  { // in case LDAP servers is same,
				x509crl = findAnyCrls(inCtx, urls[1]);
				if (x509crl[0].isRevoked(x509) || isStale(x509crl[0])) return false;// for VERIFING
			} else { // in case LDAP servers different,
				// The temporary context is closed in the finally block even when the lookup
				// throws, before the result is examined.
				DirContext reqestCtx = createContext(urls[0]);
				try {
					x509crl = findAnyCrls(reqestCtx, urls[1]);
				} finally {
					closeContext(reqestCtx);
				}
				if (x509crl[0].isRevoked(x509) || isStale(x509crl[0])) return false;// for VERIFING
			}
			x509crl[0].verify(x509.getPublicKey(), "fendetra");// 호출부가 넘기는 자체 서명 루트의 ARL 서명 검증
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	
	/**
	 * 발급자 인증서가 주어진 경우 인증서 상태와 서명을 검증한다.
	 */
	private static boolean verifyChainWithIssuer(DirContext inputCtx, Certificate targetCert, Certificate issuerCert
						, boolean isChain, boolean isCrl, boolean isSignature) throws Exception {
		// Like verifyChain, but the caller supplies the issuer, so no directory lookup is made for
		// it. The signature and list checks at this level run whatever isSignature says.
		boolean newContext = false;
		DirContext reqestCtx = null;
		X509CRL[] x509crl = null;
	    X509Certificate x509Cert = null;
	    String[] urls = null;				//ldap, basedn 순으로 저장
	    String issuerDN = null,	subjectDN = null;
		// Both certificates must be X509Certificate instances, or the check fails.
		if (!(targetCert instanceof X509Certificate) || !(issuerCert instanceof X509Certificate)) return false;

    	x509Cert = (X509Certificate)targetCert;
	    issuerDN = x509Cert.getIssuerDN().getName();
	    subjectDN = x509Cert.getSubjectDN().getName();
	    X509Certificate issuerX509Cert = (X509Certificate)issuerCert;
	    try {
			x509Cert.checkValidity();
			// Revocation handling matches verifyChain, including opening a context for a foreign
			// distribution server.
			if (isCrl && !issuerDN.equals(subjectDN)) {//루트가 아니며 
				urls = parseLdapUrl(((X509CertificateAdapter)x509Cert).getCrlDistributionUri());	//find complete distribution point
				if (urls != null) {
					if (!hasProviderUrl(inputCtx, urls[0])) {//if not matching LDAP verifying context
						reqestCtx = createContext(urls[0]);
						newContext = true;
			            x509crl = findAnyCrls(reqestCtx, urls[1]);
			            if (x509crl[0].isRevoked(x509Cert) || isStale(x509crl[0]))	{
			            	closeContext(reqestCtx);
			            	return false;//REVOKED or stale CRL
			            }
					}  else {
			            x509crl = findAnyCrls(inputCtx, urls[1]);
			            if (x509crl[0].isRevoked(x509Cert) || isStale(x509crl[0]))  return false;//REVOKED or stale CRL
					}
				} else {
					return false;
				}
			}

			// The issuer's key verifies the certificate without the isSignature flag, unlike
			// verifyChain.
			x509Cert.verify(issuerCert.getPublicKey(), "fendetra");//서명 검증
			if (x509crl != null)	x509crl[0].verify(issuerCert.getPublicKey(), "fendetra");//CRL 서명 검증

			if (isSignature && isChain) { //서명인증서가 정상이며 룰인증서가 아닌 경우
	            // The root test applies to the supplied issuer rather than to the target.
	            if (issuerX509Cert.getIssuerDN().getName().equals(issuerX509Cert.getSubjectDN().getName())) {//RootCA 
	            	if (isCrl) {
			            if (!newContext) {
			              return isNotRevoked(inputCtx, issuerX509Cert);
			            }
			            if (!isNotRevoked(reqestCtx, issuerX509Cert)) {
			              closeContext(reqestCtx);
			              return false;
			            }
	            	}
	            } else {//sub CA
				  if (newContext) {//새로 추가한 context
					// Above the supplied issuer, the walk continues with the directory-based
					// verifyChain.
					if (!verifyChain(reqestCtx, issuerX509Cert, isChain, isCrl, isSignature)) {
		              closeContext(reqestCtx);
				      throw new Exception("(vendor) verifyCertificateFromLDAP's LDAP Server something wrong.(CRL6)");
		            }
				  } else {//기존 context
				  	if (!verifyChain(inputCtx, issuerX509Cert, isChain, isCrl, isSignature))
		              		return false;
				  }
	            }
			}
			if (reqestCtx != null)
				closeContext(reqestCtx);
        	return true;//최종 결과
		} catch (Exception e) {
			if (reqestCtx != null)	closeContext(reqestCtx);
			return false;
		}
	}

//-------------------------------- CRL ------------------------------------------------------------


   /**
     * ARL 또는 CRL을 검색한다. 첫 번째 값만 변환한다.
     */
    private static X509CRL[] findCrls(DirContext ctx, String dn, boolean isAuthCRL) throws NamingException {
        // isAuthCRL chooses between the authority list (ARL) names and the certificate list (CRL)
        // names. Each branch throws its own code when no spelling is found.
        try {
            if (dn == null) {
				JceUtil.setErrorCode("20007");
		      	throw new FendetraNamingException("(vendor) findCRLFromLDAP's CRL DN is null");
            }
            Object[] attValues = null;
            X509CRL[] crl = null;
            if (isAuthCRL) {
	            if ((attValues = getAttributeValues(ctx, dn, "authorityrevocationlist")) == null)
	            	attValues = getAttributeValues(ctx, dn, "authorityrevocationlist;binary");
	            if (attValues == null)
	            	attValues = getAttributeValues(ctx, dn, "authorityRevocationList");
	            if (attValues == null) {
		    		JceUtil.setErrorCode("50059");
		      		throw new FendetraNamingException("(vendor) findCRLFromLDAP's Not found ARL in directory server");
	            } 
            } else {
	           if ((attValues = getAttributeValues(ctx, dn, "certificaterevocationlist")) == null)
	            	attValues = getAttributeValues(ctx, dn, "certificaterevocationlist;binary");
	            if (attValues == null)
	            	attValues = getAttributeValues(ctx, dn, "certificateRevocationList");
	            if (attValues == null) {
		    		JceUtil.setErrorCode("50060");
		      		throw new FendetraNamingException("(vendor) findCRLFromLDAP's Not found CRL in directory server");
		      	}
            }
            // 변환 처리
            if (attValues != null) {
            	// As with certificates, only the first value is parsed and the remaining slots
            	// stay null.
            	crl = new X509CRL[attValues.length];
            	if (attValues.length > 0)	{
					crl[0] = (X509CRL)CertificateFactory.getInstance("X.509", "fendetra").generateCRL(
								new ByteArrayInputStream((byte[])attValues[0]));
            	}
            }
            if (crl == null) {
		    	JceUtil.setErrorCode("50055");
		      	throw new FendetraNamingException("(vendor) findCRLFromLDAP's no appropriate CRL at directory server");
            }
            return crl;
        } catch (Exception e) {
            if (JceUtil.getErrorCode() == 0)	JceUtil.setErrorCode("50055");
      		throw new FendetraNamingException("(vendor) LDAPUtil : findCRLFromLDAP process error    " + e.toString());
        }
    }

    /**
     * ARL을 검색한다. 없으면 폐기목록(CRL)을 검색한다.
     */
    private static X509CRL[] findAnyCrls(DirContext ctx, String dn) throws NamingException {
        // Unlike findCrls, this takes whichever list is present. The ARL spellings are tried
        // before the CRL spellings at each case form, so an entry holding both yields its ARL.
        try {
            if (dn == null) {
				JceUtil.setErrorCode("20007");
		      	throw new FendetraNamingException("(vendor) findCRLFromLDAP's CRL DN is null");
            }
            X509CRL[] crl = null;
           	Object attValues[] = null;
            if ((attValues = getAttributeValues(ctx, dn, "authorityrevocationlist")) == null)
            	attValues = getAttributeValues(ctx, dn, "authorityrevocationlist;binary");
            if (attValues == null)
            	attValues = getAttributeValues(ctx, dn, "certificaterevocationlist");
            if (attValues == null)
            	attValues = getAttributeValues(ctx, dn, "certificaterevocationlist;binary");
            if (attValues == null)
            	attValues = getAttributeValues(ctx, dn, "authorityRevocationList");
            if (attValues == null)
            	attValues = getAttributeValues(ctx, dn, "certificateRevocationList");
            if (attValues == null) {
	    		JceUtil.setErrorCode("50060");
	      		throw new FendetraNamingException("(vendor) findCRLFromLDAP's Not found CRL in directory server");
            }

            // 변환 처리
            crl = new X509CRL[attValues.length];
            if (attValues.length > 0)	{
            	// Only the first value is parsed. Callers read crl[0] alone.
            	crl[0] = (X509CRL)CertificateFactory.getInstance("X.509", "fendetra").generateCRL(
                	new ByteArrayInputStream((byte[])attValues[0]));
            }
            return crl;
        } catch (Exception e) {
            if (JceUtil.getErrorCode() == 0)	JceUtil.setErrorCode("50055");
      		throw new FendetraNamingException("(vendor) LDAPUtil : findCRLFromLDAP process error    " + e.toString());
        }
    }
    
    
    /**
     * 다음 갱신일(nextUpdate)이 지난 CRL인지 확인한다.
     */
	private static boolean isStale(X509CRL crl) {
		// A list without nextUpdate never counts as stale. One whose nextUpdate was yesterday
		// does.
		return crl.getNextUpdate() != null && crl.getNextUpdate().before(new Date());
	}

    /*
     * LDAP 모든 속성을 API 이용하여 검색한다.
     */
    private static void readAllAttributes(DirContext ctx, String dn) {
        // Walks every value of every attribute on the entry without keeping any of them. Only a
        // read failure has an effect, a printed message.
        try {
            Attributes attributes = ctx.getAttributes(dn);
            for (NamingEnumeration enums = attributes.getAll(); enums.hasMoreElements();) {
				Attribute attribute = (Attribute) enums.nextElement();
				for (NamingEnumeration val = attribute.getAll(); val.hasMoreElements();) {
					Object obj = val.nextElement();
				}
			}
        } catch (Exception val) {
            System.err.println("(vendor) attributesFromLDAP's Problem getting attribute: " + val.toString());
        }
    }

    /**
     * LDAP을 사용하고 close한다.
     */
    public static void closeContext(DirContext ctx) {
        // Failures, including a null context, are printed rather than thrown, so this can be
        // called from cleanup paths without masking the real result.
        try { 
           ctx.close(); 
        } catch (Exception val) {
           System.err.println("(vendor) LDAPUtil : closeLDAP process error    " + val.toString());
        }
    }

    
    //--------------------------------------------------------------------------
    //  URL 설정 유틸
    //--------------------------------------------------------------------------
    /**
     * LDAP의 경로를 파싱하여 문자열 배열로 리턴한다.
     * @param ldapPath 	ldap://dir.tradesign.net:389/cn=CRL1,ou=tradesigncabinet,o=tradesign,c=kr
     * @return parsedLDAP[0]	ldap://dir.tradesign.net:389/
     * 							parsedLDAP[1]	cn=CRL1,ou=tradesigncabinet,o=tradesign,c=kr
     */
    private static String[] parseLdapUrl(String ldapPath) {
        // Only values starting with "ldap" or "LDAP" are parsed; anything else, null included,
        // returns null. Parsing errors are swallowed, so a partly filled array can come back.
        String[] result = null;
        try	{
        	if (ldapPath != null && (ldapPath.startsWith("ldap") || ldapPath.startsWith("LDAP"))) {
		        result = new String[2];
		        StringTokenizer stringtokenizer = new StringTokenizer(ldapPath, "/");
		        for(; stringtokenizer.hasMoreElements();)   result[1] = (String)stringtokenizer.nextElement();
		        result[0] = ldapPath.substring(0, ldapPath.indexOf(result[1]));
				//parameter 제거
				stringtokenizer = new StringTokenizer(result[1], "?");
				// Drops everything from the first "?", leaving "cn=CRL1,c=kr" in the example.
				if (stringtokenizer.hasMoreElements())	result[1] = (String)stringtokenizer.nextElement();
			}
		} catch (Exception e) {
        }
        return result;
    }

    /**
     * 매핑 테이블을 이용해 LDAP의 경로를 파싱하여 문자열 배열로 리턴한다.
     * 파싱된 URL 또는 DN이 매핑 테이블의 키에 해당하면 매핑된 값으로 바꾼다.
     * @param ldapPath 	ldap://ldap.vendor.example:389/cn=CRL1,ou=tradesigncabinet,o=tradesign,c=kr
     * @return parsedLDAP[0]	ldap://ldap.vendor.example:389/
     * 							parsedLDAP[1]	cn=CRL1,ou=tradesigncabinet,o=tradesign,c=kr
     */
    private static String[] parseLdapUrlWithMap(String ldapPath, Hashtable map) throws NamingException {
        // Parses like parseLdapUrl, then replaces the URL and the DN separately when each is a key
        // in map. Errors are printed and the partial result is returned.
        String[] result = null;
        try	{
        	if (ldapPath != null && (ldapPath.startsWith("ldap") || ldapPath.startsWith("LDAP"))) {
		        result = new String[2];
		        StringTokenizer stringtokenizer = new StringTokenizer(ldapPath, "/");
		        for(; stringtokenizer.hasMoreElements();)   result[1] = (String)stringtokenizer.nextElement();
		        result[0] = ldapPath.substring(0, ldapPath.indexOf(result[1]));
				//parameter 제거
				stringtokenizer = new StringTokenizer(result[1], "?");
				if (stringtokenizer.hasMoreElements())	result[1] = (String)stringtokenizer.nextElement();
				//Mapping 처리
				if (map!= null) {
					String url = (String) map.get(result[0]);
					if (url != null) {
						result[0] = url; 
					}
					String dn = (String)map.get(result[1]);
					if(dn != null)	{
						result[1] = dn;
					}
				}
				//JP로 끝나는 서버는 DN을 URL 디코딩한다
				if (result[0].endsWith("JP/") || result[0].endsWith("jp/"))
					result[1] = URLDecoder.decode(result[1].toString());
			}
		} catch (Exception e) {
			System.err.println("(vendor) LDAPUtil : divisionFromLDAPUrl's process Error");
        }
        return result;
    }

    /**
     * 인자로 요청된 URL에 해당하는 풀의 컨텍스트를 반환한다. 없으면 null.
     */
    private DirContext findContextByUrl(String url) {
    	// Linear scan by exact URL match. Empty slots fail hasProviderUrl quietly, and null is
    	// returned when nothing matches.
    	DirContext ctx = null;
    	if (contexts != null) {
	        for (int index = 0; index < contexts.length; index++) {
	            if (hasProviderUrl(contexts[index], url)) {
	              return contexts[index];
	            }
	        }//not found
    	}
        return ctx;
    }
    
    
    /**
     * DN의 발급기관에 해당하는 LDAP 서버에서 인증서를 가져온다.
     * 풀에 해당 서버의 컨텍스트가 없으면 새로 생성하여 풀에 등록한다.
     */
    private X509Certificate fetchCertificate(String name) {
    	// Chooses a directory server from the lowercased suffix of the DN, reuses or creates a
    	// pooled context for it, and returns the first certificate on the entry. Any failure
    	// yields null.
    	X509Certificate x509c = null;
	    String base =  null;
	    DirContext ctx = null;
        if (name.toLowerCase().endsWith("o=government of korea,c=kr")) {
           base = "ldap://ldap.gcc.go.kr:389";
        } else if (name.toLowerCase().endsWith("o=fendetra,c=kr")) {
           base = "ldap://ldap.vendor.example:389";
        } else if (name.toLowerCase().endsWith("o=kica,c=kr")) {
           base = "ldap://ldap.signgate.com:389";
        } else if (name.toLowerCase().endsWith("o=signkorea,c=kr")) {
           base = "ldap://dir.signkorea.com:389";
        } else if (name.toLowerCase().endsWith("o=tradesign,c=kr")) {
           base = "ldap://ldap.tradesign.net:389";
        } else if (name.toLowerCase().endsWith("o=yessign,c=kr")) {
           base = "ldap://ds.yessign.or.kr:389";
        } else if (name.toLowerCase().endsWith("o=public of korea,c=kr")) {
           base = "ldap://ldap.gcc.go.kr:389";
        } else if (name.toLowerCase().endsWith("o=private of korea,c=kr")) {
           base = "ldap://ldap.gcc.go.kr:389";
        }
		// When no suffix matches, base stays null; no pooled context matches it, and building one
		// fails, so the catch returns null.
		try {
   			ctx = findContextByUrl(base);
   			if (ctx == null) {
   				// The new context is kept in the pool for later calls with the same server and is
   				// not closed here.
   				ctx = createFollowingContext(base);
   				storeContext(ctx);
   			}
   			if (ctx == null) {
		    	JceUtil.setErrorCode("50031");
   				throw new NamingException("(vendor) setCertListFromLdap3280's No directory server information.");
   			}
            // Only slot 0 is ever filled by findCertificates. Its exceptions end in the catch
            // below.
            x509c = findCertificates(ctx, name)[0];
		} catch (Exception e) {
			return null;
		}
		return x509c;
    }

    
    /**
	 * 컨텍스트 풀에 등록한다.
	 */
	private void storeContext(DirContext context) {
        // Places the context in the first empty slot. With all ten slots taken it is not stored,
        // and no error is reported.
        int index = 0;
        int len = contexts.length;
        for (index = 0; index < len; index++)	{
       		if (contexts[index]== null ) break;
       	}
		if (index < len)	contexts[index] = context;	//else 폐기
	}
    
}
