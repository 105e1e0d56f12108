package com.fendetra;

import com.fendetra.exception.CryptoException;
import com.fendetra.exception.InitializeException;
import com.fendetra.exception.USTKTSAException;
import com.fendetra.exception.USToolkitException;
import com.fendetra.uscrypto.USCryptoManager;
import com.fendetra.uscrypto.USCrypto_KeyGenerator;
import com.fendetra.uscrypto.asymm.KeyPair;
import com.fendetra.uscrypto.symm.SecretKey;
import java.io.IOException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import javax.security.auth.x500.X500Principal;

import crypto.TaggedChoice;
import crypto.AsnNull;
import crypto.GeneralizedTime;
import crypto.ASN1Enumerated;
import crypto.ASN1ObjectIdentifier;
import crypto.ContentInfo;
import crypto.SignedData;
import crypto.AsymmetricCipher;
import crypto.KeyMaterial;
import crypto.SymmetricCipher;
import crypto.LicenseVerifier;
import crypto.Asn1InputStream;
import crypto.JceUtil;
import crypto.BasicOcspResponse;
import crypto.ASN1Sequence;

/**
 * Toolkit entry point holding per-instance result buffers and per-thread crypto contexts.
 * Activation state, the license key and the CA host table are static, so every instance in the JVM
 * shares them.
 */
public class justoolkit {
    private int cmpAlgorithm = 0;
    private byte[] cmpReturnValue = null;
    private int sessionState = 0;
    private byte[] buffer = null;
    private int sessionCount = 0;
    private byte[] sessionKey = null;
    private byte[] sessionData = null;
    private byte[] sessionIv = null;
    private byte[] sessionMac = null;
    private byte[] sessionExtra = null;
    private List<X509Certificate> caCerts = new ArrayList<X509Certificate>();
    private List<X509Certificate> caCertificates = new ArrayList<X509Certificate>();
    private List caChain = null;
    private byte[] crlDirectory = null;
    private final boolean strictMode = false;
    private final boolean verboseMode = false;
    private boolean ibmEnv = false;
    public static justoolkit oJustoolkit = null;
    private static String version = "V1.0.0.0";
    public static Hashtable oFendetraCA = null;
    private static justoolkit singleton = null;
    private static String expiryDate = null;
    private static boolean expired = false;
    private static String licenseKey = null;
    /**
     * Each thread gets its own cipher and key material. Results written by one thread's calls are
     * read back only by that same thread. If construction throws, that thread's slot holds null
     * and later use on that thread fails.
     */
    private final ThreadLocal<SymmetricCipher> symmetricContexts = ThreadLocal.withInitial(() -> {
        try {
            return new SymmetricCipher();
        } catch (USToolkitException e) {
            return null;
        }
    });
    private final ThreadLocal<KeyMaterial> keyMaterials = ThreadLocal.withInitial(() -> {
        try {
            return new KeyMaterial();
        } catch (USToolkitException e) {
            return null;
        }
    });
    private final ThreadLocal<AsymmetricCipher> asymmetricContexts = ThreadLocal.withInitial(() -> {
        try {
            return new AsymmetricCipher();
        } catch (USToolkitException e) {
            return null;
        }
    });

    public static final int UST_ERR_OCSP_RESPONSE_CERTIFICATE_REVOKED_CRLREASON = 6124;
    public static final int UST_ERR_OCSP_RESPONSE_CERTIFICATE_UNKNOWN = 6125;
    public static final int UST_ERR_OCSP_RESPONSE_BYTES_STATUS_ERROR = 6126;
    public static final int UST_ERR_SCVP = 6300;
    public static final int UST_ERR_SCVP_CONNECT = 6301;
    public static final int UST_ERR_SCVP_SEND_REQ = 6302;
    public static final int UST_ERR_SCVP_RECV_MSG = 6303;
    public static final int UST_ERR_SCVP_NOT_RES_MSG = 6304;
    public static final int UST_ERR_SCVP_WRONG_RES_MSG = 6305;
    public static final int UST_ERR_SCVP_WRONG_TOKEN = 6306;
    public static final int UST_ERR_SCVP_REQUEST = 6310;
    public static final int UST_ERR_SCVP_REQUEST_COMPOSE_MSG = 6311;
    public static final int UST_ERR_SCVP_REQUEST_DIVIDE_DECODING = 6312;
    public static final int UST_ERR_SCVP_REQUEST_DIVIDE_DECODING_VERSION = 6313;
    public static final int UST_ERR_SCVP_REQUEST_DIVIDE_DECODING_TAG_INVALID = 6314;
    public static final int UST_ERR_SCVP_RESPONSE = 6350;
    public static final int UST_ERR_SCVP_RESPONSE_DIVIDE_DECODING = 6351;

