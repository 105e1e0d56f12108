/*
 * Reads X.509 certificates and revocation lists out of LDAP directory entries through JNDI and
 * uses them to check validity periods, issuer signatures and revocation. Context builders open a
 * DirContext for a provider URL. Attribute readers then try a fixed series of attribute spellings
 * on an entry until one yields values, and only the first value is parsed through a
 * CertificateFactory from a named security provider. verifyChain and verifyChainPair walk upward
 * by issuer name, finding each CRL through the URI that parseLdapUrl splits into server and entry
 * DN, and open a separate context whenever that server differs from the one passed in. Failures
 * set a JceUtil error code only when none is set yet and are rethrown as naming exceptions, while
 * each instance caches open contexts by provider URL for findCertificateByIssuer.
 */
package crypto;

import com.fendetra.DebugLog;
import com.fendetra.exception.FendetraNamingException;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public final class LdapCertUtil
{

    /**
     * Bounds the context cache: storeContext keeps at most this many contexts and ignores any
     * beyond it.
     */
    private static final int MAX_CONNECTIONS = 10;

    /**
     * Slots are filled from index 0 upward with no gaps, so the first null slot marks the end of
     * the used part; closeAllContexts relies on that, while findContextForUrl scans every slot and
     * gets false from hasProviderUrl for null ones.
     */
    private DirContext ldapContexts[];

    public LdapCertUtil()
    {
        ldapContexts = new DirContext[MAX_CONNECTIONS];
    }

    /**
     * Uses the JDK's LDAP context factory with a fixed server URL and no referral setting, so
     * JNDI's default referral handling applies; any failure becomes a naming exception carrying
     * the cause's text.
     */
    private static DirContext createDefaultContext()
        throws NamingException
    {
        DirContext ldapContext;
        try
        {
            Hashtable env = new Hashtable();
            env.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
            env.put("java.naming.provider.url", "ldap://203.0.113.10:389/");
            ldapContext = new InitialDirContext(env);
        }
        catch(Exception e)
        {
            // The code is set only when getErrorCode returns 0, so a more specific code recorded
            // earlier by a nested call survives this generic one.
            if(JceUtil.getErrorCode() == 0)
                JceUtil.setErrorCode("50032");
            throw new FendetraNamingException((new StringBuilder("(acmepki) LDAPUtil : createDefaultLDAP's LDAP initialize failed    ")).append(e.toString()).toString());
        }
        return ldapContext;
    }

    /**
     * Same as the default builder but for a caller-supplied URL and with referrals followed, so a
     * lookup answered by a referral is chased to the other server; the URL is logged first. The
     * side contexts opened by the verification and revocation methods come from here.
     */
    public static DirContext createContextForUrl(String ldapUrl)
        throws NamingException
    {
        DirContext ldapContext;
        try
        {
            DebugLog.logLine((new StringBuilder("URL : ")).append(ldapUrl).toString());
            Hashtable env = new Hashtable();
            env.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
            env.put("java.naming.provider.url", ldapUrl);
            env.put("java.naming.referral", "follow");
            ldapContext = new InitialDirContext(env);
        }
        catch(Exception e)
        {
            if(JceUtil.getErrorCode() == 0)
                JceUtil.setErrorCode("50032");
            throw new FendetraNamingException((new StringBuilder("(acmepki) LDAPUtil : createLDAP's LDAP initialize failed    ")).append(e.toString()).toString());
        }
        return ldapContext;
    }

    /**
     * Credentials are added only when both user name and password are non-null; with either one
     * null the context is created with no principal, which is how findCertificateByIssuer calls
     * it.
     */
    public static DirContext createAuthenticatedContext(String ldapUrl, String userName, String password)
        throws NamingException
    {
        DirContext ldapContext;
        try
        {
            Hashtable env = new Hashtable();
            env.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
            env.put("java.naming.provider.url", ldapUrl);
            env.put("java.naming.referral", "follow");
            if(userName != null && password != null)
            {
                env.put("java.naming.security.principal", userName);
                env.put("java.naming.security.credentials", password);
            }
            ldapContext = new InitialDirContext(env);
        }
        catch(Exception e)
        {
            if(JceUtil.getErrorCode() == 0)
                JceUtil.setErrorCode("50032");
            throw new FendetraNamingException((new StringBuilder("(acmepki) LDAPUtil : createLDAP's LDAP initialize failed    ")).append(e.toString()).toString());
        }
        return ldapContext;
    }

    /**
     * Lets the caller pick the initial context factory class; the provider URL and referral
     * setting are handled as in createContextForUrl.
     */
    private static DirContext createContextWithFactory(String ldapUrl, String contextFactory)
        throws NamingException
    {
        DirContext ldapContext;
        try
        {
            DebugLog.logLine((new StringBuilder("URL : ")).append(ldapUrl).toString());
            Hashtable env = new Hashtable();
            env.put("java.naming.factory.initial", contextFactory);
            env.put("java.naming.provider.url", ldapUrl);
            env.put("java.naming.referral", "follow");
            ldapContext = new InitialDirContext(env);
        }
        catch(Exception e)
        {
            if(JceUtil.getErrorCode() == 0)
                JceUtil.setErrorCode("50032");
            throw new FendetraNamingException((new StringBuilder("(acmepki) LDAPUtil : createLDAP's LDAP initialize failed    ")).append(e.toString()).toString());
        }
        return ldapContext;
    }

    public static boolean hasProviderUrl(DirContext ldapContext, String ldapUrl)
    {
        boolean isChecked = false;
        try
        {
            isChecked = ((String)ldapContext.getEnvironment().get("java.naming.provider.url")).equals(ldapUrl);
        }
        catch(Exception e) { }
        return isChecked;
    }

    // Stops at the first binary value that is not the literal "NULL"
    private static Object[] getAttributeValues(DirContext certsDirContext, String certDN, String attrString)
    {
        // Null is returned when the attribute is absent or the lookup throws, which lets callers
        // fall through to the next attribute spelling; any non-null array, even one holding only
        // nulls, ends their fallback chain.
        Object certs[] = (Object[])null;
        try
        {
            Attribute attribute = certsDirContext.getAttributes(certDN).get(attrString);
            int numAttrValues = 0;
            int index = 0;
            if(attribute != null)
                numAttrValues = attribute.size();
            // With several values the array is sized to the value count but filled only up to the
            // break; e.g. values ["NULL" bytes, certA, certB] give [certA, null, null].
            if(numAttrValues > 1)
            {
                certs = new Object[numAttrValues];
                NamingEnumeration values = attribute.getAll();
                do
                {
                    if(!values.hasMoreElements())
                        break;
                    Object value;
                    // Non-binary values are packed in order with index++, while the chosen binary
                    // value is stored at the current index without advancing, since the loop ends
                    // right after.
                    if((value = values.nextElement()) instanceof byte[])
                    {
                        String chkString = new String((byte[])value);
                        if(!chkString.equals("NULL"))
                        {
                            certs[index] = value;
                            break;
                        }
                    } else
                    {
                        certs[index++] = value;
                    }
                } while(true);
            } else
            if(numAttrValues == 1)
            {
                // A single value is returned as is, without the "NULL" check applied to
                // multi-valued attributes.
                certs = new Object[1];
                certs[0] = attribute.get();
            }
        }
        catch(Exception e)
        {
            // Errors such as a missing entry are printed and swallowed, so the caller cannot tell
            // them apart from an absent attribute.
            System.err.println((new StringBuilder("(acmepki) LDAPUtil : searchLDAP's process error    ")).append(e.toString()).toString());
        }
        return certs;
    }

    /**
     * Unlike getAttributeValues, keeps every value except binary "NULL" placeholders, packed at
     * the front with trailing slots left null; e.g. ["NULL", certA, certB] gives [certA, certB,
     * null]. Returns null when the attribute is missing or the lookup fails.
     */
    private static Object[] getAttributeValuesSkipNull(DirContext certsDirContext, String certDN, String attrString)
    {
        Object certs[] = (Object[])null;
        try
        {
            Attribute attribute = certsDirContext.getAttributes(certDN).get(attrString);
            int numAttrValues = 0;
            int index = 0;
            if(attribute != null)
                numAttrValues = attribute.size();
            if(numAttrValues > 1)
            {
                certs = new Object[numAttrValues];
                NamingEnumeration values = attribute.getAll();
                do
                {
                    if(!values.hasMoreElements())
                        break;
                    Object value;
                    if((value = values.nextElement()) instanceof byte[])
                    {
                        // The placeholder test decodes the bytes with the platform default charset
                        // and compares the whole text, so only a value that is exactly "NULL" is
                        // dropped.
                        String chkString = new String((byte[])value);
                        if(!chkString.equals("NULL"))
                            certs[index++] = value;
                    } else
                    {
                        certs[index++] = value;
                    }
                } while(true);
            } else
            if(numAttrValues == 1)
            {
                certs = new Object[1];
                certs[0] = attribute.get();
            }
        }
        catch(Exception e)
        {
            System.err.println((new StringBuilder("(acmepki) searchForAllFromLDAP's Problem getting attribute: ")).append(e.toString()).toString());
        }
        return certs;
    }

    /**
     * Searches the entry's certificate values for the first that parses and whose key usage fits
     * the requested role; returns null when no attribute is found, nothing qualifies or the
     * provider lookup fails.
     */
    public static X509Certificate findCertificate(DirContext certsDirContext, String certDN, boolean sigCert)
    {
        X509Certificate cert = null;
        Object certs[];
        // CA attribute spellings are tried before user ones, and the first spelling returning a
        // non-null array wins even if none of its values fit.
        if((certs = getAttributeValuesSkipNull(certsDirContext, certDN, "cacertificate")) == null)
            certs = getAttributeValuesSkipNull(certsDirContext, certDN, "cacertificate;binary");
        if(certs == null)
            certs = getAttributeValuesSkipNull(certsDirContext, certDN, "usercertificate");
        if(certs == null)
            certs = getAttributeValuesSkipNull(certsDirContext, certDN, "usercertificate;binary");
        if(certs != null)
        {
            try
            {
                // Signing certs need digitalSignature (bit 0), others keyEncipherment (bit 2)
                for(int index = 0; index < certs.length; index++)
                {
                    // Obtaining the factory sits outside the inner try, so a missing provider ends
                    // the search through the outer catch with null.
                    CertificateFactory cf = CertificateFactory.getInstance("X.509", "fendetra");
                    try
                    {
                        // Trailing null slots and unparsable or non-X.509 values all throw here
                        // and are skipped by the continue.
                        cert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream((byte[])certs[index]));
                    }
                    catch(Exception ex)
                    {
                        continue;
                    }
                    boolean keyUsage[];
                    // A certificate without the key usage extension never qualifies for either
                    // role; with sigCert true only bit 0 counts, with sigCert false only bit 2.
                    if((keyUsage = cert.getKeyUsage()) != null && sigCert)
                    {
                        if(keyUsage[0])
                            return cert;
                    } else
                    if(!(keyUsage == null || sigCert || !keyUsage[2]))
                        return cert;
                    // Clearing cert keeps a parsed but unsuitable last candidate from being
                    // returned after the loop ends.
                    cert = null;
                }
            }
            catch(Exception e)
            {
                cert = null;
            }
        }
        return cert;
    }

    /**
     * Reads certificates from the entry named by certDN, trying seven attribute spellings through
     * getAttributeValues; the returned array has one slot per selected value but only the first is
     * parsed. Every failure, including a null DN or no attribute at all, surfaces as a naming
     * exception.
     */
    public static X509Certificate[] findCertificates(DirContext certsDirContext, String certDN)
        throws NamingException
    {
        X509Certificate certs[];
        try
        {
            // This exception is caught by the method's own catch and rewrapped; the error code set
            // here survives because the catch sets one only when none exists.
            if(certDN == null)
            {
                JceUtil.setErrorCode("20007");
                throw new FendetraNamingException("(acmepki) findCertificatesFromLDAP's certificate DN is null");
            }
            DebugLog.logLine("<<acmepki>> findCertificatesFromLDAP");
            DebugLog.logLine((new StringBuilder("<<acmepki>> DN :: ")).append(certDN).toString());
            Object values[];
            if((values = getAttributeValues(certsDirContext, certDN, "cACertificate")) == null)
                values = getAttributeValues(certsDirContext, certDN, "cacertificate;binary");
            if(values == null)
                values = getAttributeValues(certsDirContext, certDN, "cACertificate;binary");
            if(values == null)
                values = getAttributeValues(certsDirContext, certDN, "usercertificate");
            if(values == null)
                values = getAttributeValues(certsDirContext, certDN, "usercertificate;binary");
            if(values == null)
                values = getAttributeValues(certsDirContext, certDN, "caCertificate");
            if(values == null)
                values = getAttributeValues(certsDirContext, certDN, "userCertificate");
            if(values == null)
            {
                JceUtil.setErrorCode("50035");
                throw new FendetraNamingException("(acmepki) findCertificatesFromLDAP's : The certificate has not been loaded yet at DN entry");
            }
            // getAttributeValues can hand back a first slot that is null or not a byte array, and
            // parsing it then throws, which turns into the generic error below.
            certs = new X509Certificate[values.length];
            // Only the first value is parsed; the remaining slots stay null
            if(values.length > 0)
            {
                CertificateFactory cf = CertificateFactory.getInstance("X.509", "fendetra");
                certs[0] = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream((byte[])values[0]));
            }

        }
        catch(Exception e)
        {
            if(JceUtil.getErrorCode() == 0)
                JceUtil.setErrorCode("50033");
            throw new FendetraNamingException((new StringBuilder("(acmepki) LDAPUtil :  findCertificatesFromLDAP's process error    ")).append(e.toString()).toString());
        }
        return certs;
    }

    /**
     * Returns a newly opened context for the server in the certificate's CRL distribution URI, or
     * null when the URI cannot be split, when dirContext already points at that server, or when
     * opening fails; a non-null result is the caller's to close.
     */
    private static DirContext getContextForCertificate(DirContext dirContext, Certificate cert)
    {
        DirContext dirSubContext = null;
        String certFactoryUrl = ((X509CertificateAdapter)cert).getCrlDistributionUri();
        String ldapUrls[];
        if((ldapUrls = parseLdapUrl(certFactoryUrl)) == null)
            return null;
        if(!hasProviderUrl(dirContext, ldapUrls[0]))
            try
            {
                dirSubContext = createContextForUrl(ldapUrls[0]);
            }
            catch(Exception e)
            {
                return null;
            }
        return dirSubContext;
    }

    /**
     * Checks cert's validity period, optionally its revocation status, its signature against the
     * issuer found in the directory, and, when isSign and alone are both set, recurses up the
     * chain until a self-issued certificate is reached. Returns true only when every enabled check
     * passes; exceptions inside the try become false.
     */
    private static boolean verifyChain(DirContext dirContext, Certificate cert, boolean alone, boolean isRemoveCRL, boolean isSign)
        throws Exception
    {
        X509Certificate issuerCert = null;
        DirContext dirSubContext = null;
        boolean fromBackup = false;
        X509Certificate certs[] = (X509Certificate[])null;
        if(!(cert instanceof X509Certificate))
            return false;
        X509Certificate x509Cert = (X509Certificate)cert;
        String issSubject = x509Cert.getIssuerDN().getName();
        String curSubject = x509Cert.getSubjectDN().getName();
        try
        {
            // An expired or not yet valid certificate throws here and the catch turns that into
            // false.
            x509Cert.checkValidity();
            // Self-issued certificates, whose issuer and subject names match, skip the CRL check;
            // for others the CRL entry DN is the second element of the parsed distribution URI.
            if(isRemoveCRL && !issSubject.equals(curSubject))
            {
                String ldapUrls[];
                if((ldapUrls = parseLdapUrl(((X509CertificateAdapter)x509Cert).getCrlDistributionUri())) == null)
                    return false;
                // When the passed context already serves the distribution server the CRL is read
                // from it; otherwise a side context is opened, and fromBackup makes the later
                // issuer lookup and recursion use that same context.
                if(hasProviderUrl(dirContext, ldapUrls[0]))
                {
                    X509CRL crl;
                    if((crl = findAllCRLs(dirContext, ldapUrls[1])[0]).isRevoked(x509Cert))
                        return false;
                } else
                {
                    dirSubContext = createContextForUrl(ldapUrls[0]);
                    fromBackup = true;
                    X509CRL crl;
                    if((crl = findAllCRLs(dirSubContext, ldapUrls[1])[0]).isRevoked(x509Cert))
                        return false;
                }
            }
            // In signing mode without CRL checks, a side context is still opened when the
            // distribution server differs, and fromBackup is set only when one was actually
            // returned.
            if(isSign && !isRemoveCRL)
                if((dirSubContext = getContextForCertificate(dirContext, x509Cert)) == null)
                    dirSubContext = null;
                else
                    fromBackup = true;
            String userDN;
            // The issuer certificate is fetched from the entry whose DN equals the certificate's
            // issuer name, and the first non-null slot is used; if there is none, issuerCert stays
            // null and the NullPointerException below ends in false.
            if(isSign)
            {
                userDN = issSubject;
                if(fromBackup)
                    certs = findCertificates(dirSubContext, userDN);
                else
                    certs = findCertificates(dirContext, userDN);
                for(int c = 0; c < certs.length; c++)
                    if(certs[c] != null)
                    {
                        issuerCert = certs[c];
                        break;
                    }

                // A signature that does not match the issuer's key makes verify throw, and the
                // result is false.
                PublicKey pub = issuerCert.getPublicKey();
                x509Cert.verify(pub, "fendetra");
            }
            // With alone set, a non-self-issued issuer is verified recursively through the context
            // used for this step; a self-issued issuer ends the walk and, with isRemoveCRL, is
            // checked against its own CRL, so a root without a parsable distribution URI fails
            // here.
            if(isSign && alone)
                if(!issuerCert.getIssuerDN().getName().equals(issuerCert.getSubjectDN().getName()))
                {
                    if(fromBackup)
                    {
                        if(!verifyChain(dirSubContext, issuerCert, alone, isRemoveCRL, isSign))
                        {
                            closeContext(dirSubContext);
                            // Thrown inside the try, so the catch below turns it into a false
                            // result; callers never see this exception.
                            throw new Exception("(acmepki) verifyCertificateFromLDAP's LDAP Server something wrong.(CRL3)");
                        }
                    } else
                    if(!verifyChain(dirContext, issuerCert, alone, isRemoveCRL, isSign))
                        return false;
                } else
                if(isRemoveCRL)
                {
                    if(!fromBackup)
                        return isNotRevoked(dirContext, issuerCert);
                    if(!isNotRevoked(dirSubContext, issuerCert))
                    {
                        closeContext(dirSubContext);
                        return false;
                    }
                }
            // The side context is closed only after the recursion and root checks, which reuse it.
            if(dirSubContext != null)
                closeContext(dirSubContext);
        }
        catch(Exception e)
        {
            if(dirSubContext != null)
                closeContext(dirSubContext);
            return false;
        }
        return true;
    }

    /**
     * Same checks as verifyChain, except that the issuer is supplied as parent instead of being
     * looked up, and the signature is verified against it whether or not isSign is set. Steps
     * above parent go through verifyChain, which then fetches higher issuers from the directory.
     */
    private static boolean verifyChainPair(DirContext dirContext, Certificate cert, Certificate parent, boolean alone, boolean isRemoveCRL, boolean isSign)
        throws Exception
    {
        DirContext dirSubContext = null;
        boolean fromBackup = false;
        if(!(cert instanceof X509Certificate) || !(parent instanceof X509Certificate))
            return false;
        X509Certificate x509Cert = (X509Certificate)cert;
        String issSubject = x509Cert.getIssuerDN().getName();
        String curSubject = x509Cert.getSubjectDN().getName();
        X509Certificate x509Parent = (X509Certificate)parent;
        try
        {
            x509Cert.checkValidity();
            if(isRemoveCRL && !issSubject.equals(curSubject))
            {
                String ldapUrls[];
                if((ldapUrls = parseLdapUrl(((X509CertificateAdapter)x509Cert).getCrlDistributionUri())) == null)
                    return false;
                if(hasProviderUrl(dirContext, ldapUrls[0]))
                {
                    X509CRL crl;
                    if((crl = findAllCRLs(dirContext, ldapUrls[1])[0]).isRevoked(x509Cert))
                        return false;
                } else
                {
                    dirSubContext = createContextForUrl(ldapUrls[0]);
                    fromBackup = true;
                    X509CRL crl;
                    if((crl = findAllCRLs(dirSubContext, ldapUrls[1])[0]).isRevoked(x509Cert))
                        return false;
                }
            }
            x509Cert.verify(parent.getPublicKey(), "fendetra");
            // Mirrors verifyChain: a non-self-issued parent is verified by verifyChain through the
            // context used for the CRL step, while a self-issued parent is only checked for
            // revocation when isRemoveCRL is set.
            if(isSign && alone)
                if(!x509Parent.getIssuerDN().getName().equals(x509Parent.getSubjectDN().getName()))
                {
                    if(fromBackup)
                    {
                        if(!verifyChain(dirSubContext, x509Parent, alone, isRemoveCRL, isSign))
                        {
                            closeContext(dirSubContext);
                            throw new Exception("(acmepki) verifyCertificateFromLDAP's LDAP Server something wrong.(CRL6)");
                        }
                    } else
                    if(!verifyChain(dirContext, x509Parent, alone, isRemoveCRL, isSign))
                        return false;
                } else
                if(isRemoveCRL)
                {
                    if(!fromBackup)
                        return isNotRevoked(dirContext, x509Parent);
                    if(!isNotRevoked(dirSubContext, x509Parent))
                    {
                        closeContext(dirSubContext);
                        return false;
                    }
                }
            if(dirSubContext != null)
                closeContext(dirSubContext);
        }
        catch(Exception e)
        {
            if(dirSubContext != null)
                closeContext(dirSubContext);
            return false;
        }
        return true;
    }

    /**
     * Returns true only when a CRL was fetched for the certificate's distribution point and its
     * first entry does not list the certificate; a URI that cannot be split, or any lookup or
     * parsing error, yields false.
     */
    private static boolean isNotRevoked(DirContext dirContext, Certificate cert)
    {
        boolean flag = true;
        X509CRL crl = null;
        DirContext dirSubContext = null;
        String ldapUrls[];
        // The distribution URI comes from X509CertificateAdapter, so cert must be of that type;
        // the cast happens outside the try.
        if((ldapUrls = parseLdapUrl(((X509CertificateAdapter)cert).getCrlDistributionUri())) == null)
            return false;
        try
        {
            // When the passed context already serves the distribution server it is reused and left
            // open for the caller.
            if(hasProviderUrl(dirContext, ldapUrls[0]))
            {
                if((crl = findAllCRLs(dirContext, ldapUrls[1])[0]).isRevoked(cert))
                    return false;
                return true;
            }
            // The side context is opened only for the fetch and closed before the revocation test.
            dirSubContext = createContextForUrl(ldapUrls[0]);
            X509CRL crls[] = findAllCRLs(dirSubContext, ldapUrls[1]);
            closeContext(dirSubContext);
            if(crls[0].isRevoked(cert))
                return false;
        }
        catch(Exception e)
        {
            flag = false;
        }
        return flag;
    }

    /**
     * Reads the authority revocation list when isARL is true, otherwise the certificate revocation
     * list, from entry dr, trying six and four attribute spellings respectively; only the first
     * value is parsed. A null DN, no matching attribute or a parse failure each end in a naming
     * exception carrying whichever error code was set first.
     */
    public static X509CRL[] findCRLs(DirContext dirContext, String dr, boolean isARL)
        throws NamingException
    {
        X509CRL crls[] = (X509CRL[])null;
        Object values[] = (Object[])null;
        try
        {
            if(dr == null)
            {
                JceUtil.setErrorCode("20007");
                throw new FendetraNamingException("(acmepki) findCRLFromLDAP's CRL DN is null");
            }
            DebugLog.logLine((new StringBuilder("findCRLFromLDAP(DirContext dirContext, String dn, boolean isRoot) ===> find DN : ")).append(dr).toString());
            // Only ARL spellings are tried when isARL is set, so an entry holding only a CRL fails
            // with the ARL error here although findAllCRLs would accept it.
            if(isARL)
            {
                if((values = getAttributeValues(dirContext, dr, "authorityrevocationlist")) == null)
                    values = getAttributeValues(dirContext, dr, "authorityrevocationlist;binary");
                if(values == null)
                    values = getAttributeValues(dirContext, dr, "authorityRevocationlist");
                if(values == null)
                    values = getAttributeValues(dirContext, dr, "authorityRevocationlist;binary");
                if(values == null)
                    values = getAttributeValues(dirContext, dr, "authorityRevocationList");
                if(values == null)
                    values = getAttributeValues(dirContext, dr, "authorityRevocationList;binary");
                if(values == null)
                {
                    JceUtil.setErrorCode("50059");
                    throw new FendetraNamingException("(acmepki) findCRLFromLDAP's Not found ARL in directory server");
                }
            } else
            {
                if((values = getAttributeValues(dirContext, dr, "certificaterevocationlist")) == null)
                    values = getAttributeValues(dirContext, dr, "certificaterevocationlist;binary");
                if(values == null)
                    values = getAttributeValues(dirContext, dr, "certificateRevocationList");
                if(values == null)
                    values = getAttributeValues(dirContext, dr, "certificateRevocationList;binary");
                if(values == null)
                {
                    JceUtil.setErrorCode("50060");
                    throw new FendetraNamingException("(acmepki) findCRLFromLDAP's Not found CRL in directory server");
                }
            }
            if(values != null)
            {
                crls = new X509CRL[values.length];
                // Only the first value is parsed; the remaining slots stay null
                if(values.length > 0)
                {
                    CertificateFactory cf = CertificateFactory.getInstance("X.509", "fendetra");
                    crls[0] = (X509CRL)cf.generateCRL(new ByteArrayInputStream((byte[])values[0]));
                }

            }
            if(crls == null)
            {
                JceUtil.setErrorCode("50055");
                throw new FendetraNamingException("(acmepki) findCRLFromLDAP's no appropriate CRL at directory server");
            }
        }
        catch(Exception e)
        {
            if(JceUtil.getErrorCode() == 0)
                JceUtil.setErrorCode("50055");
            throw new FendetraNamingException((new StringBuilder("(acmepki) LDAPUtil : findCRLFromLDAP process error    ")).append(e.toString()).toString());
        }
        return crls;
    }

    /**
     * Accepts either kind of list from entry dn, trying ARL and CRL spellings in a fixed
     * interleaved order starting with the lowercase ARL names, so an entry holding both returns
     * whichever spelling answers first. The revocation checks in this class read only element 0 of
     * the result.
     */
    private static X509CRL[] findAllCRLs(DirContext dirContext, String dn)
        throws NamingException
    {
        X509CRL crls[] = null;
        Object values[] = null;
        try
        {
            if(dn == null)
            {
                JceUtil.setErrorCode("20007");
                throw new FendetraNamingException("(acmepki) findCRLFromLDAP's CRL DN is null");
            }
            DebugLog.logLine((new StringBuilder("findCRLFromLDAP(DirContext dirContext, String dn) ====>  find DN : ")).append(dn).toString());
            if((values = getAttributeValues(dirContext, dn, "authorityrevocationlist")) == null)
                values = getAttributeValues(dirContext, dn, "authorityrevocationlist;binary");
            if(values == null)
                values = getAttributeValues(dirContext, dn, "certificaterevocationlist");
            if(values == null)
                values = getAttributeValues(dirContext, dn, "certificaterevocationlist;binary");
            if(values == null)
                values = getAttributeValues(dirContext, dn, "authorityRevocationlist");
            if(values == null)
                values = getAttributeValues(dirContext, dn, "authorityRevocationlist;binary");
            if(values == null)
                values = getAttributeValues(dirContext, dn, "authorityRevocationList");
            if(values == null)
                values = getAttributeValues(dirContext, dn, "authorityRevocationList;binary");
            if(values == null)
                values = getAttributeValues(dirContext, dn, "certificateRevocationList");
            if(values == null)
                values = getAttributeValues(dirContext, dn, "certificateRevocationList;binary");
            // Reaching this point means every ARL and CRL spelling came back empty, and the CRL
            // error code is used for both cases.
            if(values == null)
            {
                JceUtil.setErrorCode("50060");
                throw new FendetraNamingException("(acmepki) findCRLFromLDAP's Not found CRL in directory server");
            }
            crls = new X509CRL[values.length];
            // Only the first value is parsed; the remaining slots stay null
            if(values.length > 0)
            {
                CertificateFactory cf = CertificateFactory.getInstance("X.509", "fendetra");
                crls[0] = (X509CRL)cf.generateCRL(new ByteArrayInputStream((byte[])values[0]));
            }

        }
        catch(Exception e)
        {
            if(JceUtil.getErrorCode() == 0)
                JceUtil.setErrorCode("50055");
            throw new FendetraNamingException((new StringBuilder("(acmepki) LDAPUtil : findCRLFromLDAP process error    ")).append(e.toString()).toString());
        }
        return crls;
    }

    /**
     * Walks every attribute and value of entry dn and discards them; nothing is returned or
     * stored, so the only effects are the directory reads and a printed message when they fail.
     */
    private static void readAllAttributes(DirContext directoryContext, String dn)
    {
        try
        {
            Attributes attributes = directoryContext.getAttributes(dn);
            for(NamingEnumeration attrNum = attributes.getAll(); attrNum.hasMoreElements();)
            {
                Attribute attr = (Attribute)attrNum.nextElement();
                for(NamingEnumeration listOfAttributes = attr.getAll(); listOfAttributes.hasMoreElements(); listOfAttributes.nextElement());
            }

        }
        catch(Exception e)
        {
            System.err.println((new StringBuilder("(acmepki) attributesFromLDAP's Problem getting attribute: ")).append(e.toString()).toString());
        }
        return;
    }

    /**
     * Close failures, including a null context, are printed rather than thrown, so cleanup paths
     * can call this without their own try.
     */
    public static void closeContext(DirContext ldapContext)
    {
        try
        {
            ldapContext.close();
        }
        catch(Exception e)
        {
            System.err.println((new StringBuilder("(acmepki) LDAPUtil : closeLDAP process error    ")).append(e.toString()).toString());
        }
    }

    // Splits an LDAP URL into { server URL, entry DN }; an HTTP URL is returned as { url, null }
    public static String[] parseLdapUrl(String url)
    {
        String ldapUrls[] = (String[])null;
        try
        {
            // Only text starting with "ldap" or "LDAP" (so "ldaps" too) takes this branch; a
            // prefix such as "Ldap", null, or any other scheme except http returns null.
            if(url != null && (url.startsWith("ldap") || url.startsWith("LDAP")))
            {
                ldapUrls = new String[2];
                int index = 0;
                StringTokenizer st = new StringTokenizer(url, "/");
                String tempString;
                for(; st.hasMoreElements(); ldapUrls[1] = tempString)
                    tempString = (String)st.nextElement();

                index = url.indexOf(ldapUrls[1]);
                tempString = url.substring(0, index);
                ldapUrls[0] = tempString;
                // Cutting at the first "?" drops the attribute and query parts, leaving
                // "cn=CRL1,o=X" in the example.
                st = new StringTokenizer(ldapUrls[1], "?");
                String tempEndString;
                if(st.hasMoreElements())
                {
                    tempEndString = (String)st.nextElement();
                    ldapUrls[1] = tempEndString;
                }
            } else
            if(url != null && url.startsWith("http"))
            {
                // The whole text stays in element 0 and element 1 is null, so callers that use
                // element 1 as a DN hit the null-DN error in the CRL lookups.
                ldapUrls = new String[2];
                ldapUrls[0] = url;
                ldapUrls[1] = null;
            }
        }
        catch(Exception ex) { }
        return ldapUrls;
    }

    /**
     * Splits the URL exactly as parseLdapUrl does, then lets a lookup table replace the server
     * part and the DN part independently, and URL-decodes the DN when the server part ends in
     * "JP/" or "jp/". Errors are printed and whatever was built so far is returned.
     */
    public static String[] parseLdapUrlWithMapping(String url, Hashtable htMapping)
        throws NamingException
    {
        String ldapUrls[] = (String[])null;
        try
        {
            if(url != null && (url.startsWith("ldap") || url.startsWith("LDAP")))
            {
                ldapUrls = new String[2];
                int index = 0;
                StringTokenizer st = new StringTokenizer(url, "/");
                String tempString;
                for(; st.hasMoreElements(); ldapUrls[1] = tempString)
                    tempString = (String)st.nextElement();

                index = url.indexOf(ldapUrls[1]);
                tempString = url.substring(0, index);
                ldapUrls[0] = tempString;
                st = new StringTokenizer(ldapUrls[1], "?");
                String tempEndString;
                if(st.hasMoreElements())
                {
                    tempEndString = (String)st.nextElement();
                    ldapUrls[1] = tempEndString;
                }
                if(htMapping != null)
                {
                    String getString = null;
                    getString = (String)htMapping.get(ldapUrls[0]);
                    if(getString != null)
                        ldapUrls[0] = getString;
                    getString = (String)htMapping.get(ldapUrls[1]);
                    if(getString != null)
                        ldapUrls[1] = getString;
                }
                if(ldapUrls[0].endsWith("JP/") || ldapUrls[0].endsWith("jp/"))
                {
                    String decodeString = null;
                    // The single-argument URLDecoder.decode uses the platform default charset;
                    // e.g. "cn%3DCA1" becomes "cn=CA1", and a "+" becomes a space.
                    decodeString = URLDecoder.decode(ldapUrls[1].toString());
                    ldapUrls[1] = decodeString;
                }
            } else
            if(url != null && url.startsWith("http"))
            {
                ldapUrls = new String[2];
                ldapUrls[0] = url;
            }
        }
        catch(Exception e)
        {
            System.err.println("(acmepki) LDAPUtil : divisionFromLDAPUrl's process Error");
        }
        return ldapUrls;
    }

    /**
     * Returns the cached context whose provider URL equals ldapUrl exactly, or null when none
     * matches or the cache array is absent.
     */
    private DirContext findContextForUrl(String ldapUrl)
    {
        if(ldapContexts == null)
            return null;
        for(int index = 0; index < ldapContexts.length; index++)
        {
            if(hasProviderUrl(ldapContexts[index], ldapUrl))
                return ldapContexts[index];
        }

        return null;
    }

    /**
     * Chooses a directory server from a fixed table by the lowercased suffix of issuerName, reuses
     * a cached context for it or opens and caches one without credentials, and reads the
     * certificate stored at the entry named issuerName. Any failure inside the try returns null.
     */
    public final X509Certificate findCertificateByIssuer(String issuerName)
    {
        String ldapUri = null;
        // Suffix matching is literal after lowercasing, so names ending ",O=X,C=KR" without spaces
        // can match while ", O=X, C=KR" with spaces never does; issuerName must be non-null
        // because these checks run before the try.
        if(issuerName.toLowerCase().endsWith("o=government of korea,c=kr"))
            ldapUri = "ldap://ldap.gcc.go.kr:389";
        else
        if(issuerName.toLowerCase().endsWith("o=fendetra,c=kr"))
            ldapUri = "ldap://dir.acmepki.example:389";
        else
        if(issuerName.toLowerCase().endsWith("o=kica,c=kr"))
            ldapUri = "ldap://ldap.signgate.com:389";
        else
        if(issuerName.toLowerCase().endsWith("o=signkorea,c=kr"))
            ldapUri = "ldap://dir.signkorea.com:389";
        else
        if(issuerName.toLowerCase().endsWith("o=tradesign,c=kr"))
            ldapUri = "ldap://ldap.tradesign.net:389";
        else
        if(issuerName.toLowerCase().endsWith("o=yessign,c=kr"))
            ldapUri = "ldap://ds.yessign.or.kr:389";
        else
        if(issuerName.toLowerCase().endsWith("o=public of korea,c=kr"))
            ldapUri = "ldap://ldap.gcc.go.kr:389";
        else
        if(issuerName.toLowerCase().endsWith("o=private of korea,c=kr"))
            ldapUri = "ldap://ldap.gcc.go.kr:389";
        try
        {
            DirContext dirContext = null;
            String ldapUrl = ldapUri;
            // Cached contexts were created with exactly these table URLs, so a later call for an
            // issuer mapped to the same server reuses the open connection.
            DirContext context = findContextForUrl(ldapUrl);
            if(context != null)
                dirContext = context;
            if(dirContext == null)
            {
                // When no suffix matched, ldapUri is null and building the environment fails
                // because Hashtable rejects null values; the catch below then returns null.
                dirContext = createAuthenticatedContext(ldapUri, null, null);
                storeContext(dirContext);
            }
            if(dirContext == null)
            {
                JceUtil.setErrorCode("50031");
                throw new NamingException("(acmepki) setCertListFromLdap3280's No directory server information.");
            }
            // Only element 0 is used, which is the only element findCertificates parses.
            X509Certificate cert = findCertificates(dirContext, issuerName)[0];
            return cert;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Puts the context in the first empty slot; when all MAX_CONNECTIONS slots are full it is
     * neither stored nor closed here.
     */
    private void storeContext(DirContext contextToStore)
    {
        int index;
        for(index = 0; index < MAX_CONNECTIONS && ldapContexts[index] != null; index++);
        if(index < MAX_CONNECTIONS)
            ldapContexts[index] = contextToStore;
    }

    /**
     * Closes contexts from slot 0 up to the first empty slot; the slots themselves are not
     * cleared.
     */
    private void closeAllContexts()
    {
        for(int index = 0; index < MAX_CONNECTIONS && ldapContexts[index] != null; index++)
            closeContext(ldapContexts[index]);

    }
}
