/*
 * Maps the toolkit's integer algorithm codes to uscrypto hash, RSA cipher and signature objects,
 * and runs each operation in one call. The certificate-based methods take a DER certificate and a
 * password-encrypted private key on every call. SignEX, VerifySignEX and ECDH instead use a PKCS#8
 * key stored for the current thread by setAsymmetricKey, and a public key fetched from UST_CERT by
 * handle. For those methods setAsymmetricKey must first run on the same thread. Null inputs and
 * unknown codes raise CryptoException, parsing and crypto failures mostly end in null or false,
 * and MAC failures are rethrown as CryptoException.
 */
package com.fendetra;

import com.fendetra.exception.CryptoException;
import com.fendetra.exception.USToolkitException;
import com.fendetra.uscrypto.USCrypto_AsymmAlgorithm;
import com.fendetra.uscrypto.USCrypto_HashAlgorithm;
import com.fendetra.uscrypto.USCrypto_Signature;
import com.fendetra.uscrypto.asymm.USECDSAPrivateKey;
import com.fendetra.uscrypto.asymm.USKCDSAPrivateKey;
import com.fendetra.uscrypto.asymm.USRSAPrivateCrtKey;
import com.fendetra.uscrypto.asymm.USRSAPublicKey;
import com.fendetra.uscrypto.exception.USCryptoException;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.cert.CertificateFactory;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import crypto.AlgorithmOids;
import crypto.CipherOids;
import crypto.DesOids;
import crypto.DigestOids;
import crypto.DsaEcOids;
import crypto.MacUtil;
import crypto.Pkcs5KeyCodec;

/**
 * 해시, MAC, 비대칭키 암복호화, 서명값 생성/검증, ECDH 키 합의를 제공한다.
 * <p>
 * 연산은 com.fendetra.uscrypto 클래스가 수행한다. 핸들 기반 메서드는 UST_CERT_Init 으로 등록한 인증서와
 * setAsymmetricKey 로 등록한 개인키(PKCS#8)를 사용한다.
 * </p>
 */
public class UST_CRYPT {

    /**
     * A single BouncyCastle instance handed straight to getInstance in the ECDH code. It is never
     * added to java.security.Security, so other JCA lookups in the process do not see it.
     */
    private static final Provider BC = new BouncyCastleProvider();
    /**
     * Each thread has its own slot for the PKCS#8 key, and it stays until setAsymmetricKey runs
     * again on that thread. A key set on one thread is invisible to SignEX and ECDH on another.
     */
    private static final ThreadLocal<byte[]> asymmetricPrivateKey = new ThreadLocal<>();


    /**
     * CRYPT_SetAsymmetricKey 가 넘긴 키를 이 스레드의 서명/키 합의용 키로 저장한다.
     *
     * @param privateKey PKCS#8 개인키
     */
    public static void setAsymmetricKey(String algorithm, String padding, byte[] publicKey, byte[] privateKey) {
        // The array is cloned, so later changes to the caller's array don't alter the stored key.
        // Passing null clears the slot, after which SignEX and ECDH throw 3100.
        asymmetricPrivateKey.set(privateKey == null ? null : privateKey.clone());
    }