    public static final int UST_ERR_ASN = 7000;
    public static final int UST_ERR_ASN_TAG_TYPE = 7001;

    public static final int UST_KCMVP_MODULE_APPROVAL = 3;
    public static final int UST_KCMVP_MODULE_DISAPPROVAL = 2;


    private static boolean initialized = false;
    private static final String toolkitName = "JavaUSToolkit";
    private static final String VERSION_STRING = "V1.0.0.0";

    protected long m_context = 0;
    private int lastErrorCode = 0;
    private String errorMessage = null;
    private byte[] cachedCert = null;
    private byte[] cachedCrl = null;

    private byte[] cachedBytes = null;
    private byte[] cachedExtraData = null;
    private byte[] cmpRValue = null;

    private byte[] caPubs = null;
    private int flags = 0;
    private int cmpStatus = 0;
    private byte[] symmIV = null;
    private int symmAlgorithm = 0;

    /**
     * Activates the module before returning, so a rejected license aborts construction and leaves
     * the static initialized flag unchanged.
     */
    public justoolkit(String licenseKey) throws Exception {
        // Every constructor replaces this static table, so creating any instance rebuilds the map
        // that all callers see through oFendetraCA.
        oFendetraCA = new Hashtable();
        oFendetraCA.put("testCA", "testca.pki-vendor.example");
        oFendetraCA.put("realCA", "ca.pki-vendor.example");
        oFendetraCA.put("testDPKICA", "203.0.113.63");
        oFendetraCA.put("testBIOCA", "203.0.113.102");
        activateModule(licenseKey);
    }

    /**
     * Left-pads an odd-length hex string with one zero so it splits into whole bytes. For example,
     * "fff" becomes "0fff" and "ff" is returned unchanged. An empty string has even length and
     * comes back as is.
     */
    private static String padHexEven(String hex) {
        String s = hex;
        if (hex.length() % 2 == 1) {
            s = "0" + s;
        }
        return s;
    }

    public void init(String s) throws InitializeException {
    }

    public static boolean getActive() {
        return initialized;
    }

    /**
     * Holds the class lock, the same one getInstance uses, so activation and singleton creation
     * never interleave. initialized is set only after the license check, provider registration and
     * manager creation all succeed. Any exception leaves it false.
     */
    private void activateModule(String licenseKey) throws Exception {
        synchronized (justoolkit.class) {
            checkLicense(licenseKey);
            JceUtil.registerProvider();
            new USCryptoManager();
            initialized = true;
            m_context = 1L;
        }
    }

    /**
     * Builds a verifier only when no license is recorded yet; once licensed, the key argument is
     * ignored. A rejected key is rethrown with the original exception's text appended. Otherwise
     * it always returns true.
     */
    private static boolean checkLicense(String licenseKey) throws USTKTSAException {
        if (!LicenseVerifier.isLicensed()) {
            try {
                new LicenseVerifier(licenseKey);
            } catch (USTKTSAException e) {
                throw new USTKTSAException("(pkivendor) Invalid License Value" + e);
            }
        }
        return true;
    }

    /**
     * The first call builds the instance with optMode and stores the trimmed key. Later calls
     * return that same instance whatever arguments they pass, so optMode takes effect only on the
     * first call. While expired is false, later calls compare the current time against expiryDate
     * and the trimmed key against the stored one.
     */
    public static justoolkit getInstance(String licenseKey, int optMode) throws Exception {
        synchronized (justoolkit.class) {
            if (singleton == null) {
                singleton = new justoolkit(licenseKey, optMode);
                justoolkit.licenseKey = licenseKey.trim();
            } else if (!expired) {
                String date = expiryDate;
                Date expiryDate = parseExpiryDate(date);
                Date expiryDate2 = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul")).getTime();
                if (expiryDate2.before(expiryDate) && licenseKey.trim().equals(justoolkit.licenseKey)) {
                    // license still valid and unchanged
                } else {
                    justoolkit.licenseKey = licenseKey;
                }
            }
        }
        return singleton;
    }

