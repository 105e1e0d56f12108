package com.fendetra;

import com.fendetra.exception.FendetraCertificateException;
import com.fendetra.exception.FendetraIllegalStateException;
import com.fendetra.exception.CryptoException;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import crypto.ASN1BitString;
import crypto.ASN1Encodable;
import crypto.Extension;
import crypto.ASN1ObjectIdentifier;
import crypto.ASN1Sequence;
import crypto.Asn1Convertible;
import crypto.Asn1InputStream;
import crypto.Asn1Object;
import crypto.ASN1Set;
import crypto.Attribute;
import crypto.AuthorityKeyId;
import crypto.BasicOcspResponse;
import crypto.Base64Codec;
import crypto.AuthorityInfoAccess;
import crypto.CertValidationException;
import crypto.CertValidator;
import crypto.CertificateInfo;
import crypto.CrlDistPointParser;
import crypto.DerGeneralString;
import crypto.DerIa5String;
import crypto.DerPrintableString;
import crypto.DerUtf8String;
import crypto.DesOids;
import crypto.DigestOids;
import crypto.DistributionPointEntry;
import crypto.DistPointName;
import crypto.ExtensionTable;
import crypto.GeneralNameEntry;
import crypto.GeneralNameList;
import crypto.HexCodec;
import crypto.JceUtil;
import crypto.KeyIdStructure;
import crypto.ASN1ObjectIdentifier;
import crypto.OcspClient;
import crypto.OcspRequestBuilder;
import crypto.OcspResult;
import crypto.Pkcs5KeyCodec;
import crypto.PrivateKeyInfo;
import crypto.AccessDescriptionEntry;
import crypto.PolicySeqWrapper;
import crypto.RandomValueVerifier;
import crypto.TaggedChoice;
import crypto.VidInfo;
import crypto.VidHashInput;
import crypto.VidValidationException;
import crypto.X509CertificateAdapter;

/**
 * 인증서 정보 조회, 인증서/CRL/OCSP 검증, 개인키 암복호화, VID 처리 기능을 제공한다.
 * <p>
 * 인증서 검증은 {@link CertValidator}를 사용한다.
 * </p>
 *
 */
public class UST_CERT {

    // -----------------------------------------------------------------------
    // 스레드 로컬 인증서 바구니 — 멀티 스레드 환경에서 스레드 간 인증서 혼선 방지
    // -----------------------------------------------------------------------

    private static final ThreadLocal<byte[]> certificateBytes     = new ThreadLocal<>();
    private static final ThreadLocal<byte[]> spareCertificateBytes = new ThreadLocal<>();

    // CA 관련 전역 설정 (모든 스레드 공통). volatile: 스레드 간 visibility 보장.
    private static volatile byte[] trustRootCACert  = null;
    private static volatile byte[] caCert            = null;
    private static volatile int    verifyEnvMode     = 0;
    private static volatile String verifyHost        = null;
    private static volatile int    verifyPort        = 0;
    private static volatile String ocspHost          = null;
    private static volatile int    ocspPort          = 0;
    private static volatile byte[] ocspSignerCert    = null;
    private static volatile byte[] ocspSignerPrikey  = null;
    private static volatile byte[] ocspSignerPassword = null;

    // =========================================================================
    // 인증서 초기화 및 정보 조회
    // =========================================================================

    /**
     * 인증서를 초기화한다.
     * <p>
     * 전달받은 인증서 바이트를 스레드 로컬 변수에 저장한다. 이후 각종 인증서 정보 조회 메서드는
     * 이 스레드 로컬에 저장된 인증서를 대상으로 동작한다.<br>
     * 스레드별로 독립된 인증서를 관리하므로 멀티 스레드 환경에서도 안전하다.
     * </p>
     *
     * @param context     컨텍스트 (미사용)
     * @param certificate DER(바이너리) 인코딩 인증서 바이트 배열 (null 불가)
     * @return 성공 시 1, 실패 시 CryptoException
     * @throws CryptoException certificate가 null인 경우
     */
    public static long UST_CERT_Init(long context, byte[] certificate)
            throws CryptoException
    {
        if (certificate == null) {
            throw new CryptoException(1008, "(trustlib) certificate is null - 인증서 정보가 null 입니다.");
        }
        byte[] arrByte = new byte[certificate.length];
        System.arraycopy(certificate, 0, arrByte, 0, certificate.length);
        certificateBytes.set(arrByte);
        return 1;
    }

    /**
     * 인증서 버전을 반환한다.
     * <p>X.509 인증서의 버전 번호(v1=1, v2=2, v3=3)를 반환한다.</p>
     *
     * @param context 컨텍스트 (미사용)
     * @return 인증서 버전 (1, 2, 3 중 하나)
     * @throws CertificateException 인증서 파싱 실패 시
     * @throws CryptoException certificate가 null인 경우
     */
    public static int UST_CERT_GetVersion(long context, long arg1)
            throws CertificateException, CryptoException {
        if (certificateBytes.get() == null) {
            throw new CryptoException(1008, "(trustlib) certificate is null - 인증서 정보가 null 입니다.");
        }
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(new java.io.ByteArrayInputStream(certificateBytes.get()));
        return x509Cert.getVersion();
    }

    /**
     * 인증서 시리얼 번호를 반환한다.
     * <p>16진수 문자열 형태로 반환한다.</p>
     *
     * @param context 컨텍스트 (미사용)
     * @return 시리얼 번호 (16진수 문자열)
     * @throws CertificateException 인증서 파싱 실패 시
     * @throws CryptoException certificate가 null인 경우
     */
    public static String UST_CERT_GetSerial(long context, long arg1)
            throws CertificateException, CryptoException {
        if (certificateBytes.get() == null) {
            throw new CryptoException(1008, "(trustlib) certificate is null - 인증서 정보가 null 입니다.");
        }
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(new java.io.ByteArrayInputStream(certificateBytes.get()));
        return x509Cert.getSerialNumber().toString(16);
    }

    /**
     * 인증서 서명 알고리즘을 반환한다.
     * <p>서명 알고리즘의 OID 문자열을 반환한다. (예: "1.2.840.113549.1.1.11")</p>
     *
     * @param context 컨텍스트 (미사용)
     * @return 서명 알고리즘 OID 문자열
     * @throws CertificateException 인증서 파싱 실패 시
     * @throws CryptoException certificate가 null인 경우
     */
    public static String UST_CERT_GetSignatureAlgorithm(long context, long arg1)
            throws CertificateException, CryptoException {
        if (certificateBytes.get() == null) {
            throw new CryptoException(1008, "(trustlib) certificate is null - 인증서 정보가 null 입니다.");
        }
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(new java.io.ByteArrayInputStream(certificateBytes.get()));
        return x509Cert.getSigAlgOID();
    }

    /**
     * 발급자(Issuer) DN을 바이트 배열로 반환한다.
     *
     * @param context 컨텍스트 (미사용)
     * @return 발급자 DN 바이트 배열 (플랫폼 기본 문자셋)
     * @throws CertificateException 인증서 파싱 실패 시
     * @throws CryptoException certificate가 null인 경우
     */
    public static byte[] UST_CERT_GetIssuerDN(long context, long arg1)
            throws CertificateException, CryptoException {
        if (certificateBytes.get() == null) {
            throw new CryptoException(1008, "(trustlib) certificate is null - 인증서 정보가 null 입니다.");
        }
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(new java.io.ByteArrayInputStream(certificateBytes.get()));
        return x509Cert.getIssuerDN().getName().getBytes();
    }

    /**
     * 인증서 유효 시작 일시를 반환한다.
     *
     * @param context 컨텍스트 (미사용)
     * @return 유효 시작 일시 문자열 (예: "Mon Jan 01 00:00:00 KST 2024")
     * @throws CertificateException 인증서 파싱 실패 시
     * @throws CryptoException certificate가 null인 경우
     */
    public static String UST_CERT_GetCertValidityNotBefore(long context, long arg1)
            throws CertificateException, CryptoException {
        if (certificateBytes.get() == null) {
            throw new CryptoException(1008, "(trustlib) certificate is null - 인증서 정보가 null 입니다.");
        }
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(new java.io.ByteArrayInputStream(certificateBytes.get()));
        return x509Cert.getNotBefore().toString();
    }