    /**
     * 인증서의 RSA 공개키로 암호화한다. nPadding 32: PKCS#1 v1.5, 33: OAEP
     *
     * @return 암호문, 실패 시 null
     */
    public static byte[] UST_CRYPT_AsymmEncryptWithCert(long context, int nPadding, byte[] kmCert, byte[] data)
            throws CryptoException {
        // The null checks run before the padding code is checked, so a null input reports 1008
        // even when nPadding is also bad.
        if (kmCert == null || data == null) {
            throw new CryptoException(1008, "(fendetra) Data is null - 입력 정보가 null 입니다.");
        }
        // rsaPadding maps both 31 and 32 to PKCS#1 v1.5 and 33 to OAEP. Any other value throws
        // 3423 before the certificate is parsed.
        String padding = rsaPadding(nPadding);
        // Any exception from here on, from certificate parsing through encryption, is swallowed
        // and turned into null.
        try {
            USCrypto_AsymmAlgorithm rsa = new USCrypto_AsymmAlgorithm("RSA", padding);
            rsa.init(true, new USRSAPublicKey(publicKeyInfo(kmCert)));
            return rsa.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 암호화된 개인키로 복호화한다. nPadding 31: PKCS#1 v1.5, 33: OAEP. 개인키가 인증서의 키가 아니면 null.
     *
     * @return 평문, 실패 시 null
     */
    public static byte[] UST_CRYPT_AsymmDecryptWithCert(long context, int nPadding, byte[] password,
            byte[] kmCert, byte[] kmPrikey, byte[] data) throws CryptoException {
        if (password == null || kmCert == null || kmPrikey == null || data == null) {
            throw new CryptoException(1008, "(fendetra) Data is null - 입력 정보가 null 입니다.");
        }
        String padding = rsaPadding(nPadding);
        try {
            // The password decrypts kmPrikey into PKCS#8 bytes. A wrong password or malformed key
            // ends in the catch and returns null.
            USRSAPrivateCrtKey key = new USRSAPrivateCrtKey(decryptPrivateKey(password, kmPrikey));
            // Matching moduli ties the private key to kmCert. On a mismatch no decryption is
            // attempted.
            if (!new USRSAPublicKey(publicKeyInfo(kmCert)).key.getModulus().equals(key.key.getModulus())) {
                return null;
            }
            USCrypto_AsymmAlgorithm rsa = new USCrypto_AsymmAlgorithm("RSA", padding);
            rsa.init(false, key);
            return rsa.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 암호화된 개인키로 data 의 서명값을 만든다. 1100 은 키 종류에 따라 SHA256 (RSA 는 PKCS#1 v1.5).
     *
     * @return 서명값 (ECDSA/KCDSA 는 DER), 실패 시 null
     */
    public static byte[] UST_CRYPT_GenSignatureValue(long context, int algorithm, byte[] password,
            byte[] signCert, byte[] signPrikey, byte[] data) throws CryptoException {
        if (password == null || signCert == null || signPrikey == null || data == null) {
            throw new CryptoException(1008, "(fendetra) Data is null - 입력 정보가 null 입니다.");
        }
        byte[] privateKey;
        try {
            // Only decryption failures are caught here. An unknown algorithm code still throws
            // 3403 from signatureSpec inside sign.
            privateKey = decryptPrivateKey(password, signPrikey);
        } catch (Exception e) {
            return null;
        }
        // raw is false, so ECDSA and KCDSA signatures come back DER-encoded.
        return sign(algorithm, privateKey, false, data);
    }

    /**
     * 해시값 digest 에 서명한다. RSA: DigestInfo(hashAlgorithm, digest) 의 PKCS#1 v1.5 서명, ECDSA: digest 에
     * 대한 서명. KCDSA 는 원문이 필요하므로 null.
     *
     * @return 서명값, 실패 시 null
     */
    public static byte[] UST_CRYPT_GenSignatureValueWithDigest(long context, byte[] password, byte[] signCert,
            byte[] signPrikey, int hashAlgorithm, byte[] digest) throws CryptoException {
        if (password == null || signCert == null || signPrikey == null || digest == null) {
            throw new CryptoException(1008, "(fendetra) Data is null - 입력 정보가 null 입니다.");
        }
        // hashName runs outside the try, so an unknown hashAlgorithm throws 3423 even though only
        // the RSA branch uses the name.
        String hash = hashName(hashAlgorithm);
        try {
            byte[] privateKey = decryptPrivateKey(password, signPrikey);
            // The branch is chosen from the key's own algorithm OID, not from any code passed in.
            String keyType = keyType(PrivateKeyInfo.getInstance(privateKey).getPrivateKeyAlgorithm());
            USCrypto_Signature signer;
            byte[] toSign = digest;
            if (keyType.equals("RSA")) {
                // With hash NONE the DigestInfo is built here instead. For SHA256 it is the
                // 19-byte DER prefix plus the 32 digest bytes, 51 bytes in all.
                signer = new USCrypto_Signature("RSA", "NONE", "PKCS1.5");
                signer.init(false, new USRSAPrivateCrtKey(privateKey));
                toSign = new DigestInfo(new AlgorithmIdentifier(new ASN1ObjectIdentifier(hashOid(hash)),
                        DERNull.INSTANCE), digest).getEncoded(ASN1Encoding.DER);
            } else if (keyType.equals("ECDSA")) {
                // The digest bytes themselves are the signer's input, with no DigestInfo wrapping.
                signer = new USCrypto_Signature("ECDSA", "NONE", "P256");
                signer.init(false, new USECDSAPrivateKey(privateKey));
            } else {
                return null;
            }
            signer.update(toSign);
            return signer.sign();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 인증서 signCert 의 공개키로 서명값을 검증한다.
     *
     * @return 검증 결과, 서명 불일치나 처리 실패 시 false
     */
    public static boolean UST_CRYPT_VerifySignatureValue(long context, int algorithm, byte[] signCert,
            byte[] message, byte[] signature) throws CryptoException {
        if (signCert == null || message == null || signature == null) {
            throw new CryptoException(1008, "(fendetra) Data is null - 입력 정보가 null 입니다.");
        }
        byte[] publicKey;
        try {
            // Any certificate parsing failure returns false, but an unknown algorithm code still
            // throws 3403 from verify.
            publicKey = publicKeyInfo(signCert);
        } catch (Exception e) {
            return false;
        }
        return verify(algorithm, publicKey, false, message, signature);
    }

    /**
     * 알고리즘 정보 없이 검증한다: 인증서 키 종류에 따라 SHA256 (RSA 는 PKCS#1 v1.5).
     */
    public static boolean UST_CRYPT_VerifySignatureValue_NoAlgorithmInfo(long context, byte[] signCert,
            byte[] message, byte[] signature) throws CryptoException {
        // Code 1100 makes signatureSpec pick the scheme from the certificate's key type. For
        // example, an EC certificate gives ECDSA with SHA256 on P256.
        return UST_CRYPT_VerifySignatureValue(context, 1100, signCert, message, signature);
    }

    /**
     * setAsymmetricKey 로 등록한 개인키로 서명한다. nSignType 1101: r||s (RAW), 그 밖: DER.
     *
     * @return 서명값, 실패 시 null
     */
    public static byte[] UST_CRYPT_SignEX(long context, long hCert, int nSignAlgId, int nSignType, byte[] plain)
            throws CryptoException {
        if (plain == null) {
            throw new CryptoException(1008, "(fendetra) Data is null - 입력 정보가 null 입니다.");
        }
        // This is the key set on this thread by setAsymmetricKey. hCert is not used for signing.
        byte[] privateKey = asymmetricPrivateKey.get();
        if (privateKey == null) {
            throw new CryptoException(3100, "(fendetra) PrivateKey does not exist.");
        }
        // Only nSignType 1101 selects the raw r||s form; every other value gives DER.
        return sign(nSignAlgId, privateKey, nSignType == 1101, plain);
    }

    /**
     * UST_CERT_Init 으로 등록한 인증서의 공개키로 검증한다. nSignType 1101: r||s (RAW), 그 밖: DER.
     *
     * @return 검증 결과, 서명 불일치나 처리 실패 시 false
     */
    public static boolean UST_CRYPT_VerifySignEX(long context, long hCert, int nSignAlgId, int nSignType,
            byte[] plain, byte[] signature) throws CryptoException {
        if (plain == null || signature == null) {
            throw new CryptoException(1008, "(fendetra) Data is null - 입력 정보가 null 입니다.");
        }
        byte[] publicKey;
        try {
            // These bytes are parsed as SubjectPublicKeyInfo DER in verify. Any lookup failure
            // yields false rather than an exception.
            publicKey = UST_CERT.UST_CERT_GetPublicKey(context, hCert);
        } catch (Exception e) {
            return false;
        }
        return verify(nSignAlgId, publicKey, nSignType == 1101, plain, signature);
    }

    /**
     * crypto.MacUtil 이 계산한다.
     *
     * @return MAC 값
     */
    public static byte[] UST_CRYPT_GenerateMAC(long context, int algoId, byte[] plain, byte[] key)
            throws CryptoException {
        // An unknown id throws 3423 before MacUtil is reached.
        String[] mac = macName(algoId);
        try {
            return MacUtil.generateMAC(mac[0], mac[1], 0, plain, key);
        } catch (USToolkitException e) {
            // The error code and message from MacUtil are kept when it is rewrapped.
            throw new CryptoException(e.getErrorCode(), e.getMessage());
        }
    }

    /**
     * mac 의 길이만큼 MAC 을 계산해 비교한다.
     *
     * @return 일치 여부
     */
    public static boolean UST_CRYPT_VerifyMAC(long context, int algoId, byte[] plain, byte[] key, byte[] mac)
            throws CryptoException {
        String[] name = macName(algoId);
        try {
            return MacUtil.verifyMAC(name[0], name[1], plain, key, mac);
        } catch (USToolkitException e) {
            throw new CryptoException(e.getErrorCode(), e.getMessage());
        }
    }

    /**
     * @return 해시값, 실패 시 null
     */
    public static byte[] UST_CRYPT_GenerateHASH(long context, int hashAlgId, byte[] plain) throws CryptoException {
        // The id is validated first, so a bad id throws 3423 even when plain is also null.
        String hash = hashName(hashAlgId);
        if (plain == null) {
            throw new CryptoException(1008, "(fendetra) Data is null - 입력 정보가 null 입니다.");
        }
        try {
            USCrypto_HashAlgorithm hashAlgorithm = new USCrypto_HashAlgorithm(hash);
            hashAlgorithm.update(plain);
            return hashAlgorithm.digest();
        } catch (USCryptoException e) {
            // A hash name the provider lacks, for example, ends here as null rather than an
            // exception.
            return null;
        }
    }

    /**
     * @return plain 의 해시값이 hash 와 같은지, 처리 실패 시 false
     */
    public static boolean UST_CRYPT_VerifyHASH(long context, int hashAlgId, byte[] plain, byte[] hash)
            throws CryptoException {
        // hash is checked here. A null plain then throws 1008 from GenerateHASH.
        if (hash == null) {
            throw new CryptoException(1008, "(fendetra) Hashed data is null - Hash 값이 null 입니다.");
        }
        byte[] digest = UST_CRYPT_GenerateHASH(context, hashAlgId, plain);
        // A null digest gives false. isEqual also returns false when the lengths differ.
        return digest != null && MessageDigest.isEqual(digest, hash);
    }

    /**
     * @return 파일 내용의 해시값, 파일을 읽지 못하면 null
     */
    public static byte[] UST_CRYPT_GenerateHASHFile(long context, int hashAlgId, String filePath)
            throws CryptoException {
        // Validates the id before the file is read, so a bad id throws 3423 without any I/O.
        hashName(hashAlgId);
        if (filePath == null) {
            throw new CryptoException(1008, "(fendetra) FilePath is null - Hash 대상 원문 경로가 null 입니다.");
        }
        byte[] plain;
        try {
            // The whole file is read into memory, and any read error returns null.
            plain = Files.readAllBytes(Paths.get(filePath));
        } catch (Exception e) {
            return null;
        }
        return UST_CRYPT_GenerateHASH(context, hashAlgId, plain);
    }

    /**
     * setAsymmetricKey 로 등록한 EC 개인키와 UST_CERT_Init 으로 등록한 인증서의 공개키로 ECDH 공유 비밀값을
     * 만든다. nAlgorithm 543: P-224, 544: P-256, 546: P-384; 두 키가 그 곡선의 키가 아니면 null.
     *
     * @return 공유 비밀값, 실패 시 null
     */
    public static byte[] UST_CRYPT_ECDHKeyAgreement(long context, long hCert, int nAlgorithm)
            throws CryptoException {
        // Example: 544 sets fieldSize to 256, so a key on a 384-bit curve later makes the method
        // return null.
        int fieldSize;
        if (nAlgorithm == 543) {
            fieldSize = 224;
        } else if (nAlgorithm == 544) {
            fieldSize = 256;
        } else if (nAlgorithm == 546) {
            fieldSize = 384;
        } else {
            throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
        }
        byte[] privateKey = asymmetricPrivateKey.get();
        if (privateKey == null) {
            throw new CryptoException(3100, "(fendetra) PrivateKey does not exist.");
        }
        try {
            // the JDK no longer knows P-224; BouncyCastle has all three curves
            KeyFactory kf = KeyFactory.getInstance("EC", BC);
            // A non-EC PKCS#8 key fails here with an exception, which the catch turns into null.
            ECPrivateKey priv = (ECPrivateKey) kf.generatePrivate(new PKCS8EncodedKeySpec(privateKey));
            ECPublicKey pub = (ECPublicKey) kf.generatePublic(
                    new X509EncodedKeySpec(UST_CERT.UST_CERT_GetPublicKey(context, hCert)));
            // Only the field size is compared, and both keys must match the requested size.
            if (priv.getParams().getCurve().getField().getFieldSize() != fieldSize
                    || pub.getParams().getCurve().getField().getFieldSize() != fieldSize) {
                return null;
            }
            KeyAgreement ka = KeyAgreement.getInstance("ECDH", BC);
            // One doPhase with lastPhase true completes two-party ECDH, and generateSecret then
            // returns the raw shared secret.
            ka.init(priv);
            ka.doPhase(pub, true);
            return ka.generateSecret();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Resolves the key type, builds the signature triple, wraps the key by algorithm family and
     * signs. Unparsable PKCS#8 and USCryptoException give null, while an unknown code throws 3403.
     */
    private static byte[] sign(int algorithm, byte[] privateKey, boolean raw, byte[] data) throws CryptoException {
        String keyType;
        try {
            // A malformed structure makes PrivateKeyInfo.getInstance throw a runtime exception,
            // which becomes null.
            keyType = keyType(PrivateKeyInfo.getInstance(privateKey).getPrivateKeyAlgorithm());
        } catch (RuntimeException e) {
            return null;
        }
        String[] spec = signatureSpec(algorithm, keyType);
        try {
            USCrypto_Signature signer = new USCrypto_Signature(spec[0], spec[1], spec[2]);
            signer.setRawSignature(raw);
            // The wrapper follows spec[0]. Any family other than RSA or ECDSA, which here means
            // KCDSA, takes USKCDSAPrivateKey.
            if (spec[0].equals("RSA")) {
                signer.init(false, new USRSAPrivateCrtKey(privateKey));
            } else if (spec[0].equals("ECDSA")) {
                signer.init(false, new USECDSAPrivateKey(privateKey));
            } else {
                signer.init(false, new USKCDSAPrivateKey(privateKey));
            }
            signer.update(data);
            return signer.sign();
        } catch (USCryptoException e) {
            return null;
        }
    }

    /**
     * Mirrors sign, except that the verifier is initialised with the SubjectPublicKeyInfo bytes
     * directly. Failures give false, and an unknown code throws 3403.
     */
    private static boolean verify(int algorithm, byte[] publicKey, boolean raw, byte[] data, byte[] signature)
            throws CryptoException {
        String keyType;
        try {
            keyType = keyType(SubjectPublicKeyInfo.getInstance(publicKey).getAlgorithm());
        } catch (RuntimeException e) {
            return false;
        }
        String[] spec = signatureSpec(algorithm, keyType);
        try {
            USCrypto_Signature verifier = new USCrypto_Signature(spec[0], spec[1], spec[2]);
            verifier.setRawSignature(raw);
            verifier.init(true, publicKey);
            verifier.update(data);
            return verifier.verify(signature);
        } catch (USCryptoException e) {
            return false;
        }
    }

    /**
     * @return { 서명 알고리즘, 해시, 패딩/곡선 }
     */
    private static String[] signatureSpec(int algorithm, String keyType) throws CryptoException {
        // The array is indexed by code offset. For example, 1113 - 1111 = 2 gives SHA256 with
        // PKCS1.5, and 1124 - 1121 = 3 gives SHA384 with PSS.
        String[] hashes = {"MD5", "SHA1", "SHA256", "SHA384", "SHA512"};
        if (algorithm >= 1111 && algorithm <= 1115) {
            return new String[]{"RSA", hashes[algorithm - 1111], "PKCS1.5"};
        } else if (algorithm >= 1121 && algorithm <= 1125) {
            return new String[]{"RSA", hashes[algorithm - 1121], "PSS"};
        } else if (algorithm == 702 || algorithm == 704 || algorithm == 707) {
            // 702 gives SHA1, 704 gives SHA256 and 707 gives HAS160. The third field is empty for
            // KCDSA.
            return new String[]{"KCDSA", algorithm == 702 ? "SHA1" : algorithm == 704 ? "SHA256" : "HAS160", ""};
        } else if (algorithm == 732 || algorithm == 734) {
            return new String[]{"ECDSA", algorithm == 732 ? "SHA1" : "SHA256", "P256"};
        } else if (algorithm == 1100) {
            // For 1100 the triple follows the key. An RSA key gives {RSA, SHA256, PKCS1.5}, an EC
            // key gives {ECDSA, SHA256, P256}, and any other key gives {KCDSA, SHA256, ""}.
            return new String[]{keyType, "SHA256", keyType.equals("RSA") ? "PKCS1.5" : keyType.equals("ECDSA") ? "P256" : ""};
        }
        throw new CryptoException(3403, "(fendetra) Invalid Sign Algorithm");
    }

    /**
     * Any OID that is neither rsaEncryption nor id_ecPublicKey is classed as KCDSA.
     */
    private static String keyType(AlgorithmIdentifier algorithm) {
        String oid = algorithm.getAlgorithm().getId();
        return oid.equals(AlgorithmOids.rsaEncryption.getId()) ? "RSA" : oid.equals(DsaEcOids.id_ecPublicKey.getId()) ? "ECDSA" : "KCDSA";
    }

    /**
     * Uses the same code table as RequestTSA.getHashOid.
     */
    private static String hashName(int hashAlgId) throws CryptoException {
        switch (hashAlgId) {
            case 210: return "MD5";
            case 220: return "SHA1";
            case 221: return "SHA256";
            case 222: return "SHA384";
            case 223: return "SHA512";
            case 230: return "HAS160";
            default: throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
        }
    }

    /**
     * Its input only ever comes from hashName, so the default case stands for HAS160.
     */
    private static String hashOid(String hash) {
        switch (hash) {
            case "MD5": return AlgorithmOids.md5.getId();
            case "SHA1": return DesOids.sha1.getId();
            case "SHA256": return DigestOids.id_sha256.getId();
            case "SHA384": return DigestOids.id_sha384.getId();
            case "SHA512": return DigestOids.id_sha512.getId();
            default: return CipherOids.has160.getId();
        }
    }

    /**
     * Returns a {mechanism, underlying algorithm} pair for MacUtil.
     */
    private static String[] macName(int algoId) throws CryptoException {
        switch (algoId) {
            case 300: return new String[]{"CBCMAC", "DES"};
            case 310: return new String[]{"HMAC", "MD5"};
            case 311: return new String[]{"HMAC", "SHA1"};
            case 313: return new String[]{"HMAC", "SHA256"};
            case 315: return new String[]{"HMAC", "SHA512"};
            default: throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
        }
    }

    private static String rsaPadding(int nPadding) throws CryptoException {
        if (nPadding == 31 || nPadding == 32) {
            return "PKCS1.5";
        } else if (nPadding == 33) {
            return "OAEP";
        }
        throw new CryptoException(3423, "(fendetra) Invalid Algorithm");
    }

    /**
     * Only the first certificate in the bytes is read. PublicKey.getEncoded returns the X.509
     * SubjectPublicKeyInfo DER.
     */
    private static byte[] publicKeyInfo(byte[] certificate) throws Exception {
        return CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(certificate)).getPublicKey().getEncoded();
    }

    /**
     * The password bytes are decoded with the platform default charset, so non-ASCII passwords
     * depend on that charset.
     */
    private static byte[] decryptPrivateKey(byte[] password, byte[] encryptedKey) throws Exception {
        return Pkcs5KeyCodec.decryptPrivateKeyBytes(new ByteArrayInputStream(encryptedKey),
                new String(password).toCharArray());
    }
}
