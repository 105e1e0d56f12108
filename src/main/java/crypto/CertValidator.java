/*
 * Validates X.509 certificate chains. It builds the path from a certificate up to a self-signed
 * root, taking each issuer from an on-disk store (one directory per DN, holding cert.der, cert.crl
 * or cert.arl) or from LDAP directories reached through LdapCertUtil, then checks every link from
 * the root down. There are two flows: buildCertChain feeding verifyChain and verifyCertPair, and
 * buildCertChainFromLdap feeding verifyChainWithCounters and verifyCertPairBasic; validateFromLdap
 * and its variants pick one from the certificate's authority key information and subject OU. Each
 * pair check covers signature, validity dates, CRL revocation, issuer name, name constraints,
 * policies, basic constraints and key usage, and keeps its counters and name lists in instance
 * fields, so one instance should validate one chain at a time. Directory connections are pooled in
 * dirContexts and closed when a chain finishes, and failures set a JceUtil error code before
 * throwing CertValidationException.
 */
package crypto;

import com.fendetra.DebugLog;
import com.fendetra.exception.FendetraIOException;
import com.fendetra.exception.FendetraNamingException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class CertValidator
{
    private String serverHost = null;
    private String serverPort = null;
    private String baseDn = null;
    private String searchFilter = null;
    private String proxyHost = null;
    private String proxyPort = null;
    /**
     * Revocation mode values compared with revocationMode. 0 fetches a CRL or ARL and checks
     * revocation for every certificate in the path. 1 does so only for certificates not treated as
     * a CA. Any other value fetches no CRL at all.
     */
    public static final int MODE_DISABLED = 0;
    public static final int MODE_CRL_ONLY = 1;
    /**
     * Role values for the n parameter that the verify methods receive. 4 skips the end-entity key
     * usage check, 1 requires the keyEncipherment bit and 2 requires digitalSignature. Any other
     * value, 3 included, makes checkKeyUsageForRole return false.
     */
    public static final int KEY_USAGE_EXEMPT = 4;
    public static final int KEY_USAGE_ENCIPHERMENT = 1;
    public static final int KEY_USAGE_DIGITAL_SIGNATURE = 2;
    public static final int KEY_USAGE_OTHER = 3;
    /**
     * The chain builders store this same value, 1000, in basicConstraintsLimit; verifyCertPair
     * reads a limit at that value as "no path length limit seen yet" and only counts down once a
     * CA has lowered it.
     */
    private static final int UNLIMITED_PATH_LENGTH = 1000;
    private static final int RESERVED_LIMIT = 30;
    /**
     * Equals the ten slots that the constructors give dirContexts and that addDirContext and
     * closeDirContexts loop over.
     */
    private static final int MAX_DIR_CONTEXTS = 10;
    /**
     * When true, every certificate from the root down is checked, including its signature with the
     * issuer key and the issuer name and key identifiers. When false, buildCertChain stops after
     * one issuer, both chain verifiers check only the end-entity pair, and that check skips the
     * signature and issuer comparisons.
     */
    private boolean checkSignature = true;
    /**
     * Default 0: revocation is checked for every certificate in the path, as described at the mode
     * constants.
     */
    private int revocationMode = 0;
    /**
     * While true, matchPolicy accepts any certificate policy set without looking at
     * permittedPolicies; parsePolicyList sets it together with the list.
     */
    private boolean policyMatchRequired = true;
    /**
     * Policy OIDs a certificate must share with the caller's list when policyMatchRequired is
     * false. parsePolicyList fills it from a '|'-separated string, and mapPolicies extends it with
     * mapped OIDs.
     */
    private Vector permittedPolicies = null;
    /**
     * Lets the CRL steps read cached cert.crl or cert.arl files and write freshly fetched ones;
     * that read and write branch is reached only when localStorePath is set.
     */
    private boolean useLocalCache = true;
    /**
     * Credentials given to createAuthenticatedContext whenever a new directory connection is
     * opened.
     */
    private String ldapUserDn = null;
    private String ldapPassword = null;
    /**
     * Path positions, counted from the root starting at 1, used by verifyCertPair. A non-CA
     * certificate at or past explicitPolicyRemaining must match permittedPolicies, and policy
     * mappings apply while the position is below inhibitPolicyRemaining. Both start at chain
     * length plus one and shrink when a CA carries policy constraints.
     */
    private int explicitPolicyRemaining;
    private int inhibitPolicyRemaining;
    /**
     * Remaining CA path length in verifyCertPair. 1000 means none has been set yet; once a CA's
     * basic constraints lower it, every further CA takes one off, and a negative value fails the
     * chain.
     */
    private int basicConstraintsLimit;
    /**
     * Number of issuer certificates the builder found above the end-entity certificate; it seeds
     * pathDepth and the policy positions.
     */
    private int certChainLength;
    /**
     * When true, intersectPolicies replaces allowedPolicies with the certificate's OIDs instead of
     * intersecting them; both chain builders set it to false.
     */
    private boolean policyWildcard;
    /**
     * Running set of acceptable policy OIDs that intersectPolicies narrows and mapPolicies
     * extends; while it is null, those steps leave everything as it is.
     */
    private Vector allowedPolicies;
    /**
     * Pool of open directory contexts, reused by provider URL. addDirContext fills it from slot 0
     * with no gaps, so the first null slot marks its end.
     */
    private DirContext[] dirContexts;
    /**
     * Root of the on-disk store, with one sub-directory per DN; null turns off both reading stored
     * certificates and CRLs and writing fetched ones.
     */
    private String localStorePath;
    /**
     * OU value that, like the presence of authority key information, sends a certificate down the
     * buildCertChainFromLdap flow instead of buildCertChain.
     */
    protected String accreditedCaName;
    private X509CertificateAdapter currentCert;
    private static final String AnyPolicy = "2.5.29.32.0";
    /**
     * Chain length plus one, set when a verification starts; it seeds the policy and path length
     * counters.
     */
    private int pathDepth;
    /**
     * Time set when the counters are reset; verifyCertPairBasic stamps CRLs it has just fetched
     * from a directory with it.
     */
    private Date crlCheckDate;
    /**
     * Start flags for the three policy counters below: true starts the matching counter at 0,
     * false at pathDepth + 1.
     */
    private boolean inhibitAnyPolicy;
    private boolean explicitPolicyRequired;
    private boolean inhibitPolicyMapping;
    /**
     * Name-constraint lists, rebuilt as empty vectors for each chain. Permitted lists narrow as CA
     * certificates bring permitted subtrees, and excluded lists grow. An empty list restricts
     * nothing, because every check helper returns early on empty.
     */
    private Vector permittedDirNames;
    private Vector permittedEmails;
    private Vector permittedUris;
    private Vector excludedDirNames;
    private Vector excludedEmails;
    private Vector excludedUris;
    /**
     * Policy counters decremented once per non-root certificate while they are not 0;
     * explicitPolicyCount is also capped by a certificate's requireExplicitPolicy value.
     */
    private int explicitPolicyCount;
    private int policyMappingCount;
    private int inhibitAnyCount;
    /**
     * Remaining path length for the verifyCertPairBasic flow: starts at pathDepth, drops by one
     * per non-root certificate while above 0, and is capped by each pathLenConstraint found.
     */
    private int pathLengthCount;
    /**
     * Optional map from the caller. It is passed to parseLdapUrlWithMapping, and buildCertList
     * looks it up by issuer DN to get another name for that issuer's directory search and store
     * folder.
     */
    private Hashtable issuerUrlMap;
    /**
     * Directory URL used by fetchRootCert, set there or by buildDnChainFromUrl and
     * fetchCertFromLdap; once non-null it stays for later calls on the same instance.
     */
    private String defaultLdapUrl;
    /**
     * CRL cache folder set by initCacheDir and shared by all instances.
     */
    private static File crlCacheDir;

    /**
     * Public constructor defaults: signatures checked, revocation mode 0, policyMatchRequired
     * true, local CRL cache allowed but no store path, ten empty pool slots, and
     * explicitPolicyRequired true, so explicitPolicyCount starts at 0 on each reset.
     */
    public CertValidator()
    {
        this.serverHost = null;
        this.serverPort = null;
        this.baseDn = null;
        this.searchFilter = null;
        this.proxyHost = null;
        this.proxyPort = null;
        this.checkSignature = true;
        this.revocationMode = 0;
        this.policyMatchRequired = true;
        this.permittedPolicies = null;
        this.useLocalCache = true;
        this.ldapUserDn = null;
        this.ldapPassword = null;
        this.explicitPolicyRemaining = 0;
        this.inhibitPolicyRemaining = 0;
        this.basicConstraintsLimit = 0;
        this.certChainLength = 0;
        this.policyWildcard = true;
        this.allowedPolicies = null;
        this.dirContexts = new DirContext[10];
        this.localStorePath = null;
        this.accreditedCaName = "AccreditedCA";
        this.currentCert = null;
        this.pathDepth = 0;
        this.crlCheckDate = null;
        this.inhibitAnyPolicy = false;
        this.explicitPolicyRequired = true;
        this.inhibitPolicyMapping = false;
        this.permittedDirNames = null;
        this.permittedEmails = null;
        this.permittedUris = null;
        this.excludedDirNames = null;
        this.excludedEmails = null;
        this.excludedUris = null;
        this.issuerUrlMap = null;
    }

    /**
     * Same defaults as the public constructor, plus localStorePath, which turns on reading stored
     * certificates and CRLs and saving fetched ones.
     */
    private CertValidator(final String path) {
        this.serverHost = null;
        this.serverPort = null;
        this.baseDn = null;
        this.searchFilter = null;
        this.proxyHost = null;
        this.proxyPort = null;
        this.checkSignature = true;
        this.revocationMode = 0;
        this.policyMatchRequired = true;
        this.permittedPolicies = null;
        this.useLocalCache = true;
        this.ldapUserDn = null;
        this.ldapPassword = null;
        this.explicitPolicyRemaining = 0;
        this.inhibitPolicyRemaining = 0;
        this.basicConstraintsLimit = 0;
        this.certChainLength = 0;
        this.policyWildcard = true;
        this.allowedPolicies = null;
        this.dirContexts = new DirContext[10];
        this.localStorePath = null;
        this.accreditedCaName = "AccreditedCA";
        this.currentCert = null;
        this.pathDepth = 0;
        this.crlCheckDate = null;
        this.inhibitAnyPolicy = false;
        this.explicitPolicyRequired = true;
        this.inhibitPolicyMapping = false;
        this.permittedDirNames = null;
        this.permittedEmails = null;
        this.permittedUris = null;
        this.excludedDirNames = null;
        this.excludedEmails = null;
        this.excludedUris = null;
        this.issuerUrlMap = null;
        this.localStorePath = path;
    }

    /**
     * Same defaults as the public constructor. A non-null map is kept by reference, so later
     * changes the caller makes to it are seen by lookups here.
     */
    private CertValidator(final Hashtable issuerUrlMap) {
        this.serverHost = null;
        this.serverPort = null;
        this.baseDn = null;
        this.searchFilter = null;
        this.proxyHost = null;
        this.proxyPort = null;
        this.checkSignature = true;
        this.revocationMode = 0;
        this.policyMatchRequired = true;
        this.permittedPolicies = null;
        this.useLocalCache = true;
        this.ldapUserDn = null;
        this.ldapPassword = null;
        this.explicitPolicyRemaining = 0;
        this.inhibitPolicyRemaining = 0;
        this.basicConstraintsLimit = 0;
        this.certChainLength = 0;
        this.policyWildcard = true;
        this.allowedPolicies = null;
        this.dirContexts = new DirContext[10];
        this.localStorePath = null;
        this.accreditedCaName = "AccreditedCA";
        this.currentCert = null;
        this.pathDepth = 0;
        this.crlCheckDate = null;
        this.inhibitAnyPolicy = false;
        this.explicitPolicyRequired = true;
        this.inhibitPolicyMapping = false;
        this.permittedDirNames = null;
        this.permittedEmails = null;
        this.permittedUris = null;
        this.excludedDirNames = null;
        this.excludedEmails = null;
        this.excludedUris = null;
        this.issuerUrlMap = null;
        if (issuerUrlMap != null) {
            this.issuerUrlMap = issuerUrlMap;
        }
    }

    /**
     * Same defaults, with both a store path and an optional issuer map.
     */
    private CertValidator(final String path, final Hashtable issuerUrlMap) {
        this.serverHost = null;
        this.serverPort = null;
        this.baseDn = null;
        this.searchFilter = null;
        this.proxyHost = null;
        this.proxyPort = null;
        this.checkSignature = true;
        this.revocationMode = 0;
        this.policyMatchRequired = true;
        this.permittedPolicies = null;
        this.useLocalCache = true;
        this.ldapUserDn = null;
        this.ldapPassword = null;
        this.explicitPolicyRemaining = 0;
        this.inhibitPolicyRemaining = 0;
        this.basicConstraintsLimit = 0;
        this.certChainLength = 0;
        this.policyWildcard = true;
        this.allowedPolicies = null;
        this.dirContexts = new DirContext[10];
        this.localStorePath = null;
        this.accreditedCaName = "AccreditedCA";
        this.currentCert = null;
        this.pathDepth = 0;
        this.crlCheckDate = null;
        this.inhibitAnyPolicy = false;
        this.explicitPolicyRequired = true;
        this.inhibitPolicyMapping = false;
        this.permittedDirNames = null;
        this.permittedEmails = null;
        this.permittedUris = null;
        this.excludedDirNames = null;
        this.excludedEmails = null;
        this.excludedUris = null;
        this.issuerUrlMap = null;
        this.localStorePath = path;
        if (issuerUrlMap != null) {
            this.issuerUrlMap = issuerUrlMap;
        }
    }

    /**
     * Same defaults, with the signature flag and revocation mode taken from the caller; a mode
     * value other than 0 or 1 means no CRL is fetched.
     */
    private CertValidator(final boolean checkSignature, final int revocationMode, final String path) {
        this.serverHost = null;
        this.serverPort = null;
        this.baseDn = null;
        this.searchFilter = null;
        this.proxyHost = null;
        this.proxyPort = null;
        this.checkSignature = true;
        this.revocationMode = 0;
        this.policyMatchRequired = true;
        this.permittedPolicies = null;
        this.useLocalCache = true;
        this.ldapUserDn = null;
        this.ldapPassword = null;
        this.explicitPolicyRemaining = 0;
        this.inhibitPolicyRemaining = 0;
        this.basicConstraintsLimit = 0;
        this.certChainLength = 0;
        this.policyWildcard = true;
        this.allowedPolicies = null;
        this.dirContexts = new DirContext[10];
        this.localStorePath = null;
        this.accreditedCaName = "AccreditedCA";
        this.currentCert = null;
        this.pathDepth = 0;
        this.crlCheckDate = null;
        this.inhibitAnyPolicy = false;
        this.explicitPolicyRequired = true;
        this.inhibitPolicyMapping = false;
        this.permittedDirNames = null;
        this.permittedEmails = null;
        this.permittedUris = null;
        this.excludedDirNames = null;
        this.excludedEmails = null;
        this.excludedUris = null;
        this.issuerUrlMap = null;
        this.checkSignature = checkSignature;
        this.revocationMode = revocationMode;
        this.localStorePath = path;
    }

    /**
     * parsePolicyList fills permittedPolicies and also sets policyMatchRequired; a null policyList
     * makes StringTokenizer throw NullPointerException out of the constructor.
     */
    private CertValidator(final String policyList, final boolean policyMatchRequired, final String path) {
        this.serverHost = null;
        this.serverPort = null;
        this.baseDn = null;
        this.searchFilter = null;
        this.proxyHost = null;
        this.proxyPort = null;
        this.checkSignature = true;
        this.revocationMode = 0;
        this.policyMatchRequired = true;
        this.permittedPolicies = null;
        this.useLocalCache = true;
        this.ldapUserDn = null;
        this.ldapPassword = null;
        this.explicitPolicyRemaining = 0;
        this.inhibitPolicyRemaining = 0;
        this.basicConstraintsLimit = 0;
        this.certChainLength = 0;
        this.policyWildcard = true;
        this.allowedPolicies = null;
        this.dirContexts = new DirContext[10];
        this.localStorePath = null;
        this.accreditedCaName = "AccreditedCA";
        this.currentCert = null;
        this.pathDepth = 0;
        this.crlCheckDate = null;
        this.inhibitAnyPolicy = false;
        this.explicitPolicyRequired = true;
        this.inhibitPolicyMapping = false;
        this.permittedDirNames = null;
        this.permittedEmails = null;
        this.permittedUris = null;
        this.excludedDirNames = null;
        this.excludedEmails = null;
        this.excludedUris = null;
        this.issuerUrlMap = null;
        this.parsePolicyList(policyList, policyMatchRequired);
        this.localStorePath = path;
    }

    /**
     * Combines the policy list, signature flag, revocation mode and store path; every other field
     * keeps the public constructor's default.
     */
    private CertValidator(final String policyList, final boolean policyMatchRequired, final boolean checkSignature, final int revocationMode, final String path) {
        this.serverHost = null;
        this.serverPort = null;
        this.baseDn = null;
        this.searchFilter = null;
        this.proxyHost = null;
        this.proxyPort = null;
        this.checkSignature = true;
        this.revocationMode = 0;
        this.policyMatchRequired = true;
        this.permittedPolicies = null;
        this.useLocalCache = true;
        this.ldapUserDn = null;
        this.ldapPassword = null;
        this.explicitPolicyRemaining = 0;
        this.inhibitPolicyRemaining = 0;
        this.basicConstraintsLimit = 0;
        this.certChainLength = 0;
        this.policyWildcard = true;
        this.allowedPolicies = null;
        this.dirContexts = new DirContext[10];
        this.localStorePath = null;
        this.accreditedCaName = "AccreditedCA";
        this.currentCert = null;
        this.pathDepth = 0;
        this.crlCheckDate = null;
        this.inhibitAnyPolicy = false;
        this.explicitPolicyRequired = true;
        this.inhibitPolicyMapping = false;
        this.permittedDirNames = null;
        this.permittedEmails = null;
        this.permittedUris = null;
        this.excludedDirNames = null;
        this.excludedEmails = null;
        this.excludedUris = null;
        this.issuerUrlMap = null;
        this.checkSignature = checkSignature;
        this.revocationMode = revocationMode;
        this.parsePolicyList(policyList, policyMatchRequired);
        this.localStorePath = path;
    }

    /**
     * Walks from the given certificate up to its self-signed root and returns the root. It returns
     * null on a null input, a missing distribution point, no directory connection or any
     * exception. Each issuer comes from the local store when present there, otherwise from the
     * directory named in the current certificate's CRL distribution point, and fetched issuers are
     * written to the store.
     */
    private Certificate getRootCert(final Certificate certificate) {
        if (certificate == null) {
            return null;
        }
        X509Certificate x509Certificate = (X509Certificate)certificate;
        String s = x509Certificate.getIssuerDN().getName();
        String name = x509Certificate.getSubjectDN().getName();
        try {
            // Stops once issuer and subject DN are equal, meaning a self-signed certificate has
            // been reached; a self-signed input is returned as is, with no lookup.
            while (!s.equals(name)) {
                if (!hasLocalCert(this.localStorePath, s)) {
                    String[] array;
                    // The directory URL (element 0) comes from the current certificate's CRL
                    // distribution point, mapped through issuerUrlMap.
                    if ((array = LdapCertUtil.parseLdapUrlWithMapping(((X509CertificateAdapter)x509Certificate).getCrlDistributionUri(), this.issuerUrlMap)) == null) {
                        return null;
                    }
                    DirContext dirContext;
                    // An open context for the same URL is reused. A new one is added to the pool,
                    // which closes all others if the pool is already full.
                    if ((dirContext = this.findDirContext(array[0])) == null) {
                        dirContext = LdapCertUtil.createAuthenticatedContext(array[0], this.ldapUserDn, this.ldapPassword);
                        this.addDirContext(dirContext);
                    }
                    if (dirContext == null) {
                        return null;
                    }
                    final X509Certificate[] certificates = LdapCertUtil.findCertificates(dirContext, s);
                    int n;
                    // Skips null entries to reach the first certificate returned; an empty or
                    // all-null result indexes past the end and lands in the catch, giving null.
                    for (n = 0; n < certificates.length && certificates[n] == null; ++n) {}
                    x509Certificate = certificates[n];
                    // Saves the issuer under a folder named by its DN, so the next walk can load
                    // it from disk.
                    if (this.localStorePath != null) {
                        storeLocalCert(this.localStorePath + "/" + s, certificates[n]);
                    }
                }
                else if ((x509Certificate = (X509Certificate)loadLocalCert(this.localStorePath, s)) == null) {
                    String[] array2;
                    if ((array2 = LdapCertUtil.parseLdapUrlWithMapping(((X509CertificateAdapter)x509Certificate).getCrlDistributionUri(), this.issuerUrlMap)) == null) {
                        return null;
                    }
                    DirContext dirContext2;
                    if ((dirContext2 = this.findDirContext(array2[0])) == null) {
                        dirContext2 = LdapCertUtil.createAuthenticatedContext(array2[0], this.ldapUserDn, this.ldapPassword);
                        this.addDirContext(dirContext2);
                    }
                    if (dirContext2 == null) {
                        return null;
                    }
                    final X509Certificate[] certificates2 = LdapCertUtil.findCertificates(dirContext2, s);
                    int n2;
                    for (n2 = 0; n2 < certificates2.length && certificates2[n2] == null; ++n2) {}
                    x509Certificate = certificates2[n2];
                    if (this.localStorePath != null) {
                        storeLocalCert(this.localStorePath + "/" + s, certificates2[n2]);
                    }
                }
                // Moves one level up: the fetched issuer becomes the current certificate.
                s = x509Certificate.getIssuerDN().getName();
                name = x509Certificate.getSubjectDN().getName();
            }
        }
        catch (Exception ex) {
            // Any failure, a directory or cast error included, is printed to stderr and reported
            // as null.
            System.err.println("(fendetra) getRootCert's Get Certificate Error : " + ex.toString());
            return null;
        }
        return x509Certificate;
    }

    /**
     * When false, the CRL steps skip the store and query the directory every time, and fetched
     * CRLs are not saved.
     */
    private void setUseLocalCache(final boolean useLocalCache) {
        this.useLocalCache = useLocalCache;
    }

    /**
     * Takes effect on the next validation; the mode should be one of the values described at the
     * constants.
     */
    private void setRevocationOptions(final boolean checkSignature, final int revocationMode) {
        this.checkSignature = checkSignature;
        this.revocationMode = revocationMode;
    }

    /**
     * Applies only to contexts opened after this call; contexts already pooled keep the
     * credentials they were opened with.
     */
    private void setLdapCredentials(final String ldapUserDn, final String ldapPassword) {
        this.ldapUserDn = ldapUserDn;
        this.ldapPassword = ldapPassword;
    }

    /**
     * Replaces permittedPolicies with the '|'-separated OIDs of s. For example, "1.2.3|4.5.6"
     * gives two entries and an empty string gives none, and empty tokens between adjacent bars are
     * dropped by StringTokenizer. Always returns true.
     */
    private boolean parsePolicyList(final String s, final boolean policyMatchRequired) {
        this.permittedPolicies = null;
        this.policyMatchRequired = policyMatchRequired;
        this.permittedPolicies = new Vector();
        final StringTokenizer stringTokenizer = new StringTokenizer(s, "|");
        while (stringTokenizer.hasMoreTokens()) {
            this.permittedPolicies.addElement(stringTokenizer.nextToken());
        }
        return true;
    }

    /**
     * Linear search of all ten slots for a context whose provider URL matches s, using
     * LdapCertUtil.hasProviderUrl; null slots are passed to it as well. Returns null when none
     * matches.
     */
    private DirContext findDirContext(final String s) {
        if (this.dirContexts == null) {
            return null;
        }
        for (int i = 0; i < this.dirContexts.length; ++i) {
            if (LdapCertUtil.hasProviderUrl(this.dirContexts[i], s)) {
                return this.dirContexts[i];
            }
        }
        return null;
    }

    /**
     * Puts the context in the first empty slot. When all ten are taken, every pooled context is
     * closed and the new one goes into slot 0, so a chain needing more than ten servers keeps
     * reconnecting.
     */
    private void addDirContext(final DirContext dirContext) {
        int n;
        for (n = 0; n < 10 && this.dirContexts[n] != null; ++n) {}
        if (n == 10) {
            this.closeDirContexts();
            n = 0;
        }
        this.dirContexts[n] = dirContext;
    }

    /**
     * Closes contexts from slot 0 up to the first empty slot and clears each slot; it relies on
     * addDirContext keeping the occupied slots contiguous.
     */
    private void closeDirContexts() {
        for (int i = 0; i < 10 && this.dirContexts[i] != null; ++i) {
            LdapCertUtil.closeContext(this.dirContexts[i]);
            this.dirContexts[i] = null;
        }
    }

    /**
     * Entry point for an array whose first element is the certificate to validate. It rejects
     * null, casts every element to X509Certificate so that a non-certificate element fails early,
     * logs the first subject, and hands the array and role n to validateFromLdap. Any exception
     * comes back as CertValidationException.
     */
    private boolean validateNpkiGpki(final Certificate[] array, final int n) throws CertValidationException {
        DebugLog.logLine("<<fendetra>> validateCertificateNPKI_GPKI Start");
        try {
            if (array == null) {
                // The specific code is set before throwing, so the catch below keeps it.
                JceUtil.setErrorCode("20007");
                throw new CertValidationException("(fendetra) validateCertificateNPKI_GPKI's input cert value is null");
            }
            final X509Certificate[] array2 = new X509Certificate[array.length];
            for (int i = 0; i < array.length; ++i) {
                array2[i] = (X509Certificate)array[i];
            }
            // An empty array fails here with an index error, which the catch wraps.
            DebugLog.logLine("<<fendetra>> validate Certificate DN : " + array2[0].getSubjectDN().getName());
            this.validateFromLdap(array, n);
            DebugLog.logLine("<<fendetra>> validateCertificateNPKI_GPKI End");
            return true;
        }
        catch (Exception ex) {
            // Fills in the generic code only when nothing more specific was set, whether here or
            // in a called method.
            if (JceUtil.getErrorCode() == 0) {
                JceUtil.setErrorCode("300032");
            }
            throw new CertValidationException("(fendetra) ValidateCert : validateCertificateNPKI_GPKI's process Error    " + ex.toString());
        }
    }

    /**
     * Same flow as validateNpkiGpki; only the debug messages differ.
     */
    private boolean validateNpkiGpkiWithLog(final Certificate[] array, final int n) throws CertValidationException {
        DebugLog.logLine("<<fendetra>> validateCertificateNPKI_GPKI Start");
        try {
            if (array == null) {
                JceUtil.setErrorCode("20007");
                throw new CertValidationException("(fendetra) validateCertificateNPKI_GPKI's input cert value is null");
            }
            final X509Certificate[] array2 = new X509Certificate[array.length];
            for (int i = 0; i < array.length; ++i) {
                array2[i] = (X509Certificate)array[i];
            }
            DebugLog.logLine("<<crosscert>> \u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619 : " + array2[0].getSubjectDN().getName());
            this.validateFromLdap(array, n);
            DebugLog.logLine("<<fendetra>> validateCertificateNPKI_GPKI End(result :: true)");
            return true;
        }
        catch (Exception ex) {
            if (JceUtil.getErrorCode() == 0) {
                JceUtil.setErrorCode("300032");
            }
            throw new CertValidationException("(fendetra) ValidateCert : validateCertificateNPKI_GPKI's process Error    " + ex.toString());
        }
    }

    /**
     * Same flow as validateNpkiGpki, without logging the subject DN.
     */
    private boolean validateNpkiGpkiQuiet(final Certificate[] array, final int n) throws CertValidationException {
        DebugLog.logLine("<<fendetra>> validateCertificateNPKI_GPKI Start");
        try {
            if (array == null) {
                JceUtil.setErrorCode("20007");
                throw new CertValidationException("(fendetra) validateCertificateNPKI_GPKI's input cert value is null");
            }
            final X509Certificate[] array2 = new X509Certificate[array.length];
            for (int i = 0; i < array.length; ++i) {
                array2[i] = (X509Certificate)array[i];
            }
            this.validateFromLdap(array, n);
            DebugLog.logLine("<<fendetra>> validateCertificateNPKI_GPKI End(result :: true)");
            return true;
        }
        catch (Exception ex) {
            if (JceUtil.getErrorCode() == 0) {
                JceUtil.setErrorCode("300032");
            }
            throw new CertValidationException("(fendetra) ValidateCert : validateCertificateNPKI_GPKI's process Error    " + ex.toString());
        }
    }

    /**
     * Validates array[0] with role n, choosing the chain flow; the other elements of the array are
     * not read. Returns true or throws.
     */
    private boolean validateFromLdap(final Certificate[] array, final int n) throws CertValidationException {
        DebugLog.logLine("<<fendetra>> validateCertificateFromLDAP Start");
        try {
            if (array == null) {
                JceUtil.setErrorCode("20007");
                throw new CertValidationException("(fendetra) validateCertificateFromLDAP's input cert value is null");
            }
            // The first element must be an X509CertificateAdapter; any other class fails the cast
            // and is wrapped by the catch.
            final X509CertificateAdapter x509CertificateAdapter = (X509CertificateAdapter)array[0];
            DebugLog.logLine("<<fendetra>> Input Cert's Subject DN : " + x509CertificateAdapter.getSubjectDN().getName());
            // A certificate with no authority key information whose subject OU doesn't match
            // accreditedCaName goes through buildCertChain and verifyCertPair. Everything else
            // goes through the builder that follows caIssuers or distribution point URLs and
            // checks authority key identifiers link by link, and then through verifyCertPairBasic.
            if (!x509CertificateAdapter.hasAuthorityKeyInfo() && !X509CertificateAdapter.matchesOu(x509CertificateAdapter.getSubjectDN().getName(), this.accreditedCaName)) {
                this.verifyChain(x509CertificateAdapter, this.buildCertChain(x509CertificateAdapter, this.checkSignature), this.checkSignature, n);
            }
            else {
                this.verifyChainWithCounters(x509CertificateAdapter, this.buildCertChainFromLdap(x509CertificateAdapter), this.checkSignature, n);
            }
            return true;
        }
        catch (Exception ex) {
            if (JceUtil.getErrorCode() == 0) {
                JceUtil.setErrorCode("300032");
            }
            throw new CertValidationException("(fendetra) ValidateCert : validateCertificateFromLDAP's process Error    " + ex.toString());
        }
    }

    /**
     * Public entry that takes one encoded certificate, turns it into an X509CertificateAdapter and
     * validates it with role n, exactly like validateFromLdap. Returns true on success; null
     * bytes, parse errors and every validation failure surface as CertValidationException.
     */
    public final boolean validateEncodedCert(final byte[] array, final int n) throws CertValidationException {
        DebugLog.logLine("<<fendetra>> validateCertificateFromLDAP Start");
        try {
            if (array == null) {
                JceUtil.setErrorCode("20007");
                throw new CertValidationException("(fendetra) validateCertificateFromLDAP's input cert value is null");
            }
            // Decodes the first ASN.1 object in the bytes and wraps it as a certificate; malformed
            // input throws and is wrapped below.
            final CertificateInfo instance = CertificateInfo.getInstance(new Asn1InputStream(array).readObject());
            final X509CertificateAdapter x509CertificateAdapter = new X509CertificateAdapter(instance);
            DebugLog.logLine("<<fendetra>> Input Cert's Subject DN : " + x509CertificateAdapter.getSubjectDN().getName());
            if (!x509CertificateAdapter.hasAuthorityKeyInfo() && !X509CertificateAdapter.matchesOu(x509CertificateAdapter.getSubjectDN().getName(), this.accreditedCaName)) {
                this.verifyChain(x509CertificateAdapter, this.buildCertChain(x509CertificateAdapter, this.checkSignature), this.checkSignature, n);
            }
            else {
                this.verifyChainWithCounters(x509CertificateAdapter, this.buildCertChainFromLdap(x509CertificateAdapter), this.checkSignature, n);
            }
            return true;
        }
        catch (Exception ex) {
            if (JceUtil.getErrorCode() == 0) {
                JceUtil.setErrorCode("300032");
            }
            throw new CertValidationException("(fendetra) ValidateCert : validateCertificateFromLDAP's process Error    " + ex.toString());
        }
    }

    /**
     * Variant in which n2 == 1 reduces the check to the certificate's validity dates; any other n2
     * runs the full chain flow for role n and then closes all pooled directory contexts.
     */
    private boolean validateFromLdapChecked(final Certificate[] array, final int n, final int n2) throws CertValidationException {
        DebugLog.logLine("<<fendetra>> validateCertificateFromLDAP Start");
        try {
            if (array == null) {
                JceUtil.setErrorCode("20007");
                throw new CertValidationException("(fendetra) validateCertificateFromLDAP's input cert value is null");
            }
            final X509CertificateAdapter x509CertificateAdapter = (X509CertificateAdapter)array[0];
            DebugLog.logLine("<<fendetra>> Input Cert's Subject DN : " + x509CertificateAdapter.getSubjectDN().getName());
            if (n2 == 1) {
                // In this mode no chain is built and no CRL is fetched; checkValidity throws when
                // the current time falls outside the validity period.
                x509CertificateAdapter.checkValidity();
                return true;
            }
            if (!x509CertificateAdapter.hasAuthorityKeyInfo() && !X509CertificateAdapter.matchesOu(x509CertificateAdapter.getSubjectDN().getName(), this.accreditedCaName)) {
                this.verifyChain(x509CertificateAdapter, this.buildCertChain(x509CertificateAdapter, this.checkSignature), this.checkSignature, n);
            }
            else {
                this.verifyChainWithCounters(x509CertificateAdapter, this.buildCertChainFromLdap(x509CertificateAdapter), this.checkSignature, n);
            }
            this.closeDirContexts();
            return true;
        }
        catch (Exception ex) {
            if (JceUtil.getErrorCode() == 0) {
                JceUtil.setErrorCode("300032");
            }
            throw new CertValidationException("(fendetra) ValidateCert : validateCertificateFromLDAP's process Error    " + ex.toString());
        }
    }

    /**
     * Always uses the caIssuers/distribution-point builder and verifyCertPairBasic, whatever the
     * authority key information or OU; exceptions propagate unwrapped.
     */
    private boolean validateLdapChain(final Certificate[] array, final int n) throws Exception {
        final X509CertificateAdapter x509CertificateAdapter = (X509CertificateAdapter)array[0];
        this.verifyChainWithCounters(x509CertificateAdapter, this.buildCertChainFromLdap(x509CertificateAdapter), this.checkSignature, n);
        return true;
    }

    /**
     * Sets the directory URL for fetchRootCert first, so the DN suffix table there is skipped,
     * then builds the DN chain.
     */
    private String[] buildDnChainFromUrl(final String s, final String defaultLdapUrl) {
        this.defaultLdapUrl = defaultLdapUrl;
        return this.buildDnChain(s);
    }

    /**
     * Returns the subject DNs from the certificate stored under DN s up to the self-signed root,
     * for example a user, its CA and the root as three entries. Each step fetches the certificate
     * stored under the current DN and moves to its issuer. On any failure it prints to stderr,
     * closes the contexts and returns a one-element array holding s.
     */
    private String[] buildDnChain(final String s) {
        String name = null;
        final Vector<String> vector = new Vector<String>();
        String s2 = s;
        try {
            String subjectName;
            do {
                final X509CertificateAdapter x509CertificateAdapter;
                // A null result from fetchRootCert fails at getIssuerDN and sends control to the
                // catch.
                final X509CertificateAdapter x509CertificateAdapter2 = x509CertificateAdapter = (X509CertificateAdapter)this.fetchRootCert(s2);
                name = x509CertificateAdapter2.getIssuerDN().getName();
                subjectName = x509CertificateAdapter.getSubjectDN().getName();
                s2 = name;
                vector.add(subjectName);
                // Contexts are closed after every step, so each lookup opens a fresh directory
                // connection.
                this.closeDirContexts();
            } while (!subjectName.equalsIgnoreCase(name));
            // Copies the vector into an array in insertion order, starting with the certificate
            // fetched for s.
            int n = 0;
            final Iterator<String> iterator = vector.iterator();
            final String[] array = new String[vector.size()];
            while (iterator.hasNext()) {
                array[n] = iterator.next();
                ++n;
            }
            return array;
        }
        catch (Exception ex) {
            System.err.println("(fendetra) getCert's Get Certificate Error : " + ex.toString());
            this.closeDirContexts();
            final String[] array2 = new String[1];
            array2[0] = s;
            return array2;
        }
    }

    /**
     * Returns the certificate stored under DN s, from the local store when a valid copy is there,
     * otherwise from a directory server. Returns null when no server can be chosen or reached, or
     * on any error. Fetched certificates are saved to the store when a store path is set.
     */
    private Certificate fetchRootCert(final String s) {
        String s2 = s;
        try {
            X509Certificate x509Certificate;
            if (!hasLocalCert(this.localStorePath, s2)) {
                // Directory server chosen from the organisation part of the DN
                if (this.defaultLdapUrl == null) {
                    if (s.toLowerCase().endsWith("o=yessign,c=kr")) {
                        this.defaultLdapUrl = "ldap://ds.yessign.or.kr:389/";
                    }
                    else if (s.toLowerCase().endsWith("o=ncasign,c=kr")) {
                        this.defaultLdapUrl = "ldap://ds.nca.or.kr:389/";
                    }
                    else if (s.toLowerCase().endsWith("o=fendetra,c=kr")) {
                        this.defaultLdapUrl = "ldap://dir.fendetra.com:389/";
                    }
                    else if (s.toLowerCase().endsWith("o=kica,c=kr")) {
                        this.defaultLdapUrl = "ldap://ldap.signgate.com:389/";
                    }
                    else if (s.toLowerCase().endsWith("o=signkorea,c=kr")) {
                        this.defaultLdapUrl = "ldap://dir.signkorea.com:389/";
                    }
                    else if (s.toLowerCase().endsWith("o=tradesign,c=kr")) {
                        this.defaultLdapUrl = "ldap://ldap.tradesign.net:389/";
                    }
                    else if (s.toLowerCase().endsWith("o=government of korea,c=kr")) {
                        this.defaultLdapUrl = "ldap://ldap.gcc.go.kr:389/";
                    }
                    else if (s.toLowerCase().endsWith("o=dsc,c=kr")) {
                        this.defaultLdapUrl = "ldap://203.0.113.70:389/";
                    }
                }
                // No URL was given beforehand and no suffix matched, so there is nothing to query.
                // A URL chosen above stays in defaultLdapUrl for later calls on this instance,
                // even for DNs with another suffix.
                if (this.defaultLdapUrl == null) {
                    return null;
                }
                DirContext dirContext;
                if ((dirContext = this.findDirContext(this.defaultLdapUrl)) == null) {
                    dirContext = LdapCertUtil.createAuthenticatedContext(this.defaultLdapUrl, this.ldapUserDn, this.ldapPassword);
                    this.addDirContext(dirContext);
                }
                if (dirContext == null) {
                    return null;
                }
                // Looks the DN up in the directory and takes the first non-null certificate; when
                // none is found, the index runs past the end and the catch returns null.
                final X509Certificate[] certificates = LdapCertUtil.findCertificates(dirContext, s2);
                int n;
                for (n = 0; n < certificates.length && certificates[n] == null; ++n) {}
                x509Certificate = certificates[n];
                if (this.localStorePath != null) {
                    storeLocalCert(this.localStorePath + "/" + s2, certificates[n]);
                }
            }
            else {
                // The DN's folder exists but loading failed, for example because the stored
                // certificate is outside its validity period. The lookup then falls back to a
                // fixed directory URL passed through issuerUrlMap.
                if ((x509Certificate = (X509Certificate)loadLocalCert(this.localStorePath, s2)) == null) {
                    this.defaultLdapUrl = "";
                    final String[] parseLdapUrlWithMapping = LdapCertUtil.parseLdapUrlWithMapping("ldap://ds.yessign.or.kr:389", this.issuerUrlMap);
                    DebugLog.logLine(this.issuerUrlMap);
                    if (parseLdapUrlWithMapping == null) {
                        return null;
                    }
                    DirContext dirContext2;
                    if ((dirContext2 = this.findDirContext(parseLdapUrlWithMapping[0])) == null) {
                        dirContext2 = LdapCertUtil.createAuthenticatedContext(parseLdapUrlWithMapping[0], this.ldapUserDn, this.ldapPassword);
                        this.addDirContext(dirContext2);
                    }
                    if (dirContext2 == null) {
                        return null;
                    }
                    final X509Certificate[] certificates2 = LdapCertUtil.findCertificates(dirContext2, s2);
                    int n2;
                    for (n2 = 0; n2 < certificates2.length && certificates2[n2] == null; ++n2) {}
                    x509Certificate = certificates2[n2];
                    if (this.localStorePath != null) {
                        storeLocalCert(this.localStorePath + "/" + s2, certificates2[n2]);
                    }
                }
            }
            x509Certificate.getSubjectDN().getName();
            return x509Certificate;
        }
        catch (Exception ex) {
            System.err.println("(fendetra) getRootCert's Get Certificate Error : " + ex.toString());
            return null;
        }
    }

    /**
     * Fetches the certificate stored under DN s from the directory at host s2 and port s3, and
     * records the LDAP URL built from them as defaultLdapUrl. It saves the result to the store
     * when a path is set and returns null on any failure.
     */
    private Certificate fetchCertFromLdap(final String s, final String s2, final String s3) {
        String s4 = s;
        try {
            DirContext dirContext;
            if ((dirContext = this.findDirContext(this.defaultLdapUrl = "ldap://" + s2 + ":" + s3)) == null) {
                dirContext = LdapCertUtil.createAuthenticatedContext(this.defaultLdapUrl, this.ldapUserDn, this.ldapPassword);
                this.addDirContext(dirContext);
            }
            if (dirContext == null) {
                return null;
            }
            final X509Certificate[] certificates = LdapCertUtil.findCertificates(dirContext, s4);
            int n;
            // Skips null entries; an empty or all-null result throws and returns null through the
            // catch.
            for (n = 0; n < certificates.length && certificates[n] == null; ++n) {}
            final X509Certificate x509Certificate = certificates[n];
            if (this.localStorePath != null) {
                storeLocalCert(this.localStorePath + "/" + s4, certificates[n]);
            }
            x509Certificate.getSubjectDN().getName();
            return x509Certificate;
        }
        catch (Exception ex) {
            System.err.println("(fendetra) getRootCert's Get Certificate Error : " + ex.toString());
            return null;
        }
    }

    /**
     * Looks up the CRLs published under DN s on a fixed directory server and stamps the first with
     * the current date. Returning true means only that the lookup did not throw; no certificate is
     * compared with the CRL here.
     */
    private boolean verifyCrlFromDp(final String s) throws CertValidationException {
        DebugLog.logLine("<<fendetra>> verifyCertificate Start");
        try {
            final String[] array = { "ldap://ldap.epki.go.kr:389", s };
            DebugLog.logLine("<<fendetra>> CRL DP's information url: " + array[0]);
            DebugLog.logLine("<<fendetra>> CRL DP's information crl dn: " + array[1]);
            DirContext dirContext;
            // Taken together, these conditions reuse a pooled context when one exists for the URL
            // and open one otherwise.
            if ((dirContext = this.findDirContext(array[0])) == null || (dirContext == null && null == this.localStorePath)) {
                dirContext = LdapCertUtil.createAuthenticatedContext(array[0], this.ldapUserDn, this.ldapPassword);
                this.addDirContext(dirContext);
            }
            // Without a connection the method fails with a naming error, which the catch wraps.
            if (dirContext == null || (dirContext == null && null == this.localStorePath)) {
                JceUtil.setErrorCode("50031");
                throw new NamingException("(fendetra) verifyCertificate's No directory server information.");
            }
            if (dirContext == null) {
                dirContext = LdapCertUtil.createAuthenticatedContext(array[0], this.ldapUserDn, this.ldapPassword);
                this.addDirContext(dirContext);
            }
            final X509CRL[] crLs = LdapCertUtil.findCRLs(dirContext, array[1], false);
            if (0 < crLs.length) {
                ((CrlExt)crLs[0]).setCheckDate(new Date());
            }
            DebugLog.logLine("<<fendetra>> CRL \u5360\uc2dc\uace4\uc619 \u5360\uc3d9\uc619\ud6a8\u5360\uc3d9\uc619 OK");
            return true;
        }
        catch (Exception ex) {
            if (JceUtil.getErrorCode() == 0) {
                JceUtil.setErrorCode("300032");
            }
            throw new CertValidationException("(fendetra) ValidateCert : verifyCertificate's process Error    " + ex.toString());
        }
    }

    /**
     * Reads <s>/<s2>/cert.crl, parses it with the named provider as a CrlExt, and stamps it with
     * the current time as its check date. Returns null when the folder or file is missing or on
     * any read or parse error, which callers treat as "not cached".
     */
    private static CRL loadLocalCrl(final String s, final String s2) {
        try {
            final String crlName = "cert.crl";
            File file;
            if (!(file = new File(s, s2)).isDirectory()) {
                return null;
            }
            if (!(file = new File(s + "/" + s2, crlName)).isFile()) {
                return null;
            }
            final FileInputStream fileInputStream;
            // available() on a freshly opened file stream serves as the file size, and a single
            // read fills the buffer.
            final byte[] array = new byte[(fileInputStream = new FileInputStream(file)).available()];
            fileInputStream.read(array, 0, array.length);
            fileInputStream.close();
            final CrlExt crlExt;
            (crlExt = (CrlExt)CertificateFactory.getInstance("X509", "fendetra").generateCRL(new ByteArrayInputStream(array))).setCheckDate(new Date());
            return crlExt;
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Same as loadLocalCrl, except that b selects cert.arl, the file the CA-certificate checks
     * use, instead of cert.crl.
     */
    private static CRL loadLocalCrlOrArl(final String s, final String s2, final boolean b) {
        try {
            String s3 = "cert.crl";
            File file;
            if (!(file = new File(s, s2)).isDirectory()) {
                return null;
            }
            if (b) {
                s3 = "cert.arl";
            }
            if (!(file = new File(s + "/" + s2, s3)).isFile()) {
                return null;
            }
            final FileInputStream fileInputStream;
            final byte[] array = new byte[(fileInputStream = new FileInputStream(file)).available()];
            fileInputStream.read(array, 0, array.length);
            fileInputStream.close();
            final CrlExt crlExt;
            (crlExt = (CrlExt)CertificateFactory.getInstance("X509", "fendetra").generateCRL(new ByteArrayInputStream(array))).setCheckDate(new Date());
            return crlExt;
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * True when <s>/<s2>/cert.crl exists as a file. Only presence is tested, so a file that would
     * fail to parse still counts; any exception gives false.
     */
    private static boolean hasLocalCrl(final String s, final String s2) {
        try {
            final String crlName = "cert.crl";
            File file;
            if (!(file = new File(s, s2)).isDirectory()) {
                return false;
            }
            if (!(file = new File(s + "/" + s2, crlName)).isFile()) {
                return false;
            }
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }

    /**
     * Same presence test as hasLocalCrl, with b choosing cert.arl over cert.crl.
     */
    private static boolean hasLocalCrlOrArl(final String s, final String s2, final boolean b) {
        try {
            String s3 = "cert.crl";
            File file;
            if (!(file = new File(s, s2)).isDirectory()) {
                return false;
            }
            if (b) {
                s3 = "cert.arl";
            }
            if (!(file = new File(s + "/" + s2, s3)).isFile()) {
                return false;
            }
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }

    /**
     * Writes the CRL's encoding to <s>/cert.crl, overwriting any earlier file. Folder s is created
     * with mkdir, which makes only the last level, so its parent must already exist. Null
     * arguments, a failed mkdir and write errors each set their own error code before the
     * CertValidationException.
     */
    private static boolean storeLocalCrl(final String s, final CRL crl) throws CertValidationException {
        try {
            if (s == null) {
                JceUtil.setErrorCode("20007");
                throw new CertValidationException("(fendetra) setLocalCRL's crl path is null");
            }
            if (crl == null) {
                JceUtil.setErrorCode("20007");
                throw new CertValidationException("(fendetra) setLocalCRL's crl value is null");
            }
            final String localCrlFileName = "/cert.crl";
            File file;
            if (!(file = new File(s)).isDirectory() && !file.mkdir()) {
                JceUtil.setErrorCode("20005");
                throw new CertValidationException("(fendetra) setLocalCRL's directory generate error");
            }
            // The CRL must be a CrlExt; any other class fails the cast and reaches the generic
            // catch.
            final byte[] encoded = ((CrlExt)crl).getEncoded();
            final FileOutputStream fileOutputStream;
            (fileOutputStream = new FileOutputStream(s + localCrlFileName)).write(encoded, 0, encoded.length);
            fileOutputStream.close();
            return true;
        }
        catch (FileNotFoundException ex) {
            JceUtil.setErrorCode("20004");
            throw new CertValidationException("(fendetra) ValidateCert : setLocalCRL's CRL file generate error    " + ex.toString());
        }
        catch (IOException ex2) {
            JceUtil.setErrorCode("300028");
            throw new CertValidationException("(fendetra) ValidateCert : setLocalCRL's CRL store error    " + ex2.toString());
        }
        catch (Exception ex3) {
            if (JceUtil.getErrorCode() == 0) {
                JceUtil.setErrorCode("300028");
            }
            throw new CertValidationException("(fendetra)  ValidateCert : setLocalCRL process Error    " + ex3.toString());
        }
    }

    /**
     * Same as storeLocalCrl with b choosing cert.arl, so the lists used for CA checks and for
     * end-entity checks sit side by side in one DN folder.
     */
    private static boolean storeLocalCrlOrArl(final String s, final CRL crl, final boolean b) throws CertValidationException {
        try {
            if (s == null) {
                JceUtil.setErrorCode("20007");
                throw new CertValidationException("(fendetra) setLocalCRL's crl path is null");
            }
            if (crl == null) {
                JceUtil.setErrorCode("20007");
                throw new CertValidationException("(fendetra) setLocalCRL's crl value is null");
            }
            String localCrlFileName = "/cert.crl";
            File file;
            if (!(file = new File(s)).isDirectory() && !file.mkdir()) {
                JceUtil.setErrorCode("20005");
                throw new CertValidationException("(fendetra) setLocalCRL's directory generate error");
            }
            final byte[] encoded = ((CrlExt)crl).getEncoded();
            if (b) {
                localCrlFileName = "/cert.arl";
            }
            final FileOutputStream fileOutputStream;
            (fileOutputStream = new FileOutputStream(s + localCrlFileName)).write(encoded, 0, encoded.length);
            fileOutputStream.close();
            return true;
        }
        catch (FileNotFoundException ex) {
            JceUtil.setErrorCode("20004");
            throw new CertValidationException("(fendetra) ValidateCert : setLocalCRL's CRL file generate error    " + ex.toString());
        }
        catch (IOException ex2) {
            JceUtil.setErrorCode("300028");
            throw new CertValidationException("(fendetra) ValidateCert : setLocalCRL's CRL store error    " + ex2.toString());
        }
        catch (Exception ex3) {
            if (JceUtil.getErrorCode() == 0) {
                JceUtil.setErrorCode("300028");
            }
            throw new CertValidationException("(fendetra)  ValidateCert : setLocalCRL process Error    " + ex3.toString());
        }
    }

    /**
     * Loads <s>/<s2>/cert.der through the named provider and checks it against the current time. A
     * null store path, a missing folder or file, a parse error or an expired certificate all give
     * null, which makes callers fetch the certificate again from a directory.
     */
    private static Certificate loadLocalCert(final String s, final String s2) {
        if (s == null) {
            return null;
        }
        try {
            File file;
            if (!(file = new File(s, s2)).isDirectory()) {
                return null;
            }
            if (!(file = new File(s + "/" + s2, "cert.der")).isFile()) {
                return null;
            }
            final FileInputStream fileInputStream;
            final byte[] array = new byte[(fileInputStream = new FileInputStream(file)).available()];
            fileInputStream.read(array, 0, array.length);
            fileInputStream.close();
            final X509CertificateAdapter x509CertificateAdapter;
            (x509CertificateAdapter = (X509CertificateAdapter)CertificateFactory.getInstance("X509", "fendetra").generateCertificate(new ByteArrayInputStream(array))).checkValidity(new Date());
            return x509CertificateAdapter;
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Writes the certificate's encoding to <s>/cert.der, creating folder s (one level only) if
     * needed and overwriting any earlier file. A null path or certificate, a failed mkdir and
     * write errors each set their own error code before CertValidationException.
     */
    private static boolean storeLocalCert(final String s, final Certificate certificate) throws CertValidationException {
        try {
            DebugLog.logLine("certPath : " + s);
            if (s == null) {
                JceUtil.setErrorCode("20007");
                throw new CertValidationException("(fendetra) setLocalCert's cert path is null");
            }
            if (certificate == null) {
                JceUtil.setErrorCode("20007");
                throw new CertValidationException("(fendetra) setLocalCert's certificate value is null");
            }
            File file;
            if (!(file = new File(s)).isDirectory() && !file.mkdir()) {
                JceUtil.setErrorCode("20005");
                throw new CertValidationException("(fendetra) setLocalCert's directory generate error");
            }
            final byte[] encoded = certificate.getEncoded();
            final FileOutputStream fileOutputStream;
            (fileOutputStream = new FileOutputStream(s + "/cert.der")).write(encoded, 0, encoded.length);
            fileOutputStream.close();
            return true;
        }
        catch (FileNotFoundException ex) {
            JceUtil.setErrorCode("20004");
            throw new CertValidationException("(fendetra) ValidateCert : setLocalCert's certificate file generate error    " + ex.toString());
        }
        catch (IOException ex2) {
            JceUtil.setErrorCode("40013");
            throw new CertValidationException("(fendetra) ValidateCert : setLocalCert's certificate store error    " + ex2.toString());
        }
        catch (Exception ex3) {
            if (JceUtil.getErrorCode() == 0) {
                JceUtil.setErrorCode("40013");
            }
            throw new CertValidationException("(fendetra)  ValidateCert : setLocalCert process Error    " + ex3.toString());
        }
    }

    /**
     * Passes when the list is empty or contains exactly the given DN. There is no subtree or
     * suffix match, so "o=A,c=X" does not satisfy a permitted "c=X".
     */
    private static void checkPermittedDn(final Vector vector, final String s) throws CertValidationException {
        if (vector.isEmpty()) {
            return;
        }
        if (!containsName(s, vector)) {
            JceUtil.setErrorCode("50020");
            throw new CertValidationException("(fendetra) 3280 Cert's Subject directory name is not from a permitted subtree");
        }
    }

    /**
     * Fails when the list contains exactly this DN; an empty list excludes nothing.
     */
    private static void checkExcludedDn(final Vector vector, final String s) throws CertValidationException {
        if (vector.isEmpty()) {
            return;
        }
        if (containsName(s, vector)) {
            JceUtil.setErrorCode("50021");
            throw new CertValidationException("(fendetra) 3280 Cert's Subject directory name is not from an excluded subtree");
        }
    }

    private static void checkPermittedEmail(final Vector vector, String substring) throws CertValidationException {
        if (vector.isEmpty()) {
            return;
        }
        substring = substring.toLowerCase().substring(substring.indexOf(64) + 1);
        final Iterator<String> iterator = vector.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().toLowerCase().endsWith(substring)) {
                return;
            }
        }
        JceUtil.setErrorCode("50020");
        throw new CertValidationException("(fendetra) 3280 Cert's Subject rfc822Name address is not from a permitted subtree");
    }

    /**
     * Fails when any excluded entry ends with the address's lowercased domain part, taken the same
     * way as in checkPermittedEmail.
     */
    private static void checkExcludedEmail(final Vector vector, String substring) throws CertValidationException {
        if (vector.isEmpty()) {
            return;
        }
        substring = substring.toLowerCase().substring(substring.indexOf(64) + 1);
        final Iterator<String> iterator = vector.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().toLowerCase().endsWith(substring)) {
                JceUtil.setErrorCode("50021");
                throw new CertValidationException("(fendetra) 3280 Cert's Subject rfc822Name address is from an excluded subtree");
            }
        }
    }

    private static void checkPermittedDns(final Vector vector, final String s) throws CertValidationException {
        if (vector.isEmpty()) {
            return;
        }
        String s2;
        if (s.startsWith("WWW") || s.startsWith("www")) {
            s2 = s.toLowerCase().substring(3);
        }
        else {
            s2 = s.toLowerCase();
        }
        final Iterator<String> iterator = vector.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().toLowerCase().endsWith(s2)) {
                return;
            }
        }
        JceUtil.setErrorCode("50020");
        throw new CertValidationException("(fendetra) 3280 Cert's Subject dNSname is not from a permitted subtree");
    }

    /**
     * Fails when any excluded entry ends with the name, prepared as in checkPermittedDns.
     */
    private static void checkExcludedDns(final Vector vector, final String s) throws CertValidationException {
        if (vector.isEmpty()) {
            return;
        }
        String s2;
        if (s.startsWith("WWW") || s.startsWith("www")) {
            s2 = s.toLowerCase().substring(3);
        }
        else {
            s2 = s.toLowerCase();
        }
        final Iterator<String> iterator = vector.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().toLowerCase().endsWith(s2)) {
                JceUtil.setErrorCode("50021");
                throw new CertValidationException("(fendetra) 3280 Cert's Subject dNSname is from an excluded subtree");
            }
        }
    }

    /**
     * True when the vector is empty or holds an element exactly equal to s (case-sensitive); the
     * check helpers return before reaching it with an empty list.
     */
    private static boolean containsName(final String s, final Vector vector) {
        boolean b = false;
        if (vector.isEmpty()) {
            b = true;
        }
        for (int i = vector.size() - 1; i >= 0; --i) {
            if (vector.elementAt(i).equals(s)) {
                b = true;
            }
        }
        return b;
    }

    /**
     * Narrows permitted entries to those ending with s, ignoring case, and returns them lowercased
     * in a new vector. An empty input is returned unchanged, so an empty list stays empty.
     * Example: ["o=a,c=x", "o=b,c=y"] with s "c=x" keeps only "o=a,c=x".
     */
    private static Vector filterPermittedEmails(final Vector vector, final String s) {
        if (vector.isEmpty()) {
            return vector;
        }
        final Vector<String> vector2 = new Vector<String>();
        for (final String s2 : (Vector<String>)vector) {
            if (s2.toLowerCase().endsWith(s.toLowerCase())) {
                vector2.add(s2.toLowerCase());
            }
        }
        return vector2;
    }

    /**
     * Keeps the entries ending with the domain part of s after '@', lowercased; an empty input
     * comes back unchanged as the same object.
     */
    private static Vector filterEmailDomain(final Vector vector, String substring) {
        substring = substring.toLowerCase().substring(substring.indexOf(64) + 1);
        if (vector.isEmpty()) {
            return vector;
        }
        final Vector<String> vector2 = new Vector<String>();
        for (final String s : (Vector<String>)vector) {
            if (s.toLowerCase().endsWith(substring)) {
                vector2.add(s.toLowerCase());
            }
        }
        return vector2;
    }

    /**
     * Keeps the entries ending with s after a leading "www"/"WWW" is cut, lowercased; an empty
     * input is returned as is.
     */
    private static Vector filterDnsNames(final Vector vector, final String s) {
        String toLowerCase;
        if (s.startsWith("WWW") || s.startsWith("www")) {
            toLowerCase = s.toLowerCase().substring(3);
        }
        else {
            toLowerCase = s.toLowerCase();
        }
        if (vector.isEmpty()) {
            return vector;
        }
        final Vector<String> vector2 = new Vector<String>();
        for (final String s2 : (Vector<String>)vector) {
            if (s2.toLowerCase().endsWith(toLowerCase)) {
                vector2.add(s2.toLowerCase());
            }
        }
        return vector2;
    }

    /**
     * Adds s lowercased. An empty input vector is changed in place and returned; otherwise a new
     * vector with every entry lowercased plus s is returned, and the input is left untouched.
     */
    private static Vector addPermittedEmail(final Vector vector, final String s) {
        if (vector.isEmpty()) {
            vector.add(s.toLowerCase());
            return vector;
        }
        final Vector<String> vector2 = new Vector<String>();
        final Iterator<String> iterator = vector.iterator();
        while (iterator.hasNext()) {
            vector2.add(iterator.next().toLowerCase());
        }
        vector2.add(s.toLowerCase());
        return vector2;
    }

    private static Vector addEmailDomain(final Vector vector, final String s) {
        final String lowerCase = s.toLowerCase().substring(s.indexOf(64) + 1);
        if (vector.isEmpty()) {
            vector.add(lowerCase);
            return vector;
        }
        final Vector<String> vector2 = new Vector<String>();
        final Iterator<String> iterator = vector.iterator();
        while (iterator.hasNext()) {
            vector2.add(iterator.next().toLowerCase());
        }
        vector2.add(lowerCase);
        return vector2;
    }

    private static Vector addDnsName(final Vector vector, final String s) {
        String lowerCase;
        if (s.startsWith("WWW") || s.startsWith("www")) {
            lowerCase = s.toLowerCase().substring(3);
        }
        else {
            lowerCase = s.toLowerCase();
        }
        if (vector.isEmpty()) {
            vector.add(lowerCase);
            return vector;
        }
        final Vector<String> vector2 = new Vector<String>();
        final Iterator<String> iterator = vector.iterator();
        while (iterator.hasNext()) {
            vector2.add(iterator.next().toLowerCase());
        }
        vector2.add(lowerCase);
        return vector2;
    }

    /**
     * True only when all three entries of both arrays are non-null and pairwise equal, ignoring
     * case. A null second array gives false, while a null first array throws NullPointerException.
     */
    private static boolean matchKeyTriple(final String[] array, final String[] array2) throws CertValidationException {
        if (array2 == null || array[0] == null || array[1] == null || array[2] == null || array2[0] == null || array2[1] == null || array2[2] == null) {
            return false;
        }
        if (!array[0].equalsIgnoreCase(array2[0])) {
            return false;
        }
        if (!array[1].equalsIgnoreCase(array2[1])) {
            return false;
        }
        if (!array[2].equalsIgnoreCase(array2[2])) {
            return false;
        }
        return true;
    }

    /**
     * Compares the child's authority key identifier (element 0 of getAuthorityKeyInfo) with the
     * issuer's subject key identifier, ignoring case. Either side missing throws with one code,
     * and a mismatch throws with another.
     */
    private static boolean checkAuthorityKeyId(final X509CertificateAdapter x509CertificateAdapter, final X509CertificateAdapter x509CertificateAdapter2) throws CertValidationException {
        final String[] authorityKeyInfo = x509CertificateAdapter.getAuthorityKeyInfo();
        String s;
        final Extension extension;
        if ((extension = x509CertificateAdapter2.certStructure.tbsCert.extensions.getExtension(Extension.SUBJECT_KEY_ID)) == null) {
            s = null;
        }
        else {
            final KeyIdStructure keyIdStructure = KeyIdStructure.getInstance(Extension.getParsedValue(extension));
            // Unsigned hex of the identifier bytes, so leading zeros vanish: bytes 0x0A 0xFF give
            // "aff". The authority key string must be in the same form to match, case aside.
            s = new BigInteger(1, keyIdStructure.keyIdentifier).toString(16);
        }
        final String s2 = s;
        if (authorityKeyInfo[0] == null || s2 == null) {
            JceUtil.setErrorCode("20007");
            throw new CertValidationException("(fendetra) Cert AKI's input value is null");
        }
        if (!authorityKeyInfo[0].equalsIgnoreCase(s2)) {
            JceUtil.setErrorCode("300018");
            throw new CertValidationException("(fendetra) Cert AKI's KeyIdentifier value wrong");
        }
        return true;
    }

    /**
     * Null gives false. Otherwise the certificate's policy OIDs, logged one by one, must pass
     * matchPolicy and then intersectPolicies, which also narrows allowedPolicies as a side effect.
     */
    private boolean checkPolicies(final X509CertificateAdapter x509CertificateAdapter) {
        if (x509CertificateAdapter == null) {
            return false;
        }
        final String[] policyOids = x509CertificateAdapter.getPolicyOids();
        for (int i = 0; i < policyOids.length; ++i) {
            DebugLog.logLine("\u5360\uc2eb\uc6b8\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619 policy : " + policyOids[i]);
        }
        return matchPolicy(policyOids, this.permittedPolicies, this.policyMatchRequired) && intersectPolicies(this.allowedPolicies, this.policyWildcard, policyOids);
    }

    /**
     * Removes every double quote, for example cn="X Y",o=B becomes cn=X Y,o=B. n tracks the next
     * quote's index in the shrinking buffer: after a deletion at n, the next quote lies at n plus
     * its offset within the remaining s. A string without quotes comes back unchanged.
     */
    private static String stripQuotes(String s) {
        final StringBuffer sb = new StringBuffer();
        sb.append(s);
        int n = s.indexOf("\"");
        do {
            if (s.indexOf("\"") != -1) {
                sb.deleteCharAt(n);
                s = s.substring(s.indexOf("\"") + 1, s.length());
            }
            n += s.indexOf("\"");
        } while (s.indexOf("\"") != -1);
        return sb.toString();
    }

    /**
     * Same removal for backslashes, for example cn=A\,B becomes cn=A,B.
     */
    private static String stripBackslashes(String s) {
        final StringBuffer sb = new StringBuffer();
        sb.append(s);
        int n = s.indexOf("\\");
        do {
            if (s.indexOf("\\") != -1) {
                sb.deleteCharAt(n);
                s = s.substring(s.indexOf("\\") + 1, s.length());
            }
            n += s.indexOf("\\");
        } while (s.indexOf("\\") != -1);
        return sb.toString();
    }

    private static void verifyNothing() throws Exception {
    }

    /**
     * Checks subject x509CertificateAdapter against issuer x509CertificateAdapter2 for role n,
     * fetching CRLs from the directory URL s instead of the one in the certificate. A self-issued
     * certificate counts as the root and must be a CA, and any certificate with a path length
     * constraint counts as a CA. Revocation, signature, validity, issuer, name-constraint, policy,
     * counter and key usage checks follow in that order. Returns true or throws
     * CertValidationException with an error code set.
     */
    private boolean verifyCert3280WithUrl(final X509CertificateAdapter x509CertificateAdapter, final X509CertificateAdapter x509CertificateAdapter2, int n, final String s) throws CertValidationException {
        DebugLog.logLine("<<fendetra>> verifyCertificate3280 Start");
        boolean b = false;
        int n2 = 0;
        try {
            final String name = x509CertificateAdapter.getIssuerDN().getName();
            final String name2 = x509CertificateAdapter.getSubjectDN().getName();
            DebugLog.logLine("<<crosscert>> \u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619 " + name2);
            // Self-issued means root here. It must be a CA, and n2 = 1 skips the steps that need a
            // separate issuer: the distribution point requirement, the issuer comparison, name
            // constraints and counters.
            if (name.equals(name2)) {
                if (!x509CertificateAdapter.isCa()) {
                    JceUtil.setErrorCode("50016");
                    throw new CertValidationException("(fendetra) 3280's Root CA Cert format Wrong");
                }
                n2 = 1;
                b = true;
            }
            // A path length constraint marks a CA too; b = true switches to CA rules for
            // revocation mode 1, policies and key usage.
            if (x509CertificateAdapter.hasPathLenConstraint()) {
                if (!x509CertificateAdapter.isCa()) {
                    JceUtil.setErrorCode("50016");
                    throw new CertValidationException("(fendetra) 3280's CA Cert format Wrong");
                }
                b = true;
            }
            DebugLog.logLine("<<crosscert>> \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619 CRL \u5360\uc3d9\uc619\u5360\uc3d9\uc619 Start");
            final String[] array;
            // Only a root may lack a CRL distribution point; a root without one skips the whole
            // revocation block.
            if ((array = LdapCertUtil.parseLdapUrlWithMapping(x509CertificateAdapter.getCrlDistributionUri(), this.issuerUrlMap)) == null && n2 == 0) {
                JceUtil.setErrorCode("50006");
                throw new FendetraNamingException("(fendetra) verifyCertificate3280's not found CRL DP's ldap-url from 3280 Cert.");
            }
            if (array != null) {
                String s4 = null;
                // The CRL DN serves as the cache folder name, so quotes or backslashes are
                // stripped from it; quotes take precedence, so a DN with both keeps its
                // backslashes. The directory lookup itself still uses the raw DN.
                if (array[1].indexOf("\"") != -1) {
                    s4 = stripQuotes(array[1]);
                }
                else if (array[1].indexOf("\\") != -1) {
                    s4 = stripBackslashes(array[1]);
                }
                else {
                    s4 = array[1];
                }
                // The caller's URL replaces the server part of the distribution point; only the DN
                // part still comes from the certificate.
                array[0] = s;
                DebugLog.logLine("<<fendetra>> CRL DP's information url    : " + array[0]);
                DebugLog.logLine("<<fendetra>> CRL DP's information crl dn : " + s4);
                // mode 1 checks revocation of end-entity certificates only
                if (this.revocationMode == 0 || (!b && this.revocationMode == 1)) {
                    // Reuses a pooled context for the URL. A new one is opened only when none is
                    // pooled and either no cached CRL file exists or there is no store to read one
                    // from.
                    DirContext dirContext = this.findDirContext(array[0]);
                    boolean hasCachedCrl = false;
                    if (this.useLocalCache) {
                        hasCachedCrl = hasLocalCrl(this.localStorePath, s4);
                    }
                    if ((dirContext == null && !hasCachedCrl) || (dirContext == null && this.localStorePath == null)) {
                        dirContext = LdapCertUtil.createAuthenticatedContext(array[0], this.ldapUserDn, this.ldapPassword);
                        this.addDirContext(dirContext);
                    }
                    // With neither a connection nor a usable cached file there is no CRL source,
                    // so the check fails.
                    if ((dirContext == null && !hasCachedCrl) || (dirContext == null && this.localStorePath == null)) {
                        JceUtil.setErrorCode("50031");
                        throw new CertValidationException("(fendetra) verifyCertificate3280's No directory server information.");
                    }
                    X509CRL[] array2;
                    // Without a store path, the CRLs come straight from the directory, and the CA
                    // flag b is passed along to findCRLs.
                    if (this.localStorePath == null) {
                        array2 = LdapCertUtil.findCRLs(dirContext, array[1], b);
                    }
                    else {
                        X509CRL x509CRL = null;
                        // With a store, a cached CRL is preferred. Otherwise one is fetched,
                        // opening a connection at this point if needed, and the first result is
                        // saved under the stripped DN when caching is on.
                        if (this.useLocalCache) {
                            x509CRL = (X509CRL)loadLocalCrl(this.localStorePath, s4);
                        }
                        if (x509CRL == null) {
                            if (dirContext == null) {
                                dirContext = LdapCertUtil.createAuthenticatedContext(array[0], this.ldapUserDn, this.ldapPassword);
                                this.addDirContext(dirContext);
                            }
                            if (0 < (array2 = LdapCertUtil.findCRLs(dirContext, array[1], b)).length && this.useLocalCache) {
                                storeLocalCrl(this.localStorePath + "/" + s4, array2[0]);
                            }
                        }
                        else {
                            (array2 = new X509CRL[1])[0] = x509CRL;
                        }
                    }
                    DebugLog.logLine("<<fendetra>> crl\u5360\uc3d9\uc619 \u5360\uc329\uae4d\uc619\u5360\uc3d9\uc619 : " + array2[0].getIssuerDN().getName());
                    DebugLog.logLine("<<fendetra>> CRL\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc2e4\uc5b5\uc619\u5360\uc3d9\uc619\u5360\uccb4\ud06c : OK");
                    if (0 < array2.length) {
                        boolean b2 = true;
                        // An indirect CRL is accepted only when the certificate's CRL issuer name
                        // equals the CRL's issuer, ignoring case.
                        if (((CrlExt)array2[0]).isIndirectCrl()) {
                            DebugLog.logLine("<<fendetra> IndirectCRL true");
                            b2 = x509CertificateAdapter.getCrlIssuerName().equalsIgnoreCase(((CrlExt)array2[0]).getIssuerPrincipal().getName());
                        }
                        else {
                            DebugLog.logLine("<<fendetra> IndirectCRL false");
                        }
                        if (!b2) {
                            JceUtil.setErrorCode("300017");
                            throw new CertValidationException("(fendetra)verifyCertificate3280's 3280 Cert : CRL issuer something wrong");
                        }
                        DebugLog.logLine("<<fendetra>> CRL \u5360\uc329\uae4d\uc619\u5360\uc318\uace4\uc619 \u5360\uc2dc\ubc14\uba8c\uc619\u5360\uc3d9\uc619 \uccb4\ud06c : " + b2);
                        // When the certificate names no CRL issuer, the CRL must come from the
                        // name that getIssuerAltPrincipal returns for the certificate.
                        if (x509CertificateAdapter.getCrlIssuerName() == null && !x509CertificateAdapter.getIssuerAltPrincipal().getName().equalsIgnoreCase(((CrlExt)array2[0]).getIssuerPrincipal().getName())) {
                            JceUtil.setErrorCode("300021");
                            throw new CertValidationException("(fendetra) verifyCertificate3280's 3280 Cert : subjectCert isser DN different CRL issuer DN");
                        }
                        DebugLog.logLine("<<crosscert>> CRL \u5360\uc329\uae4d\uc619\u5360\uc3d9\uc619 DN\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619 OK");
                        // When the CRL has an issuing distribution point, a certificate with
                        // distribution points must name the same server and DN (both parts
                        // compared ignoring case). A certificate without them must have its CRL
                        // issuer name equal to the point's DN part.
                        if (((CrlExt)array2[0]).getIssuingDistPoint() != null) {
                            if (x509CertificateAdapter.hasCrlDistributionPoints()) {
                                final String[] parseLdapUrl = LdapCertUtil.parseLdapUrl(((CrlExt)array2[0]).getIssuingDistPoint());
                                final String[] parseLdapUrl2 = LdapCertUtil.parseLdapUrl(x509CertificateAdapter.getCrlDistributionUri());
                                if (!parseLdapUrl[0].equalsIgnoreCase(parseLdapUrl2[0]) || !parseLdapUrl[1].equalsIgnoreCase(parseLdapUrl2[1])) {
                                    JceUtil.setErrorCode("300022");
                                    throw new CertValidationException("(fendetra) verifyCertificate3280's 3280 Cert : CRLIDP DistributionPointName 1 different IDP DistributionPointName");
                                }
                            }
                            else {
                                final String[] parseLdapUrl3 = LdapCertUtil.parseLdapUrl(((CrlExt)array2[0]).getIssuingDistPoint());
                                final String crlIssuerName = x509CertificateAdapter.getCrlIssuerName();
                                if (!parseLdapUrl3[1].equalsIgnoreCase(crlIssuerName)) {
                                    JceUtil.setErrorCode("300022");
                                    throw new CertValidationException("(fendetra) verifyCertificate3280's 3280 Cert : CRLIDP DistributionPointName 2 different IDP DistributionPointName");
                                }
                            }
                        }
                        DebugLog.logLine("<<fendetra>> CRL\u5360\uc3d9\uc619 IDP \u5360\uc3d9\uc619\u5360\uc3d9\uc619 OK : " + ((CrlExt)array2[0]).getIssuingDistPoint());
                        // If the subject's key usage is critical, the issuer that signs the CRL
                        // must have cRLSign (index 6); an issuer without key usage passes only
                        // when it is self-issued.
                        if (x509CertificateAdapter.isExtensionCritical(Extension.KEY_USAGE) && !hasKeyUsage(x509CertificateAdapter2, 6)) {
                            JceUtil.setErrorCode("300024");
                            throw new CertValidationException("(fendetra) verifyCertificate3280's 3280 Cert : cRLSign Key usage error.");
                        }
                        DebugLog.logLine("<<fendetra>> Key Usage\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619 OK");
                        // The CRL signature is checked with the issuer key under the same mode
                        // rule as revocation: always in mode 0, and only for non-CA certificates
                        // in mode 1.
                        if (this.revocationMode == 1) {
                            if (!b) {
                                ((CrlExt)array2[0]).verify(x509CertificateAdapter2.getPublicKey(), "fendetra");
                            }
                        }
                        else if (this.revocationMode == 0) {
                            ((CrlExt)array2[0]).verify(x509CertificateAdapter2.getPublicKey(), "fendetra");
                        }
                        DebugLog.logLine("<<crosscert>> ARL/CRL\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619 OK ");
                        // A listed serial fails the chain. When the certificate names a CRL
                        // issuer, a matching CRL entry's certificate-issuer must also equal the
                        // certificate's issuer DN.
                        if (this.revocationMode == 1) {
                            if (!b) {
                                if (((CrlExt)array2[0]).isRevoked(x509CertificateAdapter)) {
                                    JceUtil.setErrorCode("50010");
                                    throw new CertValidationException("(fendetra) verifyCertificate3280's 3280 Cert : This Certificate3280 is revoked");
                                }
                                if (x509CertificateAdapter.getCrlIssuerName() != null) {
                                    final CrlEntry crlEntry;
                                    if ((crlEntry = (CrlEntry)((CrlExt)array2[0]).getRevokedCertificate(x509CertificateAdapter.getSerialNumber())) != null && !x509CertificateAdapter.getIssuerDN().getName().equalsIgnoreCase(String.valueOf(crlEntry.getCertificateIssuer()))) {
                                        JceUtil.setErrorCode("300025");
                                        throw new CertValidationException("(fendetra) verifyCertificate3280's 3280 Cert : Cert's Issuer DN value and CRL Entry Extensions's certificateIssuer something wrong");
                                    }
                                }
                            }
                        }
                        else if (this.revocationMode == 0) {
                            if (((CrlExt)array2[0]).isRevoked(x509CertificateAdapter)) {
                                JceUtil.setErrorCode("50010");
                                throw new CertValidationException("(fendetra) verifyCertificate3280's 3280 Cert : This Certificate3280 is revoked");
                            }
                            if (x509CertificateAdapter.getCrlIssuerName() != null) {
                                final CrlEntry crlEntry2;
                                if ((crlEntry2 = (CrlEntry)((CrlExt)array2[0]).getRevokedCertificate(x509CertificateAdapter.getSerialNumber())) != null && !x509CertificateAdapter.getIssuerDN().getName().equalsIgnoreCase(String.valueOf(crlEntry2.getCertificateIssuer()))) {
                                    JceUtil.setErrorCode("300025");
                                    throw new CertValidationException("(fendetra) verifyCertificate3280's 3280 Cert : Cert's Issuer DN value and CRL Entry Extensions's certificateIssuer something wrong");
                                }
                            }
                        }
                        DebugLog.logLine("<<crosscert>> \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc2ed\uc5b5\uc619\u5360\uc3d9\uc619");
                    }
                }
            }
            // With checkSignature, the subject's signature is verified with the issuer's public
            // key through the named provider; checkValidity then compares the validity period with
            // the current time.
            if (this.checkSignature) {
                x509CertificateAdapter.verify(x509CertificateAdapter2.getPublicKey(), "fendetra");
            }
            x509CertificateAdapter.checkValidity();
            // For non-root certificates, the issuer DN must equal the issuer certificate's subject
            // DN; verifyIssuer only logs a key identifier mismatch.
            if (this.checkSignature && n2 == 0 && !verifyIssuer(x509CertificateAdapter, x509CertificateAdapter2)) {
                JceUtil.setErrorCode("50011");
                throw new CertValidationException("(fendetra) verifyCertificate3280's : Subject 3280 Cert is not Issuer 3280 Cert Error!!! ");
            }
            DebugLog.logLine("<<crosscert>> \u5360\uc369\ubcf8 \u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619 OK");
            // Name constraints apply to non-root certificates: first the subject DN, then only the
            // first alternative name form found, in the order email, DNS name, directory name.
            if (n2 == 0) {
                checkPermittedDn(this.permittedDirNames, x509CertificateAdapter.getSubjectDN().getName());
                checkExcludedDn(this.excludedDirNames, x509CertificateAdapter.getSubjectDN().getName());
                if (x509CertificateAdapter.getSubjectAltPrincipal() != null) {
                    if (x509CertificateAdapter.getRfc822Name() != null) {
                        checkPermittedEmail(this.permittedEmails, x509CertificateAdapter.getRfc822Name());
                        checkExcludedEmail(this.excludedEmails, x509CertificateAdapter.getRfc822Name());
                    }
                    else if (x509CertificateAdapter.getDnsName() != null) {
                        checkPermittedDns(this.permittedDirNames, x509CertificateAdapter.getDnsName());
                        checkExcludedDns(this.excludedDirNames, x509CertificateAdapter.getDnsName());
                    }
                    else if (x509CertificateAdapter.getDirectoryName() != null) {
                        checkPermittedDn(this.permittedDirNames, x509CertificateAdapter.getDirectoryName());
                        checkExcludedDn(this.excludedDirNames, x509CertificateAdapter.getDirectoryName());
                    }
                }
            }
            DebugLog.logLine("<<crosscert>> Root CA \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc36c\uac00\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\uce6d\u5360\uc3d9\uc619\u5360\uc3d9\uc619 & \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\uce6d \u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619 OK");
            // Certificates not treated as CAs must carry policies and pass checkPolicies, which
            // also narrows allowedPolicies.
            if (!b) {
                if (x509CertificateAdapter.getPolicyOids() == null) {
                    JceUtil.setErrorCode("20007");
                    throw new CertValidationException("(fendetra) verifyCertificate3280's : Subject 3280 Cert's policy is null");
                }
                if (!this.checkPolicies(x509CertificateAdapter)) {
                    JceUtil.setErrorCode("50013");
                    throw new CertValidationException("(fendetra) verifyCertificate3280's : Subject 3280 Cert's Mismatched certificate policy.");
                }
            }
            DebugLog.logLine("<<crosscert>> \u5360\uc3d9\uc619\ud6a8\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\ucc45\u5360\uc3d9\uc619 \ucc98\u5360\uc3d9\uc619 OK");
            // Any mapping entry equal to anyPolicy, on either side of a pair, fails the
            // certificate.
            if (x509CertificateAdapter.getPolicyMappings() != null) {
                for (int i = 0; i < x509CertificateAdapter.getPolicyMappings().length; ++i) {
                    if ("2.5.29.32.0".equals(x509CertificateAdapter.getPolicyMappings()[i].toString())) {
                        JceUtil.setErrorCode("300026");
                        throw new CertValidationException("(fendetra) verifyCertificate3280's : 3280 Cert's IssuerDomainPolicy && SubjectDomainPolicy is anyPolicy");
                    }
                }
            }
            DebugLog.logLine("<<crosscert>> \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\ucc45 \u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619 OK");
            // A permitted subtree narrows one permitted list, chosen by the general-name type
            // value 5, 2 or 3; any other type value changes nothing.
            if (x509CertificateAdapter.getPermittedSubtreeName() != null) {
                switch (x509CertificateAdapter.getGeneralNameType()) {
                    case 5: {
                        this.permittedDirNames = filterPermittedEmails(this.permittedDirNames, x509CertificateAdapter.getPermittedSubtreeName());
                        break;
                    }
                    case 2: {
                        this.permittedEmails = filterEmailDomain(this.permittedEmails, x509CertificateAdapter.getPermittedSubtreeName());
                        break;
                    }
                    case 3: {
                        this.permittedUris = filterDnsNames(this.permittedUris, x509CertificateAdapter.getPermittedSubtreeName());
                        break;
                    }
                }
            }
            // An excluded subtree replaces one excluded list with the result of the add helper,
            // chosen by the same type values.
            if (x509CertificateAdapter.getExcludedSubtreeName() != null) {
                switch (x509CertificateAdapter.getGeneralNameType()) {
                    case 5: {
                        this.excludedDirNames = addPermittedEmail(this.permittedDirNames, x509CertificateAdapter.getPermittedSubtreeName());
                        break;
                    }
                    case 2: {
                        this.excludedEmails = addEmailDomain(this.permittedEmails, x509CertificateAdapter.getPermittedSubtreeName());
                        break;
                    }
                    case 3: {
                        this.excludedUris = addDnsName(this.permittedUris, x509CertificateAdapter.getPermittedSubtreeName());
                        break;
                    }
                }
            }
            DebugLog.logLine("<<crosscert>> \u5360\uc3d9\uc619\uce6d \u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc379\uc124\u5360\uc3d9\uc619 OK");
            // Non-root certificates count each policy counter down by one while it is not 0; a
            // requireExplicitPolicy value lower than explicitPolicyCount then caps it.
            if (n2 == 0) {
                if (this.explicitPolicyCount != 0) {
                    --this.explicitPolicyCount;
                }
                if (this.inhibitAnyCount != 0) {
                    --this.inhibitAnyCount;
                }
                if (this.policyMappingCount != 0) {
                    --this.policyMappingCount;
                }
                if (x509CertificateAdapter.hasPolicyConstraint() && x509CertificateAdapter.getRequireExplicitPolicy() < this.explicitPolicyCount) {
                    this.explicitPolicyCount = x509CertificateAdapter.getRequireExplicitPolicy();
                }
            }
            DebugLog.logLine("<<crosscert>> \u5360\uc3d9\uc619\ucc45\u5360\uc3d9\uc619\u5360\u5360\uc3d9\uc619\u5360\uc2b9\ube1d\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc379\uc124\u5360\uc3d9\uc619 OK");
            // Non-root certificates lower pathLengthCount by one while it is above 0, and a
            // smaller pathLenConstraint caps it. For example, 3 becomes 2, and a constraint of 0
            // then makes it 0.
            if (n2 == 0) {
                if (this.pathLengthCount > 0) {
                    --this.pathLengthCount;
                }
                if (x509CertificateAdapter.hasPathLenConstraint() && x509CertificateAdapter.getPathLenConstraint() < this.pathLengthCount) {
                    this.pathLengthCount = x509CertificateAdapter.getPathLenConstraint();
                }
            }
            // CA rules: a non-root CA must have a critical key usage extension, and a critical key
            // usage must include keyCertSign (index 5).
            if (b) {
                if (n2 == 0 && !x509CertificateAdapter.isExtensionCritical(Extension.KEY_USAGE)) {
                    JceUtil.setErrorCode("20007");
                    throw new CertValidationException("(fendetra) verifyCertificate3280's 3280 CA Cert\u5360\uc3d9\uc619 key usage is null");
                }
                if (x509CertificateAdapter.isExtensionCritical(Extension.KEY_USAGE) && !hasKeyUsage(x509CertificateAdapter, 5)) {
                    JceUtil.setErrorCode("300023");
                    throw new CertValidationException("(fendetra) verifyCertificate3280's 3280 Cert CA's  Key usage's is not keyCertSign value");
                }
            }
            else if (n != 4) {
                // Unless the role is 4, an end-entity certificate needs a key usage extension and
                // the bit for its role, as checked by checkKeyUsageForRole.
                if (x509CertificateAdapter.getKeyUsage() == null) {
                    JceUtil.setErrorCode("20007");
                    throw new CertValidationException("(fendetra) verifyCertificate3280's 3280 Cert's Key usage field is null.");
                }
                if (!checkKeyUsageForRole(x509CertificateAdapter, n)) {
                    JceUtil.setErrorCode("50023");
                    throw new CertValidationException("(fendetra) verifyCertificate3280's 3280 Cert's Key usage error.");
                }
            }
            DebugLog.logLine("<fendetra> key usage \ud655\u5360\uc3d9\uc619 \u5360\uc2ed\ub4dc\uac00 KeyCertSign \u5360\uc3d9\uc619\ud2b8\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619 OK");
            // Non-root certificates lower explicitPolicyCount once more here; the
            // requireExplicitPolicy cap that follows applies to roots too.
            if (n2 == 0 && this.explicitPolicyCount != 0) {
                --this.explicitPolicyCount;
            }
            if (x509CertificateAdapter.hasPolicyConstraint() && x509CertificateAdapter.getRequireExplicitPolicy() < this.explicitPolicyCount) {
                this.explicitPolicyCount = x509CertificateAdapter.getRequireExplicitPolicy();
            }
            DebugLog.logLine("<<fendetra>> verifyCertificate3280 End");
            DebugLog.logLine("<<fendetra>> verifyCertificate3280 End");
            return true;
        }
        catch (Exception ex) {
            if (JceUtil.getErrorCode() == 0) {
                JceUtil.setErrorCode("300032");
            }
            throw new CertValidationException("(fendetra) ValidateCert : verifyCertificate3280's process Error    " + ex.toString());
        }
    }

    /**
     * Fetches the CRLs under DN s2 from the directory at URL s and returns the encoding of the
     * first one, stamped with the current date. An empty result leaves x509CRL null, so getEncoded
     * throws and the catch wraps it in CertValidationException; connection failures take the same
     * path.
     */
    private byte[] fetchCrlBytes(final String s, final String s2) throws CertValidationException {
        DebugLog.logLine("<<fendetra>> verifyCertificate Start");
        X509CRL x509CRL = null;
        try {
            final String[] array = { s, s2 };
            DebugLog.logLine("<<fendetra>> CRL DP's information url: " + array[0]);
            DebugLog.logLine("<<fendetra>> CRL DP's information crl dn: " + array[1]);
            DirContext dirContext;
            // Reuses a pooled context for the URL or opens a new one.
            if ((dirContext = this.findDirContext(array[0])) == null || (dirContext == null && null == this.ldapUserDn)) {
                dirContext = LdapCertUtil.createAuthenticatedContext(array[0], this.ldapUserDn, this.ldapPassword);
                this.addDirContext(dirContext);
            }
            if (dirContext == null || (dirContext == null && null == this.localStorePath)) {
                JceUtil.setErrorCode("50031");
                throw new FendetraNamingException("(fendetra) verifyCertificate's No directory server information.");
            }
            if (dirContext == null) {
                dirContext = LdapCertUtil.createAuthenticatedContext(array[0], this.ldapUserDn, this.ldapPassword);
                this.addDirContext(dirContext);
            }
            final X509CRL[] crLs = LdapCertUtil.findCRLs(dirContext, array[1], false);
            if (0 < crLs.length) {
                ((CrlExt)crLs[0]).setCheckDate(new Date());
            }
            if (0 < crLs.length) {
                ((CrlExt)crLs[0]).setCheckDate(new Date());
                x509CRL = crLs[0];
            }
            final byte[] encoded = x509CRL.getEncoded();
            DebugLog.logLine("<<fendetra>> CRL \u5360\uc2dc\uace4\uc619 \u5360\uc3d9\uc619\ud6a8\u5360\uc3d9\uc619 OK");
            return encoded;
        }
        catch (Exception ex) {
            if (JceUtil.getErrorCode() == 0) {
                JceUtil.setErrorCode("300032");
            }
            throw new CertValidationException("(fendetra) ValidateCert : verifyCertificate's process Error    " + ex.toString());
        }
    }

    /**
     * Returns the issuer of the given certificate. The URL comes from the caIssuers entry when
     * present, otherwise from the CRL distribution point. An HTTP URL is downloaded and parsed
     * directly; any other URL goes to the local store by issuer DN and then to
     * findCertInDirectory. A missing URL on a certificate that isn't self-issued throws a naming
     * error.
     */
    private X509Certificate obtainHigherCert(final X509Certificate x509Certificate) throws Exception {
        DebugLog.logLine("obtainHigherCert : assigndCert : " + x509Certificate.getIssuerDN().getName());
        String[] array;
        if (((X509CertificateAdapter)x509Certificate).hasCaIssuersUrl()) {
            array = LdapCertUtil.parseLdapUrl(((X509CertificateAdapter)x509Certificate).getCaIssuersUrl());
        }
        else {
            array = LdapCertUtil.parseLdapUrl(((X509CertificateAdapter)x509Certificate).getCrlDistributionUri());
        }
        final String name = x509Certificate.getIssuerDN().getName();
        final String name2 = x509Certificate.getSubjectDN().getName();
        if (array == null && !name.equalsIgnoreCase(name2)) {
            JceUtil.setErrorCode("50006");
            throw new FendetraNamingException("(fendetra) setCertListFromLdap3280' ldapurl generate error");
        }
        X509Certificate x509Certificate2;
        // Only the URL prefix decides: a string starting with "http" (so "https" too) is opened
        // with java.net.URL and parsed with the named provider, and the stream is closed even when
        // parsing fails.
        if (array[0].startsWith("http")) {
            final InputStream openStream = new URL(array[0]).openStream();
            try {
                x509Certificate2 = (X509Certificate)CertificateFactory.getInstance("X.509", "fendetra").generateCertificate(openStream);
            }
            finally {
                openStream.close();
            }
        }
        else if (!hasLocalCert(this.localStorePath, name) || (x509Certificate2 = (X509Certificate)loadLocalCert(this.localStorePath, name)) == null) {
            // Reached when the issuer isn't stored or the stored copy fails to load, for example
            // because it has expired.
            x509Certificate2 = this.findCertInDirectory(x509Certificate, array[0]);
        }
        return x509Certificate2;
    }

    /**
     * Finds the issuer of x509Certificate in the directory at URL s, searching for the name
     * getIssuerAltPrincipal returns, and takes the first non-null result. It opens and pools a
     * context when none matches the URL, throws when none can be made or nothing is found, and
     * saves the result under the issuer DN when a store path is set.
     */
    private X509Certificate findCertInDirectory(final X509Certificate x509Certificate, final String s) throws CertValidationException, NamingException {
        DebugLog.logLine("find DirContext :: url = " + s);
        DebugLog.logLine(">>Dana ldapUrl : " + s);
        DirContext dirContext;
        if ((dirContext = this.findDirContext(s)) == null) {
            // Logs the URL and user DN but masks the password.
            DebugLog.logLine("dirContext is null. ==> createLDAP :: url = [" + s + "] ,userLdapDN = [" + this.ldapUserDn + "] ,password = [****]");
            dirContext = LdapCertUtil.createAuthenticatedContext(s, this.ldapUserDn, this.ldapPassword);
            this.addDirContext(dirContext);
        }
        if (dirContext == null) {
            JceUtil.setErrorCode("50031");
            throw new NamingException("(fendetra) setCertListFromLdap3280's No directory server information.");
        }
        final X509Certificate[] certificates = LdapCertUtil.findCertificates(dirContext, ((X509CertificateAdapter)x509Certificate).getIssuerAltPrincipal().getName());
        X509Certificate x509Certificate2 = null;
        for (int i = 0; i < certificates.length; ++i) {
            if (certificates[i] != null) {
                x509Certificate2 = certificates[i];
                break;
            }
        }
        if (x509Certificate2 == null) {
            JceUtil.setErrorCode("40015");
            throw new CertValidationException("(fendetra) setCertListFromLdap3280's Certificate's path building Error");
        }
        DebugLog.logLine("assigndCertDN:" + x509Certificate.getSubjectDN());
        DebugLog.logLine("higerCert" + x509Certificate2.getSubjectDN());
        if (this.localStorePath != null) {
            storeLocalCert(this.localStorePath + "/" + x509Certificate.getIssuerDN().getName(), x509Certificate2);
        }
        return x509Certificate2;
    }

    /**
     * True when the first certificate's issuer DN exactly equals the second's subject DN; key
     * identifiers are not compared.
     */
    private static boolean isIssuerOf(final X509CertificateAdapter x509CertificateAdapter, final X509CertificateAdapter x509CertificateAdapter2) {
        boolean b;
        if (x509CertificateAdapter.getIssuerDN().getName().equals(x509CertificateAdapter2.getSubjectDN().getName())) {
            b = true;
        }
        else {
            b = false;
        }
        return b;
    }

    /**
     * Stricter than isIssuerOf: the DNs must match exactly, and KeyIdentifierUtil must find the
     * subject's authority key identifier equal to the issuer's subject key identifier. Each
     * failure is logged with both sides, the identifiers in hex.
     */
    private static boolean isCertIssuedByIssuer(final X509CertificateAdapter x509CertificateAdapter, final X509CertificateAdapter x509CertificateAdapter2) {
        final String name = x509CertificateAdapter2.getSubjectDN().getName();
        final String s2 = x509CertificateAdapter.getIssuerDN().getName();
        DebugLog.logLine(">> DEBUG << ValidateCert.isCertIssuedbyIssuer() : " + x509CertificateAdapter.getSubjectDN().getName());
        if (!name.equals(s2)) {
            DebugLog.logLine("ValidateCert.isCertIssuedbyIssuer() : Issuer's subject's DN is different from user's issuerDN \nuser(" + x509CertificateAdapter.getSubjectDN().getName() + "," + x509CertificateAdapter.getIssuerDN().getName() + ")issuer(" + x509CertificateAdapter2.getSubjectDN().getName());
            return false;
        }
        if (!KeyIdentifierUtil.matches(x509CertificateAdapter.getAuthorityKeyIdentifier(), x509CertificateAdapter2.getSubjectKeyIdentifier())) {
            DebugLog.logLine("ValidateCert.isCertIssuedbyIssuer() : Issuer's SubjectKeyIdentifier is different from user's AuthorityKeyIdentifier \nuser(" + x509CertificateAdapter.getSubjectDN().getName() + ") : AKI :" + HexBits.toHexString(x509CertificateAdapter.getAuthorityKeyIdentifier()) + "\nissuer(" + x509CertificateAdapter2.getSubjectDN().getName() + ") : SKI :" + HexBits.toHexString(x509CertificateAdapter2.getSubjectKeyIdentifier()));
            return false;
        }
        return true;
    }

    private static boolean isAlwaysTrue() {
        return true;
    }

    /**
     * If b is true, every input passes. Otherwise the result is true when some OID of the
     * certificate exactly equals some entry of the vector; for example, ["1.2.3","9.9"] against
     * ["9.9"] passes. A null array or vector gives false.
     */
    private static boolean matchPolicy(final String[] array, final Vector vector, final boolean b) {
        if (b) {
            return true;
        }
        if (array != null && vector != null) {
            for (int i = 0; i < array.length; ++i) {
                for (int j = 0; j < vector.size(); ++j) {
                    DebugLog.logLine("cert : " + array[i]);
                    DebugLog.logLine("init : " + (String) vector.get(j));
                    if (array[i].equals((String) vector.get(j))) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * True when either flag is set; otherwise true only when the two vectors share at least one
     * string. A null vector with both flags false gives false.
     */
    private static boolean hasCommonPolicy(final Vector vector, final boolean b, final Vector vector2, final boolean b2) {
        if (b || b2) {
            return true;
        }
        if (vector != null && vector2 != null) {
            for (int i = 0; i < vector.size(); ++i) {
                final String s = (String)vector.get(i);
                for (int j = 0; j < vector2.size(); ++j) {
                    if (s.equals((String) vector2.get(j))) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Null policy OIDs give false; otherwise the result is matchPolicy against permittedPolicies.
     */
    private boolean checkPolicyList(final X509CertificateAdapter x509CertificateAdapter) {
        String[] policyOids;
        if ((policyOids = x509CertificateAdapter.getPolicyOids()) == null) {
            return false;
        }
        return matchPolicy(policyOids, this.permittedPolicies, this.policyMatchRequired);
    }

    /**
     * Walks the mappings as pairs (issuer-domain OID, subject-domain OID). When the first OID is
     * already in permittedPolicies or allowedPolicies, the second is added to that list; for
     * example, the pair "1.1","2.2" with "1.1" permitted adds "2.2". The array must have even
     * length; an odd length throws at the last pair.
     */
    private void mapPolicies(final X509CertificateAdapter x509CertificateAdapter) {
        final String[] policyMappings;
        if ((policyMappings = x509CertificateAdapter.getPolicyMappings()) == null) {
            return;
        }
        for (int i = 0; i < policyMappings.length; i += 2) {
            final String s = policyMappings[i];
            final String s2 = policyMappings[i + 1];
            if (this.permittedPolicies != null && this.permittedPolicies.contains(s)) {
                this.permittedPolicies.addElement(s2);
            }
        }
        for (int j = 0; j < policyMappings.length; j += 2) {
            final String s3 = policyMappings[j];
            final String s4 = policyMappings[j + 1];
            if (this.allowedPolicies != null && this.allowedPolicies.contains(s3)) {
                this.allowedPolicies.addElement(s4);
            }
        }
    }

    /**
     * Changes vector in place and always returns true; a null vector or array leaves it untouched.
     * With b set, the vector becomes a copy of the certificate's OIDs. Otherwise only the entries
     * that also occur in array are kept, once per match, so [A,B] with [B,C] leaves [B].
     */
    private static boolean intersectPolicies(final Vector vector, final boolean b, final String[] array) {
        final Vector<String> vector2 = new Vector<String>();
        if (vector == null || array == null) {
            return true;
        }
        if (b) {
            vector.removeAllElements();
            for (int i = 0; i < array.length; ++i) {
                vector.addElement(array[i]);
            }
            return true;
        }
        for (int j = 0; j < vector.size(); ++j) {
            final String s = (String)vector.get(j);
            for (int k = 0; k < array.length; ++k) {
                if (s.equals(array[k])) {
                    vector2.addElement(array[k]);
                }
            }
        }
        vector.removeAllElements();
        vector.addAll(vector2);
        return true;
    }

    /**
     * A null certificate gives false, and a non-critical or absent policies extension gives true.
     * A critical one must pass matchPolicy, after which allowedPolicies is narrowed.
     */
    private boolean checkAllowablePolicy(final X509CertificateAdapter x509CertificateAdapter) {
        if (x509CertificateAdapter == null) {
            return false;
        }
        if (x509CertificateAdapter.isExtensionCritical(Extension.CERTIFICATE_POLICIES)) {
            final String[] policyOids;
            if (!matchPolicy(policyOids = x509CertificateAdapter.getPolicyOids(), this.permittedPolicies, this.policyMatchRequired)) {
                return false;
            }
            intersectPolicies(this.allowedPolicies, this.policyWildcard, policyOids);
        }
        return true;
    }

    /**
     * A negative basic constraints value, which the other checks here read as "not a CA", gives
     * false; otherwise the limit drops to the certificate's value when that is lower.
     */
    private boolean checkBasicConstraints(final X509CertificateAdapter x509CertificateAdapter) {
        int basicConstraints;
        if ((basicConstraints = x509CertificateAdapter.getBasicConstraints()) < 0) {
            return false;
        }
        if (basicConstraints < this.basicConstraintsLimit) {
            this.basicConstraintsLimit = basicConstraints;
        }
        return true;
    }

    /**
     * Reads bit n of the key usage array (5 is keyCertSign, 6 cRLSign, 0 digitalSignature, 2
     * keyEncipherment). Without a key usage extension, it answers true for a self-issued
     * certificate (subject equals issuer, ignoring case) and false otherwise.
     */
    private static boolean hasKeyUsage(final X509CertificateAdapter x509CertificateAdapter, final int n) {
        final boolean[] keyUsage;
        boolean b;
        if ((keyUsage = x509CertificateAdapter.getKeyUsage()) == null) {
            if (x509CertificateAdapter.getSubjectDN().getName().equalsIgnoreCase(x509CertificateAdapter.getIssuerDN().getName())) {
                b = true;
            }
            else {
                b = false;
            }
        }
        else {
            b = keyUsage[n];
        }
        return b;
    }

    private static boolean isAlwaysAccepted() {
        return true;
    }

    /**
     * The same rule verifyCertPair applies inline: each policy-constraint value plus position n
     * lowers the matching position limit when smaller. For example, requireExplicitPolicy 0 at
     * position 2 pulls a higher explicitPolicyRemaining down to 2. Without policy constraints,
     * both limits stay as they are.
     */
    private void updatePathLengths(final X509CertificateAdapter x509CertificateAdapter, final int n) {
        final int[] policyConstraints;
        if ((policyConstraints = x509CertificateAdapter.getPolicyConstraints()) == null) {
            return;
        }
        if (policyConstraints[0] + n < this.explicitPolicyRemaining) {
            this.explicitPolicyRemaining = policyConstraints[0] + n;
        }
        if (policyConstraints[1] + n < this.inhibitPolicyRemaining) {
            this.inhibitPolicyRemaining = policyConstraints[1] + n;
        }
    }

    /**
     * Role 1 needs keyEncipherment (index 2) and role 2 needs digitalSignature (index 0); every
     * other role gives false. A certificate without key usage passes only when self-issued,
     * through hasKeyUsage.
     */
    private static boolean checkKeyUsageForRole(final X509CertificateAdapter x509CertificateAdapter, final int n) {
        if (n == 1) {
            if (hasKeyUsage(x509CertificateAdapter, 2)) {
                return true;
            }
        }
        else if (n == 2) {
            return hasKeyUsage(x509CertificateAdapter, 0);
        }
        return false;
    }

    /**
     * True when every index listed in array2 is set in array; an empty index list gives true.
     */
    private static boolean allUsagesSet(final boolean[] array, final int[] array2) {
        boolean b = true;
        for (int i = 0; i < array2.length; ++i) {
            if (!array[array2[i]]) {
                b = false;
                break;
            }
        }
        return b;
    }

    /**
     * Checks that the key usage bits fit the extended key usage, returning true as soon as one
     * listed purpose has all its required bits set. Purposes other than the five below never
     * match, so a certificate carrying only such purposes gives false.
     */
    private static boolean checkExtendedKeyUsage(final X509CertificateAdapter x509CertificateAdapter) {
        // Required bits by KeyUsage index (0 digitalSignature, 1 nonRepudiation, 2
        // keyEncipherment, 4 keyAgreement): serverAuth needs 0, 2 and 4; clientAuth 0 and 4;
        // codeSigning only 0 (new int[1] holds a single zero); emailProtection 0, 1, 2 and 4;
        // timeStamping 0 and 1.
        final int[] array2 = { 0, 2, 4 };
        final int[] array3 = { 0, 4 };
        final int[] array4 = new int[1];
        final int[] array5 = { 0, 1, 2, 4 };
        final int[] array6 = { 0, 1 };
        boolean b = false;
        final ASN1ObjectIdentifier[] extKeyUsageEntries = (ASN1ObjectIdentifier[])x509CertificateAdapter.getExtKeyUsageEntries();
        final boolean[] keyUsage = x509CertificateAdapter.getKeyUsage();
        for (int i = 0; i < extKeyUsageEntries.length; ++i) {
            if (extKeyUsageEntries[i].equals(KeyPurposeId.serverAuth)) {
                if (allUsagesSet(keyUsage, array2)) {
                    b = true;
                    break;
                }
            }
            else if (extKeyUsageEntries[i].equals(KeyPurposeId.clientAuth)) {
                if (allUsagesSet(keyUsage, array3)) {
                    b = true;
                    break;
                }
            }
            else if (extKeyUsageEntries[i].equals(KeyPurposeId.codeSigning)) {
                if (allUsagesSet(keyUsage, array4)) {
                    b = true;
                    break;
                }
            }
            else if (extKeyUsageEntries[i].equals(KeyPurposeId.emailProtection)) {
                if (allUsagesSet(keyUsage, array5)) {
                    b = true;
                    break;
                }
            }
            else {
                if (extKeyUsageEntries[i].equals(KeyPurposeId.timeStamping) && allUsagesSet(keyUsage, array6)) {
                    b = true;
                    break;
                }
                continue;
            }
        }
        return b;
    }

    /**
     * Looks only at array[0] and returns it when its subject DN exactly equals s; otherwise
     * returns null.
     */
    private static X509CertificateAdapter findIssuerCert(final String s, final X509CertificateAdapter[] array) {
        for (int i = 0; i <= 0; ++i) {
            if (s.equals(array[0].getSubjectDN().getName())) {
                return array[0];
            }
        }
        return null;
    }

    /**
     * With b false, it returns a list holding at most the immediate issuer and leaves
     * certChainLength and the policy and path limits as they were. With b true, it builds the full
     * issuer list and resets them. For example, two issuers found give certChainLength 2,
     * explicitPolicyRemaining and inhibitPolicyRemaining 3, and basicConstraintsLimit 1000,
     * meaning no limit yet.
     */
    private Vector buildCertChain(final X509CertificateAdapter x509CertificateAdapter, final boolean b) throws Exception {
        if (!b) {
            return (Vector)this.buildCertList(x509CertificateAdapter, true);
        }
        DebugLog.logLine("<<fendetra>> 2459 Cert");
        final Vector certChainLength = (Vector)this.buildCertList(x509CertificateAdapter, false);
        this.certChainLength = certChainLength.size();
        this.basicConstraintsLimit = 1000;
        this.explicitPolicyRemaining = this.certChainLength + 1;
        this.inhibitPolicyRemaining = this.certChainLength + 1;
        this.policyWildcard = false;
        return certChainLength;
    }

    /**
     * Builds the issuer list by following caIssuers or distribution point URLs and resets the same
     * fields as buildCertChain; verifyChainWithCounters then derives its counters from
     * certChainLength.
     */
    private Vector buildCertChainFromLdap(final X509CertificateAdapter x509CertificateAdapter) throws Exception {
        final Vector certChainLength = (Vector)this.buildCertListRfc3280(x509CertificateAdapter);
        this.certChainLength = certChainLength.size();
        this.basicConstraintsLimit = 1000;
        this.explicitPolicyRemaining = this.certChainLength + 1;
        this.inhibitPolicyRemaining = this.certChainLength + 1;
        this.policyWildcard = false;
        return certChainLength;
    }

    // Walks up the issuer chain, taking each issuer from the local store or from the directory server
    private Object buildCertList(final X509CertificateAdapter x509CertificateAdapter, final boolean b) throws CertValidationException {
        // The result holds the issuers in walk order, immediate issuer first and root last,
        // without the input certificate.
        final Vector<Certificate> vector = new Vector<Certificate>();
        String s = null;
        try {
            if (x509CertificateAdapter == null) {
                JceUtil.setErrorCode("20007");
                throw new CertValidationException("(fendetra) setCertListFromLdap3's input cert value is null");
            }
            X509Certificate x509Certificate = x509CertificateAdapter;
            String s2 = x509CertificateAdapter.getIssuerDN().getName();
            String s3 = x509CertificateAdapter.getSubjectDN().getName();
            // Stops at a self-signed certificate; with b set, it also stops after the first
            // issuer. s is the mapped lookup name for the current step and is reset to null at the
            // end of each step.
            for (int n = 0; !s2.equals(s3) && (!b || n != 1); ++n) {
                String mappedName;
                // When issuerUrlMap has an entry for the issuer DN, that value replaces the DN
                // both as the directory search name and as the store folder.
                if (this.issuerUrlMap != null && (mappedName = (String)this.issuerUrlMap.get(s2)) != null) {
                    s = mappedName;
                }
                final X509CertificateAdapter[] candidates = new X509CertificateAdapter[1];
                candidates[0] = x509CertificateAdapter;
                // Matches only when the input certificate's own subject equals the issuer DN being
                // looked for; that certificate is then stored if missing and used as the issuer.
                final X509Certificate issuerCert = findIssuerCert(s2, candidates);
                boolean isLocalCert;
                if (s != null) {
                    isLocalCert = hasLocalCert(this.localStorePath, s);
                }
                else {
                    isLocalCert = hasLocalCert(this.localStorePath, s2);
                }
                if (issuerCert != null) {
                    if (!isLocalCert && this.localStorePath != null) {
                        if (s != null) {
                            storeLocalCert(this.localStorePath + "/" + s, issuerCert);
                        }
                        else {
                            storeLocalCert(this.localStorePath + "/" + s2, issuerCert);
                        }
                    }
                    vector.addElement(issuerCert);
                    x509Certificate = issuerCert;
                }
                else {
                    // The server for the lookup comes from the current certificate's CRL
                    // distribution point.
                    final String[] array = LdapCertUtil.parseLdapUrlWithMapping(((X509CertificateAdapter)x509Certificate).getCrlDistributionUri(), this.issuerUrlMap);
                    // Not in the store: the directory is queried, failing when no URL, no
                    // connection or no certificate is available.
                    if (!isLocalCert) {
                        if (array == null) {
                            JceUtil.setErrorCode("50006");
                            throw new FendetraNamingException("(fendetra) setCertListFromLdap3' ldapurl generate error");
                        }
                        DirContext dirContext;
                        if ((dirContext = this.findDirContext(array[0])) == null) {
                            dirContext = LdapCertUtil.createAuthenticatedContext(array[0], this.ldapUserDn, this.ldapPassword);
                            this.addDirContext(dirContext);
                        }
                        if (dirContext == null) {
                            JceUtil.setErrorCode("50031");
                            throw new NamingException("(fendetra) setCertListFromLdap3's No directory server information.");
                        }
                        X509Certificate[] certificates;
                        if (s != null) {
                            certificates = LdapCertUtil.findCertificates(dirContext, s);
                        }
                        else {
                            certificates = LdapCertUtil.findCertificates(dirContext, s2);
                        }
                        int i;
                        // Adds the first non-null certificate returned and makes it the current
                        // one; it is saved to the store when a path is set.
                        for (i = 0; i < certificates.length; ++i) {
                            if (certificates[i] != null) {
                                vector.addElement(certificates[i]);
                                break;
                            }
                        }
                        if (vector.size() == 0) {
                            JceUtil.setErrorCode("40015");
                            throw new CertValidationException("(fendetra) setCertListFromLdap3's Certificate's path building Error");
                        }
                        x509Certificate = certificates[i];
                        if (this.localStorePath != null) {
                            if (s != null) {
                                storeLocalCert(this.localStorePath + "/" + s, certificates[i]);
                            }
                            else {
                                storeLocalCert(this.localStorePath + "/" + s2, certificates[i]);
                            }
                        }
                    }
                    else {
                        // In the store: the certificate is loaded, and if loading fails, for
                        // example for an expired certificate, the same directory lookup is used
                        // instead.
                        if (s != null) {
                            x509Certificate = (X509Certificate)loadLocalCert(this.localStorePath, s);
                        }
                        else {
                            x509Certificate = (X509Certificate)loadLocalCert(this.localStorePath, s2);
                        }
                        if (x509Certificate == null) {
                            if (array == null) {
                                JceUtil.setErrorCode("50006");
                                throw new FendetraNamingException("(fendetra) setCertListFromLdap3' ldapurl generate error");
                            }
                            DirContext dirContext2;
                            if ((dirContext2 = this.findDirContext(array[0])) == null) {
                                dirContext2 = LdapCertUtil.createAuthenticatedContext(array[0], this.ldapUserDn, this.ldapPassword);
                                this.addDirContext(dirContext2);
                            }
                            if (dirContext2 == null) {
                                JceUtil.setErrorCode("50031");
                                throw new NamingException("(fendetra) setCertListFromLdap3's No directory server information.");
                            }
                            X509Certificate[] certificates2;
                            if (s != null) {
                                certificates2 = LdapCertUtil.findCertificates(dirContext2, s);
                            }
                            else {
                                certificates2 = LdapCertUtil.findCertificates(dirContext2, s2);
                            }
                            int j;
                            for (j = 0; j < certificates2.length; ++j) {
                                if (certificates2[j] != null) {
                                    vector.addElement(certificates2[j]);
                                    break;
                                }
                            }
                            if (vector.size() == 0) {
                                JceUtil.setErrorCode("40015");
                                throw new CertValidationException("(fendetra) setCertListFromLdap3's Certificate's path building Error");
                            }
                            x509Certificate = certificates2[j];
                            if (this.localStorePath != null) {
                                if (s != null) {
                                    storeLocalCert(this.localStorePath + "/" + s, certificates2[j]);
                                }
                                else {
                                    storeLocalCert(this.localStorePath + "/" + s2, certificates2[j]);
                                }
                            }
                        }
                        else {
                            vector.addElement(x509Certificate);
                        }
                    }
                }
                // Moves up: the issuer just found becomes the current certificate.
                s2 = x509Certificate.getIssuerDN().getName();
                s3 = x509Certificate.getSubjectDN().getName();
                s = null;
            }
            return vector;
        }
        catch (Exception ex) {
            if (JceUtil.getErrorCode() == 0) {
                JceUtil.setErrorCode("50047");
            }
            throw new CertValidationException("(fendetra) ValidateCert : setCertListFromLdap3's process Error    " + ex.toString());
        }
    }

    /**
     * Builds the issuer list, immediate issuer first, by calling obtainHigherCert until a
     * self-signed certificate is reached. Each new issuer must pass checkAuthorityKeyId against
     * the certificate below it, so a key identifier mismatch stops the walk. Any failure sets a
     * path-building code if none is set yet and is rethrown as CertValidationException.
     */
    private Object buildCertListRfc3280(final X509CertificateAdapter x509CertificateAdapter) throws CertValidationException {
        final Vector<Certificate> vector = new Vector<Certificate>();
        X509Certificate x509Certificate = null;
        try {
            if (x509CertificateAdapter == null) {
                JceUtil.setErrorCode("20007");
                throw new CertValidationException("(fendetra) setCertListFromLdap3280's input cert value is null");
            }
            x509Certificate = x509CertificateAdapter;
            String name = x509CertificateAdapter.getIssuerDN().getName();
            String name2 = x509CertificateAdapter.getSubjectDN().getName();
            while (!name.equals(name2)) {
                final X509Certificate obtainHigherCert = this.obtainHigherCert(x509Certificate);
                checkAuthorityKeyId((X509CertificateAdapter)x509Certificate, (X509CertificateAdapter)obtainHigherCert);
                vector.addElement(obtainHigherCert);
                name = obtainHigherCert.getIssuerDN().getName();
                name2 = obtainHigherCert.getSubjectDN().getName();
                DebugLog.logLine("issuercert : issuerDN : " + name + ",\n subjectDN : " + name2);
                x509Certificate = obtainHigherCert;
            }
        }
        catch (Exception ex) {
            if (JceUtil.getErrorCode() == 0) {
                JceUtil.setErrorCode("50047");
            }
            throw new CertValidationException("(fendetra) ValidateCert : setCertListFromLdap3280's process Error    " + ex.toString());
        }
        return vector;
    }

    /**
     * Resets the per-chain state: pathDepth from certChainLength, the six name-constraint lists to
     * empty, the three policy counters to 0 or pathDepth + 1 according to their flags, and
     * pathLengthCount to pathDepth. With the default flags and two issuers: pathDepth 3,
     * explicitPolicyCount 0, the other two counters 4, and pathLengthCount 3.
     */
    private boolean initState() {
        this.pathDepth = this.certChainLength + 1;
        this.crlCheckDate = new Date();
        this.permittedDirNames = new Vector();
        this.permittedEmails = new Vector();
        this.permittedUris = new Vector();
        this.excludedDirNames = new Vector();
        this.excludedEmails = new Vector();
        this.excludedUris = new Vector();
        if (this.explicitPolicyRequired) {
            this.explicitPolicyCount = 0;
        }
        else {
            this.explicitPolicyCount = this.pathDepth + 1;
        }
        if (this.inhibitPolicyMapping) {
            this.policyMappingCount = 0;
        }
        else {
            this.policyMappingCount = this.pathDepth + 1;
        }
        if (this.inhibitAnyPolicy) {
            this.inhibitAnyCount = 0;
        }
        else {
            this.inhibitAnyCount = this.pathDepth + 1;
        }
        this.pathLengthCount = this.pathDepth;
        return true;
    }

    /**
     * Verifies from the root down with verifyCertPair, passing each certificate's position counted
     * from the root. With issuers [I1, I2, R]: R against itself at 1, I2 by R at 2, I1 by I2 at 3,
     * then the input certificate by I1 at 4. With b false only the last step runs, and contexts
     * are closed once every step has passed.
     */
    private boolean verifyChain(final X509CertificateAdapter x509CertificateAdapter, final Vector vector, final boolean b, final int n) throws Exception {
        if (b) {
            this.verifyCertPair((X509CertificateAdapter)vector.lastElement(), (X509CertificateAdapter)vector.lastElement(), n, 1);
            for (int i = vector.size() - 1; i > 0; --i) {
                this.verifyCertPair((X509CertificateAdapter)vector.get(i - 1), (X509CertificateAdapter)vector.get(i), n, vector.size() - i + 1);
            }
        }
        this.verifyCertPair(x509CertificateAdapter, (X509CertificateAdapter)vector.firstElement(), n, vector.size() + 1);
        this.closeDirContexts();
        return true;
    }

    private boolean verifyChainWithCounters(final X509CertificateAdapter x509CertificateAdapter, final Vector vector, final boolean b, final int n) throws Exception {
        this.pathDepth = this.certChainLength + 1;
        this.crlCheckDate = new Date();
        this.permittedDirNames = new Vector();
        this.permittedEmails = new Vector();
        this.permittedUris = new Vector();
        this.excludedDirNames = new Vector();
        this.excludedEmails = new Vector();
        this.excludedUris = new Vector();
        if (this.explicitPolicyRequired) {
            this.explicitPolicyCount = 0;
        }
        else {
            this.explicitPolicyCount = this.pathDepth + 1;
        }
        if (this.inhibitPolicyMapping) {
            this.policyMappingCount = 0;
        }
        else {
            this.policyMappingCount = this.pathDepth + 1;
        }
        if (this.inhibitAnyPolicy) {
            this.inhibitAnyCount = 0;
        }
        else {
            this.inhibitAnyCount = this.pathDepth + 1;
        }
        this.pathLengthCount = this.pathDepth;
        if (b) {
            // The root is checked against itself, so its signature is verified with its own key.
            this.verifyCertPairBasic((X509CertificateAdapter)vector.lastElement(), (X509CertificateAdapter)vector.lastElement(), n);
            for (int i = vector.size() - 1; i > 0; --i) {
                final X509CertificateAdapter x509CertificateAdapter2 = (X509CertificateAdapter)vector.get(i - 1);
                final X509CertificateAdapter x509CertificateAdapter3 = (X509CertificateAdapter)vector.get(i);
                DebugLog.logLine("issuerCertList [" + i + "] : " + x509CertificateAdapter2.getSubjectDN() + "," + x509CertificateAdapter3.getSubjectDN());
                vector.size();
                this.verifyCertPairBasic(x509CertificateAdapter2, x509CertificateAdapter3, n);
            }
        }
        final X509CertificateAdapter x509CertificateAdapter4 = x509CertificateAdapter;
        final X509CertificateAdapter x509CertificateAdapter5 = (X509CertificateAdapter)vector.firstElement();
        vector.size();
        this.verifyCertPairBasic(x509CertificateAdapter4, x509CertificateAdapter5, n);
        this.closeDirContexts();
        return true;
    }

    /**
     * Checks subject x509CertificateAdapter against issuer x509CertificateAdapter2 at position n2
     * (1 for the root) for role n; basic constraints decide whether the subject is a CA. It checks
     * revocation (a CRL for end entities, an ARL for CAs, from the store or a directory),
     * signature, dates, issuer name and key identifiers. Position-based policy rules, CA path
     * length, key usage and the extended key usage check follow. Returns true or throws
     * CertValidationException.
     */
    private boolean verifyCertPair(final X509CertificateAdapter x509CertificateAdapter, final X509CertificateAdapter x509CertificateAdapter2, final int n, final int n2) throws CertValidationException {
        DirContext dirContext = null;
        X509CRL x509CRL = null;
        boolean b = false;
        boolean b2 = false;
        int n3 = 0;
        try {
            final String s = x509CertificateAdapter.getIssuerDN().getName();
            final String s2 = x509CertificateAdapter.getSubjectDN().getName();
            DebugLog.logLine("usercert:subjectDn : " + x509CertificateAdapter.getSubjectDN().getName() + ", issuerCert:subjectDn :" + x509CertificateAdapter2.getSubjectDN().getName());
            if (s.equals(s2)) {
                b2 = true;
            }
            // A non-negative basic constraints value makes the subject a CA, which selects the ARL
            // file and lookup mode and the CA rules below.
            if (x509CertificateAdapter.getBasicConstraints() >= 0) {
                b = true;
            }
            final String[] array;
            if ((array = LdapCertUtil.parseLdapUrlWithMapping(x509CertificateAdapter.getCrlDistributionUri(), this.issuerUrlMap)) == null && !b2) {
                JceUtil.setErrorCode("50006");
                throw new FendetraNamingException("(fendetra) verifyCertificate' ldapurl generate error");
            }
            // A self-issued certificate without a distribution point returns true at once, before
            // any signature, date or policy check.
            if (array == null && b2) {
                return true;
            }
            // mode 1 checks revocation of end-entity certificates only
            if (this.revocationMode == 0 || (!b && this.revocationMode == 1)) {
                // Reuses a pooled context. A new one is opened when none is pooled and either no
                // cached file exists for this DN or there is no store.
                dirContext = this.findDirContext(array[0]);
                boolean hasCachedCrl = false;
                if (this.useLocalCache) {
                    hasCachedCrl = hasLocalCrlOrArl(this.localStorePath, array[1], b);
                }
                if ((dirContext == null && !hasCachedCrl) || (dirContext == null && this.localStorePath == null)) {
                    dirContext = LdapCertUtil.createAuthenticatedContext(array[0], this.ldapUserDn, this.ldapPassword);
                    this.addDirContext(dirContext);
                }
                if ((dirContext == null && !hasCachedCrl) || (dirContext == null && this.localStorePath == null)) {
                    JceUtil.setErrorCode("50031");
                    throw new NamingException("(fendetra) verifyCertificate's No directory server information.");
                }
            }
            // Fetching happens in a second block under the same mode test. Without a store, CRLs
            // come from the directory. Otherwise they come from the cache (cert.arl for CAs,
            // cert.crl for others) or from the directory, and the first result is saved when
            // caching is on.
            if (this.revocationMode == 0 || (!b && this.revocationMode == 1)) {
                X509CRL[] array2;
                if (this.localStorePath == null) {
                    array2 = LdapCertUtil.findCRLs(dirContext, array[1], b);
                }
                else {
                    X509CRL x509CRL2 = null;
                    if (this.useLocalCache) {
                        x509CRL2 = (X509CRL)loadLocalCrlOrArl(this.localStorePath, array[1], b);
                    }
                    if (x509CRL2 == null) {
                        if (dirContext == null) {
                            dirContext = LdapCertUtil.createAuthenticatedContext(array[0], this.ldapUserDn, this.ldapPassword);
                            this.addDirContext(dirContext);
                        }
                        if (0 < (array2 = LdapCertUtil.findCRLs(dirContext, array[1], b)).length) {
                            ((CrlExt)array2[0]).setCheckDate(new Date());
                            if (this.useLocalCache) {
                                storeLocalCrlOrArl(this.localStorePath + "/" + array[1], array2[0], b);
                            }
                        }
                    }
                    else {
                        (array2 = new X509CRL[1])[0] = x509CRL2;
                    }
                }
                // The first CRL found becomes the one checked, stamped with the current date
                // first.
                if (0 < array2.length) {
                    ((CrlExt)array2[0]).setCheckDate(new Date());
                    x509CRL = array2[0];
                }
            }
            // Signature and validity are checked before the CRL result is used.
            if (this.checkSignature) {
                x509CertificateAdapter.verify(x509CertificateAdapter2.getPublicKey(), "fendetra");
            }
            x509CertificateAdapter.checkValidity();
            // Revocation uses only the first CRL: mode 1 checks non-CA certificates, and mode 0
            // checks every certificate.
            if (this.revocationMode == 1) {
                if (!b && x509CRL.isRevoked(x509CertificateAdapter)) {
                    JceUtil.setErrorCode("50010");
                    throw new CertValidationException("(fendetra) verifyCertificate's : This Certificate is revoked");
                }
            }
            else if (this.revocationMode == 0 && x509CRL.isRevoked(x509CertificateAdapter)) {
                JceUtil.setErrorCode("50010");
                throw new CertValidationException("(fendetra) verifyCertificate's : This Certificate is revoked");
            }
            // With signature checking on, the issuer's subject DN must equal the subject's issuer
            // DN, and KeyIdentifierUtil must match the authority and subject key identifiers.
            // Either failure is logged and ends in an invalid name chain error.
            if (this.checkSignature) {
                final X509CertificateAdapter x509CertificateAdapter3 = x509CertificateAdapter2;
                final X509CertificateAdapter x509CertificateAdapter4 = x509CertificateAdapter;
                final String name3 = x509CertificateAdapter3.getSubjectDN().getName();
                final String s4 = x509CertificateAdapter4.getIssuerDN().getName();
                DebugLog.logLine(">> DEBUG << ValidateCert.isCertIssuedbyIssuer() : " + x509CertificateAdapter4.getSubjectDN().getName());
                boolean b3;
                if (!name3.equals(s4)) {
                    DebugLog.logLine("ValidateCert.isCertIssuedbyIssuer() : Issuer's subject's DN is different from user's issuerDN \nuser(" + x509CertificateAdapter4.getSubjectDN().getName() + "," + x509CertificateAdapter4.getIssuerDN().getName() + ")issuer(" + x509CertificateAdapter3.getSubjectDN().getName());
                    b3 = false;
                }
                else if (!KeyIdentifierUtil.matches(x509CertificateAdapter4.getAuthorityKeyIdentifier(), x509CertificateAdapter3.getSubjectKeyIdentifier())) {
                    DebugLog.logLine("ValidateCert.isCertIssuedbyIssuer() : Issuer's SubjectKeyIdentifier is different from user's AuthorityKeyIdentifier \nuser(" + x509CertificateAdapter4.getSubjectDN().getName() + ") : AKI :" + HexBits.toHexString(x509CertificateAdapter4.getAuthorityKeyIdentifier()) + "\nissuer(" + x509CertificateAdapter3.getSubjectDN().getName() + ") : SKI :" + HexBits.toHexString(x509CertificateAdapter3.getSubjectKeyIdentifier()));
                    b3 = false;
                }
                else {
                    b3 = true;
                }
                if (!b3) {
                    JceUtil.setErrorCode("50011");
                    throw new CertValidationException("(fendetra) verifyCertificate's : Invalid name chain.");
                }
            }
            // n3 starts as the number of critical extensions and goes down by one for each
            // critical extension handled below.
            final HashSet criticalExtensionOIDs;
            if ((criticalExtensionOIDs = (HashSet)x509CertificateAdapter.getCriticalExtensionOIDs()) != null) {
                n3 = criticalExtensionOIDs.size();
            }
            // A non-CA certificate at or past explicitPolicyRemaining must match
            // permittedPolicies. For example, with two issuers the end entity at position 3 is
            // checked, since the limit starts at 3.
            if (!b && this.explicitPolicyRemaining <= n2) {
                if (!this.checkPolicyList(x509CertificateAdapter)) {
                    JceUtil.setErrorCode("50013");
                    throw new CertValidationException("(fendetra) verifyCertificate's : Mismatched initial certificate policy.");
                }
                if (x509CertificateAdapter.isExtensionCritical(Extension.CERTIFICATE_POLICIES)) {
                    --n3;
                }
            }
            // Policy mappings apply while the position is below inhibitPolicyRemaining.
            if (this.inhibitPolicyRemaining > n2) {
                this.mapPolicies(x509CertificateAdapter);
            }
            // A certificate with policies must also pass checkAllowablePolicy, which only acts
            // when the extension is critical.
            if (x509CertificateAdapter.getPolicyOids() != null) {
                if (!this.checkAllowablePolicy(x509CertificateAdapter)) {
                    JceUtil.setErrorCode("50014");
                    throw new CertValidationException("(fendetra) verifyCertificate's : Mismatched allowable certificate policy.");
                }
                if (x509CertificateAdapter.isExtensionCritical(Extension.CERTIFICATE_POLICIES)) {
                    --n3;
                }
            }
            // CA path length: once a limit below 1000 exists, each CA takes one off, and going
            // negative fails. For example, a root with pathLen 1 sets the limit to 1, an
            // intermediate with pathLen 0 lowers it to 0, and a further CA would make it -1.
            if (b) {
                if (this.basicConstraintsLimit < 1000) {
                    --this.basicConstraintsLimit;
                    if (this.basicConstraintsLimit < 0) {
                        JceUtil.setErrorCode("50017");
                        throw new CertValidationException("(fendetra) verifyCertificate's : Wrong CA certification path length.");
                    }
                }
                final X509CertificateAdapter x509CertificateAdapter5 = x509CertificateAdapter;
                final CertValidator certValidator = this;
                int basicConstraints;
                boolean b4;
                // The same rule as checkBasicConstraints, written inline: a non-CA fails, and a
                // lower pathLen becomes the new limit.
                if ((basicConstraints = x509CertificateAdapter5.getBasicConstraints()) < 0) {
                    b4 = false;
                }
                else {
                    if (basicConstraints < certValidator.basicConstraintsLimit) {
                        certValidator.basicConstraintsLimit = basicConstraints;
                    }
                    b4 = true;
                }
                if (!b4) {
                    JceUtil.setErrorCode("50015");
                    throw new CertValidationException("(fendetra) verifyCertificate's : This is not CA certificate ");
                }
                if (x509CertificateAdapter.isExtensionCritical(Extension.BASIC_CONSTRAINTS)) {
                    --n3;
                }
                // A critical key usage on a CA must include keyCertSign.
                if (x509CertificateAdapter.isExtensionCritical(Extension.KEY_USAGE)) {
                    if (!hasKeyUsage(x509CertificateAdapter, 5)) {
                        JceUtil.setErrorCode("300023");
                        throw new CertValidationException("(fendetra) verifyCertificate's CA Certificate's Key usage(keyCertSign) error.");
                    }
                    --n3;
                }
                if (x509CertificateAdapter.isExtensionCritical(Extension.POLICY_MAPPINGS)) {
                    --n3;
                }
                // The same position-based lowering as updatePathLengths, written inline.
                final int n4 = n2;
                final X509CertificateAdapter x509CertificateAdapter6 = x509CertificateAdapter;
                final CertValidator certValidator2 = this;
                int[] policyConstraints;
                if ((policyConstraints = x509CertificateAdapter6.getPolicyConstraints()) != null) {
                    if (policyConstraints[0] + n4 < certValidator2.explicitPolicyRemaining) {
                        certValidator2.explicitPolicyRemaining = policyConstraints[0] + n4;
                    }
                    if (policyConstraints[1] + n4 < certValidator2.inhibitPolicyRemaining) {
                        certValidator2.inhibitPolicyRemaining = policyConstraints[1] + n4;
                    }
                }
                if (x509CertificateAdapter.isExtensionCritical(Extension.POLICY_CONSTRAINTS)) {
                    --n3;
                }
            }
            else if (n != 4) {
                // End-entity certificates need the bit for their role; role 4 skips this check.
                if (!checkKeyUsageForRole(x509CertificateAdapter, n)) {
                    JceUtil.setErrorCode("50023");
                    throw new CertValidationException("(fendetra) verifyCertificate's User Certificate's Key usage error.");
                }
            }
            // Key usage and extended key usage must agree through checkExtendedKeyUsage only when
            // both extensions are critical and key usage is present.
            if (x509CertificateAdapter.isExtensionCritical(Extension.EXTENDED_KEY_USAGE) && x509CertificateAdapter.getKeyUsage() != null && x509CertificateAdapter.isExtensionCritical(Extension.KEY_USAGE) && !checkExtendedKeyUsage(x509CertificateAdapter)) {
                JceUtil.setErrorCode("50018");
                throw new CertValidationException("(fendetra) verifyCertificate's Mismatch extended key usage and key usage.");
            }
            if (n3 == 0) {
                return true;
            }
            return true;
        }
        catch (Exception ex) {
            if (JceUtil.getErrorCode() == 0) {
                JceUtil.setErrorCode("300032");
            }
            throw new CertValidationException("(fendetra) ValidateCert : verifyCertificate's process Error    " + ex.toString());
        }
    }

    /**
     * Checks subject against issuer for role n, using the counters reset by
     * verifyChainWithCounters. Self-issued certificates are roots and must be CAs, and a path
     * length constraint also marks a CA. CRLs come from an HTTP URL or from a directory with the
     * local cache; they are matched to the certificate, verified and searched. Signature, dates,
     * issuer, name constraints, policies, counters and key usage are then checked. Returns true or
     * throws.
     */
    private boolean verifyCertPairBasic(final X509CertificateAdapter x509CertificateAdapter, final X509CertificateAdapter x509CertificateAdapter2, final int n) throws CertValidationException {
        boolean b = false;
        int n2 = 0;
        try {
            final String s = x509CertificateAdapter.getIssuerDN().getName();
            final String s2 = x509CertificateAdapter.getSubjectDN().getName();
            DebugLog.logLine("verifyCertificate3280() : subjectDN :" + s2);
            if (s.equals(s2)) {
                if (!x509CertificateAdapter.isCa()) {
                    JceUtil.setErrorCode("50016");
                    throw new CertValidationException("(fendetra) 3280's Root CA Cert format Wrong");
                }
                n2 = 1;
                b = true;
            }
            if (x509CertificateAdapter.hasPathLenConstraint()) {
                if (!x509CertificateAdapter.isCa()) {
                    JceUtil.setErrorCode("50016");
                    throw new CertValidationException("(fendetra) 3280's CA Cert format Wrong");
                }
                b = true;
            }
            String[] array;
            // Only roots may lack a distribution point; a root without one skips revocation
            // entirely.
            if ((array = LdapCertUtil.parseLdapUrlWithMapping(x509CertificateAdapter.getCrlDistributionUri(), this.issuerUrlMap)) == null && n2 == 0) {
                JceUtil.setErrorCode("50006");
                throw new FendetraNamingException("(fendetra) verifyCertificate3280's not found CRL DP's ldap-url from 3280 Cert.");
            }
            if (array != null) {
                String s4;
                // An HTTP distribution point keeps its URL in s4; otherwise s4 is the CRL DN
                // without quotes or backslashes, used as the cache folder name.
                if (array != null && array[0].startsWith("http")) {
                    s4 = array[0];
                }
                else {
                    String s3 = null;
                    if (array[1].indexOf("\"") != -1) {
                        s3 = stripQuotes(array[1]);
                    }
                    else if (array[1].indexOf("\\") != -1) {
                        s3 = stripBackslashes(array[1]);
                    }
                    else {
                        s3 = array[1];
                    }
                    s4 = s3;
                }
                // mode 1 checks revocation of end-entity certificates only
                if (this.revocationMode == 0 || (!b && this.revocationMode == 1)) {
                    X509CRL[] array2 = null;
                    // s4 equals the URL only on the HTTP path, where the CRL is downloaded and
                    // parsed directly, with no cache or directory involved.
                    if (array[0].equals(s4)) {
                        array2 = new X509CRL[1];
                        final InputStream openStream = new URL(array[0]).openStream();
                        try {
                            array2[0] = (X509CRL)CertificateFactory.getInstance("X509", "fendetra").generateCRL(openStream);
                        }
                        finally {
                            openStream.close();
                        }
                    }
                    else {
                        // Directory path: reuses a pooled context, opening one when none is pooled
                        // and either no cached cert.crl exists or there is no store.
                        DirContext dirContext = this.findDirContext(array[0]);
                        boolean hasCachedCrl = false;
                        if (this.useLocalCache) {
                            hasCachedCrl = hasLocalCrl(this.localStorePath, s4);
                        }
                        if ((dirContext == null && !hasCachedCrl) || (dirContext == null && this.localStorePath == null)) {
                            dirContext = LdapCertUtil.createAuthenticatedContext(array[0], this.ldapUserDn, this.ldapPassword);
                            this.addDirContext(dirContext);
                        }
                        if ((dirContext == null && !hasCachedCrl) || (dirContext == null && this.localStorePath == null)) {
                            JceUtil.setErrorCode("50031");
                            throw new CertValidationException("(fendetra) verifyCertificate3280's No directory server information.");
                        }
                        // Without a store, CRLs come straight from the directory along with the CA
                        // flag. With a store, the cached cert.crl is preferred, and a fetched CRL
                        // is stamped with crlCheckDate and saved under s4 when caching is on.
                        if (this.localStorePath == null) {
                            array2 = LdapCertUtil.findCRLs(dirContext, array[1], b);
                        }
                        else {
                            X509CRL x509CRL = null;
                            if (this.useLocalCache) {
                                x509CRL = (X509CRL)loadLocalCrl(this.localStorePath, s4);
                            }
                            if (x509CRL == null) {
                                if (dirContext == null) {
                                    dirContext = LdapCertUtil.createAuthenticatedContext(array[0], this.ldapUserDn, this.ldapPassword);
                                    this.addDirContext(dirContext);
                                }
                                if (0 < (array2 = LdapCertUtil.findCRLs(dirContext, array[1], b)).length) {
                                    ((CrlExt)array2[0]).setCheckDate(this.crlCheckDate);
                                    if (this.useLocalCache) {
                                        storeLocalCrl(this.localStorePath + "/" + s4, array2[0]);
                                    }
                                }
                            }
                            else {
                                (array2 = new X509CRL[1])[0] = x509CRL;
                            }
                        }
                    }
                    // Whatever its source, the first CRL is stamped with the current time right
                    // before the checks.
                    if (0 < array2.length) {
                        ((CrlExt)array2[0]).setCheckDate(new Date());
                    }
                    if (0 < array2.length) {
                        boolean b2 = false;
                        // For an indirect CRL, the certificate's CRL issuer name must match the
                        // CRL's issuer. Otherwise the three parts of the certificate's authority
                        // key information must all be present and equal, ignoring case, to the
                        // CRL's issuer parts, the same rule as matchKeyTriple.
                        if (((CrlExt)array2[0]).isIndirectCrl()) {
                            b2 = x509CertificateAdapter.getCrlIssuerName().equalsIgnoreCase(((CrlExt)array2[0]).getIssuerPrincipal().getName());
                        }
                        else {
                            final String[] authorityKeyInfo = x509CertificateAdapter.getAuthorityKeyInfo();
                            final String[] issuerParts = ((CrlExt)array2[0]).getIssuerParts();
                            if (issuerParts == null || authorityKeyInfo[0] == null || authorityKeyInfo[1] == null || authorityKeyInfo[2] == null || issuerParts[0] == null || issuerParts[1] == null || issuerParts[2] == null) {
                                b2 = false;
                            }
                            else if (!authorityKeyInfo[0].equalsIgnoreCase(issuerParts[0])) {
                                b2 = false;
                            }
                            else if (!authorityKeyInfo[1].equalsIgnoreCase(issuerParts[1])) {
                                b2 = false;
                            }
                            else {
                                b2 = authorityKeyInfo[2].equalsIgnoreCase(issuerParts[2]);
                            }
                        }
                        if (!b2) {
                            JceUtil.setErrorCode("300017");
                            throw new CertValidationException("(fendetra) verifyCertificate3280's 3280 Cert : CRL issuer something wrong");
                        }
                        // A certificate that names no CRL issuer must have the name from
                        // getIssuerAltPrincipal equal to the CRL's issuer.
                        if (x509CertificateAdapter.getCrlIssuerName() == null && !x509CertificateAdapter.getIssuerAltPrincipal().getName().equalsIgnoreCase(((CrlExt)array2[0]).getIssuerPrincipal().getName())) {
                            JceUtil.setErrorCode("300021");
                            throw new CertValidationException("(fendetra) verifyCertificate3280's 3280 Cert : subjectCert isser DN different CRL issuer DN");
                        }
                        // Same issuing distribution point rule as in verifyCert3280WithUrl: the
                        // server and DN parts are compared with the certificate's distribution
                        // point, or the DN part with its CRL issuer name.
                        if (((CrlExt)array2[0]).getIssuingDistPoint() != null) {
                            if (x509CertificateAdapter.hasCrlDistributionPoints()) {
                                final String[] parseLdapUrl = LdapCertUtil.parseLdapUrl(((CrlExt)array2[0]).getIssuingDistPoint());
                                final String[] parseLdapUrl2 = LdapCertUtil.parseLdapUrl(x509CertificateAdapter.getCrlDistributionUri());
                                if (!parseLdapUrl[0].equalsIgnoreCase(parseLdapUrl2[0]) || !parseLdapUrl[1].equalsIgnoreCase(parseLdapUrl2[1])) {
                                    JceUtil.setErrorCode("300022");
                                    throw new CertValidationException("(fendetra) verifyCertificate3280's 3280 Cert : CRLIDP DistributionPointName 1 different IDP DistributionPointName");
                                }
                            }
                            else {
                                final String[] parseLdapUrl3 = LdapCertUtil.parseLdapUrl(((CrlExt)array2[0]).getIssuingDistPoint());
                                final String crlIssuerName = x509CertificateAdapter.getCrlIssuerName();
                                if (!parseLdapUrl3[1].equalsIgnoreCase(crlIssuerName)) {
                                    JceUtil.setErrorCode("300022");
                                    throw new CertValidationException("(fendetra) verifyCertificate3280's 3280 Cert : CRLIDP DistributionPointName 2 different IDP DistributionPointName");
                                }
                            }
                        }
                        // A critical key usage on the subject requires cRLSign on the issuer that
                        // signed the CRL.
                        if (x509CertificateAdapter.isExtensionCritical(Extension.KEY_USAGE) && !hasKeyUsage(x509CertificateAdapter2, 6)) {
                            JceUtil.setErrorCode("300024");
                            throw new CertValidationException("(fendetra) verifyCertificate3280's 3280 Cert : cRLSign Key usage error.");
                        }
                        // The CRL signature is checked with the issuer key for every certificate
                        // in mode 0, and for non-CA ones in mode 1.
                        if (this.revocationMode == 1) {
                            if (!b) {
                                ((CrlExt)array2[0]).verify(x509CertificateAdapter2.getPublicKey(), "fendetra");
                            }
                        }
                        else if (this.revocationMode == 0) {
                            ((CrlExt)array2[0]).verify(x509CertificateAdapter2.getPublicKey(), "fendetra");
                        }
                        if (this.revocationMode == 1) {
                            if (!b) {
                                final CrlExt crlExt;
                                if ((crlExt = (CrlExt)array2[0]).isRevoked(x509CertificateAdapter)) {
                                    final X509CRLEntry revokedCertificate = crlExt.getRevokedCertificate(x509CertificateAdapter.getSerialNumber());
                                    final Set nonCriticalExtensionOIDs = revokedCertificate.getNonCriticalExtensionOIDs();
                                    int reasonCode = -1;
                                    if (nonCriticalExtensionOIDs != null) {
                                        // The extension value is an octet string wrapping the
                                        // encoded reason, so its octets are read again and the
                                        // enumerated value is taken from them.
                                        final BasicOcspResponse reasonOctets = (BasicOcspResponse)Asn1Object.getInstance(revokedCertificate.getExtensionValue("2.5.29.21"));
                                        final Asn1InputStream reasonStream = new Asn1InputStream(reasonOctets.getOctets());
                                        reasonCode = ASN1Enumerated.getInstance((Object) reasonStream.readObject()).getValue().intValue();
                                    }
                                    String s5 = "(fendetra) verifyCertificate3280's 3280 Cert : This Certificate3280 is revoked /" + reasonCode;
                                    // The revocation time is formatted as year-month-day
                                    // hour:minute:second in the default time zone.
                                    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    if (revokedCertificate != null) {
                                        s5 = String.valueOf(s5) + "/" + simpleDateFormat.format(revokedCertificate.getRevocationDate());
                                    }
                                    JceUtil.setErrorCode("50010");
                                    throw new CertValidationException(s5);
                                }
                                // When the certificate names a CRL issuer, its CRL entry, if any,
                                // must give the certificate's issuer DN as certificate issuer.
                                if (x509CertificateAdapter.getCrlIssuerName() != null) {
                                    final CrlEntry crlEntry;
                                    if ((crlEntry = (CrlEntry)((CrlExt)array2[0]).getRevokedCertificate(x509CertificateAdapter.getSerialNumber())) != null && !x509CertificateAdapter.getIssuerDN().getName().equalsIgnoreCase(String.valueOf(crlEntry.getCertificateIssuer()))) {
                                        JceUtil.setErrorCode("300025");
                                        throw new CertValidationException("(fendetra) verifyCertificate3280's 3280 Cert : Cert's Issuer DN value and CRL Entry Extensions's certificateIssuer something wrong");
                                    }
                                }
                            }
                        }
                        else if (this.revocationMode == 0) {
                            // Mode 0 rejects a revoked certificate of any kind, without the reason
                            // and time details.
                            if (((CrlExt)array2[0]).isRevoked(x509CertificateAdapter)) {
                                JceUtil.setErrorCode("50010");
                                throw new CertValidationException("(fendetra) verifyCertificate3280's 3280 Cert : This Certificate3280 is revoked");
                            }
                            if (x509CertificateAdapter.getCrlIssuerName() != null) {
                                final CrlEntry crlEntry2;
                                if ((crlEntry2 = (CrlEntry)((CrlExt)array2[0]).getRevokedCertificate(x509CertificateAdapter.getSerialNumber())) != null && !x509CertificateAdapter.getIssuerDN().getName().equalsIgnoreCase(String.valueOf(crlEntry2.getCertificateIssuer()))) {
                                    JceUtil.setErrorCode("300025");
                                    throw new CertValidationException("(fendetra) verifyCertificate3280's 3280 Cert : Cert's Issuer DN value and CRL Entry Extensions's certificateIssuer something wrong");
                                }
                            }
                        }
                    }
                }
            }
            // Signature and validity are checked after revocation; checkValidity uses the current
            // time.
            if (this.checkSignature) {
                x509CertificateAdapter.verify(x509CertificateAdapter2.getPublicKey(), "fendetra");
            }
            x509CertificateAdapter.checkValidity();
            // Non-root certificates must name the issuer's subject DN as their issuer;
            // verifyIssuer only logs a key identifier mismatch.
            if (this.checkSignature && n2 == 0 && !verifyIssuer(x509CertificateAdapter, x509CertificateAdapter2)) {
                JceUtil.setErrorCode("50011");
                throw new CertValidationException("(fendetra) verifyCertificate3280's : Subject 3280 Cert is not Issuer 3280 Cert Error!!! ");
            }
            // Name constraints for non-root certificates: the subject DN, then the first
            // alternative name form found (email, DNS name, directory name). DNS names use the
            // permittedUris and excludedUris lists that filterDnsNames and addDnsName maintain.
            if (n2 == 0) {
                checkPermittedDn(this.permittedDirNames, x509CertificateAdapter.getSubjectDN().getName());
                checkExcludedDn(this.excludedDirNames, x509CertificateAdapter.getSubjectDN().getName());
                if (x509CertificateAdapter.getSubjectAltPrincipal() != null) {
                    if (x509CertificateAdapter.getRfc822Name() != null) {
                        checkPermittedEmail(this.permittedEmails, x509CertificateAdapter.getRfc822Name());
                        checkExcludedEmail(this.excludedEmails, x509CertificateAdapter.getRfc822Name());
                    }
                    else if (x509CertificateAdapter.getDnsName() != null) {
                        checkPermittedDns(this.permittedUris, x509CertificateAdapter.getDnsName());
                        checkExcludedDns(this.excludedUris, x509CertificateAdapter.getDnsName());
                    }
                    else if (x509CertificateAdapter.getDirectoryName() != null) {
                        checkPermittedDn(this.permittedDirNames, x509CertificateAdapter.getDirectoryName());
                        checkExcludedDn(this.excludedDirNames, x509CertificateAdapter.getDirectoryName());
                    }
                }
            }
            // Non-CA certificates must carry policies that pass checkPolicies.
            if (!b) {
                if (x509CertificateAdapter.getPolicyOids() == null) {
                    JceUtil.setErrorCode("20007");
                    throw new CertValidationException("(fendetra) verifyCertificate3280's : Subject 3280 Cert's policy is null");
                }
                if (!this.checkPolicies(x509CertificateAdapter)) {
                    JceUtil.setErrorCode("50013");
                    throw new CertValidationException("(fendetra) verifyCertificate3280's : Subject 3280 Cert's Mismatched certificate policy.");
                }
            }
            // A mapping entry equal to anyPolicy fails the certificate.
            if (x509CertificateAdapter.getPolicyMappings() != null) {
                for (int i = 0; i < x509CertificateAdapter.getPolicyMappings().length; ++i) {
                    if ("2.5.29.32.0".equals(x509CertificateAdapter.getPolicyMappings()[i].toString())) {
                        JceUtil.setErrorCode("300026");
                        throw new CertValidationException("(fendetra) verifyCertificate3280's : 3280 Cert's IssuerDomainPolicy && SubjectDomainPolicy is anyPolicy");
                    }
                }
            }
            // Permitted subtrees narrow one permitted list, chosen by general-name type value 5, 2
            // or 3, while the excluded subtrees below add their name to the matching excluded
            // list.
            if (x509CertificateAdapter.getPermittedSubtreeName() != null) {
                switch (x509CertificateAdapter.getGeneralNameType()) {
                    case 5: {
                        this.permittedDirNames = filterPermittedEmails(this.permittedDirNames, x509CertificateAdapter.getPermittedSubtreeName());
                        break;
                    }
                    case 2: {
                        this.permittedEmails = filterEmailDomain(this.permittedEmails, x509CertificateAdapter.getPermittedSubtreeName());
                        break;
                    }
                    case 3: {
                        this.permittedUris = filterDnsNames(this.permittedUris, x509CertificateAdapter.getPermittedSubtreeName());
                        break;
                    }
                }
            }
            if (x509CertificateAdapter.getExcludedSubtreeName() != null) {
                switch (x509CertificateAdapter.getGeneralNameType()) {
                    case 5: {
                        this.excludedDirNames = addPermittedEmail(this.excludedDirNames, x509CertificateAdapter.getExcludedSubtreeName());
                        break;
                    }
                    case 2: {
                        this.excludedEmails = addEmailDomain(this.excludedEmails, x509CertificateAdapter.getExcludedSubtreeName());
                        break;
                    }
                    case 3: {
                        this.excludedUris = addDnsName(this.excludedUris, x509CertificateAdapter.getExcludedSubtreeName());
                        break;
                    }
                }
            }
            // Counters work as in verifyCert3280WithUrl: one step down per non-root certificate
            // while above 0, capped by requireExplicitPolicy and pathLenConstraint.
            if (n2 == 0) {
                if (this.explicitPolicyCount != 0) {
                    --this.explicitPolicyCount;
                }
                if (this.inhibitAnyCount != 0) {
                    --this.inhibitAnyCount;
                }
                if (this.policyMappingCount != 0) {
                    --this.policyMappingCount;
                }
                if (x509CertificateAdapter.hasPolicyConstraint() && x509CertificateAdapter.getRequireExplicitPolicy() < this.explicitPolicyCount) {
                    this.explicitPolicyCount = x509CertificateAdapter.getRequireExplicitPolicy();
                }
            }
            if (n2 == 0) {
                if (this.pathLengthCount > 0) {
                    --this.pathLengthCount;
                }
                if (x509CertificateAdapter.hasPathLenConstraint() && x509CertificateAdapter.getPathLenConstraint() < this.pathLengthCount) {
                    this.pathLengthCount = x509CertificateAdapter.getPathLenConstraint();
                }
            }
            // CA and end-entity key usage rules are the same as in verifyCert3280WithUrl.
            if (b) {
                if (n2 == 0 && !x509CertificateAdapter.isExtensionCritical(Extension.KEY_USAGE)) {
                    JceUtil.setErrorCode("20007");
                    throw new CertValidationException("(fendetra) verifyCertificate3280's 3280 CA Cert's key usage is null");
                }
                if (x509CertificateAdapter.isExtensionCritical(Extension.KEY_USAGE) && !hasKeyUsage(x509CertificateAdapter, 5)) {
                    JceUtil.setErrorCode("300023");
                    throw new CertValidationException("(fendetra) verifyCertificate3280's 3280 Cert CA's  Key usage's is not keyCertSign value");
                }
            }
            else if (n != 4) {
                if (x509CertificateAdapter.getKeyUsage() == null) {
                    JceUtil.setErrorCode("20007");
                    throw new CertValidationException("(fendetra) verifyCertificate3280's 3280 Cert's Key usage field is null.");
                }
                if (!checkKeyUsageForRole(x509CertificateAdapter, n)) {
                    JceUtil.setErrorCode("50023");
                    throw new CertValidationException("(fendetra) verifyCertificate3280's 3280 Cert's Key usage error.");
                }
            }
            if (n2 == 0 && this.explicitPolicyCount != 0) {
                --this.explicitPolicyCount;
            }
            if (x509CertificateAdapter.hasPolicyConstraint() && x509CertificateAdapter.getRequireExplicitPolicy() < this.explicitPolicyCount) {
                this.explicitPolicyCount = x509CertificateAdapter.getRequireExplicitPolicy();
            }
            return true;
        }
        catch (Exception ex) {
            if (JceUtil.getErrorCode() == 0) {
                JceUtil.setErrorCode("300032");
            }
            throw new CertValidationException("(fendetra) ValidateCert : verifyCertificate3280's process Error    " + ex.toString());
        }
    }

    private static boolean verifyIssuer(final X509CertificateAdapter x509CertificateAdapter, final X509CertificateAdapter x509CertificateAdapter2) {
        boolean b;
        if (x509CertificateAdapter.getIssuerDN().getName().equals(x509CertificateAdapter2.getSubjectDN().getName())) {
            b = true;
        }
        else {
            b = false;
        }
        if (!KeyIdentifierUtil.matches(x509CertificateAdapter.getAuthorityKeyIdentifier(), x509CertificateAdapter2.getSubjectKeyIdentifier())) {
            DebugLog.logLine(">>DEBUG<< ValidateCert.isCertIssuedbyIssuer() : Issuer's SubjectKeyIdentifier is different from user's AuthorityKeyIdentifier \nuser(" + x509CertificateAdapter.getSubjectDN().getName() + ") : AKI :" + HexBits.toHexString(x509CertificateAdapter.getAuthorityKeyIdentifier()) + "\nissuer(" + x509CertificateAdapter2.getSubjectDN().getName() + ") : SKI :" + HexBits.toHexString(x509CertificateAdapter2.getSubjectKeyIdentifier()));
        }
        return b;
    }

    /**
     * Changes which subject OU sends a certificate down the second flow in validateFromLdap.
     */
    private void setAccreditedCaName(final String accreditedCaName) {
        this.accreditedCaName = accreditedCaName;
    }

    private String getAccreditedCaName() {
        return this.accreditedCaName;
    }

    /**
     * True when <s>/<s2>/cert.der exists as a file; a null store path or any exception gives
     * false. Only presence is tested, so a stored but expired certificate still counts, and
     * loadLocalCert later returns null for it.
     */
    private static boolean hasLocalCert(final String s, final String s2) {
        if (s == null) {
            return false;
        }
        try {
            if (!new File(s, s2).isDirectory()) {
                return false;
            }
            if (!new File(s + "/" + s2, "cert.der").isFile()) {
                return false;
            }
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }

    /**
     * Copies the connection's body into file and returns the byte count. Both streams are closed
     * in finally blocks, the output first, even when copying fails.
     */
    private static int downloadToFile(final URLConnection urlConnection, final File file) throws IOException {
        final BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
        try {
            final BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
            try {
                urlConnection.getContentLength();
                return copyStream(inputStream, outputStream);
            }
            finally {
                outputStream.close();
            }
        }
        finally {
            inputStream.close();
        }
    }

    /**
     * Copies until the end of the stream through a 1000-byte buffer and returns the total. For
     * example, a 2500-byte stream read in full chunks gives 1000, 1000 and 500 and returns 2500.
     * The streams are left open for the caller.
     */
    private static int copyStream(final InputStream inputStream, final OutputStream outputStream) throws IOException {
        int n = 0;
        final byte[] array = new byte[1000];
        int read;
        while ((read = inputStream.read(array)) != -1) {
            outputStream.write(array, 0, read);
            n += read;
        }
        return n;
    }

    /**
     * Sets crlCacheDir to a CRL folder inside a cache folder under a hidden application directory
     * in the user's home, and creates any missing levels with mkdirs. If that fails it throws an
     * IOException subclass naming the folder. The paths are printed to stderr only when DebugLog
     * is enabled.
     */
    private static void initCacheDir() throws IOException {
        final StringBuffer sb = new StringBuffer();
        sb.append(System.getProperty("user.home")).append(File.separator).append(".FendeTraApplet").append(File.separator).append("cache");
        final File parent = new File(sb.toString());
        if (DebugLog.enabled) {
            System.err.println("cacheBaseDir = " + parent.getAbsolutePath());
        }
        CertValidator.crlCacheDir = new File(parent, "CRL");
        if (DebugLog.enabled) {
            System.err.println("cacheDir = " + CertValidator.crlCacheDir.getAbsolutePath());
        }
        if (!CertValidator.crlCacheDir.isDirectory() && !CertValidator.crlCacheDir.mkdirs()) {
            throw new FendetraIOException("(fendetra) Cannot create directory " + CertValidator.crlCacheDir);
        }
        // Holds once the folder exists, since mkdirs creates the parent as well; this is checked
        // only when assertions are enabled.
        assert parent.isDirectory();
    }

    static {
        // The cache folder stays null until initCacheDir runs.
        CertValidator.crlCacheDir = null;
    }
}