    /**
     * 인증서 유효 종료 일시를 반환한다.
     *
     * @param context 컨텍스트 (미사용)
     * @return 유효 종료 일시 문자열
     * @throws CertificateException 인증서 파싱 실패 시
     * @throws CryptoException certificate가 null인 경우
     */
    public static String UST_CERT_GetCertValidityNotAfter(long context, long arg1)
            throws CertificateException, CryptoException {
        if (certificateBytes.get() == null) {
            throw new CryptoException(1008, "(trustlib) certificate is null - 인증서 정보가 null 입니다.");
        }
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(new java.io.ByteArrayInputStream(certificateBytes.get()));
        return x509Cert.getNotAfter().toString();
    }

    /**
     * 소유자(Subject) DN을 바이트 배열로 반환한다.
     *
     * @param context 컨텍스트 (미사용)
     * @return 소유자 DN 바이트 배열 (플랫폼 기본 문자셋)
     * @throws CertificateException 인증서 파싱 실패 시
     * @throws CryptoException certificate가 null인 경우
     */
    public static byte[] UST_CERT_GetSubjectDN(long context, long arg1)
            throws CertificateException, CryptoException {
        if (certificateBytes.get() == null) {
            throw new CryptoException(1008, "(trustlib) certificate is null - 인증서 정보가 null 입니다.");
        }
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(new java.io.ByteArrayInputStream(certificateBytes.get()));
        return x509Cert.getSubjectX500Principal().getName().getBytes();
    }

    /**
     * 공개키 알고리즘 이름을 반환한다.
     *
     * @param context 컨텍스트 (미사용)
     * @return 공개키 알고리즘 이름 (예: "RSA", "DSA")
     * @throws CertificateException 인증서 파싱 실패 시
     * @throws CryptoException certificate가 null인 경우
     */
    public static String UST_CERT_GetPublicKeyAlgorithm(long context, long arg1)
            throws CertificateException, CryptoException {
        if (certificateBytes.get() == null) {
            throw new CryptoException(1008, "(trustlib) certificate is null - 인증서 정보가 null 입니다.");
        }
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(new java.io.ByteArrayInputStream(certificateBytes.get()));
        return x509Cert.getPublicKey().getAlgorithm();
    }

    /**
     * 공개키 데이터를 Base64 인코딩 문자열로 반환한다.
     *
     * @param context 컨텍스트 (미사용)
     * @return Base64 인코딩된 공개키 문자열
     * @throws CertificateException 인증서 파싱 실패 시
     * @throws CryptoException certificate가 null인 경우
     */
    public static String UST_CERT_GetPublicKeyInfo(long context, long arg1)
            throws CertificateException, CryptoException {
        if (certificateBytes.get() == null) {
            throw new CryptoException(1008, "(trustlib) certificate is null - 인증서 정보가 null 입니다.");
        }
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(new java.io.ByteArrayInputStream(certificateBytes.get()));
        byte[] token = Base64Codec.encode(x509Cert.getPublicKey().getEncoded());
        return new String(token);
    }

    /**
     * DN 문자열을 정규화한다.
     * <p>
     * 대문자 키워드(CN, OU, O, C, EMAILADDRESS)를 소문자(cn, ou, o, c, e)로 변환하고
     * 콤마 뒤 공백을 제거한다.
     * </p>
     *
     * @param dn 원본 DN 문자열
     * @return 정규화된 DN 문자열
     * @throws CryptoException dn이 공백인 경우
     */
    private static String normalizeDN(String dn) throws CryptoException
    {
        if (dn.trim().equals("")) {
            throw new CryptoException(1008, "(trustlib) certificate DN is null - 인증서 DN가 null 입니다.");
        }

        String res;
        if (dn.indexOf("EMAILADDRESS=") >= 0) {
            res = dn.replaceAll("EMAILADDRESS=", "e=")
                    .replaceAll(", CN=", ",cn=");
        } else {
            res = dn.replaceAll("CN=", "cn=");
        }
        return res.replaceAll(", OU=", ",ou=")
                  .replaceAll(",OU=", ",ou=")
                  .replaceAll(", O=", ",o=")
                  .replaceAll(",O=", ",o=")
                  .replaceAll(", C=", ",c=")
                  .replaceAll(",C=", ",c=")
                  .trim();
    }

    /**
     * 권한기관 키 식별자(Authority Key Identifier) 상세 정보를 반환한다.
     * <p>
     * KeyID, 발급자 DN, 일련번호를 포함한 다중 행 바이트 배열로 반환한다.<br>
     * 형식: "KeyID=&lt;hex&gt;\n&lt;dn&gt;\nCertificate SerialNumber:&lt;hex&gt;"
     * </p>
     *
     * @param context 컨텍스트 (미사용)
     * @return AKI 상세 정보 바이트 배열
     * @throws CertificateException 인증서 파싱 실패 시
     * @throws CryptoException certificate가 null이거나 발급자 DN이 공백인 경우
     */
    public static byte[] UST_CERT_GetAuthorityKeyIdentifierInfo(long context, long arg1)
            throws CertificateException, java.io.IOException, CryptoException {
        if (certificateBytes.get() == null) {
            throw new CryptoException(1008, "(trustlib) certificate is null - 인증서 정보가 null 입니다.");
        }

        java.io.ByteArrayInputStream inStream = new java.io.ByteArrayInputStream(certificateBytes.get());
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        cf.generateCertificate(inStream);

        Asn1InputStream asn1Stream = new Asn1InputStream(certificateBytes.get());
        CertificateInfo certInfo = CertificateInfo.getInstance(asn1Stream.readObject());
        ExtensionTable extensions = certInfo.tbsCertificate.extensions;
        Extension akiExt = extensions.getExtension(new ASN1ObjectIdentifier("2.5.29.35"));
        AuthorityKeyId aki = AuthorityKeyId.getInstance(Extension.parseValue(akiExt));

        // KeyID 추출
        String keyIdHex = new String(HexCodec.toHex(aki.getKeyIdentifier()));
        String result = "KeyID=" + keyIdHex + "\n";

        // 발급자 DN 추출 및 정규화
        String rawDn = aki.authorityCertIssuer.toString();
        String issuerDN = normalizeDN(rawDn);

        result += issuerDN + "\n";

        // Certificate SerialNumber 추출
        result += "Certificate SerialNumber:" + aki.getAuthorityCertSerialNumber().toString(16);

        return result.getBytes();
    }

    /**
     * 권한기관 키 식별자(Authority Key Identifier)를 반환한다.
     * <p>
     * KeyID 값을 16진수 문자열로 반환한다.
     * </p>
     *
     * @param context 컨텍스트 (미사용)
     * @return AKI KeyID 16진수 문자열
     * @throws CertificateException 인증서 파싱 실패 시
     * @throws CryptoException certificate가 null인 경우
     */
    public static String UST_CERT_GetAuthorityKeyIdentifier(long context, long arg1)
            throws CertificateException, java.io.IOException, CryptoException {
        if (certificateBytes.get() == null) {
            throw new CryptoException(1008, "(trustlib) certificate is null - 인증서 정보가 null 입니다.");
        }

        java.io.ByteArrayInputStream inStream = new java.io.ByteArrayInputStream(certificateBytes.get());
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        cf.generateCertificate(inStream);

        Asn1InputStream asn1Stream = new Asn1InputStream(certificateBytes.get());
        CertificateInfo certInfo = CertificateInfo.getInstance(asn1Stream.readObject());
        ExtensionTable extensions = certInfo.tbsCertificate.extensions;
        Extension akiExt = extensions.getExtension(new ASN1ObjectIdentifier("2.5.29.35"));
        AuthorityKeyId aki = AuthorityKeyId.getInstance(Extension.parseValue(akiExt));

        return new String(HexCodec.toHex(aki.getKeyIdentifier()));
    }