    private static boolean isBeforeSeoulDate(String date) throws Exception {
        Date expiryDate = parseExpiryDate(date);
        Date expiryDate2 = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul")).getTime();
        return expiryDate2.before(expiryDate);
    }

    /**
     * Parses an eight-digit yyyyMMdd string as midnight in the JVM default time zone. A null or
     * malformed value throws.
     */
    private static Date parseExpiryDate(String date) throws ParseException {
        return new SimpleDateFormat("yyyyMMdd").parse(date);
    }

    /**
     * This constructor doesn't call activateModule, so it neither checks a license nor sets
     * initialized.
     */
    public justoolkit(String licenseKey, int optMode) throws Exception {
        oFendetraCA = new Hashtable();
        oFendetraCA.put("testCA", "testca.pki-vendor.example");
        oFendetraCA.put("realCA", "ca.pki-vendor.example");
        oFendetraCA.put("testDPKICA", "203.0.113.63");
        oFendetraCA.put("testBIOCA", "203.0.113.102");
        resetState();
        if (System.getProperty("java.vm.vendor").indexOf("IBM") >= 0) {
            ibmEnv = true;
        } else {
            ibmEnv = false;
        }
        setCryptoKCMVPMode(optMode);
    }


    /**
     * Requires an earlier activation in this JVM. Otherwise it throws after the fields have been
     * reset.
     */
    public justoolkit() throws Exception {
        oFendetraCA = new Hashtable();
        oFendetraCA.put("testCA", "testca.pki-vendor.example");
        oFendetraCA.put("realCA", "ca.pki-vendor.example");
        oFendetraCA.put("testDPKICA", "203.0.113.63");
        oFendetraCA.put("testBIOCA", "203.0.113.102");
        resetState();
        if (System.getProperty("java.vm.vendor").indexOf("IBM") >= 0) {
            ibmEnv = true;
        } else {
            ibmEnv = false;
        }


        if (!initialized) {
            throw new Exception("(pkivendor) Invalid Module State(Check License Data)");
        }
    }

    /**
     * Clears every per-instance result. errorMessage becomes the empty string, not null.
     */
    private void resetState() {
        m_context = 0;
        lastErrorCode = 0;

        symmAlgorithm = 0;
        errorMessage = "";
        flags = 0;
        cachedCert = null;
        cachedCrl = null;
        cachedBytes = null;
        cachedExtraData = null;
        cmpRValue = null;
        caPubs = null;
        cmpStatus = 0;
        cmpAlgorithm = 0;
        symmIV = null;
        cmpReturnValue = null;
        sessionState = 0;
        buffer = null;
        sessionCount = 0;
        sessionKey = null;
        sessionData = null;
        sessionIv = null;
        sessionMac = null;
        sessionExtra = null;
    }

    /**
     * These static helpers delegate to oJustoolkit, which must be assigned before any call or they
     * throw NullPointerException.
     */
    public static final boolean setKCMVPMode(int nMode)
            throws CryptoException {
        return oJustoolkit.setCryptoKCMVPMode(nMode);
    }

    public static final int getCryptoState() {
        return oJustoolkit.checkCryptoState();
    }

    public static String getVersion() {
        return oJustoolkit.API_GetInfo();
    }

    public boolean setCryptoKCMVPMode(int optMode)
            throws CryptoException {
        return true;
    }

    public int checkCryptoState() {
        return 0;
    }

    /**
     * Each of these four getters needs its own bit in flags (0x1, 0x2, 0x4, 0x8). A missing bit
     * throws code 1019 rather than returning null. For example, flags 0x5 allows GetSignCert and
     * GetKMCert only.
     */
    public byte[] GetSignCert()
            throws CryptoException {
        if ((this.flags & 0x1) == 1) {
            return this.cachedCert;
        }
        throw new CryptoException(1019, "(pkivendor) Flag 값이 잘못 되었습니다.");
    }

    public byte[] GetSignPrikey()
            throws CryptoException {
        if ((this.flags & 0x2) == 2) {
            return this.cachedCrl;
        }
        throw new CryptoException(1019, "(pkivendor) Flag 값이 잘못 되었습니다.");
    }

