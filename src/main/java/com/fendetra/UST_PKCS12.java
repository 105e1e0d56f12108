package com.fendetra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import crypto.Pkcs5KeyCodec;
import fendetra.jce.provider.keystore.PKCS12KeyStore;

/**
 * PFX(PKCS#12) 생성 및 조회 기능을 제공한다.
 * <p>
 * 마지막으로 만들거나 읽은 PFX의 서명용 인증서, 서명용 개인키, KM 인증서, KM 개인키를
 * 스레드 로컬 바구니에 보관한다. PFX의 암호화와 MAC은 PKCS12KeyStore가 계산한다.
 * </p>
 */
public class UST_PKCS12 {

    private static final ThreadLocal<byte[][]> pfxContents = ThreadLocal.withInitial(() -> new byte[4][]);

    /**
     * 서명용(및 추가) 인증서와 개인키로 PFX를 만든다. 키와 인증서는 3DES로 암호화한다.
     *
     * @param context   컨텍스트 (미사용)
     * @param dgstAlgo  알고리즘 (미사용)
     * @param pfxFormat 51이면 개인키가 PKCS#8, 52이면 cekPasswd로 암호화된 개인키
     * @return PFX 바이트 배열, 실패 시 null
     */
    public static byte[] UST_PKCS12_MakePFX(long context, int dgstAlgo, int pfxFormat, byte[] pfxPasswd,
                                            byte[] cekPasswd, byte[] signCert, byte[] signPri,
                                            byte[] kmCert, byte[] kmPri) {
        pfxContents.set(new byte[][] {signCert, signPri, kmCert, kmPri});
        return makePFX(new PKCS12KeyStore.PKCS12KeyStore3DES(), pfxFormat, pfxPasswd, cekPasswd);
    }

    /**
     * 바구니에 있는 인증서와 개인키로 Windows 형식(키 3DES, 인증서 40비트 RC2)의 PFX를 만든다.
     */
    public static byte[] UST_PKCS12_MakePFX_WINS(long context, int dgstAlgo, int pfxFormat,
                                                 byte[] pfxPasswd, byte[] cekPasswd) {
        return makePFX(new PKCS12KeyStore(), pfxFormat, pfxPasswd, cekPasswd);
    }

    /**
     * PFX 패스워드로 암호화된 개인키로 PFX를 만든다.
     */
    public static byte[] UST_PKCS12_MakePFX_ENCPKCS8(long context, int dgstAlgo, byte[] pfxPasswd,
                                                     byte[] signCert, byte[] signPri,
                                                     byte[] kmCert, byte[] kmPri) {
        return UST_PKCS12_MakePFX(context, dgstAlgo, 52, pfxPasswd, pfxPasswd, signCert, signPri, kmCert, kmPri);
    }

    /**
     * PFX에서 인증서와 개인키를 꺼내 바구니에 담는다. 개인키는 cekPasswd로 암호화한다.
     *
     * @return 인증서와 개인키를 하나라도 찾으면 true
     */
    public static boolean UST_PKCS12_GetCertWithPFX(long context, byte[] pfxPasswd, byte[] cekPasswd, byte[] pfx) {
        return readPFX(pfxPasswd, cekPasswd, pfx, 1);
    }

    /**
     * PFX에서 인증서와 개인키를 꺼내 바구니에 담는다. 개인키는 PFX 패스워드로 암호화한
     * EncryptedPrivateKeyInfo 이다.
     */
    public static boolean UST_PKCS12_GetCertWithPFX_ENCPKCS8(long context, byte[] pfxPasswd, byte[] pfx) {
        return readPFX(pfxPasswd, pfxPasswd, pfx, 2);
    }

    /**
     * @return {서명용 인증서, 서명용 개인키, KM 인증서, KM 개인키}, 없는 항목은 null
     */
    public static byte[][] UST_PKCS12_GetPFXContents(long context) {
        return pfxContents.get();
    }

    private static byte[] makePFX(KeyStoreSpi ks, int pfxFormat, byte[] pfxPasswd, byte[] cekPasswd) {
        byte[][] held = pfxContents.get();
        try {
            ks.engineLoad(null, null);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            for (int i = 0; i < 4 && held[i] != null; i += 2) {
                Certificate cert = cf.generateCertificate(new ByteArrayInputStream(held[i]));
                PrivateKey key = (pfxFormat == 51) ? Pkcs5KeyCodec.parsePrivateKey(held[i + 1])
                        : Pkcs5KeyCodec.loadPrivateKey(new ByteArrayInputStream(held[i + 1]),
                                new String(cekPasswd).toCharArray());
                ks.engineSetKeyEntry(i == 0 ? "sign" : "km", key, null, new Certificate[] {cert});
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ks.engineStore(out, new String(pfxPasswd).toCharArray());
            return out.toByteArray();
        } catch (Exception e) {
            DebugLog.logLine("[UST_PKCS12] MakePFX: " + e);
            return null;
        }
    }

    private static boolean readPFX(byte[] pfxPasswd, byte[] keyPasswd, byte[] pfx, int accessMode) {
        byte[][] held = new byte[4][];
        pfxContents.set(held);
        try {
            PKCS12KeyStore ks = new PKCS12KeyStore();
            ks.engineLoad(new ByteArrayInputStream(pfx), new String(pfxPasswd).toCharArray());
            for (Enumeration e = ks.engineAliases(); e.hasMoreElements();) {
                String alias = (String) e.nextElement();
                if (!ks.engineIsKeyEntry(alias)) {
                    continue;
                }
                X509Certificate cert = (X509Certificate) ks.engineGetCertificate(alias);
                // 전자서명 용도가 없는 인증서는 KM 인증서로 본다
                int i = (cert.getKeyUsage() != null && !cert.getKeyUsage()[0]) ? 2 : 0;
                held[i] = cert.getEncoded();
                held[i + 1] = encryptKey(ks.engineGetKey(alias, null).getEncoded(), keyPasswd, accessMode);
            }
            return held[0] != null || held[2] != null;
        } catch (Exception e) {
            DebugLog.logLine("[UST_PKCS12] GetCertWithPFX: " + e);
            return false;
        }
    }

    // UST_CERT_EncryptPrikey와 같은 방식: SEED, 솔트 8바이트, 반복 횟수 2048
    private static byte[] encryptKey(byte[] p8key, byte[] password, int accessMode) throws IOException {
        byte[] salt = new byte[8];
        new SecureRandom().nextBytes(salt);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (accessMode == 2) {
            Pkcs5KeyCodec.writeEncryptedPrivateKeyInfo(Pkcs5KeyCodec.seedCbcOid, new String(password).toCharArray(),
                    salt, 2048, p8key, out);
        } else {
            Pkcs5KeyCodec.writeEncryptedPrivateKey(Pkcs5KeyCodec.seedCbcSha1Oid, new String(password).toCharArray(),
                    salt, 2048, p8key, out);
        }
        return out.toByteArray();
    }
}
