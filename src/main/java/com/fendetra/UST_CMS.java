/*
 * Builds and reads CMS/PKCS#7 structures (SignedData, EnvelopedData, SignedAndEnvelopedData and
 * EncryptedData) from DER bytes, keys and certificates passed in as byte arrays. Integer codes
 * from callers are turned into JCA algorithm names and digest OIDs by the private mapping helpers,
 * then passed either to Pkcs7Helper or to structures assembled by hand from the crypto ASN.1
 * classes. Hand-built SignedData runs in a fixed order: decrypt the private key, build and
 * DER-encode the PKCS#9 attributes, sign those bytes, parse the signer certificate, then nest
 * SignerInfo, SignedData and ContentInfo. Verification walks the same nesting in reverse and
 * compares a caller-supplied digest. Most public methods catch every exception and return null or
 * false, while a few throw instead.
 */
package com.fendetra;

import com.fendetra.exception.CryptoException;
import com.fendetra.uscrypto.USCrypto_SymmAlgorithm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import crypto.TaggedChoice;
import crypto.DerSequence;
import crypto.DerSet;
import crypto.ASN1Integer;
import crypto.ASN1TaggedObject;
import crypto.Asn1Convertible;
import crypto.DerUtcTime;
import crypto.ASN1Enumerated;
import crypto.AsnConstants;
import crypto.ASN1ObjectIdentifier;
import crypto.DerOctetString;
import crypto.Asn1OutputStream;
import crypto.ContentInfo;
import crypto.EncryptedDataStructure;
import crypto.EnvelopedDataBody;
import crypto.SignedData;
import crypto.IssuerAndSerialHolder;
import crypto.SignerInfo;
import crypto.AlgorithmIdentifier;
import crypto.ASN1EncodableVector;
import crypto.CertificateInfo;
import crypto.Asn1InputStream;
import crypto.Pkcs5KeyCodec;
import crypto.Pkcs7Helper;
import crypto.KeyFormatException;
import crypto.BasicOcspResponse;
import crypto.ASN1Sequence;
import crypto.ASN1Set;

/**
 * Stateless holder of static entry points, where the first long argument of the UST_ methods is
 * passed in by callers but never read.
 */
public class UST_CMS {

    /**
     * Each symmetric code's tens place picks the cipher family and its last digit the mode, 1 ECB,
     * 2 CBC, 3 OFB, 4 CFB and 5 CTR, so 1022 is SEED in CBC; cipherNameFromCode and
     * UST_CMS_EnvelopedData2 test these values as contiguous ranges.
     */
    public static final int USC_ALG_SYMMENC_3DES_ECB = 1011;
    public static final int USC_ALG_SYMMENC_3DES_CBC = 1012;
    public static final int USC_ALG_SYMMENC_3DES_OFB = 1013;
    public static final int USC_ALG_SYMMENC_3DES_CFB = 1014;
    public static final int USC_ALG_SYMMENC_SEED_ECB = 1021;
    public static final int USC_ALG_SYMMENC_SEED_CBC = 1022;
    public static final int USC_ALG_SYMMENC_SEED_OFB = 1023;
    public static final int USC_ALG_SYMMENC_SEED_CFB = 1024;
    public static final int USC_ALG_SYMMENC_SEED_CTR = 1025;
    public static final int USC_ALG_SYMMENC_AES128_ECB = 1031;
    public static final int USC_ALG_SYMMENC_AES128_CBC = 1032;
    public static final int USC_ALG_SYMMENC_AES128_OFB = 1033;
    public static final int USC_ALG_SYMMENC_AES128_CFB = 1034;
    public static final int USC_ALG_SYMMENC_AES128_CTR = 1035;
    public static final int USC_ALG_SYMMENC_ARIA_ECB = 1041;
    public static final int USC_ALG_SYMMENC_ARIA_CBC = 1042;
    public static final int USC_ALG_SYMMENC_ARIA_OFB = 1043;
    public static final int USC_ALG_SYMMENC_ARIA_CFB = 1044;
    /**
     * The ARIA-256 codes 1045 to 1048 sit between the ARIA and AES-256 blocks, so the range check
     * ARIA_ECB..ARIA256_CFB covers both ARIA key sizes in one test.
     */
    public static final int USC_ALG_SYMMENC_ARIA256_ECB = 1045;
    public static final int USC_ALG_SYMMENC_ARIA256_CBC = 1046;
    public static final int USC_ALG_SYMMENC_ARIA256_OFB = 1047;
    public static final int USC_ALG_SYMMENC_ARIA256_CFB = 1048;
    public static final int USC_ALG_SYMMENC_AES256_ECB = 1049;
    public static final int USC_ALG_SYMMENC_AES256_CBC = 1050;
    public static final int USC_ALG_SYMMENC_AES256_OFB = 1051;
    public static final int USC_ALG_SYMMENC_AES256_CFB = 1052;
    /**
     * The three CTR codes 1053 to 1055 lie outside their family's block: 1053 and 1054 fall inside
     * the AES-256 span 1049 to 1055, so code that tests ranges has to handle them separately or
     * check ARIA first.
     */
    public static final int USC_ALG_SYMMENC_ARIA_CTR = 1053;
    public static final int USC_ALG_SYMMENC_ARIA256_CTR = 1054;
    public static final int USC_ALG_SYMMENC_AES256_CTR = 1055;
    public static final int USC_ALG_SYMMENC_LEA128_ECB = 1061;
    public static final int USC_ALG_SYMMENC_LEA128_CBC = 1062;
    public static final int USC_ALG_SYMMENC_LEA128_OFB = 1063;
    public static final int USC_ALG_SYMMENC_LEA128_CFB = 1064;
    public static final int USC_ALG_SYMMENC_LEA128_CTR = 1065;
    public static final int USC_ALG_SYMMENC_LEA192_ECB = 1071;
    public static final int USC_ALG_SYMMENC_LEA192_CBC = 1072;
    public static final int USC_ALG_SYMMENC_LEA192_OFB = 1073;
    public static final int USC_ALG_SYMMENC_LEA192_CFB = 1074;
    public static final int USC_ALG_SYMMENC_LEA192_CTR = 1075;
    public static final int USC_ALG_SYMMENC_LEA256_ECB = 1081;
    public static final int USC_ALG_SYMMENC_LEA256_CBC = 1082;
    public static final int USC_ALG_SYMMENC_LEA256_OFB = 1083;
    public static final int USC_ALG_SYMMENC_LEA256_CFB = 1084;
    public static final int USC_ALG_SYMMENC_LEA256_CTR = 1085;