    public byte[] GetKMCert()
            throws CryptoException {
        if ((this.flags & 0x4) == 4) {
            return this.cachedBytes;
        }
        throw new CryptoException(1019, "(pkivendor) Flag 값이 잘못 되었습니다.");
    }

    public byte[] GetKMPrikey()
            throws CryptoException {
        if ((this.flags & 0x8) == 8) {
            return this.cachedExtraData;
        }
        throw new CryptoException(1019, "(pkivendor) Flag 값이 잘못 되었습니다.");
    }

    /**
     * Unlike the flag-checked getters, this has no check and returns null until caPubs is set.
     */
    public byte[] GetCAPubs()
            throws CryptoException {
        return caPubs;
    }

    /**
     * Readable only while cmpStatus is 1; any other status throws 1019.
     */
    public byte[] GetCmpRetunrnValue()
            throws CryptoException {
        if (this.cmpStatus == 1) {
            return this.cmpReturnValue;
        }
        throw new CryptoException(1019, "(pkivendor) Flag 값이 잘못 되었습니다.");
    }

    /**
     * Returns the algorithm only for codes 511 to 514. An unsupported code and a wrong status both
     * throw code 1019, so only the message tells them apart.
     */
    public int GetCmpRetunrnInfo()
            throws CryptoException {
        if (this.cmpStatus == 1) {
            if ((this.cmpAlgorithm == 511) || (this.cmpAlgorithm == 512) || (this.cmpAlgorithm == 513) || (this.cmpAlgorithm == 514)) {
                return this.cmpAlgorithm;
            }
            throw new CryptoException(1019, "(pkivendor) 지원되지 않는 알고리즘입니다.");
        }
        throw new CryptoException(1019, "(pkivendor) Flag 값이 잘못 되었습니다.");
    }

    public byte[] GetSymmIV() {
        return this.symmIV;
    }

    public int GetSymmAlgorithm() {
        return this.symmAlgorithm;
    }

    public byte[] GetCmpRValue()
            throws CryptoException {
        return this.cmpRValue;
    }


    /**
     * Each TSA reader below repeats one parse: the outer ContentInfo, its SignedData, the
     * encapsulated content bytes, and then those bytes parsed again as the tstInfo sequence. A
     * null token throws 1008. Only an IOException during that parse becomes 3806. A wrongly typed
     * element surfaces as whatever exception the parser or a cast throws.
     */
    public String GetTSASerialNumber(byte[] sToken) throws IOException, USToolkitException {
        if (sToken == null) {
            throw new CryptoException(1008, "(pkivendor) TSAInfo is null - TSA 정보가 null 입니다.");
        }

        ASN1Sequence loc_Content_TstInfo;
        try {

            Asn1InputStream loc_asn1is = new Asn1InputStream(sToken); // Read TSA token
            ASN1Sequence loc_TSATokenSeq = AsnNull.getInstance(loc_asn1is.readObject());   // return Source Data (SignedData-PKCS#7)
            loc_asn1is.close();

            ContentInfo loc_ContentInfoforTST = ContentInfo.getInstance(loc_TSATokenSeq);
            SignedData loc_SignedData = SignedData.getInstance(loc_ContentInfoforTST.content);

            BasicOcspResponse loc_TstInfo = BasicOcspResponse.getInstance(loc_SignedData.encapContentInfo.content); // return "Content"

            loc_asn1is = new Asn1InputStream(loc_TstInfo.getOctets());
            loc_Content_TstInfo = AsnNull.getInstance(loc_asn1is.readObject()); // return "tstInfo"

            loc_asn1is.close();
        } catch (IOException ex) {
            throw new USToolkitException(3806, "(pkivendor) Error in GetTSASerialNumber");
        }

        // Position 3 of tstInfo is the serial number. It is returned as lowercase hex padded to
        // even length, so a value of 4095 gives "0fff".
        ASN1Enumerated payload_SerialNumber = ASN1Enumerated.getInstance(loc_Content_TstInfo.getObjectAt(3));

        String realSerialNumber = padHexEven(payload_SerialNumber.getValue().toString(16));

        return realSerialNumber;
    }

