package crypto;

/**
 * The KeyPurposeId object.
 * <pre>
 *     KeyPurposeId ::= OBJECT IDENTIFIER
 * </pre>
 */
public final class KeyPurposeId extends ASN1ObjectIdentifier {
    /**
     * KP 프리픽스를 나타냅니다.
     */
    private static final String KP_PREFIX = ("1.3.6.1.5.5.7.3");

    /**
     * The only constructor is private, so the instances are exactly the constants below. Each one
     * appends ".n" to KP_PREFIX: serverAuth becomes "1.3.6.1.5.5.7.3.1" and capwapWtp becomes
     * "1.3.6.1.5.5.7.3.19". KP_PREFIX is a compile-time constant and is inlined, so reordering the
     * fields cannot make these initializers see it as null.
     */
    private KeyPurposeId(String id) {
        super(id);
    }

    /**
     * anyExtendedKeyUsage
     * 상세 : OID=2.5.29.37.0
     */
    public static final KeyPurposeId anyExtendedKeyUsage = new KeyPurposeId("2.5.29.37.0");

    /**
     * 한글 : TLS 웹서버 인증
     * 상세 : OID=1.3.6.1.5.5.7.3.1
     */
    public static final KeyPurposeId serverAuth = new KeyPurposeId((new StringBuilder()).append(
        KP_PREFIX).append(".1").toString());

    /**
     * 한글 : TLS 웹클라이언트 인증
     * 상세 : OID=1.3.6.1.5.5.7.3.2
     */
    public static final KeyPurposeId clientAuth = new KeyPurposeId((new StringBuilder()).append(
        KP_PREFIX).append(".2").toString());

    /**
     * codeSigning
     * 상세 : OID=1.3.6.1.5.5.7.3.3
     */
    public static final KeyPurposeId codeSigning = new KeyPurposeId((new StringBuilder()).append(
        KP_PREFIX).append(".3").toString());

    /**
     * emailProtection
     * 상세 : OID=1.3.6.1.5.5.7.3.4
     */
    public static final KeyPurposeId emailProtection = new KeyPurposeId((new StringBuilder()).append(
        KP_PREFIX).append(".4").toString());

    /**
     * 한글 : IPSec EndPoint 인증
     * 상세 : OID=1.3.6.1.5.5.7.3.5
     */
    public static final KeyPurposeId ipsecEndSystem = new KeyPurposeId((new StringBuilder()).append(
        KP_PREFIX).append(".5").toString());

    /**
     * 한글 : IPSec Tunnel 인증
     * 상세 : OID=1.3.6.1.5.5.7.3.6
     */
    public static final KeyPurposeId ipsecTunnel = new KeyPurposeId((new StringBuilder()).append(
        KP_PREFIX).append(".6").toString());

    /**
     * 한글 : IPSec User 인증
     * 상세 : OID=1.3.6.1.5.5.7.3.7
     */
    public static final KeyPurposeId ipsecUser = new KeyPurposeId((new StringBuilder()).append(
        KP_PREFIX).append(".7").toString());

    /**
     * 한글 : 타임스탬핑 서명용
     * 상세 : OID=1.3.6.1.5.5.7.3.8
     */
    public static final KeyPurposeId timeStamping = new KeyPurposeId((new StringBuilder()).append(
        KP_PREFIX).append(".8").toString());

    /**
     * OCSPSigning
     * 상세 : OID=1.3.6.1.5.5.7.3.9
     */
    public static final KeyPurposeId ocspSigning = new KeyPurposeId((new StringBuilder()).append(
        KP_PREFIX).append(".9").toString());

    /**
     * dvcs
     * 상세 : OID=1.3.6.1.5.5.7.3.10
     */
    public static final KeyPurposeId dvcs = new KeyPurposeId((new StringBuilder()).
        append(KP_PREFIX).append(".10").toString());

    /**
     * sbgpCertAAServerAuth
     * 상세 : OID=1.3.6.1.5.5.7.3.11
     */
    public static final KeyPurposeId sbgpCertAAServerAuth = new KeyPurposeId((
        new StringBuilder()).append(KP_PREFIX).append(".11").toString());

    /**
     * scvpResponder
     * 상세 : OID=1.3.6.1.5.5.7.3.12
     */
    public static final KeyPurposeId scvpResponder = new KeyPurposeId((new StringBuilder()).
        append(KP_PREFIX).append(".12").toString());

    /**
     * eapOverPpp
     * 상세 : OID=1.3.6.1.5.5.7.3.13
     */
    public static final KeyPurposeId eapOverPpp = new KeyPurposeId((new StringBuilder()).
        append(KP_PREFIX).append(".13").toString());

    /**
     * eapOverLan
     * 상세 : OID=1.3.6.1.5.5.7.3.14
     */
    public static final KeyPurposeId eapOverLan = new KeyPurposeId(
        (new StringBuilder()).append(KP_PREFIX).append(".14").toString());

    /**
     * scvpServer
     * 상세 : OID=1.3.6.1.5.5.7.3.15
     */
    public static final KeyPurposeId scvpServer = new KeyPurposeId((new StringBuilder()).
        append(KP_PREFIX).append(".15").toString());

    /**
     * scvpClient
     * 상세 : OID=1.3.6.1.5.5.7.3.16
     */
    public static final KeyPurposeId scvpClient = new KeyPurposeId((new StringBuilder()).
        append(KP_PREFIX).append(".16").toString());

    /**
     * ipsecIke
     * 상세 : OID=1.3.6.1.5.5.7.3.17
     */
    public static final KeyPurposeId ipsecIke = new KeyPurposeId((new StringBuilder()).
        append(KP_PREFIX).append(".17").toString());

    /**
     * capwapAc
     * 상세 : OID=1.3.6.1.5.5.7.3.18
     */
    public static final KeyPurposeId capwapAc = new KeyPurposeId((new StringBuilder()).
        append(KP_PREFIX).append(".18").toString());

    /**
     * capwapWtp
     * 상세 : OID=1.3.6.1.5.5.7.3.19
     */
    public static final KeyPurposeId capwapWtp = new KeyPurposeId((new StringBuilder()).
        append(KP_PREFIX).append(".19").toString());

    /**
     * This OID lies outside the KP_PREFIX arc, so it is written out in full. A caller that matches
     * on KP_PREFIX will not pick it up, and neither will it pick up anyExtendedKeyUsage.
     */
    public static final KeyPurposeId smartcardLogon = new KeyPurposeId(
        "1.3.6.1.4.1.311.20.2.2");
}