    /**
     * 주체 키 식별자를 반환한다.
     *
     * @param context 컨텍스트 (미사용)
     * @return 주체 키 식별자 바이트 배열
     * @throws CertificateException 인증서 파싱 실패 시
     * @throws CryptoException certificate가 null인 경우
     */
    public static byte[] UST_CERT_GetSubjectKeyIdentifier(long context, long arg1)
            throws CertificateException, java.io.IOException, CryptoException {
        if (certificateBytes.get() == null) {
            throw new CryptoException(1008, "(trustlib) certificate is null - 인증서 정보가 null 입니다.");
        }

        Asn1InputStream asn1Stream = new Asn1InputStream(certificateBytes.get());
        CertificateInfo certInfo = CertificateInfo.getInstance(asn1Stream.readObject());
        ExtensionTable extensions = certInfo.tbsCertificate.extensions;
        Extension skiExt = extensions.getExtension(new ASN1ObjectIdentifier("2.5.29.14"));
        KeyIdStructure ski = KeyIdStructure.getInstance(Extension.parseValue(skiExt));

        return ski.keyIdentifier;
    }

    /**
     * 주체 대체 이름(Subject Alternative Name)을 문자열로 반환한다.
     * <p>
     * SubjectAltName 확장(2.5.29.17)의 모든 GeneralName 엔트리를 문자열로 변환하여
     * ", "로 구분해 연결한다.
     * </p>
     *
     * @param context 컨텍스트 (미사용)
     * @return 주체 대체 이름 문자열 (확장이 없거나 비어 있으면 빈 문자열)
     * @throws CertificateException 인증서 파싱 실패 시
     * @throws java.io.IOException ASN1 파싱 실패 시
     * @throws CryptoException certificate가 null인 경우
     */
    public static String UST_CERT_GetSubjectAltName(long context, long arg1)
            throws CertificateException, java.io.IOException, CryptoException {
        if (certificateBytes.get() == null) {
            throw new CryptoException(1008, "(trustlib) certificate is null");
        }

        Asn1InputStream asn1Stream = new Asn1InputStream(certificateBytes.get());
        CertificateInfo certInfo = CertificateInfo.getInstance(asn1Stream.readObject());
        Extension sanExt = certInfo.tbsCertificate.extensions.getExtension(new ASN1ObjectIdentifier("2.5.29.17"));
        if (sanExt == null) {
            return "";
        }

        GeneralNameEntry[] names = GeneralNameList.getInstance(ASN1Sequence.getInstance(Extension.parseValue(sanExt))).getNames();
        if (names.length == 0) {
            return "";
        }

        StringBuilder sbBuf = new StringBuilder();
        for (GeneralNameEntry entry : names) {
            if (sbBuf.length() > 0) {
                sbBuf.append(", ");
            }
            sbBuf.append(generalNameToString(entry));
        }
        return sbBuf.toString();
    }

    /**
     * GeneralName 엔트리를 문자열로 변환한다.
     * <p>
     * GeneralNameEntry 구조:
     *   tagNo = 태그 번호 (0=otherName, 1=rfc822Name, 2=dNSName, 4=directoryName, 6=URI 등)
     *   name  = 값
     * </p>
     */
    private static String generalNameToString(GeneralNameEntry entry) {
        try {
            int tag = entry.tagNo;
            Asn1Convertible val = entry.name;
            switch (tag) {
                // otherName — SEQUENCE { type-id, [0] value }
                case 0:
                    return directoryNameToString((ASN1Sequence) val);
                // rfc822Name (이메일), dNSName, URI — 모두 DerIa5String 형식
                case 1:
                case 2:
                case 6:
                    return ((DerIa5String) val).getString();
                // directoryName
                case 4:
                    return val.toString();
                default:
                    return HexCodec.toHex(entry.getEncoded());
            }
        } catch (Exception e) {
            try {
                return HexCodec.toHex(entry.getEncoded());
            } catch (Exception ex) {
                return "";
            }
        }
    }