    public String GetTSAPolicyOid(byte[] sToken) throws IOException, USToolkitException {
        if (sToken == null) {
            throw new CryptoException(1008, "(pkivendor) TSAInfo is null - TSA 정보가 null 입니다.");
        }

        ASN1Sequence loc_Content_TstInfo;
        try {

            Asn1InputStream loc_asn1is = new Asn1InputStream(sToken); // Read TSA token
            ASN1Sequence loc_TSATokenSeq = AsnNull.getInstance(loc_asn1is.readObject());   // return Source Data (SignedData-PKCS#7)
            loc_asn1is.close();

            ContentInfo loc_ContentInfoforTST = ContentInfo.getInstance(loc_TSATokenSeq);
            SignedData loc_SignedData = SignedData.getInstance(loc_ContentInfoforTST.content);

            BasicOcspResponse loc_TstInfo = BasicOcspResponse.getInstance(loc_SignedData.encapContentInfo.content); // return "Content"

            loc_asn1is = new Asn1InputStream(loc_TstInfo.getOctets());
            loc_Content_TstInfo = AsnNull.getInstance(loc_asn1is.readObject()); // return "tstInfo"

            loc_asn1is.close();
        } catch (IOException ex) {
            throw new USToolkitException(3806, "(pkivendor) Error in GetTSAPolicyOid");
        }

        // Position 1 is read as the policy OID. Any other element type there throws
        // ClassCastException.
        ASN1ObjectIdentifier tsaPolicyOid = (ASN1ObjectIdentifier) loc_Content_TstInfo.getObjectAt(1);
        return tsaPolicyOid.id;
    }

    public String GetTSAHashAlgName(byte[] sToken) throws IOException, USToolkitException {
        if (sToken == null) {
            throw new CryptoException(1008, "(pkivendor) TSAInfo is null - TSA 정보가 null 입니다.");
        }

        ASN1Sequence loc_Content_TstInfo;
        try {

            Asn1InputStream loc_asn1is = new Asn1InputStream(sToken); // Read TSA token
            ASN1Sequence loc_TSATokenSeq = AsnNull.getInstance(loc_asn1is.readObject());   // return Source Data (SignedData-PKCS#7)
            loc_asn1is.close();

            ContentInfo loc_ContentInfoforTST = ContentInfo.getInstance(loc_TSATokenSeq);
            SignedData loc_SignedData = SignedData.getInstance(loc_ContentInfoforTST.content);

            BasicOcspResponse loc_TstInfo = BasicOcspResponse.getInstance(loc_SignedData.encapContentInfo.content); // return "Content"

            loc_asn1is = new Asn1InputStream(loc_TstInfo.getOctets());
            loc_Content_TstInfo = AsnNull.getInstance(loc_asn1is.readObject()); // return "tstInfo"

            loc_asn1is.close();
        } catch (IOException ex) {
            throw new USToolkitException(3806, "(pkivendor) Error in GetTSAHashAlgName");
        }

        // Position 2 is the message imprint. Its first element is the algorithm identifier, whose
        // first element is the OID.
        ASN1Sequence realMessageImprint = AsnNull.getInstance(loc_Content_TstInfo.getObjectAt(2));
        ASN1Sequence payload_HashAlgorithm =
                AsnNull.getInstance(realMessageImprint.getObjectAt(0));

        ASN1ObjectIdentifier hashAlgorithm =
                (ASN1ObjectIdentifier) payload_HashAlgorithm.getObjectAt(0);

        String earAlgorithmTemp = hashAlgorithm.id; // OID
        String earAlgorithm;
        // Only the SHA-256 OID is mapped to a name. Any other OID comes back in dotted form, so
        // callers may receive either form.
        if (earAlgorithmTemp.trim().equals("2.16.840.1.101.3.4.2.1")) {
            earAlgorithm = "SHA256";
        } else {
            earAlgorithm = earAlgorithmTemp;
        }

        return earAlgorithm;
    }