    /**
     * Hands the bytes to the platform X.509 CertificateFactory and returns every certificate it
     * reads from the stream, in stream order, as an array.
     */
    public static Certificate[] loadCertificate(byte[] certBytes) throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        try (ByteArrayInputStream bais = new ByteArrayInputStream(certBytes)) {
            Collection<? extends Certificate> certs = cf.generateCertificates(bais);
            return certs.toArray(new Certificate[0]);
        }
    }

    /**
     * Same factory as loadCertificate but returns only the one certificate generateCertificate
     * reads first; a parse failure surfaces as a CertificateException from the factory.
     */
    public static Certificate loadCertificate2(byte[] certBytes) throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        try (ByteArrayInputStream bais = new ByteArrayInputStream(certBytes)) {
            return cf.generateCertificate(bais);
        }
    }

    /**
     * Signs data with a PKCS#5-encrypted private key by way of Pkcs7Helper, always with SHA256 and
     * the false flag; the signer certificate is parsed first and the result discarded, so a
     * malformed certificate throws before the key is decrypted.
     */
    public static byte[] CMS_SignedData2(int out_lenP, int cont_lenP, int algoP,
                                          byte[] keyPass, byte[] signCert, byte[] signPri, byte[] data) throws Exception {
        ByteArrayInputStream kbis = new ByteArrayInputStream(signPri);
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        loadCertificate2(signCert);
        // new String(keyPass) decodes the password with the platform default charset, so a
        // non-ASCII password only opens the key if that charset matches the one used when it was
        // encrypted.
        PrivateKey signKey = Pkcs5KeyCodec.loadPrivateKey(kbis, new String(keyPass).toCharArray());
        byte[] out = Pkcs7Helper.buildSignedData(data, signCert, signKey, "SHA256", false);
        // A null from buildSignedData becomes an exception here, so callers of this method never
        // receive null.
        if (out == null) throw new Exception("(fendetra) Fail to Generate SignedData - 서명데이터 생성실패");
        return out;
    }

    /**
     * Passes everything but ctx straight to CMS_SignedData2, so it has the same exceptions and
     * result.
     */
    public static byte[] UST_CMS_SignedData2(long ctx, int out_lenP, int cont_lenP, int algoP,
                                              byte[] keyPass, byte[] signCert, byte[] signPri, byte[] data) throws Exception {
        return CMS_SignedData2(out_lenP, cont_lenP, algoP, keyPass, signCert, signPri, data);
    }

    /**
     * 해시 기반 CMS 전자서명 생성 (SignedData with Hash)
     * PKCS#9 authenticatedAttributes (contentType, signingTime, messageDigest) 포함
     */
    public static byte[] UST_CMS_DetachedSignedDataWithHash(long ctx, int algorithmP, int contentLenP,
            byte[] keyPass, byte[] userCert, byte[] userPri,
            int digestAlgorithmP, byte[] content, boolean authAttrFlagP) {
        // All four inputs must be present; a missing one, and every later exception caught below,
        // yields null rather than an exception.
        if (userPri == null || keyPass == null || content == null || userCert == null) return null;

        try {
            // 1) 개인키 복호화
            ByteArrayInputStream keyIs = new ByteArrayInputStream(userPri);
            // The password bytes are decoded with the platform default charset before the key is
            // decrypted; a null key is logged and ends the call.
            PrivateKey signKey = Pkcs5KeyCodec.loadPrivateKey(keyIs, new String(keyPass).toCharArray());
            if (signKey == null) {
                DebugLog.logLine("[UST_CMS] DetachedSignedDataWithHash: 개인키 복호화 실패");
                return null;
            }

            // 2) 다이제스트 OID 결정
            String digestOid = digestOidFromCode(digestAlgorithmP);

            // 3) AlgorithmIdentifier 생성
            AlgorithmIdentifier digestAlgId = new AlgorithmIdentifier(
                    new ASN1ObjectIdentifier(digestOid), AsnConstants.DER_NULL);

            // 4) PKCS#9 authenticatedAttributes 생성
            // contentType(1.2.840.113549.1.9.3) = data(1.2.840.113549.1.7.1)
            ASN1EncodableVector authAttrs = new ASN1EncodableVector();

            // Each PKCS#9 attribute is a SEQUENCE of the attribute OID followed by a SET holding
            // its values, and this shape is repeated for all three attributes.
            ASN1EncodableVector contentTypeAttr = new ASN1EncodableVector();
            contentTypeAttr.add(new ASN1ObjectIdentifier("1.2.840.113549.1.9.3"));
            ASN1EncodableVector contentTypeVals = new ASN1EncodableVector();
            contentTypeVals.add(new ASN1ObjectIdentifier("1.2.840.113549.1.7.1")); // data
            contentTypeAttr.add(new DerSet(contentTypeVals));
            authAttrs.add(new DerSequence(contentTypeAttr));

            // signingTime(1.2.840.113549.1.9.5) = 현재 시간
            ASN1EncodableVector signingTimeAttr = new ASN1EncodableVector();
            signingTimeAttr.add(new ASN1ObjectIdentifier("1.2.840.113549.1.9.5"));
            ASN1EncodableVector stVals = new ASN1EncodableVector();
            // The clock is read on every call, so two runs over identical input yield different
            // attributes and therefore different signatures.
            stVals.add(new DerUtcTime(new Date()));
            signingTimeAttr.add(new DerSet(stVals));
            authAttrs.add(new DerSequence(signingTimeAttr));

            // messageDigest(1.2.840.113549.1.9.4) = H(data)
            ASN1EncodableVector digestAttr = new ASN1EncodableVector();
            digestAttr.add(new ASN1ObjectIdentifier("1.2.840.113549.1.9.4"));
            ASN1EncodableVector digestVals = new ASN1EncodableVector();
            // The content bytes go into messageDigest exactly as given and are never hashed here,
            // so the caller must pass the digest that a verifier will compare.
            digestVals.add(new DerOctetString(content));
            digestAttr.add(new DerSet(digestVals));
            authAttrs.add(new DerSequence(digestAttr));

            // The signature covers the DER encoding of this SET, and the same object is later
            // placed in SignerInfo, so the signed bytes and the embedded attributes stay
            // identical.
            DerSet authAttrsSeq = new DerSet(authAttrs);
            byte[] authAttrsDerForSign = authAttrsSeq.getDEREncoded();

            // 5) 개인키 서명 (authenticatedAttributes 서명)
            String sigAlg;
            // Codes 700 to 799 select KCDSA and everything else RSA; within RSA an unlisted digest
            // code falls back to the algorithm's last digit, so algorithmP 1234 with digest code 0
            // gives 1234 % 10 = 4 and SHA384withRSA.
            if (algorithmP >= 700 && algorithmP < 800) {
                switch (digestAlgorithmP) {
                    case 220: sigAlg = "SHA1withKCDSA"; break;
                    case 221: sigAlg = "SHA256withKCDSA"; break;
                    default: sigAlg = "SHA256withKCDSA"; break;
                }
            } else {
                switch (digestAlgorithmP) {
                    case 210: sigAlg = "MD5withRSA"; break;
                    case 220: sigAlg = "SHA1withRSA"; break;
                    case 221: sigAlg = "SHA256withRSA"; break;
                    case 222: sigAlg = "SHA384withRSA"; break;
                    case 223: sigAlg = "SHA512withRSA"; break;
                    case 231: sigAlg = "SHA224withRSA"; break;
                    default:
                        int lc = algorithmP % 10;
                        switch (lc) {
                            case 1: sigAlg = "MD5withRSA"; break;
                            case 2: sigAlg = "SHA1withRSA"; break;
                            case 3: sigAlg = "SHA256withRSA"; break;
                            case 4: sigAlg = "SHA384withRSA"; break;
                            case 5: sigAlg = "SHA512withRSA"; break;
                            default: sigAlg = "SHA256withRSA"; break;
                        }
                        break;
                }
            }

            // If no installed provider offers the chosen name, for instance a KCDSA variant,
            // getInstance throws and the catch below returns null.
            Signature sig = Signature.getInstance(sigAlg);
            sig.initSign(signKey);
            sig.update(authAttrsDerForSign);
            byte[] signature = sig.sign();

            // 6) 서명자 인증서 파싱
            ByteArrayInputStream certIs = new ByteArrayInputStream(userCert);
            Asn1InputStream certAis = new Asn1InputStream(certIs);
            // readObject takes only the first ASN.1 object from the certificate bytes, and
            // CertificateInfo then reads issuer, serial and algorithm fields from it.
            Object certObj = certAis.readObject();
            CertificateInfo certInfo = CertificateInfo.getInstance(certObj);

            // 7) SignerInfo: 서명 알고리즘은 서명자 인증서의 알고리즘 OID 사용
            String certSigAlgOid = certInfo.signatureAlgorithm.getAlgorithm().id;
            AlgorithmIdentifier signAlgId = new AlgorithmIdentifier(
                    new ASN1ObjectIdentifier(certSigAlgOid), AsnConstants.DER_NULL);

            // Issuer name and serial number from the TBS part identify the signer, and
            // findSignerPublicKey later matches on the serial number.
            EnvelopedDataBody envBody = new EnvelopedDataBody(certInfo.tbsCertificate.issuer,
                    certInfo.tbsCertificate.serialNumber.getValue());
            IssuerAndSerialHolder issuerAndSerial = new IssuerAndSerialHolder(envBody);

            // The digest AlgorithmIdentifier built above is used both here and in the SignedData
            // digestAlgorithms set, keeping the two consistent.
            SignerInfo signerInfo = new SignerInfo(issuerAndSerial, digestAlgId,
                    authAttrsSeq, signAlgId, new DerOctetString(signature));

            // 8) CMS SignedData 구성
            ASN1EncodableVector digestAlgVec = new ASN1EncodableVector();
            digestAlgVec.add(digestAlgId);
            DerSet digestAlgSet = new DerSet(digestAlgVec);

            // encapContentInfo carries only the data content type and no content, so the result is
            // detached and a verifier must obtain the data elsewhere.
            ASN1EncodableVector ectVec = new ASN1EncodableVector();
            ectVec.add(new ASN1ObjectIdentifier("1.2.840.113549.1.7.1")); // data
            DerSequence encContentInfo = new DerSequence(ectVec);

            ASN1EncodableVector certListVec = new ASN1EncodableVector();
            certListVec.add(certInfo);
            // The signer certificate is embedded under tag number 0, which lets
            // findSignerPublicKey take the public key from the message itself.
            ASN1TaggedObject tblCerts = new ASN1TaggedObject(false, 0, new DerSequence(certListVec));

            ASN1EncodableVector signerInfoVec = new ASN1EncodableVector();
            signerInfoVec.add(signerInfo);
            DerSet signerInfoSet = new DerSet(signerInfoVec);

            ASN1EncodableVector sd = new ASN1EncodableVector();
            // SignedData fields are added in the order version, digestAlgorithms,
            // encapContentInfo, certificates and signerInfos, which is the order a parser expects.
            sd.add(new ASN1Integer(1)); // version
            sd.add(digestAlgSet);
            sd.add(encContentInfo);
            sd.add(tblCerts);
            sd.add(signerInfoSet);
            DerSequence signedData = new DerSequence(sd);

            ASN1EncodableVector ciVec = new ASN1EncodableVector();
            // The outer ContentInfo pairs the signedData OID with the SignedData placed under tag
            // 0.
            ciVec.add(new ASN1ObjectIdentifier("1.2.840.113549.1.7.2"));
            ciVec.add(new ASN1TaggedObject(0, signedData));
            DerSequence ci = new DerSequence(ciVec);

            // The stream is closed before toByteArray so that all written bytes are in the buffer
            // when the array is taken.
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            Asn1OutputStream dos = new Asn1OutputStream(outStream);
            dos.writeObject(ci);
            dos.close();
            byte[] result = outStream.toByteArray();
            DebugLog.logLine("[UST_CMS] DetachedSignedDataWithHash: SignedData 생성 완료 (" + result.length + " bytes, PKCS#9 AuthAttr 포함)");
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * PKCS#9 authenticatedAttributes 생성 (DER 인코딩)
     * contentType, messageDigest 포함
     */
    public static byte[] UST_CMS_MakePKCS9AuthAttributes(long ctx, byte[] messageDigest) {
        // Only messageDigest is required; the returned bytes are the DER SET that an external
        // signer must sign unchanged.
        if (messageDigest == null) return null;
        try {
            // Emits contentType first and messageDigest second, the same attributes as
            // UST_CMS_DetachedSignedDataWithHash but without signingTime.
            ASN1EncodableVector authAttrs = new ASN1EncodableVector();

            // contentType(1.2.840.113549.1.9.3) = data(1.2.840.113549.1.7.1)
            ASN1EncodableVector contentTypeAttr = new ASN1EncodableVector();
            contentTypeAttr.add(new ASN1ObjectIdentifier("1.2.840.113549.1.9.3"));
            ASN1EncodableVector ctv = new ASN1EncodableVector();
            ctv.add(new ASN1ObjectIdentifier("1.2.840.113549.1.7.1"));
            contentTypeAttr.add(new DerSet(ctv));
            authAttrs.add(new DerSequence(contentTypeAttr));

            // messageDigest(1.2.840.113549.1.9.4) = H(data)
            ASN1EncodableVector digestAttr = new ASN1EncodableVector();
            digestAttr.add(new ASN1ObjectIdentifier("1.2.840.113549.1.9.4"));
            ASN1EncodableVector dv = new ASN1EncodableVector();
            dv.add(new DerOctetString(messageDigest));
            digestAttr.add(new DerSet(dv));
            authAttrs.add(new DerSequence(digestAttr));

            DerSet authAttrsSeq = new DerSet(authAttrs);
            return authAttrsSeq.getDEREncoded();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * PKCS#9 authenticatedAttributes 생성 (DER 인코딩)
     * contentType, signingTime, messageDigest 포함
     */
    public static byte[] UST_CMS_MakePKCS9AuthAttributesWithSigningTime(long ctx, byte[] messageDigest, byte[] signingTime) {
        // A null messageDigest gives null, and a null signingTime means the current time.
        if (messageDigest == null) return null;
        try {
            ASN1EncodableVector authAttrs = new ASN1EncodableVector();

            // contentType(1.2.840.113549.1.9.3) = data(1.2.840.113549.1.7.1)
            ASN1EncodableVector contentTypeAttr = new ASN1EncodableVector();
            contentTypeAttr.add(new ASN1ObjectIdentifier("1.2.840.113549.1.9.3"));
            ASN1EncodableVector ctv = new ASN1EncodableVector();
            ctv.add(new ASN1ObjectIdentifier("1.2.840.113549.1.7.1"));
            contentTypeAttr.add(new DerSet(ctv));
            authAttrs.add(new DerSequence(contentTypeAttr));

            // signingTime(1.2.840.113549.1.9.5) = 지정 시간 또는 현재 시간
            String timeStr;
            if (signingTime != null) {
                // The caller supplies the UTCTime body without a zone, such as twelve digits in
                // YYMMDDhhmmss form, and "Z" is appended; the bytes are decoded with the platform
                // default charset.
                timeStr = new String(signingTime) + "Z";
            } else {
                // The current time is turned into a string so that both branches reach the
                // DerUtcTime string constructor below.
                timeStr = new DerUtcTime(new java.util.Date()).getTime();
            }
            ASN1EncodableVector signingTimeAttr = new ASN1EncodableVector();
            signingTimeAttr.add(new ASN1ObjectIdentifier("1.2.840.113549.1.9.5"));
            ASN1EncodableVector stVals = new ASN1EncodableVector();
            stVals.add(new DerUtcTime(timeStr));
            signingTimeAttr.add(new DerSet(stVals));
            authAttrs.add(new DerSequence(signingTimeAttr));

            // messageDigest(1.2.840.113549.1.9.4) = H(data)
            ASN1EncodableVector digestAttr = new ASN1EncodableVector();
            digestAttr.add(new ASN1ObjectIdentifier("1.2.840.113549.1.9.4"));
            ASN1EncodableVector dv = new ASN1EncodableVector();
            dv.add(new DerOctetString(messageDigest));
            digestAttr.add(new DerSet(dv));
            authAttrs.add(new DerSequence(digestAttr));

            DerSet authAttrsSeq = new DerSet(authAttrs);
            return authAttrsSeq.getDEREncoded();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 서명 알고리즘 ID에서 다이제스트 알고리즘을 정해 개인키 없이 SignedData 생성
     */
    public static byte[] UST_CMS_SignedDataWithSignNAuthAttributes(
            long context,
            int signAlgorithmId,
            int dataFormatId,
            boolean signAttrFlag,
            byte[] signerCert,
            byte[] extendedInfoBuf,
            byte[] messageDigest,
            byte[] msgDigest) {

        // These three inputs must be non-null, and any exception in the build also yields null.
        if (signerCert == null || extendedInfoBuf == null || messageDigest == null) {
            return null;
        }

        try {
            // 서명 알고리즘 ID → 다이제스트 알고리즘명
            String digestAlgStr;
            // Exact codes 220 to 223 are checked first, then the last digit; that fallback differs
            // from digestOidFromCode, so 1234 gives SHA-256 here through digit 4.
            switch (signAlgorithmId) {
                case 220:
                    digestAlgStr = "SHA-1";
                    break;
                case 221:
                    digestAlgStr = "SHA-256";
                    break;
                case 222:
                    digestAlgStr = "SHA-384";
                    break;
                case 223:
                    digestAlgStr = "SHA-512";
                    break;
                default:
                    switch (signAlgorithmId % 10) {
                        case 2:
                            digestAlgStr = "SHA-1";
                            break;
                        case 3:
                            digestAlgStr = "SHA-224";
                            break;
                        case 4:
                            digestAlgStr = "SHA-256";
                            break;
                        case 5:
                            digestAlgStr = "SHA-384";
                            break;
                        case 6:
                            digestAlgStr = "SHA-512";
                            break;
                        default:
                            digestAlgStr = "SHA-256";
                            break;
                    }
                    break;
            }
            // No private key is passed, so Pkcs7Helper receives messageDigest as the data along
            // with the certificate and digest name only.
            return Pkcs7Helper.buildSignedData(messageDigest, signerCert, null, digestAlgStr, false);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 외부에서 생성된 서명값을 받아 SignedData로 조립
     * dataFormatId=1이고 content가 있으면 원문을 포함
     */
    public static byte[] UST_CMS_SignedDataWithSign(
            long context,
            int signAlgorithmId,
            int dataFormatId,
            byte[] signerCert,
            byte[] signatureValue,
            byte[] content) {

        // Only the certificate and the signature value are required, and content may be null.
        if (signerCert == null || signatureValue == null) {
            return null;
        }

        try {
            // 서명자 인증서 파싱
            CertificateInfo certInfo = CertificateInfo.getInstance(
                    new Asn1InputStream(new ByteArrayInputStream(signerCert)).readObject());
            // The digest OID comes from signAlgorithmId through the same exact-then-last-digit
            // table used by UST_CMS_DetachedSignedDataWithHash.
            String digestOid = digestOidFromCode(signAlgorithmId);
            String certSigAlgOid = certInfo.signatureAlgorithm.getAlgorithm().id;
            AlgorithmIdentifier digestAlgId = new AlgorithmIdentifier(
                    new ASN1ObjectIdentifier(digestOid), AsnConstants.DER_NULL);
            AlgorithmIdentifier signAlgId = new AlgorithmIdentifier(
                    new ASN1ObjectIdentifier(certSigAlgOid), AsnConstants.DER_NULL);
            EnvelopedDataBody envBody = new EnvelopedDataBody(certInfo.tbsCertificate.issuer,
                    certInfo.tbsCertificate.serialNumber.getValue());
            IssuerAndSerialHolder issuerAndSerial = new IssuerAndSerialHolder(envBody);
            // With null authenticatedAttributes, signatureValue is stored as is and must already
            // be a signature over the content digest itself.
            SignerInfo signerInfo = new SignerInfo(issuerAndSerial, digestAlgId,
                    null, signAlgId, new DerOctetString(signatureValue));

            ASN1EncodableVector digestAlgVec = new ASN1EncodableVector();
            digestAlgVec.add(digestAlgId);
            DerSet digestAlgSet = new DerSet(digestAlgVec);

            ASN1EncodableVector ectVec = new ASN1EncodableVector();
            ectVec.add(new ASN1ObjectIdentifier("1.2.840.113549.1.7.1")); // data
            // Content is embedded under tag 0 as an OCTET STRING only when dataFormatId is 1 and
            // content is non-null; in every other case the SignedData is detached.
            if (dataFormatId == 1 && content != null) {
                ectVec.add(new ASN1TaggedObject(0, new DerOctetString(content)));
            }
            DerSequence encContentInfo = new DerSequence(ectVec);

            ASN1EncodableVector certListVec = new ASN1EncodableVector();
            certListVec.add(certInfo);
            ASN1TaggedObject tblCerts = new ASN1TaggedObject(false, 0, new DerSequence(certListVec));

            ASN1EncodableVector signerInfoVec = new ASN1EncodableVector();
            signerInfoVec.add(signerInfo);
            DerSet signerInfoSet = new DerSet(signerInfoVec);

            ASN1EncodableVector sd = new ASN1EncodableVector();
            sd.add(new ASN1Integer(1)); // version
            sd.add(digestAlgSet);
            sd.add(encContentInfo);
            sd.add(tblCerts);
            sd.add(signerInfoSet);
            DerSequence signedData = new DerSequence(sd);

            ASN1EncodableVector ciVec = new ASN1EncodableVector();
            ciVec.add(new ASN1ObjectIdentifier("1.2.840.113549.1.7.2"));
            ciVec.add(new ASN1TaggedObject(0, signedData));
            DerSequence ci = new DerSequence(ciVec);

            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            Asn1OutputStream dos = new Asn1OutputStream(outStream);
            dos.writeObject(ci);
            dos.close();
            DebugLog.logLine("[UST_CMS] SignedDataWithSign: SignedData 생성 완료 (" + outStream.size() + " bytes)");
            return outStream.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same KCDSA and RSA split as the inline switch in UST_CMS_DetachedSignedDataWithHash, but its
     * last-digit table runs from 1 MD5 through 6 SHA-512, so 1233 gives SHA224withRSA here.
     */
    private static String signatureAlgorithmName(int algoP, int digestAlgoP) {
        if (algoP >= 700 && algoP < 800) {
            switch (digestAlgoP) { case 220: return "SHA1withKCDSA"; case 221: return "SHA256withKCDSA"; default: return "SHA256withKCDSA"; }
        }
        switch (digestAlgoP) {
            case 210: return "MD5withRSA"; case 220: return "SHA1withRSA"; case 221: return "SHA256withRSA";
            case 222: return "SHA384withRSA"; case 223: return "SHA512withRSA"; case 231: return "SHA224withRSA";
        }
        int lowLevel = algoP % 10;
        switch (lowLevel) {
            case 1: return "MD5withRSA"; case 2: return "SHA1withRSA"; case 3: return "SHA224withRSA";
            case 4: return "SHA256withRSA"; case 5: return "SHA384withRSA"; case 6: return "SHA512withRSA";
            default: return "SHA256withRSA";
        }
    }

    /**
     * Exact digest codes win first, then the last digit; for example 1033 gives 3 and the SHA-256
     * OID, and digits 0 or 6 to 9 also default to SHA-256.
     */
    private static String digestOidFromCode(int algoP) {
        switch (algoP) {
            case 210: return "1.2.840.113549.2.5"; case 220: return "1.3.14.3.2.26";
            case 221: return "2.16.840.1.101.3.4.2.1"; case 222: return "2.16.840.1.101.3.4.2.2";
            case 223: return "2.16.840.1.101.3.4.2.3"; case 231: return "2.16.840.1.101.3.4.2.4";
        }
        int lowLevel = algoP % 10;
        switch (lowLevel) {
            case 1: return "1.2.840.113549.2.5"; case 2: return "1.3.14.3.2.26";
            case 3: return "2.16.840.1.101.3.4.2.1"; case 4: return "2.16.840.1.101.3.4.2.2";
            case 5: return "2.16.840.1.101.3.4.2.3";
            default: return "2.16.840.1.101.3.4.2.1";
        }
    }

    /**
     * Takes the signed message from the existing CMS with getSignedMessage and signs it again
     * under the added signer's key and certificate with SHA256, returning whatever buildSignedData
     * produces; a missing message or key gives null.
     */
    public static byte[] UST_CMS_AddSigner(long ctx, byte[] cmsVal, byte[] keyPass, byte[] addSignerCert, byte[] addSignerPri) {
        if (cmsVal == null || addSignerPri == null || keyPass == null) return null;
        try {
            ByteArrayInputStream cmsIs = new ByteArrayInputStream(cmsVal);
            byte[] existingSig = Pkcs7Helper.getSignedMessage(cmsIs);
            ByteArrayInputStream keyIs = new ByteArrayInputStream(addSignerPri);
            PrivateKey signKey = Pkcs5KeyCodec.loadPrivateKey(keyIs, new String(keyPass).toCharArray());
            if (existingSig == null || signKey == null) return null;
            return Pkcs7Helper.buildSignedData(existingSig, addSignerCert, signKey, "SHA256", false);
        } catch (Exception e) { return null; }
    }

    /**
     * 서명 데이터에서 원문을 추출해 주어진 원문과 비교
     */
    public static boolean UST_CMS_VerifySignedDataWithContent(
            long ctx,
            byte[] signData,
            byte[] externSignData) {

        if (signData == null || externSignData == null) {
            return false;
        }

        try {
            // externSignData에서 원문 추출
            byte[] extractedContent = Pkcs7Helper.decodeContent(new ByteArrayInputStream(externSignData));
            boolean match = extractedContent != null && Arrays.equals(signData, extractedContent);
            return match;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 해시값으로 SignedData 서명 검증
     * authenticatedAttributes가 있으면 messageDigest 속성을 비교한 뒤 속성에 대한 서명을 검증하고,
     * 없으면 서명값에서 꺼낸 DigestInfo의 해시를 비교
     */
    public static boolean UST_CMS_VerifySignedDataWithHash(
            long ctx,
            int algorithmId,
            byte[] messageDigest,
            byte[] externSignData) {

        // Both the digest and the CMS bytes are required; a parse or crypto exception later also
        // yields false.
        if (messageDigest == null || externSignData == null) {
            return false;
        }

        try {
            // 1) ContentInfo에서 SignedData 추출
            Object pkcs7Obj = new Asn1InputStream(new ByteArrayInputStream(externSignData)).readObject();
            ContentInfo contentInfo = ContentInfo.getInstance(pkcs7Obj);
            SignedData signedData = SignedData.getInstance(contentInfo.content);

            // 2) SignerInfo 추출
            Enumeration signerInfosEnum = signedData.signerInfos.getObjects();
            if (!signerInfosEnum.hasMoreElements()) {
                DebugLog.logLine("[UST_CMS] VerifySignedDataWithHash: SignerInfo 없음");
                return false;
            }
            SignerInfo signerInfo = SignerInfo.getInstance(signerInfosEnum.nextElement());

            // 3) 서명자 인증서에서 공개키 추출 (signedData의 certificates에서 issuer+serial 매칭)
            java.security.PublicKey signerPubKey = findSignerPublicKey(signedData, signerInfo);
            if (signerPubKey == null) {
                DebugLog.logLine("[UST_CMS] VerifySignedDataWithHash: 서명자 인증서를 찾을 수 없음");
                return false;
            }

            // 4) authenticatedAttributes 유무 확인
            if (signerInfo.authenticatedAttributes == null || signerInfo.authenticatedAttributes.size() == 0) {
                // authenticatedAttributes 없음: digest에 직접 RSA 서명
                byte[] signature = signerInfo.encryptedDigest.getOctets();
                // PKCS#1 v1.5로 복호화 후 digestInfo 추출
                byte[] decrypted = decryptPkcs1(signature, signerPubKey);
                // DigestInfo ::= SEQUENCE { digestAlgorithm, digest OCTET STRING }
                ASN1Sequence digestInfoSeq = ASN1Sequence.getInstance(
                        new Asn1InputStream(new ByteArrayInputStream(decrypted)).readObject());
                // DigestInfo must hold the algorithm and the digest, so a decoded sequence with
                // fewer than two elements fails.
                if (digestInfoSeq.size() < 2) return false;
                // The digest is the second DigestInfo element; algorithmId plays no part in this
                // comparison.
                byte[] digestValue = BasicOcspResponse.getInstance(digestInfoSeq.getObjectAt(1)).getOctets();
                boolean match = Arrays.equals(messageDigest, digestValue);
                DebugLog.logLine("[UST_CMS] VerifyWithoutAuthAttr: " + (match ? "검증 성공" : "Hash 불일치"));
                return match;
            }

            // 5) authenticatedAttributes 있음
            // a) messageDigest 속성에서 원문해시 추출
            byte[] extractedDigest = getMessageDigestAttribute(signerInfo.authenticatedAttributes);
            if (extractedDigest == null) {
                DebugLog.logLine("[UST_CMS] VerifyWithAuthAttr: messageDigest Attribute 없음");
                return false;
            }
            // The digest is compared before any RSA work, so a mismatch returns false without
            // checking the signature.
            if (!Arrays.equals(messageDigest, extractedDigest)) {
                DebugLog.logLine("[UST_CMS] VerifyWithAuthAttr: Hash 불일치");
                return false;
            }

            // b) authenticatedAttributes DER 인코딩 (서명 대상)
            byte[] authAttrsDer = signerInfo.authenticatedAttributes.getDEREncoded();

            // c) RSA 서명 검증
            String sigAlgName = digestNameFromOid(signerInfo.digestAlgorithm.getAlgorithm().id);
            java.security.Signature sig = java.security.Signature.getInstance(
                    sigAlgName.replaceAll("-", "") + "withRSA");
            sig.initVerify(signerPubKey);
            sig.update(authAttrsDer);
            byte[] signatureBytes = signerInfo.encryptedDigest.getOctets();
            // The signature is checked over the DER encoding of the attribute SET as read from the
            // message.
            boolean verified = sig.verify(signatureBytes);
            DebugLog.logLine("[UST_CMS] VerifyWithAuthAttr: " + (verified ? "검증 성공" : "서명 불일치"));
            return verified;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * authenticatedAttributes 있는 서명 검증
     * 1) messageDigest 추출 → 원문 해시 대사
     * 2) authenticatedAttributes DER → RSA 서명 검증
     */
    private static boolean verifyWithAuthAttributes(byte[] messageDigest,
            ASN1Set authAttrs, byte[] signatureBytes,
            AlgorithmIdentifier digestAlgId, java.security.PublicKey pubKey) throws Exception {
        // 1) messageDigest 속성 추출
        byte[] extractedDigest = null;
        // Attributes with fewer than two elements are skipped, and the loop stops at the first
        // messageDigest attribute that has at least one value.
        for (Enumeration e = authAttrs.getObjects(); e.hasMoreElements(); ) {
            ASN1Sequence attr = ASN1Sequence.getInstance(e.nextElement());
            if (attr.size() >= 2) {
                String oid = attr.getObjectAt(0).getDERObject().toString();
                if ("1.2.840.113549.1.9.4".equals(oid)) { // messageDigest
                    ASN1Set attrSet = ASN1Set.getInstance(attr.getObjectAt(1));
                    if (attrSet.size() > 0) {
                        extractedDigest = BasicOcspResponse.getInstance(attrSet.getObjectAt(0)).getOctets();
                        break;
                    }
                }
            }
        }
        if (extractedDigest == null) {
            DebugLog.logLine("[UST_CMS] VerifyWithAuthAttr: messageDigest Attribute 없음");
            return false;
        }
        // 2) 원문 해시 대사
        if (!Arrays.equals(messageDigest, extractedDigest)) {
            DebugLog.logLine("[UST_CMS] VerifyWithAuthAttr: Hash 불일치");
            return false;
        }
        // 3) authenticatedAttributes DER → RSA 서명 검증
        byte[] authAttrsDer = authAttrs.getDEREncoded();
        // The JCA name is formed as in UST_CMS_VerifySignedDataWithHash: drop hyphens from the
        // digest name and append "withRSA".
        String sigAlgName = digestNameFromOid(digestAlgId.getAlgorithm().id);
        java.security.Signature sig = java.security.Signature.getInstance(
                sigAlgName.replaceAll("-", "") + "withRSA");
        sig.initVerify(pubKey);
        sig.update(authAttrsDer);
        boolean verified = sig.verify(signatureBytes);
        DebugLog.logLine("[UST_CMS] VerifyWithAuthAttr: " + (verified ? "검증 성공" : "서명 불일치"));
        return verified;
    }

    /**
     * authenticatedAttributes 없는 서명 검증
     * 서명값을 공개키로 복호화한 DigestInfo의 digest와 원문 해시값을 비교
     */
    private static boolean verifyWithoutAuthAttributes(byte[] messageDigest,
            byte[] signatureBytes, java.security.PublicKey pubKey) throws Exception {
        // RSA 서명값을 공개키로 복호화 (PKCS#1 v1.5 DigestInfo 패딩 해제)
        byte[] decrypted = decryptPkcs1(signatureBytes, pubKey);
        // The padding-stripped bytes are parsed as a DigestInfo SEQUENCE; bytes that are not ASN.1
        // cause an exception that reaches the caller.
        ASN1Sequence digestInfoSeq = ASN1Sequence.getInstance(
                new Asn1InputStream(new ByteArrayInputStream(decrypted)).readObject());
        if (digestInfoSeq.size() < 2) return false;
        byte[] digestValue = BasicOcspResponse.getInstance(digestInfoSeq.getObjectAt(1)).getOctets();
        // Only the digest octets are compared; the DigestInfo algorithm identifier is not checked
        // against anything.
        boolean match = Arrays.equals(messageDigest, digestValue);
        DebugLog.logLine("[UST_CMS] VerifyWithoutAuthAttr: " + (match ? "검증 성공" : "Hash 불일치"));
        return match;
    }

    /** RSA 서명 검증에 필요한 messageDigest 속성 추출 */
    private static byte[] getMessageDigestAttribute(ASN1Set authAttrs) {
        // Scans the attribute SET in order and returns the value of the first messageDigest
        // attribute with a non-empty value set, an attribute with an empty set being passed over,
        // and null if none is found.
        for (Enumeration e = authAttrs.getObjects(); e.hasMoreElements(); ) {
            ASN1Sequence attr = ASN1Sequence.getInstance(e.nextElement());
            if (attr.size() >= 2) {
                String oid = attr.getObjectAt(0).getDERObject().toString();
                if ("1.2.840.113549.1.9.4".equals(oid)) {
                    ASN1Set attrSet = ASN1Set.getInstance(attr.getObjectAt(1));
                    if (attrSet.size() > 0) {
                        return BasicOcspResponse.getInstance(attrSet.getObjectAt(0)).getOctets();
                    }
                }
            }
        }
        return null;
    }

    /** 다이제스트 OID → Java 알고리즘명 변환 */
    private static String digestNameFromOid(String oid) {
        // Maps the six known digest OIDs to JCA names; any other OID, including a signature OID,
        // maps to "SHA-256".
        switch (oid) {
            case "1.3.14.3.2.26":       return "SHA-1";
            case "2.16.840.1.101.3.4.2.1": return "SHA-256";
            case "2.16.840.1.101.3.4.2.2": return "SHA-384";
            case "2.16.840.1.101.3.4.2.3": return "SHA-512";
            case "2.16.840.1.101.3.4.2.4": return "SHA-224";
            case "1.2.840.113549.2.5":  return "MD5";
            default:                     return "SHA-256";
        }
    }

    /** SignedData에서 서명자 인증서를 찾아 공개키 추출 */
    private static java.security.PublicKey findSignerPublicKey(SignedData signedData, SignerInfo signerInfo) {
        try {
            // Without embedded certificates no key can be found, and null tells the caller to
            // fail.
            ASN1Set certs = signedData.certificates;
            if (certs == null || certs.size() == 0) return null;
            // IssuerAndSerial로 매칭
            IssuerAndSerialHolder issuerAndSerial = signerInfo.signerIdentifier;
            EnvelopedDataBody sid = null;
            // 태그된 식별자면 issuer+serial 비교 없이 첫 인증서 사용
            if (!(issuerAndSerial.id instanceof TaggedChoice)) {
                sid = EnvelopedDataBody.getInstance(issuerAndSerial.id);
            }
            // 인증서 순회하며 issuer+serial 매칭
            for (Enumeration e = certs.getObjects(); e.hasMoreElements(); ) {
                CertificateInfo certInfo = CertificateInfo.getInstance(e.nextElement());
                // Only the serial number is compared, and the matching certificate's key is always
                // decoded as RSA, so a non-RSA key throws and ends in null.
                if (sid == null || certInfo.tbsCertificate.serialNumber.getValue().equals(sid.serialNumber.getValue())) {
                    // SubjectPublicKeyInfo에서 RSA 공개키 추출
                    byte[] spkiDer = certInfo.tbsCertificate.subjectPublicKeyInfo.getDEREncoded();
                    java.security.spec.X509EncodedKeySpec keySpec =
                            new java.security.spec.X509EncodedKeySpec(spkiDer);
                    return java.security.KeyFactory.getInstance("RSA").generatePublic(keySpec);
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /** RSA PKCS#1 v1.5 복호화 */
    private static byte[] decryptPkcs1(byte[] signature, java.security.PublicKey pubKey) throws Exception {
        // RSA/ECB/PKCS1Padding 복호화 시도
        // 실패 시 NoPadding으로 복호화 후 직접 PKCS#1 디코딩
        try {
            // A public key in DECRYPT_MODE with PKCS1Padding recovers the DigestInfo in one step,
            // and any exception here switches to the raw NoPadding path.
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, pubKey);
            return cipher.doFinal(signature);
        } catch (Exception e) {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/NoPadding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, pubKey);
            byte[] raw = cipher.doFinal(signature);
            // PKCS#1 v1.5 패딩 제거: 0x00 0x01 [0xFF...] 0x00 [data]
            if (raw.length >= 3 && raw[0] == 0x00 && raw[1] == 0x01 || raw[raw[0] == 0x01 ? 1 : 0] == 0x01) {
                // After the two header bytes the scan skips 0xFF padding and requires a 0x00
                // separator; for example 00 01 FF FF 00 30 moves start from 2 to 4, finds 00, and
                // returns the bytes from index 5.
                int start = 2;
                // 0xFF 패딩 뒤 0x00 구분자 찾기
                while (start < raw.length && raw[start] == (byte) 0xFF) {
                    start++;
                }
                if (start < raw.length && raw[start] == 0x00) {
                    start++; // 0x00 구분자 다음부터 DigestInfo 데이터
                    byte[] unpadded = new byte[raw.length - start];
                    System.arraycopy(raw, start, unpadded, 0, unpadded.length);
                    return unpadded;
                }
                // A padding run that reaches the end, or stops at a byte other than 0x00, has no
                // separator, so an exception is thrown instead of returning bytes.
                throw new Exception("(fendetra) PKCS#1 패딩 구분자 0x00 없음");
            }
            throw new Exception("(fendetra) PKCS#1 패딩 형식 오류 (BT=0x01 기대)");
        }
    }

    /** PKCS#1 v1.5 패딩 제거: 0x00 0x01 [0xFF...] 0x00 [data] 형식 처리 */
    private static byte[] unpadPkcs1(byte[] raw) throws Exception {
        // Works like the fallback in decryptPkcs1: for 00 01 FF 00 AA the scan stops at index 3
        // and returns the single byte AA.
        if (raw.length >= 3 && raw[0] == 0x00 && raw[1] == 0x01 || raw[raw[0] == 0x01 ? 1 : 0] == 0x01) {
            int start = 2;
            while (start < raw.length && raw[start] == (byte) 0xFF) {
                start++;
            }
            if (start < raw.length && raw[start] == 0x00) {
                start++;
                byte[] unpadded = new byte[raw.length - start];
                System.arraycopy(raw, start, unpadded, 0, unpadded.length);
                return unpadded;
            }
            throw new Exception("(fendetra) PKCS#1 패딩 구분자 0x00 없음");
        }
        throw new Exception("(fendetra) PKCS#1 패딩 형식 오류 (BT=0x01 기대)");
    }

    /**
     * SignedData의 pkcs9AttrP번째 서명자 인증 속성에서 서명 시각(SigningTime)과 해시값(HashValue, hex)을 꺼내 반환
     * bRtn은 "TRUE", 실패하면 "FALSE"와 ErrorMSG
     */
    public static Hashtable<String,Object> UST_CMS_GetPKCS9AuthAttributesInSignedData(
            long ctx, byte[] signedData, int pkcs9AttrP) {
        // A null input gives null; any other input gives a table whose bRtn entry reports success
        // or failure.
        if (signedData == null) return null;
        Hashtable<String,Object> attrs = new Hashtable<String,Object>();
        try {
            SignedData sd = SignedData.getInstance(ContentInfo.getInstance(new Asn1InputStream(new ByteArrayInputStream(signedData)).readObject()).content);
            // pkcs9AttrP is a zero-based index into signerInfos; an index out of range or a signer
            // without attributes throws, and bRtn becomes FALSE.
            ASN1Set authAttrs = SignerInfo.getInstance(sd.signerInfos.getObjectAt(pkcs9AttrP)).authenticatedAttributes;
            String time = null;
            for (Enumeration e = authAttrs.getObjects(); e.hasMoreElements(); ) {
                ASN1Sequence attr = ASN1Sequence.getInstance(e.nextElement());
                // The loop does not break, so if more than one signingTime attribute is present
                // the last one wins; the value is the toString of its first element.
                if ("1.2.840.113549.1.9.5".equals(attr.getObjectAt(0).getDERObject().toString()))
                    time = ASN1Set.getInstance(attr.getObjectAt(1)).getObjectAt(0).toString();
            }
            byte[] digest = getMessageDigestAttribute(authAttrs);
            // Both values are required; missing either one goes to the failure branch with this
            // message.
            if (time == null || digest == null) throw new Exception("(fendetra) signingTime/messageDigest 속성 없음");
            attrs.put("SigningTime", time);
            // The messageDigest octets are stored as a hex string under HashValue.
            attrs.put("HashValue", crypto.HexCodec.toHex(digest));
            attrs.put("bRtn", "TRUE");
        } catch (Exception e) {
            attrs.put("bRtn", "FALSE");
            // String.valueOf turns a null message into "null", and ErrorMSG holds bytes while the
            // other entries hold strings.
            attrs.put("ErrorMSG", String.valueOf(e.getMessage()).getBytes());
        }
        return attrs;
    }

    /** 봉투형 데이터의 첫 수신자 정보에서 암호화된 키 추출 */
    public static byte[] UST_CMS_GetPubEncryptKeyWithEnvelopedData2(long ctx, byte[] envelopedData) {
        // A null input gives null, as does any structure that does not match the expected
        // positions.
        if (envelopedData == null) return null;
        try {
            ASN1Sequence contentSeq = ASN1Sequence.getInstance(
                    new Asn1InputStream(new ByteArrayInputStream(envelopedData)).readObject());
            // Element 1 of the ContentInfo must be the tagged content, since the cast throws on
            // anything else.
            TaggedChoice content = (TaggedChoice) contentSeq.getObjectAt(1);
            ASN1Set encInfos = ASN1Set.getInstance(
                    ASN1Sequence.getInstance(content.getObject()).getObjectAt(1));
            ASN1Sequence at0Info = ASN1Sequence.getInstance(
                    encInfos.getObjectAt(0));
            return BasicOcspResponse.getInstance(at0Info.getObjectAt(at0Info.size() - 1)).getOctets();
        } catch (Exception e) { return null; }
    }

    /**
     * Always logs and returns null.
     */
    public static byte[] UST_CMS_DecEnvelopedDataWithEncryptKey(long ctx, byte[] envelopedData, long alg) {
        DebugLog.logLine("[UST_CMS] DecEnvelopedDataWithEncryptKey: 핸들 기반 복호화 미지원. symmKeyData 직접 전달 버전을 사용하세요.");
        return null;
    }

    /**
     * Both inputs are required; symmKeyData must be the already-recovered symmetric key, since no
     * key is unwrapped here.
     */
    public static byte[] UST_CMS_DecEnvelopedDataWithEncryptKey2(long ctx, byte[] envelopedData, byte[] symmKeyData) {
        if (envelopedData == null || symmKeyData == null) return null;
        try {
            ASN1Sequence contentSeq = ASN1Sequence.getInstance(
                    new Asn1InputStream(new ByteArrayInputStream(envelopedData)).readObject());
            TaggedChoice content = (TaggedChoice) contentSeq.getObjectAt(1);
            ASN1Sequence encContentInfo = ASN1Sequence.getInstance(
                    ASN1Sequence.getInstance(content.getObject()).getObjectAt(2));
            ASN1Sequence encAlgId = ASN1Sequence.getInstance(encContentInfo.getObjectAt(1));
            String symmAlg = ASN1ObjectIdentifier.getInstance(encAlgId.getObjectAt(0)).toString();
            byte[] iv = BasicOcspResponse.getInstance(encAlgId.getObjectAt(1)).getOctets();
            byte[] encContent = BasicOcspResponse.getInstance(
                    ((TaggedChoice) encContentInfo.getObjectAt(2)).getObject()).getOctets();
            // 알 수 없는 OID는 그대로 알고리즘명으로 전달
            String algName = symmAlg.equals("1.2.410.200004.1.4") ? "SEED" :
                             symmAlg.equals("2.16.840.1.101.3.4.1.2") ? "AES" :
                             symmAlg.equals("1.2.410.100001.1.20") ? "ARIA" : symmAlg;
            // CBC with PKCS5 padding is used whatever mode the OID names, and any failure,
            // including a wrong key or bad padding, gives null.
            USCrypto_SymmAlgorithm sym = new USCrypto_SymmAlgorithm(algName, "CBC", "PKCS5");
            sym.init(false, symmKeyData, iv);
            sym.update(encContent);
            byte[] plaintext = sym.doFinal();
            return plaintext;
        } catch (Exception e) { return null; }
    }

    /** 핸들 기반 봉투형 (미지원) */
    public static byte[] UST_CMS_EnvelopedDataWithEncryptKey(long ctx, int algo, byte[] encCert, byte[] symmKey, long symmKeyLen) {
        // Always logs and returns null.
        DebugLog.logLine("[UST_CMS] EnvelopedDataWithEncryptKey: 핸들 기반 미지원. EnvelopedData2 또는 EncryptKey2 버전을 사용하세요.");
        return null;
    }

    /**
     * 세션 키 기반 EnvelopedData 생성
     *
     * @param algorithmId   대칭키 알고리즘 ID
     * @param dataLen       사용 안 함
     * @param recipientCert 수신자 인증서
     * @param data          암호화 대상 원문 데이터
     * @param envelopedKey  대칭키
     * @param ivData        IV 값 (null이면 0으로 채운 16byte IV 사용)
     * @return ContentInfo(EnvelopedData) DER 인코딩 바이트
     */
    public static byte[] UST_CMS_EnvelopedDataWithEncryptKey2(
            long ctx, int algorithmId, int dataLen, byte[] recipientCert,
            byte[] data, byte[] envelopedKey, byte[] ivData) {
        // The recipient certificate, data and key are required; dataLen is not read.
        if (recipientCert == null || data == null || envelopedKey == null) return null;
        try {
            // algorithmId → 알고리즘명 변환
            String ciphAlgorithmName = cipherNameFromCode(algorithmId);

            // ① 대칭키 암호화 (CBC/PKCS5Padding)
            //    IV: ivData가 없으면 16byte 0 배열 사용
            byte[] iv = (ivData != null) ? ivData : new byte[16];
            USCrypto_SymmAlgorithm enc = new USCrypto_SymmAlgorithm(ciphAlgorithmName, "CBC", "PKCS5");
            enc.init(true, envelopedKey, iv);
            // The data is encrypted here in CBC with PKCS5 padding; buildEnvelopedDataWithIv then
            // receives both the ciphertext and the plain key.
            byte[] encryptedData = enc.doFinal(data);

            // ② 수신자 인증서, 대칭키, IV로 EnvelopedData 구성
            return Pkcs7Helper.buildEnvelopedDataWithIv(encryptedData, recipientCert,
                    ciphAlgorithmName, envelopedKey, iv);
        } catch (Exception e) { return null; }
    }

    /**
     * 서명 + 암호화 SignedAndEnvelopedData 생성
     *
     * @param context       컨텍스트 핸들
     * @param paramFlag     사용 안 함
     * @param encryptFlag   암호화 알고리즘 ID (1021: SEED, 1031: AES128, 1041: ARIA 등)
     * @param recipientCert 수신자 인증서 DER 바이트
     * @param keyPass       서명자 개인키 복호화 비밀번호 (byte[])
     * @param signerCert    서명자 인증서 DER 바이트
     * @param signerKey     서명자 개인키 DER 바이트 (암호화된 EncryptedPrivateKeyInfo)
     * @param data          처리 대상 데이터
     * @return ContentInfo(SignedAndEnvelopedData) DER 인코딩 바이트
     */
    public static byte[] UST_CMS_SignedAndEnvelopedData(
            long context, int paramFlag, int encryptFlag,
            byte[] recipientCert, byte[] keyPass, byte[] signerCert,
            byte[] signerKey, byte[] data) {
        // All five inputs must be present; any exception below is printed to standard output and
        // gives null.
        if (signerCert == null || recipientCert == null || signerKey == null || keyPass == null || data == null) return null;
        try {
            // 1. 서명자 개인키 복호화
            ByteArrayInputStream keyIs = new ByteArrayInputStream(signerKey);
            // A failed decryption throws into the catch; a null key is not checked before it is
            // passed on.
            PrivateKey signKey = Pkcs5KeyCodec.loadPrivateKey(keyIs, new String(keyPass).toCharArray());

            // 2. encryptFlag → 암호화 알고리즘 이름
            String encAlgName = cipherNameFromCode(encryptFlag);

            // 3. SignedAndEnvelopedData 생성
            loadCertificate2(signerCert);
            // The signer certificate was parsed just before this so that a malformed one throws
            // first; the digest is always SHA256.
            byte[] result = Pkcs7Helper.buildSignedAndEnvelopedData(data, signerCert, signKey, recipientCert, encAlgName, "SHA256");

            return result;
        } catch (Exception e) {
            System.out.println(e);
            return null;
        }
    }

    /**
     * SignedAndEnvelopedData 해석
     *
     * @param context       컨텍스트 핸들
     * @param envelopedData ContentInfo(SignedAndEnvelopedData) DER 바이트
     * @param keyPass       수신자 개인키 복호화 비밀번호 (byte[])
     * @param recipientCert 수신자 인증서 DER 바이트
     * @param recipientKey  수신자 개인키 DER 바이트
     * @return 평문 원본 데이터
     */
    public static byte[] UST_CMS_DecSignedAndEnvelopedData(
            long context, byte[] envelopedData, byte[] keyPass,
            byte[] recipientCert, byte[] recipientKey) {
        // recipientCert is not part of this null check and is passed through as given.
        if (envelopedData == null || recipientKey == null || keyPass == null) return null;
        try {
            // 1. 수신자 개인키 복호화
            ByteArrayInputStream keyIs = new ByteArrayInputStream(recipientKey);
            // The password is decoded with the platform default charset, and decodeWithKey returns
            // the result unchanged.
            PrivateKey decKey = Pkcs5KeyCodec.loadPrivateKey(keyIs, new String(keyPass).toCharArray());

            // 2. 복호화 및 검증
            return Pkcs7Helper.decodeWithKey(new ByteArrayInputStream(envelopedData), recipientCert, decKey);
        } catch (Exception e) { return null; }
    }

    /**
     * 비밀번호 기반 EncryptedData 생성
     *
     * @param context      컨텍스트 핸들
     * @param paramFlags   암호화 알고리즘 ID
     * @param keyPass      비밀번호 (byte[])
     * @param data         처리 대상 데이터
     * @return ContentInfo(EncryptedData) DER 인코딩 바이트
     */
    public static byte[] UST_CMS_EncryptedData(
            long context, int paramFlags, byte[] keyPass, byte[] data) {
        // Both the password and the data are required; any exception gives null.
        if (keyPass == null || data == null) return null;
        try {
            // The code becomes a cipher name, for example 1041 gives "ARIA", and the mode digit
            // does not affect the name.
            String encAlgName = cipherNameFromCode(paramFlags);
            return Pkcs7Helper.encryptWithPassword(data, new String(keyPass).toCharArray(), encAlgName);
        } catch (Exception e) { return null; }
    }

    /**
     * 대칭키 기반 EncryptedData 생성
     *
     * @param context  컨텍스트 핸들
     * @param algoFlag 알고리즘 ID (1021: SEED, 1031: AES128, 1041: ARIA 등)
     * @param flags    사용 안 함
     * @param symmKey  대칭키 원문 바이트
     * @param iv       IV (null이면 0 배열 사용)
     * @param data     처리 대상 데이터
     * @return ContentInfo(EncryptedData) DER 인코딩 바이트
     */
    public static byte[] UST_CMS_EncryptedDataWithEncryptKey(
            long context, int algoFlag, int flags,
            byte[] symmKey, byte[] iv, byte[] data) {
        // Both the key and the data are required; a null IV means 16 zero bytes.
        if (symmKey == null || data == null) return null;
        try {
            String encAlgName = cipherNameFromCode(algoFlag);
            byte[] actualIv = (iv != null) ? iv : new byte[16];
            // 1. 대칭키로 데이터 암호화 (CBC/PKCS5Padding)
            USCrypto_SymmAlgorithm symmEnc = new USCrypto_SymmAlgorithm(encAlgName, "CBC", "PKCS5");
            symmEnc.init(true, symmKey, actualIv);
            // The data is encrypted here, and encryptWithKey receives the ciphertext with the same
            // IV so it can be recorded in the EncryptedData.
            byte[] encrypted = symmEnc.doFinal(data);
            // 2. CMS EncryptedData 구조로 반환
            return Pkcs7Helper.encryptWithKey(encrypted, actualIv, encAlgName);
        } catch (Exception e) { return null; }
    }

    /**
     * EncryptedData 해석
     * 암호 알고리즘 OID가 PBE 계열이면 비밀번호, 아니면 대칭키로 복호화
     *
     * @param context       컨텍스트 핸들
     * @param keyPass       비밀번호 또는 대칭키 바이트
     * @param encryptedData ContentInfo(EncryptedData) DER 인코딩 바이트
     * @return 평문 원본 데이터
     */
    public static byte[] UST_CMS_DecEncryptedData(long context, byte[] keyPass, byte[] encryptedData) {
        if (keyPass == null || encryptedData == null) return null;
        try {
            byte[] result;
            Asn1InputStream ais =
                new Asn1InputStream(new ByteArrayInputStream(encryptedData));
            // The ContentInfo wrapper is removed; content is later handed whole to Pkcs7Helper in
            // both branches.
            Asn1Convertible content = ContentInfo.getInstance(ais.readObject()).content;
            EncryptedDataStructure enc =
                EncryptedDataStructure.getInstance(
                    ASN1Sequence.getInstance(content.getDERObject().getEncoded()));
            String encAlgStr = enc.encryptedContentInfo.contentEncryptionAlgorithm.getObjectId().id;

            // OIDs under the PKCS#5 and PKCS#12 PBE arcs, and one further listed OID, are treated
            // as password-based; every other OID means keyPass is a raw key.
            boolean isPBES = encAlgStr.startsWith("1.2.840.113549.1.5.") ||
                             encAlgStr.startsWith("1.2.840.113549.1.12.1.") ||
                             "1.2.410.200004.1.15".equals(encAlgStr);

            if (isPBES) {
                char[] keyChars = new char[keyPass.length];
                // Each byte is widened without sign into one char, so byte 0xE9 becomes U+00E9;
                // this differs from the default-charset decoding used for passwords elsewhere in
                // the class.
                for(int i=0; i<keyPass.length; i++) keyChars[i] = (char)(keyPass[i] & 0xFF);
                result = Pkcs7Helper.getEncryptedData(content, keyChars);
            } else {
                // For non-PBE algorithms keyPass bytes go straight to decryptWithKey as the
                // symmetric key.
                result = Pkcs7Helper.decryptWithKey(content, keyPass);
            }
            return result;
        } catch (Exception e) { 
            return null; 
        }
    }

    /**
     * Exact codes 220 to 223 first, then the last digit from 2 to 6, else "SHA-256"; for example
     * 1235 gives SHA-384.
     */
    private static String digestNameFromCode(int algoP) {
        switch (algoP) {
            case 220: return "SHA-1";
            case 221: return "SHA-256";
            case 222: return "SHA-384";
            case 223: return "SHA-512";
        }
        int low = algoP % 10;
        switch (low) {
            case 2: return "SHA-1";
            case 3: return "SHA-224";
            case 4: return "SHA-256";
            case 5: return "SHA-384";
            case 6: return "SHA-512";
        }
        return "SHA-256";
    }

    /**
     * The checks run in order, so 1053 and 1054 match ARIA before the AES-256 span 1049 to 1055 is
     * tested; the AES-128 codes 1031 to 1035 and any unknown code reach the final "AES".
     */
    private static String cipherNameFromCode(int algoP) {
        if (algoP >= USC_ALG_SYMMENC_3DES_ECB && algoP <= USC_ALG_SYMMENC_3DES_CFB) return "DESEDE";
        if (algoP >= USC_ALG_SYMMENC_SEED_ECB && algoP <= USC_ALG_SYMMENC_SEED_CTR) return "SEED";
        if (algoP >= USC_ALG_SYMMENC_ARIA_ECB && algoP <= USC_ALG_SYMMENC_ARIA256_CFB
                || algoP == USC_ALG_SYMMENC_ARIA_CTR || algoP == USC_ALG_SYMMENC_ARIA256_CTR) return "ARIA";
        if (algoP >= USC_ALG_SYMMENC_AES256_ECB && algoP <= USC_ALG_SYMMENC_AES256_CTR) return "AES";
        if (algoP >= USC_ALG_SYMMENC_LEA128_ECB && algoP <= USC_ALG_SYMMENC_LEA256_CTR) return "LEA";
        return "AES";
    }

    /**
     * Unlike most methods here, failures throw: null input, and a null from decodeContent, each
     * raise an exception with a message.
     */
    public static byte[] UST_CMS_VerifySignedData(long ctx, byte[] signData) throws Exception {
        if (signData == null) throw new Exception("(fendetra) signed Data is Null - 입력값이 잘못되었습니다.");
        byte[] result = Pkcs7Helper.decodeContent(new ByteArrayInputStream(signData));
        if (result == null) throw new Exception("(fendetra) Failed to Verify - 서명값 검증에 실패하였습니다.");
        return result;
    }

    /**
     * Returns true only when the platform X.509 factory parses at least one certificate from data,
     * and any exception gives false.
     */
    private static boolean isCertificateData(byte[] data) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            try (ByteArrayInputStream bais = new ByteArrayInputStream(data)) {
                return cf.generateCertificate(bais) != null;
            }
        } catch (Exception e) { return false; }
    }

    /**
     * The certificates array is not used; the count is read from Pkcs7Helper.getCertIndex
     * afterwards, so these two calls must stay in this order.
     */
    public static int UST_CMS_GetCertCountWithSignedData(long ctx, byte[] signData) throws Exception {
        ByteArrayInputStream signBais = new ByteArrayInputStream(signData);
        Pkcs7Helper.getCertificates(signBais);
        return Pkcs7Helper.getCertIndex();
    }

    public static byte[] UST_CMS_GetCertWithSignedData(long ctx, int idx, byte[] signData) throws KeyFormatException, IOException, CertificateException {
        ByteArrayInputStream bais = new ByteArrayInputStream(signData);
        Certificate[] certs = Pkcs7Helper.getCertificates(bais);
        // idx is one-based, so idx 1 gives certs[0]; 0 or a negative idx also gives certs[0], and
        // an idx past the end throws ArrayIndexOutOfBoundsException.
        int safeIdx = idx - 1;
        if (safeIdx < 0) safeIdx = 0;
        return certs[safeIdx].getEncoded();
    }

    public static byte[] UST_CMS_EnvelopedData2(long ctx, int algo, int ctx2, byte[] cert, byte[] data) throws Exception {
        String algoStr;
        // The ranges here differ from cipherNameFromCode: AES-128 codes map to AES, but 1053, 1054
        // and 1055 match no range and throw CryptoException 3423, as any unlisted code does.
        if (algo >= USC_ALG_SYMMENC_SEED_ECB && algo <= USC_ALG_SYMMENC_SEED_CTR) algoStr = "SEED";
        else if ((algo >= USC_ALG_SYMMENC_AES128_ECB && algo <= USC_ALG_SYMMENC_AES128_CTR) ||
                   (algo >= USC_ALG_SYMMENC_AES256_ECB && algo <= USC_ALG_SYMMENC_AES256_CFB)) algoStr = "AES";
        else if (algo >= USC_ALG_SYMMENC_ARIA_ECB && algo <= USC_ALG_SYMMENC_ARIA256_CFB) algoStr = "ARIA";
        else if (algo >= USC_ALG_SYMMENC_LEA128_ECB && algo <= USC_ALG_SYMMENC_LEA256_CTR) algoStr = "LEA";
        else if (algo >= USC_ALG_SYMMENC_3DES_ECB && algo <= USC_ALG_SYMMENC_3DES_CFB) algoStr = "DESEDE";
        else throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
        // The mode part of the code does not reach buildEnvelopedDataFromCert, which receives only
        // the family name.
        return Pkcs7Helper.buildEnvelopedDataFromCert(data, cert, algoStr);
    }

    public static byte[] UST_CMS_DecEnvelopedData(long ctx, byte[] keyPass, byte[] signerCert, byte[] signerPri, byte[] envelopedData) throws Exception {
        ByteArrayInputStream keyIs = new ByteArrayInputStream(signerPri);
        // Decrypts the recipient key using a password decoded with the platform default charset;
        // null arguments are not checked and so surface as exceptions.
        PrivateKey decKey = Pkcs5KeyCodec.loadPrivateKey(keyIs, new String(keyPass).toCharArray());
        byte[] result = Pkcs7Helper.decodeWithKey(new ByteArrayInputStream(envelopedData), signerCert, decKey);
        // A null result from decodeWithKey is turned into an exception, so a successful call never
        // returns null.
        if (result == null) throw new Exception("(fendetra) Failed to Verify - 서명값 검증에 실패하였습니다.");
        return result;
    }
}