    /**
     * SEQUENCE의 두 번째 요소(태그된 값)에서 문자열 값을 추출한다.
     * <p>실패하면 빈 문자열을 반환한다.</p>
     */
    private static String directoryNameToString(ASN1Sequence seq) {
        try {
            Asn1Convertible val = seq.getObjectAt(1); // val[0]=OID, val[1]=태그된 값
            val = ((TaggedChoice) val).getObject();
            return asn1ValueToString(val);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * ASN.1 값에서 문자열을 추출한다.
     * DerUtf8String, DerIa5String 등에서 실제 문자열 값을 반환한다.
     * 시퀀스와 태그된 값은 안쪽 값으로 내려가며 반복 처리한다.
     */
    private static String asn1ValueToString(Asn1Convertible val) {
        while (true) {
            // 문자열 타입: getDERObject().toString() 대신 직접 값 사용
            if (val instanceof DerUtf8String) return ((DerUtf8String) val).getString();
            if (val instanceof DerPrintableString) return ((DerPrintableString) val).getString();
            if (val instanceof DerGeneralString) return ((DerGeneralString) val).getString();
            if (val instanceof DerIa5String) return ((DerIa5String) val).getString();
            if (val instanceof ASN1Sequence) {
                ASN1Sequence inner = (ASN1Sequence) val;
                if (inner.size() > 0) {
                    val = inner.getObjectAt(0); // 첫 번째 요소로 진행
                    continue;
                }
            }
            if (val instanceof TaggedChoice) {
                val = ((TaggedChoice) val).getObject();
                continue;
            }
            // 기타 타입: DER 인코딩에서 문자열 추출 fallback
            try {
                byte[] der = val.getDERObject().getEncoded();
                if (der.length <= 2) return "";
                // ASN.1 태그+길이 헤더(2바이트) 건너뛰고 UTF-8로 변환
                return new String(der, 2, der.length - 2, StandardCharsets.UTF_8);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * 주체 대체 이름 중 otherName(태그 0) 값을 반환한다.
     * <p>
     * SubjectAlternativeNames에서 처음 만나는 otherName 엔트리의 값을 반환한다.
     * </p>
     *
     * @param context 컨텍스트 (미사용)
     * @param arg1 추가 인자 (미사용)
     * @return otherName 값의 바이트 배열 (없거나 오류 시 null)
     */
    public static byte[] UST_CERT_GetSubjectAltName_RealName(long context, long arg1) {
        if (certificateBytes.get() == null) {
            return null;
        }
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(new java.io.ByteArrayInputStream(certificateBytes.get()));

            Collection<List<?>> sans = x509Cert.getSubjectAlternativeNames();
            if (sans == null) {
                return null;
            }
            for (List<?> gn : sans) {
                // gn.get(0)==0 은 otherName 태그
                int tag = ((Integer) gn.get(0)).intValue();
                if (tag == 0) {
                    Object val = gn.get(1);
                    if (val instanceof byte[]) {
                        return (byte[]) val;
                    } else if (val instanceof String) {
                        return ((String) val).getBytes();
                    }
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * CRL 배포지점 URL(CRLDP)을 반환한다.
     *
     * @param context 컨텍스트 (미사용)
     * @return CRLDP URL 문자열 (없으면 빈 문자열)
     * @throws CertificateException 인증서 파싱 실패 시
     * @throws CryptoException certificate가 null인 경우
     */
    public static String UST_CERT_GetCRLDP(long context, long arg1)
            throws CertificateException, java.io.IOException, CryptoException {
        if (certificateBytes.get() == null) {
            throw new CryptoException(1008, "(trustlib) certificate is null - 인증서 정보가 null 입니다.");
        }

        String res = "";
        Asn1InputStream asn1Stream = new Asn1InputStream(certificateBytes.get());
        CertificateInfo certInfo = CertificateInfo.getInstance(asn1Stream.readObject());
        ExtensionTable extensions = certInfo.tbsCertificate.extensions;
        Extension crlExt = extensions.getExtension(new ASN1ObjectIdentifier("2.5.29.31"));

        CrlDistPointParser crlDist = CrlDistPointParser.getInstance(Extension.parseValue(crlExt));
        DistributionPointEntry[] dps = crlDist.getDistributionPoints();

        for (int i = 0; i < dps.length; i++) {
            if (dps[i].distributionPoint != null) {
                DistPointName dpn = dps[i].distributionPoint;
                if (dpn.type == 0) {
                    GeneralNameList gns = GeneralNameList.getInstance((ASN1Encodable) dpn.name);
                    GeneralNameEntry[] genNames = gns.getNames();
                    for (int j = 0; j < genNames.length; j++) {
                        if (genNames[j].tagNo == 6) {
                            res = DerIa5String.getInstance(genNames[j].name).getString();
                            break;
                        }
                    }
                }
            }
        }
        return res;
    }

    /**
     * 인증서 키 사용 용도(Key Usage)를 문자열로 반환한다.
     * <p>
     * 설정된 키 사용 플래그를 쉼표로 연결한 문자열을 반환한다.<br>
     * 가능한 값: digitalSignature, nonRepudiation, keyEncipherment,
     * dataEncipherment, keyAgreement, keyCertSign, cRLSign, encipherOnly, decipherOnly
     * </p>
     *
     * @param context 컨텍스트 (미사용)
     * @return 키 사용 용도 문자열 (쉼표 구분)
     * @throws CertificateException 인증서 파싱 실패 시
     * @throws CryptoException certificate가 null인 경우
     */
    public static String UST_CERT_GetKeyUsage(long context, long arg1)
            throws CertificateException, CryptoException {
        if (certificateBytes.get() == null) {
            throw new CryptoException(1008, "(trustlib) certificate is null - 인증서 정보가 null 입니다.");
        }
        String res = "";
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(new java.io.ByteArrayInputStream(certificateBytes.get()));
        boolean[] keyUsage = x509Cert.getKeyUsage();

        if (keyUsage[0]) {
            if (res.length() != 0) res += ", ";
            res = res + "digitalSignature";
        }
        if (keyUsage[1]) {
            if (res.length() != 0) res += ", ";
            res = res + "nonRepudiation";
        }
        if (keyUsage[2]) {
            if (res.length() != 0) res += ", ";
            res = res + "keyEncipherment";
        }
        if (keyUsage[3]) {
            if (res.length() != 0) res += ", ";
            res = res + "dataEncipherment";
        }
        if (keyUsage[4]) {
            if (res.length() != 0) res += ", ";
            res = res + "keyAgreement";
        }
        if (keyUsage[5]) {
            if (res.length() != 0) res += ", ";
            res = res + "keyCertSign";
        }
        if (keyUsage[6]) {
            if (res.length() != 0) res += ", ";
            res = res + "cRLSign";
        }
        if (keyUsage[7]) {
            if (res.length() != 0) res += ", ";
            res = res + "encipherOnly";
        }
        if (keyUsage[8]) {
            if (res.length() != 0) res += ", ";
            res = res + "decipherOnly";
        }
        return res;
    }

    /**
     * 인증서 정책(Certificate Policy)을 반환한다.
     * <p>첫 번째 인증서 정책의 정책 식별자(OID) 문자열을 바이트 배열로 반환한다.</p>
     *
     * @param context 컨텍스트 (미사용)
     * @return 인증서 정책 정보 바이트 배열
     * @throws CertPathValidatorException 인증서 경로 검증 예외
     * @throws CertificateException 인증서 파싱 실패 시
     * @throws java.io.IOException ASN1 파싱 실패 시
     * @throws CryptoException certificate가 null인 경우
     */
    public static byte[] UST_CERT_GetCertPolicy(long context, long arg1)
            throws CertPathValidatorException, CertificateException, java.io.IOException, CryptoException {
        if (certificateBytes.get() == null) {
            throw new CryptoException(1008, "(trustlib) certificate is null - 인증서 정보가 null 입니다.");
        }

        Asn1InputStream asn1Stream = new Asn1InputStream(certificateBytes.get());
        CertificateInfo certInfo = CertificateInfo.getInstance(asn1Stream.readObject());
        ExtensionTable extensions = certInfo.tbsCertificate.extensions;
        Extension certPolicies = extensions.getExtension(new ASN1ObjectIdentifier("2.5.29.32"));
        ASN1Sequence sequence = ASN1Sequence.getInstance(Extension.parseValue(certPolicies));
        Enumeration enumeration = sequence.getObjects();
        sequence.size();
        PolicySeqWrapper pis = PolicySeqWrapper.getInstance(enumeration.nextElement());
        return pis.policyIdentifier.id.getBytes();
    }

    /**
     * 인증서 정책 CPS(Certification Practice Statement) URI를 반환한다.
     * <p>
     * 인증서 정책 확장(2.5.29.32)에서 CPS 전용 Qualifier(1.3.6.1.5.5.7.2.1)만 추출한다.<br>
     * User Notice(1.3.6.1.5.5.7.2.2)는 UST_CERT_GetCertUserNotice()로 별도 조회한다.
     * </p>
     *
     * @param context 컨텍스트 (미사용)
     * @return CPS URI 목록 (개행 구분), 없으면 null
     */
    public static byte[] UST_CERT_GetCertCPS(long context, long arg1) throws java.io.IOException, CertificateException, CryptoException {
        if (certificateBytes.get() == null) {
            throw new CryptoException(1008, "(trustlib) certificate is null - 인증서 정보가 null 입니다.");
        }

        try {
            Asn1InputStream asn1Stream = new Asn1InputStream(new java.io.ByteArrayInputStream(certificateBytes.get()));
            CertificateInfo certInfo = CertificateInfo.getInstance(asn1Stream.readObject());
            ExtensionTable extensions = certInfo.tbsCertificate.extensions;
            if (extensions == null) {
                return null;
            }

            Extension certPolicies = extensions.getExtension(new ASN1ObjectIdentifier("2.5.29.32"));
            if (certPolicies == null) {
                return null;
            }

            ASN1Sequence sequence = ASN1Sequence.getInstance(Extension.parseValue(certPolicies));

            final String OID_CPS = "1.3.6.1.5.5.7.2.1";

            StringBuilder sb = new StringBuilder();

            Enumeration enumeration = sequence.getObjects();
            while (enumeration.hasMoreElements()) {
                ASN1Sequence policyInfo = ASN1Sequence.getInstance(enumeration.nextElement());
                if (policyInfo.size() > 1) {
                    ASN1Sequence qualifiers = ASN1Sequence.getInstance(policyInfo.getObjectAt(1));
                    Enumeration qualEnum = qualifiers.getObjects();
                    while (qualEnum.hasMoreElements()) {
                        ASN1Sequence qualEntry = ASN1Sequence.getInstance(qualEnum.nextElement());
                        if (qualEntry.size() >= 2) {
                            String prId = qualEntry.getObjectAt(0).getDERObject().toString();
                            if (OID_CPS.equals(prId)) {
                                DerIa5String val = DerIa5String.getInstance(qualEntry.getObjectAt(1));
                                if (sb.length() > 0) sb.append("\n");
                                sb.append(val.getString());
                            }
                        }
                    }
                }
            }

            if (sb.length() > 0) {
                return sb.toString().getBytes();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 인증서 정책 사용자 안내(User Notice)를 반환한다.
     * <p>
     * 인증서 정책 확장(2.5.29.32)에서 User Notice Qualifier(1.3.6.1.5.5.7.2.2)의
     * 마지막 요소를 문자열로 추출한다.
     * </p>
     *
     * @param context 컨텍스트 (미사용)
     * @return User Notice 문자열 (개행 구분), 없으면 null
     */
    public static byte[] UST_CERT_GetCertUserNotice(long context, long arg1) throws CertificateException, CryptoException {
        if (certificateBytes.get() == null) {
            throw new CryptoException(1008, "(trustlib) certificate is null - 인증서 정보가 null 입니다.");
        }

        try {
            Asn1InputStream asn1Stream = new Asn1InputStream(new java.io.ByteArrayInputStream(certificateBytes.get()));
            CertificateInfo certInfo = CertificateInfo.getInstance(asn1Stream.readObject());
            ExtensionTable extensions = certInfo.tbsCertificate.extensions;
            if (extensions == null) {
                return null;
            }

            Extension certPolicies = extensions.getExtension(new ASN1ObjectIdentifier("2.5.29.32"));
            if (certPolicies == null) {
                return null;
            }

            ASN1Sequence sequence = ASN1Sequence.getInstance(Extension.parseValue(certPolicies));

            final String OID_USERNOTICE = "1.3.6.1.5.5.7.2.2";

            StringBuilder sb = new StringBuilder();

            Enumeration enumeration = sequence.getObjects();
            while (enumeration.hasMoreElements()) {
                ASN1Sequence policyInfo = ASN1Sequence.getInstance(enumeration.nextElement());
                if (policyInfo.size() > 1) {
                    ASN1Sequence qualifiers = ASN1Sequence.getInstance(policyInfo.getObjectAt(1));
                    Enumeration qualEnum = qualifiers.getObjects();
                    while (qualEnum.hasMoreElements()) {
                        ASN1Sequence qualEntry = ASN1Sequence.getInstance(qualEnum.nextElement());
                        if (qualEntry.size() >= 2) {
                            String prId = qualEntry.getObjectAt(0).getDERObject().toString();
                            if (OID_USERNOTICE.equals(prId)) {
                                ASN1Sequence userNoticeSeq = ASN1Sequence.getInstance(qualEntry.getObjectAt(1));
                                Asn1Convertible userNotice = userNoticeSeq.getObjectAt(userNoticeSeq.size() - 1);
                                if (sb.length() > 0) sb.append("\n");
                                sb.append(userNotice.getDERObject().toString());
                            }
                        }
                    }
                }
            }

            if (sb.length() > 0) {
                return sb.toString().getBytes();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 인증 기관 정보 접근(Authority Information Access)을 반환한다.
     * <p>
     * AIA 확장에서 접근 방법(Access Method)과 위치(Location)를
     * 등호로 연결한 형태로 반환한다.<br>
     * 형식: "AccessMethod=Location\n"
     * </p>
     *
     * @param context 컨텍스트 (미사용)
     * @return AIA 정보 바이트 배열, 없거나 오류 시 null
     */
    public static byte[] UST_CERT_GetAuthorityInformationAccess(long context, long arg1) {
        if (UST_CERT.certificateBytes.get() == null) {
            return null;
        }
        try {
            Asn1InputStream asn1Stream = new Asn1InputStream(new java.io.ByteArrayInputStream(UST_CERT.certificateBytes.get()));
            CertificateInfo certInfo = CertificateInfo.getInstance(asn1Stream.readObject());
            ExtensionTable extensions = certInfo.tbsCertificate.extensions;
            if (extensions == null) {
                return null;
            }
            Extension aiExt = extensions.getExtension(Extension.AUTHORITY_INFO_ACCESS);
            if (aiExt == null) {
                return null;
            }
            AuthorityInfoAccess ais = AuthorityInfoAccess.getInstance(Extension.parseValue(aiExt));
            StringBuilder sbAccess = new StringBuilder();
            for (AccessDescriptionEntry ai : ais.accessDescriptions) {
                sbAccess.append(ai.accessMethod.id)
                            .append("=")
                            .append(ai.accessLocation.name.toString())
                            .append("\n");
            }
            return sbAccess.toString().getBytes();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * OCSP(온라인 인증서 상태 조회) 주소를 반환한다.
     *
     * @param context 컨텍스트 (미사용)
     * @return OCSP 서비스 URL 문자열, 오류 시 null
     * @throws CryptoException certificate가 null인 경우
     */
    public static String UST_CERT_GetOCSPAddr(long context, long arg1) throws CryptoException {
        if (certificateBytes.get() == null) {
            throw new CryptoException(1008, "(trustlib) certificate is null - 인증서 정보가 null 입니다.");
        }
        try {
            return OcspRequestBuilder.extractOcspUrl(certificateBytes.get());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 기본 제약(Basic Constraints) 정보를 문자열로 반환한다.
     * <p>
     * CA 인증서인 경우 "cA=true,pathLen=N" 형식으로 반환하고,
     * 경로 길이 제한이 없으면 "cA=true,pathLen=unlimited"를 반환한다.<br>
     * 최종 사용자 인증서인 경우 "cA=false"를 반환한다.
     * </p>
     *
     * @param context 컨텍스트 (미사용)
     * @return 기본 제약 정보 문자열, 없으면 null
     */
    public static String UST_CERT_GetBasicConstraints(long context, long arg1) {
        if (certificateBytes.get() == null) {
            return null; // 인증서 미초기화
        }
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(
                    new java.io.ByteArrayInputStream(certificateBytes.get()));
            int pathLen = x509Cert.getBasicConstraints(); // -1=CA아님, Integer.MAX_VALUE=무제한
            if (pathLen == -1) {
                return "cA=false"; // 최종사용자 인증서 (기본 제약 없음)
            } else if (pathLen == Integer.MAX_VALUE) {
                return "cA=true,pathLen=unlimited"; // CA, pathLenConstraint 없음
            } else {
                return "cA=true,pathLen=" + pathLen;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * CA 인증서 여부를 반환한다.
     * <p>인증서가 CA 인증서(cA=true)이면 1, 아니면 0을 반환한다.</p>
     *
     * @param context 컨텍스트 (미사용)
     * @return 1=CA 인증서, 0=비CA 인증서
     */
    public static int UST_CERT_GetIsCA(long context, long arg1) {
        if (certificateBytes.get() == null) {
            return 0;
        }
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(
                    new java.io.ByteArrayInputStream(certificateBytes.get()));
            return x509Cert.getBasicConstraints() >= 0 ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * CA 인증서의 경로 길이 제한(pathLen)을 반환한다.
     * <p>
     * -1=최종사용자 인증서, Integer.MAX_VALUE=CA이지만 경로 길이 무제한, 그 외=CA의 pathLen 제한값
     * </p>
     *
     * @param context 컨텍스트 (미사용)
     * @return 경로 길이 제한값 (-1, Integer.MAX_VALUE, 또는 0 이상의 정수)
     */
    public static int UST_CERT_GetPathLength(long context, long arg1) {
        if (certificateBytes.get() == null) {
            return -1;
        }
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(
                    new java.io.ByteArrayInputStream(certificateBytes.get()));
            return x509Cert.getBasicConstraints();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 공개키 알고리즘 유형을 반환한다.
     * <p>
     * JCE getAlgorithm() 결과를 대문자로 변환하여 상수 값으로 매핑한다.<br>
     * 반환값: 0=알 수 없음, 1=RSA, 2=DSA, 3=KCDSA, 4=ECC
     * </p>
     *
     * @param context 컨텍스트 (미사용)
     * @return 공개키 알고리즘 유형 코드 (0~4)
     */
    public static int UST_CERT_GetPublicKeyAlgorithmType(long context, long arg1) {
        if (certificateBytes.get() == null) {
            return 0;
        }
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(
                    new java.io.ByteArrayInputStream(certificateBytes.get()));
            String algo = x509Cert.getPublicKey().getAlgorithm().toUpperCase();
            if (algo.contains("RSA")) return 1;
            if (algo.contains("DSA") && !algo.contains("KC")) return 2;
            if (algo.contains("KCDSA")) return 3;
            if (algo.contains("EC")) return 4;
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 서명 알고리즘 유형을 반환한다.
     * <p>
     * 서명 알고리즘 OID를 기반으로 상수 값에 매핑한다.<br>
     * 반환값: 0=미상, 1=SHA1_RSA, 2=SHA256_RSA, 3=SHA384_RSA, 4=SHA512_RSA,
     * 5=1.2.410.200004.1.14, 6=1.2.410.200004.1.15
     * </p>
     *
     * @param context 컨텍스트 (미사용)
     * @return 서명 알고리즘 유형 코드 (0~6)
     */
    public static int UST_CERT_GetSignatureAlgorithmType(long context, long arg1) {
        if (certificateBytes.get() == null) {
            return 0;
        }
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(
                    new java.io.ByteArrayInputStream(certificateBytes.get()));
            String oid = x509Cert.getSigAlgOID();
            if ("1.2.840.113549.1.1.5".equals(oid)) return 1;  // sha1WithRSAEncryption
            if ("1.2.840.113549.1.1.11".equals(oid)) return 2; // sha256WithRSAEncryption
            if ("1.2.840.113549.1.1.12".equals(oid)) return 3; // sha384WithRSAEncryption
            if ("1.2.840.113549.1.1.13".equals(oid)) return 4; // sha512WithRSAEncryption
            if ("1.2.410.200004.1.14".equals(oid)) return 5;
            if ("1.2.410.200004.1.15".equals(oid)) return 6;
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 인증서 공개키를 DER 인코딩 바이트 배열로 반환한다.
     *
     * @param context 컨텍스트 (미사용)
     * @return DER 인코딩된 공개키 바이트 배열
     * @throws CertificateException 인증서 파싱 실패 시
     * @throws CryptoException certificate가 null인 경우
     */
    public static byte[] UST_CERT_GetPublicKey(long context, long arg1)
            throws CertificateException, CryptoException {
        if (certificateBytes.get() == null) {
            throw new CryptoException(1008, "(trustlib) certificate is null - 인증서 정보가 null 입니다.");
        }
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(new java.io.ByteArrayInputStream(certificateBytes.get()));
        return x509Cert.getPublicKey().getEncoded();
    }

    /**
     * 인증서 데이터를 정리한다.
     * <p>
     * 스레드 로컬에 저장된 인증서 바이트를 제거한다.
     * </p>
     *
     * @param context 컨텍스트 (미사용)
     * @return 성공 여부 (현재 항상 true 반환)
     */
    public static boolean UST_CERT_Finalize(long context, long arg1) {
        // 스레드 로컬에서 인증서를 제거한다.
        // 이후 해당 스레드에서 다른 UST_CERT 메서드를 호출하기 위해서는 UST_CERT_Init()을 먼저 호출해야 한다.
        if (certificateBytes.get() != null) {
            certificateBytes.remove();
        }
        return true;
    }

    // =========================================================================
    // CA 설정 메서드
    // =========================================================================

    /**
     * 신뢰 루트 CA 인증서를 설정한다.
     *
     * @param context       컨텍스트 (미사용)
     * @param rootCaCertificate DER 인코딩 신뢰 루트 CA 인증서 (null 불가)
     * @return 성공 여부
     */
    public static boolean UST_CERT_SetTrustRootCACert(long context, byte[] rootCaCertificate) {
        if (rootCaCertificate == null) {
            return false;
        }
        trustRootCACert = new byte[rootCaCertificate.length];
        System.arraycopy(rootCaCertificate, 0, trustRootCACert, 0, rootCaCertificate.length);
        return true;
    }

    /**
     * 일반 CA 인증서를 설정한다.
     *
     * @param context        컨텍스트 (미사용)
     * @param aCaCertificate DER 인코딩 CA 인증서 (null 불가)
     * @return 성공 여부
     */
    public static boolean UST_CERT_SetCACert(long context, byte[] aCaCertificate) {
        if (aCaCertificate == null) {
            return false;
        }
        caCert = new byte[aCaCertificate.length];
        System.arraycopy(aCaCertificate, 0, caCert, 0, aCaCertificate.length);
        return true;
    }

    // =========================================================================
    // CRL 관련 메서드
    // =========================================================================

    /**
     * 인증서 검증 환경을 설정한다.
     *
     * @param context     컨텍스트 (미사용)
     * @param verifyType  검증 타입
     * @param environment 환경 정보 (미사용)
     * @return 성공 여부
     */
    public static boolean UST_CERT_SetCertVerifyEnv(long context, int verifyType, byte[] environment) {
        verifyEnvMode = verifyType;
        return true;
    }

    /**
     * 외부 서버를 통한 인증서 검증 환경을 설정한다.
     *
     * @param context     컨텍스트 (미사용)
     * @param verifyType  검증 타입
     * @param host        외부 서버 호스트
     * @param port        외부 서버 포트
     * @return 성공 여부
     */
    public static boolean UST_CERT_SetCertVerifyEnvExternal(long context, int verifyType, String host, int port) {
        verifyEnvMode = verifyType;
        verifyHost = host;
        verifyPort = port;
        return true;
    }

    /**
     * CRL을 검증한다.
     *
     * @param context           컨텍스트 (미사용)
     * @param certificate   검증할 인증서 DER 바이트 배열
     * @param caCertificate 발급 CA 인증서 DER 바이트 배열
     * @param crl           CRL DER 바이트 배열
     * @return 폐기되지 않았으면 true, 폐기되었으면 false
     * @throws CertificateException 인증서 파싱 실패
     * @throws CRLException CRL 처리 실패
     * @throws InvalidKeyException 유효하지 않은 키
     * @throws NoSuchAlgorithmException 지원하지 않는 알고리즘
     * @throws NoSuchProviderException 프로바이더 없음
     * @throws SignatureException 서명 검증 실패
     */
    public static boolean UST_CERT_VerifyCRL(long context,
            byte[] certificate,
            byte[] caCertificate,
            byte[] crl)
            throws CertificateException, CRLException, InvalidKeyException,
                   NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate cert = (X509Certificate) cf.generateCertificate(new java.io.ByteArrayInputStream(certificate));
        X509Certificate caCert = (X509Certificate) cf.generateCertificate(new java.io.ByteArrayInputStream(caCertificate));
        X509CRL x509crl = (X509CRL) cf.generateCRL(new java.io.ByteArrayInputStream(crl));
        x509crl.verify(caCert.getPublicKey());
        X509CRLEntry crlentry = x509crl.getRevokedCertificate(cert);
        return crlentry == null;
    }

    /**
     * 인증서 유효성을 검증한다.
     *
     * @param context          컨텍스트 (미사용)
     * @param verificationType 검증 타입
     * @param certificate  검증할 인증서 DER 바이트 배열 (null 불가)
     * @return 검증 성공 여부
     * @throws CertValidationException 인증서 검증 실패 시
     * @throws CertificateException 인증서 파싱 실패
     * @throws CryptoException certificate가 null인 경우
     */
    public static boolean UST_CERT_VerifyCertificate(long context, int verificationType,
                                                     byte[] certificate)
            throws CertValidationException, CertificateException, CryptoException {
        if (certificate == null) {
            throw new CryptoException(1008, "(trustlib) certificate is null - 인증서 정보가 null 입니다.");
        }
        CertValidator validator = new CertValidator();
        validator.validateEncodedCert(certificate, CertValidator.KEY_USAGE_EXEMPT);
        return true;
    }

    // =========================================================================
    // OCSP 관련 메서드
    // =========================================================================

    /**
     * OCSP 검증 환경을 설정한다.
     *
     * @param context            컨텍스트 (미사용)
     * @param verifyType         검증 타입 (미사용)
     * @param ocspSignerPwd      OCSP 서명자 개인키 비밀번호
     * @param ocspSignerCert     OCSP 서명자 인증서
     * @param ocspSignerPrikey   OCSP 서명자 암호화 개인키
     * @param ocspServerPath     OCSP 서버 호스트 또는 URL
     * @param ocspServerPort     OCSP 서버 포트
     * @return 성공 여부
     */
    public static boolean UST_CERT_SetCertVerifyEnvOCSP(long context, int verifyType,
                                                          byte[] ocspSignerPwd,
                                                          byte[] ocspSignerCert,
                                                          byte[] ocspSignerPrikey,
                                                          String ocspServerPath,
                                                          int ocspServerPort) {
        ocspSignerPassword = ocspSignerPwd;
        UST_CERT.ocspSignerCert = ocspSignerCert;
        UST_CERT.ocspSignerPrikey = ocspSignerPrikey;
        ocspHost = ocspServerPath;
        ocspPort = ocspServerPort;
        return true;
    }

    /**
     * OCSP를 통해 인증서 유효성을 검증한다.
     *
     * @param context           컨텍스트 (미사용)
     * @param certificate   검증할 사용자 인증서 DER 바이트 배열 (null 불가)
     * @param caCertificate CA 인증서 DER 바이트 배열 (null이면 등록된 caCert 사용)
     * @return 검증 성공 여부 (오류 시 false)
     * @throws java.io.IOException I/O 오류
     * @throws CryptoException certificate 또는 caCertificate가 null인 경우
     */
    public static boolean UST_CERT_VerifyOCSP(long context, byte[] certificate, byte[] caCertificate)
            throws java.io.IOException, CryptoException {
        if (certificate == null) {
            throw new CryptoException(1008, "(trustlib) certificate 또는 caCertificate가 null 입니다.");
        }
        // caCertificate가 null이면 UST_CERT_SetCACert()로 등록된 caCert를 사용
        if (caCertificate == null) {
            if (caCert == null) {
                throw new CryptoException(1008, "(trustlib) certificate 또는 caCertificate가 null 입니다.");
            }
            caCertificate = new byte[caCert.length];
            System.arraycopy(caCert, 0, caCertificate, 0, caCert.length);
        }
        try {
            OcspClient ocsp = new OcspClient();

            if (ocspPort == 0) {
                // 포트가 0이면 ocspHost 값을 URL로 그대로 사용
                ocsp.ocspUrl = ocspHost;
            } else if (ocspHost != null && !ocspHost.isEmpty()) {
                // "http://host[:port]/OCSPServer" 형식으로 합성 (음수 포트는 생략)
                StringBuilder sb = new StringBuilder("http://");
                sb.append(ocspHost);
                if (ocspPort > 0) {
                    sb.append(":").append(ocspPort);
                }
                sb.append("/OCSPServer");
                ocsp.ocspUrl = sb.toString();
            }

            // 서명자 인증서, 개인키, 비밀번호 중 하나라도 없으면 Unsigned OCSPRequest로 동작
            if (ocspSignerCert != null && ocspSignerPrikey != null && ocspSignerPassword != null) {
                java.security.PrivateKey signerKey = Pkcs5KeyCodec.loadPrivateKey(
                        new java.io.ByteArrayInputStream(ocspSignerPrikey),
                        new String(ocspSignerPassword).toCharArray());
                if (signerKey == null) {
                    // 개인키 복호화 실패 → Unsigned로 진행
                    DebugLog.logLine("<<trustlib>> UST_CERT_VerifyOCSP: OCSP 서명 개인키 복호화 실패 — Unsigned 로 진행합니다.");
                } else {
                    // 서명자 인증서 + 개인키 설정
                    ocsp.signerCert = ocspSignerCert;
                    ocsp.signerKey  = signerKey;
                    ocsp.keyPassword = null; // 이미 복호화된 PrivateKey 사용하므로 password 불필요
                    DebugLog.logLine("<<trustlib>> UST_CERT_VerifyOCSP: Signed OCSPRequest 모드");
                }
            } else {
                DebugLog.logLine("<<trustlib>> UST_CERT_VerifyOCSP: Unsigned OCSPRequest 모드");
            }

            OcspResult ocspRes = ocsp.query(certificate, caCertificate);

            // 인증서가 폐기된 경우 폐기 시간과 사유를 디버깅 로그로 기록
            if (ocspRes.responseStatus == 0
                    && ocspRes.certStatus == 1) {
                DebugLog.logLine("<<trustlib>> OCSP: 인증서 폐기됨 - " + ocspRes.revocationTime
                        + " 사유: " + OcspResult.revocationReasonName(ocspRes.revocationReason));
            }

            return ocspRes.isGood();
        } catch (Exception e) {
            // 모든 예외는 false로 처리
            return false;
        }
    }

    // =========================================================================
    // 개인키 암호화/복호화 메서드
    // =========================================================================


    /**
     * 개인키를 사전 정의된 방식 및 설정으로 암호화한다.
     * <p>
     * 고정값인 반복 횟수 2048회, 솔트 길이 8바이트를 사용한다.
     * </p>
     *
     * @param context     컨텍스트 (미사용)
     * @param aExpVersion 개인키 버전
     * @param aAccessMode 개인키 파일 저장 종류
     * @param password    암호화 비밀번호
     * @param p8key       PKCS#8 형식 개인키 바이트 배열
     * @param encryptedKey          미사용
     * @return 암호화된 개인키 바이트 배열, 실패 시 null
     */
    public static byte[] UST_CERT_EncryptPrikey(long context, int aExpVersion, int aAccessMode,
                                                  byte[] password, byte[] p8key, byte[] encryptedKey) {
        if (password == null || p8key == null) {
            return null;
        }
        try {
            // OID 선택: aExpVersion이 430인지 여부와 aAccessMode에 따라 결정
            ASN1ObjectIdentifier oid;
            if (aExpVersion == 430) {
                oid = (aAccessMode == 2)
                        ? Pkcs5KeyCodec.pbeTripleDesOid
                        : Pkcs5KeyCodec.pbeDesOid;
            } else {
                oid = (aAccessMode == 2) ? Pkcs5KeyCodec.seedCbcOid : Pkcs5KeyCodec.seedCbcSha1Oid;
            }

            // 기본 salt: 8바이트, 반복 횟수: 2048 고정
            byte[] salt      = new byte[8];
            new java.security.SecureRandom().nextBytes(salt);
            int    iterations = 2048;

            java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
            java.io.DataOutputStream dos = new java.io.DataOutputStream(baos);

            if (aAccessMode == 2) {
                Pkcs5KeyCodec.writeEncryptedPrivateKeyInfo(oid, new String(password).toCharArray(), salt, iterations, p8key, dos);
            } else {
                Pkcs5KeyCodec.writeEncryptedPrivateKey(oid, new String(password).toCharArray(), salt, iterations, p8key, dos);
            }

            return baos.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * aAccessMode=2로 개인키를 암호화한다.
     * <p>UST_CERT_EncryptPrikey()를 호출한다.</p>
     */
    public static byte[] UST_CERT_EncPrivateKeyInfo(long context,
                                                     int aExpVersion,
                                                     byte[] password,
                                                     byte[] p8Key)
    {
        return UST_CERT_EncryptPrikey(context, aExpVersion, 2, password, p8Key, null);
    }

    /**
     * 비밀번호로 보호된 개인키에서 PKCS#8 개인키 정보를 얻는다.
     *
     * @param context   컨텍스트 (미사용)
     * @param password  비밀번호
     * @param ppkcs5Key 비밀번호로 보호된 개인키 바이트 배열
     * @return PKCS#8 개인키 정보, 실패 시 null
     */
    public static byte[] UST_CERT_PKCS8PrikeyInfo(long context,
                                                   byte[] password,
                                                   byte[] ppkcs5Key)
    {
        if (password == null || ppkcs5Key == null) {
            return null;
        }
        try {
            return Pkcs5KeyCodec.readPkcs8PrivateKeyInfo(new java.io.ByteArrayInputStream(ppkcs5Key), new String(password).toCharArray());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 개인키의 비밀번호를 신규 비밀번호로 변경한다.
     *
     * @param context    컨텍스트 (미사용)
     * @param oldPasswd  기존 비밀번호
     * @param newPasswd  신규 비밀번호
     * @param privateKey    개인키 바이트 배열
     * @return 변경된 개인키 바이트 배열, 실패 시 null
     */
    public static byte[] UST_CERT_ChangePrikeyPassword(long context,
                                                        byte[] oldPasswd,
                                                        byte[] newPasswd,
                                                        byte[] privateKey)
    {
        if (oldPasswd == null || newPasswd == null || privateKey == null) {
            return null;
        }
        try {
            // 1. 기존 비밀번호로 개인키 복호화
            java.security.PrivateKey pk = Pkcs5KeyCodec.loadPrivateKey(
                new java.io.ByteArrayInputStream(privateKey),
                new String(oldPasswd).toCharArray()
            );
            if (pk == null) {
                DebugLog.logLine("[UST_CERT] ChangePrikeyPassword: 기존 비밀번호 복호화 실패");
                return null;
            }
            // 2. 신규 비밀번호로 재암호화 (aExpVersion=440, aAccessMode=1)
            return UST_CERT_EncryptPrikey(context, 440, 1, newPasswd, pk.getEncoded(), null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * PKCS#8 개인키의 속성(1.2.410.200004.10.1.1.3)에서 VID 랜덤값을 반환한다.
     *
     * @param context      컨텍스트 (미사용)
     * @param privateKey   PKCS#8 개인키 바이트 배열
     * @return 랜덤값 바이트 배열, 속성 없거나 오류 시 null
     */
    public static byte[] UST_CERT_GetVIDRandomWithPKCS8Prikey(long context, byte[] privateKey) {
        if (privateKey == null) {
            return null;
        }
        try {
            Asn1InputStream ds = new Asn1InputStream(new java.io.ByteArrayInputStream(privateKey));
            PrivateKeyInfo prikeyasn1 = PrivateKeyInfo.getInstance(ds.readObject());

            ASN1Set attributes = prikeyasn1.attributes;
            if (attributes == null) {
                return null;
            }
            final ASN1ObjectIdentifier VID_RAND = new ASN1ObjectIdentifier("1.2.410.200004.10.1.1.3");
            for (int i = 0; i < attributes.size(); i++) {
                Attribute attr = Attribute.getInstance(attributes.getObjectAt(i));
                if (VID_RAND.equals(attr.attrType)) {
                    // 값의 ASN.1 타입에 따라 바이트 추출
                    ASN1Encodable oVidValue = (ASN1Encodable) attr.attrValues.getObjectAt(0);
                    if (oVidValue instanceof ASN1BitString) {
                        return ((ASN1BitString) oVidValue).bytes;
                    }
                    if (oVidValue instanceof BasicOcspResponse) {
                        BasicOcspResponse oBOR = (BasicOcspResponse) oVidValue;
                        return oBOR.getOctets();
                    }
                    // fallback: DER 인코딩된 전체 값 반환
                    return oVidValue.toASN1Object().getEncoded();
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 입력값이 모두 주어졌는지 확인한 뒤 VID를 검증한다.
     * <p>
     * 모든 입력이 null이 아니면 responseData, clientIp, domainName으로
     * UST_CERT_VerifyVID()를 수행한다.
     * </p>
     *
     * @param context        컨텍스트 (미사용)
     * @param signCrl        null 여부만 확인
     * @param clientPrikey   null 여부만 확인
     * @param vidCert        null 여부만 확인
     * @param responseData   VID 인증서로 사용
     * @param clientIp       VID 랜덤값으로 사용
     * @param domainName     VID 계산에 사용하는 식별 문자열
     * @return 검증 성공 여부 (입력이 null이거나 오류 시 false)
     */
    public static boolean UST_CERT_VerifyEnvelopeVID(long context,
            byte[] signCrl,
            byte[] clientPrikey,
            byte[] vidCert,
            byte[] responseData,
            byte[] clientIp,
            String domainName) {
        if (signCrl == null || clientPrikey == null || vidCert == null || responseData == null || clientIp == null || domainName == null) {
            return false;
        }
        try {
            return UST_CERT_VerifyVID(context, responseData, clientIp, domainName);
        } catch (Exception e) {
            return false;
        }
    }

    // =========================================================================
    // VID 관련 메서드
    // =========================================================================

    /**
     * 개인키를 복호화한다.
     *
     * @param context    컨텍스트 (미사용)
     * @param password   복호화 비밀번호
     * @param privateKey 암호화된 개인키 바이트 배열
     * @return 복호화된 개인키의 인코딩 바이트 배열
     * @throws java.io.IOException 입출력 오류
     * @throws CertificateException 개인키 복호화 실패
     * @throws CryptoException 입력이 null인 경우
     */
    public static byte[] UST_CERT_DecryptPrikey(long context,
                                         byte[] password,
                                         byte[] privateKey)
            throws java.io.IOException, CertificateException, CryptoException {
        if (password == null || privateKey == null) {
            throw new CryptoException(1008, "(trustlib) Data is null - 입력 정보가 null 입니다.");
        }

        java.security.PrivateKey pk = Pkcs5KeyCodec.loadPrivateKey(
                new java.io.ByteArrayInputStream(privateKey),
                new String(password).toCharArray());
        if (pk == null) {
            throw new FendetraCertificateException("(trustlib) Failed to Decrypt PrivateKey");
        }
        return pk.getEncoded();
    }

    /**
     * 개인키에서 VID 랜덤값을 추출한다.
     *
     * @param context    컨텍스트 (미사용)
     * @param password   개인키 복호화 비밀번호
     * @param privateKey    개인키 바이트 배열
     * @return VID 랜덤값 바이트 배열
     * @throws VidValidationException VID 관련 오류
     * @throws Exception 개인키가 null이거나 랜덤값이 없는 경우 등
     */
    public static byte[] UST_CERT_GetVIDRandomWithPrikey(long context,
                                                   byte[] password,
                                                   byte[] privateKey)
            throws VidValidationException, Exception
    {
        if (privateKey == null) {
            throw new CryptoException(1008, "(trustlib) PrivateKey is null - 인증서 정보가 null 입니다.");
        }

        byte[] value = RandomValueVerifier.getRandomValue(
                new java.io.ByteArrayInputStream(privateKey),
                new String(password).toCharArray());
        if (value == null) {
            throw new FendetraIllegalStateException("(trustlib) R Value not found in attributes");
        }
        return value;
    }

    /**
     * 주어진 VID 랜덤값으로 VID 인증서의 유효성을 검증한다.
     *
     * @param context        컨텍스트 (미사용)
     * @param vidCertificate VID 인증서 DER 바이트 배열
     * @param vidRand        VID 랜덤값 바이트 배열
     * @param certificateType     VID 계산에 사용하는 식별 문자열
     * @return 검증 성공 여부
     * @throws VidValidationException VID 유효성 검증 오류
     * @throws Exception 인증서 파싱 실패
     */
    public static boolean UST_CERT_VerifyVID(long context, byte[] vidCertificate,
                                                                 byte[] vidRand, String certificateType)
            throws VidValidationException, Exception 
    {
        CertificateInfo certInfo = CertificateInfo.getInstance(
            new crypto.Asn1InputStream(vidCertificate).readObject());
        // 인증서에서 VID 정보 추출
        VidInfo vid = VidInfo.getInstance(
            Asn1Object.getInstance(new crypto.X509CertificateAdapter(certInfo).getVid()));
        // 식별 문자열과 랜덤값으로 VID 계산용 구조 생성
        ASN1BitString oValue = new ASN1BitString(vidRand, 0);
        VidHashInput request = new VidHashInput(new DerPrintableString(certificateType.getBytes()), oValue);
        byte[] psedoCValue = null;
        // 해시 알고리즘 OID에 따라 DER 인코딩 값을 두 번 해시
        if(vid.getHashAlg().getAlgorithm().equals(DigestOids.id_sha256))
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] psedoV = digest.digest(request.getDEREncoded());
            psedoCValue = digest.digest(psedoV);
        }
        else if(vid.getHashAlg().getAlgorithm().equals(DesOids.idSHA1))
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] psedoV = digest.digest(request.getDEREncoded());
            psedoCValue = digest.digest(psedoV);
        }
        return JceUtil.bytesEqual(vid.getVirtualID().getOctets(), psedoCValue);
    }

}