    public byte[] GetTSAHashValue(byte[] sToken) throws IOException, USToolkitException {
        if (sToken == null) {
            throw new CryptoException(1008, "(pkivendor) TSAInfo is null - TSA 정보가 null 입니다.");
        }

        ASN1Sequence loc_Content_TstInfo;
        try {

            Asn1InputStream loc_asn1is = new Asn1InputStream(sToken); // Read TSA token
            ASN1Sequence loc_TSATokenSeq = AsnNull.getInstance(loc_asn1is.readObject());   // return Source Data (SignedData-PKCS#7)
            loc_asn1is.close();

            ContentInfo loc_ContentInfoforTST = ContentInfo.getInstance(loc_TSATokenSeq);
            SignedData loc_SignedData = SignedData.getInstance(loc_ContentInfoforTST.content);

            BasicOcspResponse loc_TstInfo = BasicOcspResponse.getInstance(loc_SignedData.encapContentInfo.content); // return "Content"

            loc_asn1is = new Asn1InputStream(loc_TstInfo.getOctets());
            loc_Content_TstInfo = AsnNull.getInstance(loc_asn1is.readObject()); // return "tstInfo"

            loc_asn1is.close();
        } catch (IOException ex) {
            throw new USToolkitException(3806, "(pkivendor) Error in GetTSAHashValue");
        }

        // Element 1 of the message imprint holds the hashed message, whose raw bytes are returned.
        ASN1Sequence localMessageImprint = AsnNull.getInstance(loc_Content_TstInfo.getObjectAt(2));

        BasicOcspResponse localHashedMessage = BasicOcspResponse.getInstance(localMessageImprint.getObjectAt(1));

        return localHashedMessage.getOctets();
    }

    public String GetTSAGenTime(byte[] sToken) throws IOException, USToolkitException {
        if (sToken == null) {
            throw new CryptoException(1008, "(pkivendor) TSAInfo is null - TSA 정보가 null 입니다.");
        }

        ASN1Sequence loc_Content_TstInfo;
        try {
            Asn1InputStream loc_asn1is = new Asn1InputStream(sToken); // Read TSA token
            ASN1Sequence loc_TSATokenSeq = AsnNull.getInstance(loc_asn1is.readObject());   // return Source Data (SignedData-PKCS#7)
            loc_asn1is.close();
            ContentInfo loc_ContentInfoforTST = ContentInfo.getInstance(loc_TSATokenSeq);
            SignedData loc_SignedData = SignedData.getInstance(loc_ContentInfoforTST.content);

            BasicOcspResponse loc_TstInfo = BasicOcspResponse.getInstance(loc_SignedData.encapContentInfo.content); // return "Content"

            loc_asn1is = new Asn1InputStream(loc_TstInfo.getOctets());
            loc_Content_TstInfo = AsnNull.getInstance(loc_asn1is.readObject()); // return "tstInfo"

            loc_asn1is.close();
        } catch (IOException ex) {
            throw new USToolkitException(3806, "(pkivendor) Error in GetTSAGenTime");
        }

        Date localDate;

        try {
            // Position 4 is the generation time. The pattern below renders it in the JVM default
            // time zone to whole seconds, so fractional seconds are dropped.
            GeneralizedTime localASN1GeneralizedTime = GeneralizedTime.getInstance(loc_Content_TstInfo.getObjectAt(4));
            localDate = localASN1GeneralizedTime.getDate();
        } catch (ParseException e) {
            throw new USToolkitException(3806, "(pkivendor) Error in GetTSAGenTime");
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return simpleDateFormat.format(localDate);
    }

    public String GetTSANonce(byte[] sToken) throws IOException, USToolkitException {
        if (sToken == null) {
            throw new CryptoException(1008, "(pkivendor) TSAInfo is null - TSA 정보가 null 입니다.");
        }

        ASN1Sequence loc_Content_TstInfo;
        try {

            Asn1InputStream loc_asn1is = new Asn1InputStream(sToken); // Read TSA token
            ASN1Sequence loc_TSATokenSeq = AsnNull.getInstance(loc_asn1is.readObject());   // return Source Data (SignedData-PKCS#7)
            loc_asn1is.close();

            ContentInfo loc_ContentInfoforTST = ContentInfo.getInstance(loc_TSATokenSeq);
            SignedData loc_SignedData = SignedData.getInstance(loc_ContentInfoforTST.content);

            BasicOcspResponse loc_TstInfo = BasicOcspResponse.getInstance(loc_SignedData.encapContentInfo.content); // return "Content"

            loc_asn1is = new Asn1InputStream(loc_TstInfo.getOctets());
            loc_Content_TstInfo = AsnNull.getInstance(loc_asn1is.readObject()); // return "tstInfo"

            loc_asn1is.close();
        } catch (IOException ex) {
            throw new USToolkitException(3806, "(pkivendor) Error in GetTSANonce");
        }

        // Position 5 is read as the nonce. That holds only when no optional field precedes it in
        // the token; otherwise a different element reaches ASN1Enumerated.getInstance.
        ASN1Enumerated payload_nonce =
                ASN1Enumerated.getInstance(loc_Content_TstInfo.getObjectAt(5));

        String realNonce = padHexEven(payload_nonce.getValue().toString(16));

        return realNonce;
    }

    public String GetTSAName(byte[] sToken) throws IOException, USToolkitException {
        if (sToken == null) {
            throw new CryptoException(1008, "(pkivendor) TSAInfo is null - TSA 정보가 null 입니다.");
        }

        ASN1Sequence loc_Content_TstInfo;
        try {
            Asn1InputStream loc_asn1is = new Asn1InputStream(sToken); // Read TSA token
            ASN1Sequence loc_TSATokenSeq = AsnNull.getInstance(loc_asn1is.readObject());   // return Source Data (SignedData-PKCS#7)
            loc_asn1is.close();
            ContentInfo loc_ContentInfoforTST = ContentInfo.getInstance(loc_TSATokenSeq);
            SignedData loc_SignedData = SignedData.getInstance(loc_ContentInfoforTST.content);

            BasicOcspResponse loc_TstInfo = BasicOcspResponse.getInstance(loc_SignedData.encapContentInfo.content); // return "Content"

            loc_asn1is = new Asn1InputStream(loc_TstInfo.getOctets());
            loc_Content_TstInfo = AsnNull.getInstance(loc_asn1is.readObject()); // return "tstInfo"

            loc_asn1is.close();
        } catch (IOException ex) {
            throw new USToolkitException(3806, "(pkivendor) Error in GetTSAName");
        }

        // tsa [0] GeneralName, holding the directory name
        ASN1Sequence localTsaSeq = AsnNull.fromTagged((TaggedChoice) loc_Content_TstInfo.getObjectAt(6), false);
        ASN1Sequence localNameSeq = AsnNull.fromTagged((TaggedChoice) localTsaSeq.getObjectAt(0), false);

        ASN1Sequence payloadName = AsnNull.getInstance(localNameSeq.getObjectAt(0));

        // X500Principal throws IllegalArgumentException if these bytes don't form a valid encoded
        // name. Its getName() string is what normalizeDN receives.
        X500Principal localX500Principal = new X500Principal(payloadName.getDEREncoded());
        String str1 = localX500Principal.getName();


        return normalizeDN(str1);
    }


    public String API_GetInfo()
    {
        return "(" + version + ")";
    }

    public String API_GetLastError()
    {
        return "";
    }

    public int API_GetLastErrorCode()
    {
        return lastErrorCode;
    }

    public String API_GetLastDebugError()
            throws Exception
    {
        return null;
    }

    /**
     * Generates a symmetric key and IV into this thread's KeyMaterial instead of returning them.
     * The result is 1 when both are non-empty, else 0. Codes outside the accepted list throw 3423
     * before anything is changed.
     */
    public long CRYPT_GenerateKey(int algoithm, int reserved) throws Exception {
        if (!initialized) {
            throw new Exception("(pkivendor) Invalid Module State(Check License Data)");
        }

        if ((algoithm != 1011) && (algoithm != 1012) && (algoithm != 1013) && (algoithm != 1014) && (algoithm != 1021) && (algoithm != 1022) && (algoithm != 1023) && (algoithm != 1024) && (algoithm != 1025) && (algoithm != 1035) && (algoithm != 1031) && (algoithm != 1032) && (algoithm != 1033) && (algoithm != 1034) && (algoithm != 1041) && (algoithm != 1042) && (algoithm != 1043) && (algoithm != 1044) && (algoithm != 1053) && (algoithm != 1049) && (algoithm != 1050) && (algoithm != 1051) && (algoithm != 1052) && (algoithm != 1055)) {

            throw new CryptoException(3423, "(pkivendor) NoSuchAlgorithm Error"); // 입력된 알고리즘이 적합하지 않습니다.
        }


        KeyMaterial loc_KeyMaterial = this.keyMaterials.get();

        String loc_AlgorithmName = null;

        if ((algoithm == 1021) || (algoithm == 1022) || (algoithm == 1023) || (algoithm == 1024) || (algoithm == 1025) || (algoithm == 1035) || (algoithm == 1031) || (algoithm == 1032) || (algoithm == 1033) || (algoithm == 1034) || (algoithm == 1041) || (algoithm == 1042) || (algoithm == 1043) || (algoithm == 1044) || (algoithm == 1053)) {

            loc_AlgorithmName = "SEED";
        } else if ((algoithm == 1055) || (algoithm == 1049) || (algoithm == 1050) || (algoithm == 1051) || (algoithm == 1052)) {

            loc_AlgorithmName = "ARIA";
        }

        // Clearing first means a generator failure leaves null here rather than a key from an
        // earlier call on this thread.
        loc_KeyMaterial.symmetricKey = null;
        loc_KeyMaterial.iv = null;

        USCrypto_KeyGenerator loc_KeyGenerator = new USCrypto_KeyGenerator(loc_AlgorithmName);

        SecretKey loc_GeneratedKey;

        // SEED codes get a 128-bit key. Every other accepted code takes the 256-bit branch.
        if (loc_AlgorithmName == "SEED") {

            loc_GeneratedKey = loc_KeyGenerator.generateKey(128);
        } else {
            loc_GeneratedKey = loc_KeyGenerator.generateKey(256);
        }
        loc_KeyMaterial.symmetricKey = loc_GeneratedKey.getKey();
        loc_KeyMaterial.iv = loc_GeneratedKey.getParam();

        Long loc_ReturnValue = Long.valueOf(0L);

        if ((loc_KeyMaterial.symmetricKey.length > 0) && (loc_KeyMaterial.iv.length > 0)) {
            loc_ReturnValue = Long.valueOf(1L);
        } else {
            loc_ReturnValue = Long.valueOf(0L);
        }

        if (loc_ReturnValue == null) {
            throw new CryptoException(3115, "(pkivendor) Failed to Generate Key"); // 키 생성에 실패했습니다.
        }
        return loc_ReturnValue;
    }


    /**
     * Writes the pair into this thread's KeyMaterial and returns 1 when both halves are non-empty,
     * else 0. The key size is 2048 for every accepted code.
     */
    public long CRYPT_GenerateKeyPair(int algoithm) throws Exception {
        if (!initialized) {
            throw new Exception("(pkivendor) Invalid Module State(Check License Data)");
        }

        if ((algoithm != 511) && (algoithm != 512) && (algoithm != 513) && (algoithm != 514) && (algoithm != 531) && (algoithm != 532) && (algoithm != 533) && (algoithm != 543) && (algoithm != 544) && (algoithm != 546) && (algoithm != 562) && (algoithm != 552)) {

            throw new CryptoException(3423, "(pkivendor) NoSuchAlgorithm Error"); // 입력된 알고리즘이 적합하지 않습니다.
        }


        KeyMaterial loc_KeyMaterial2 = this.keyMaterials.get();

        int loc_KeySize = 2048;

        String loc_AlgorithmName2 = null;

        if (algoithm == 512) {
            loc_AlgorithmName2 = "RSA";
        } else if (algoithm == 544) {
            loc_AlgorithmName2 = "ECDSA_P256";
        }

        USCrypto_KeyGenerator loc_KeyGenerator2 = new USCrypto_KeyGenerator(loc_AlgorithmName2);

        KeyPair loc_GeneratedKeyPair = loc_KeyGenerator2.generateKeyPair(loc_KeySize);

        // The earlier pair isn't cleared first, so if generation throws, this thread keeps its
        // previous keys.
        loc_KeyMaterial2.publicKey = loc_GeneratedKeyPair.getPublickeyValue();
        loc_KeyMaterial2.privateKey = loc_GeneratedKeyPair.getPrivatekeyValue();

        Long loc_ReturnValue = Long.valueOf(0L);

        if ((loc_KeyMaterial2.publicKey.length > 0) && (loc_KeyMaterial2.privateKey.length > 0)) {
            loc_ReturnValue = Long.valueOf(1L);
        } else {
            loc_ReturnValue = Long.valueOf(0L);
        }

        if (loc_ReturnValue == null) {
            throw new CryptoException(3115, "(pkivendor) Failed to Generate KeyPair"); // 키 생성에 실패했습니다.
        }

        return loc_ReturnValue;
    }


}
