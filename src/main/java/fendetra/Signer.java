package fendetra;

import com.fendetra.exception.FendetraIllegalArgumentException;
import com.fendetra.exception.USTKTSAException;
import com.fendetra.justoolkit;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.security.Init;
import org.apache.xml.security.c14n.Canonicalizer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import crypto.Pkcs5KeyCodec;
import crypto.Pkcs7Helper;

/**
 * justoolkit의 서명 생성 관련 메소드 사용을 위한 클래스
 */
public class Signer {
    // 서명 관련 결과 받음
    public byte[] signedbuf;
    public int signedlen;
    public int errcode = 0;
    public String errmessage;
    public String errdetailmessage;

    //내부 conf 경로
    private String confPath;

    // 해쉬 알고리즘 (GetHashAlgorithm(), SetHashAlgorithm())
    private int hashAlgorithm = 0;

    private static final String xmldsigNamespace = "http://www.w3.org/2000/09/xmldsig#";

    //해쉬알고리즘
    public static final int USC_ALG_SIGN_MD5WithRSA_PKCS = 1111;
    public static final int USC_ALG_SIGN_SHA1WithRSA_PKCS = 1112;
    public static final int USC_ALG_SIGN_SHA256WithRSA_PKCS = 1113;
    public static final int USC_ALG_SIGN_SHA384WithRSA_PKCS = 1114;
    public static final int USC_ALG_SIGN_SHA512WithRSA_PKCS = 1115;

    //cms 옵션
    public static final int UST_CMS_SIGN_CONTENT = 70;
    public static final int UST_CMS_SIGN_NOCONTENT = 71;
    public static final int UST_CMS_SIGN_CERTPATH = 72;

    // SCVP 를 위한 서명 설정
    public static final int UST_CMS_SIGN_SCVP = 73;

    //PKCS7 version
    public static final int UST_PKCS7_VER_1_5 = 0;
    public static final int UST_PKCS7_VER_1_5_KSIGN = 1;
    public static final int UST_PKCS7_VER_CMS = 2;
    public static final int UST_PKCS7_VER_1_5_YESSIGN = 3;


	/*	*
	 * 인증서/개인키/원문을 받아서 서명 데이터를 생성한다.
	 * @param keybuf(byte[])   개인키(pkcs8 der)
	 * @param keylen(int)      개인키(pkcs8 der)의 길이
	 * @param certbuf(byte[])  인증서
	 * @param certlen(int)     인증서의 길이
	 * @param filebuf(byte[])  원문 파일
	 * @param filelen(int)     원문 파일의 길이
	 * @return 성공 결과는 0, 서명 데이터 생성 실패 시 Exception 을 던집니다.
	 * @throws Exception
	 */

    public int GetSignedData(byte[] keybuf, int keylen, byte[] certbuf,
                             int certlen, byte[] filebuf, int filelen)
            throws Exception {
        int result = 0;
        byte[] signedData = null;

        signedData = crypto.Pkcs7Helper.generateSignedData(filebuf, certbuf, crypto.Pkcs5KeyCodec.decodePrivateKey(keybuf), "SHA256", false);

        if (signedData == null) {
            throw new Exception("(fendetra) Fail to Generate SignedData - 서명데이터 생성실패");
        }

        sendByteArrayResults(signedData, signedData.length);
        return result;
    }

    /**
     * 입력한 서명 데이터에 추가 서명 데이터를 생성한다.
     * @param keybuf(byte[])   개인키(pkcs8 der)
     * @param keylen(int)      개인키(pkcs8 der)의 길이
     * @param certbuf(byte[])  인증서
     * @param certlen(int)     인증서의 길이
     * @param signed(byte[])   서명 데이터
     * @param signedlen(int) 	 서명 데이터의 길이
     * @return int
     * @throws Exception
     */
    public int GetAddSignedData(byte[] keybuf, int keylen, byte[] certbuf,
                                int certlen, byte[] signed, int signedlen) throws Exception {

        int result = 0;
        //JustoolKit의생성자
        new justoolkit();
        // 서명 버퍼
        byte[] signedData = null;

        sendByteArrayResults(signedData, signedData.length);
        return result;
    }


	/*    *
     * 서명 생성 파라미터1과 입력한 원문에 따라 서명 데이터를 생성한다.
     * @param keybuf(byte[])   개인키(pkcs8 der,복호화 안됨)
     * @param keylen(int)    개인키(pkcs8 der)의 길이
     * @param keypwd(String) 개인키(pkcs8 der)의 비밀번호
     * @param filebuf(byte[])  원문 파일
     * @param filelen(int)     원문 파일의 길이
     * @return int
     */
    public int GetSignedDataP1(byte[ ] keybuf, int keylen,String keypwd, byte[ ] filebuf, int filelen) {

        int result = 0;
        // 서명 버퍼
        byte[ ] signedData = null;

        sendByteArrayResults(signedData, signedData.length);
        return result;

    }



    /**
     * XML 데이터에서 SignedInfo 요소를 찾아 정규화(canonicalization)한 결과를 반환한다.
     * @param prikey XML 데이터 (UTF-8 BOM 허용)
     * @param signedInfoLength XML 데이터의 길이
     * @return 정규화된 SignedInfo 데이터
     * @throws Exception
     */
    private static byte[ ] canonicalizeSignedInfo(byte[ ] prikey,int signedInfoLength) throws Exception {
        Init.init();
        System.setProperty("com.sun.org.apache.xml.internal.security.ignoreLineBreaks", "true");

        // UTF-8 BOM 건너뛰기
        int offset = 0;
        if (signedInfoLength >= 3
                && (prikey[0] & 0xff) == 0xEF
                && (prikey[1] & 0xff) == 0xBB
                && (prikey[2] & 0xff) == 0xBF) {
            offset = 3;
        }

        ByteArrayInputStream bin = new ByteArrayInputStream(prikey, offset, signedInfoLength - offset);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        dbf.setXIncludeAware(false);
        dbf.setExpandEntityReferences(false);

        // 외부 엔티티/DOCTYPE로 인한 XXE 및 SSRF 방지 설정
        dbf.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

        DocumentBuilder db = dbf.newDocumentBuilder();

        InputSource inputSource = new InputSource(bin);
        inputSource.setEncoding(StandardCharsets.UTF_8.name());
        Document doc = db.parse(inputSource);

        Element signedInfoElement = null;
        Element documentElement = doc.getDocumentElement();

        if (documentElement != null) {
            String localName = documentElement.getLocalName();
            String ns = documentElement.getNamespaceURI();
            if ("SignedInfo".equals(localName) && xmldsigNamespace.equals(ns)) {
                signedInfoElement = documentElement;
            }
        }

        if (signedInfoElement == null) {
            NodeList list = doc.getElementsByTagNameNS(xmldsigNamespace, "SignedInfo");
            if (list != null && list.getLength() > 0) {
                signedInfoElement = (Element) list.item(0);
            }
        }

        if (signedInfoElement == null) {
            NodeList list = doc.getElementsByTagNameNS("*", "SignedInfo");
            if (list != null && list.getLength() > 0) {
                signedInfoElement = (Element) list.item(0);
            }
        }

        if (signedInfoElement == null) {
            throw new FendetraIllegalArgumentException("(fendetra) SignedInfo element not found.");
        }

        String canonicalizationAlgo = Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS;
        NodeList inclusiveListNS = signedInfoElement.getElementsByTagNameNS(xmldsigNamespace, "CanonicalizationMethod");
        if (inclusiveListNS != null && inclusiveListNS.getLength() > 0) {
            Element c14n = (Element) inclusiveListNS.item(0);
            String algo = c14n.getAttribute("Algorithm");
            if (algo != null && !algo.isEmpty()) {
                canonicalizationAlgo = algo;
            }
        }

        Canonicalizer canonicalizer = Canonicalizer.getInstance(canonicalizationAlgo);
        java.io.ByteArrayOutputStream canonicalized = new java.io.ByteArrayOutputStream();
        canonicalizer.canonicalizeSubtree(signedInfoElement, canonicalized);
        return canonicalized.toByteArray();
    }

    //SetHashAlgorithm 으로 설정한 알고리즘(기본값 USC_ALG_SIGN_SHA256WithRSA_PKCS(1113))으로 서명값을 생성한다.
    public int GetSignedDataP1Ex(byte[ ] keybuf, int keylen, byte[ ] certbuf,int certlen, String keypwd, byte[ ] filebuf, int filelen) throws NullPointerException, Exception {

        int result = 0;
        // 서명 버퍼
        byte[ ] signedData = null;

        justoolkit jtk = new justoolkit();

        signedData = jtk.CRYPT_GenSignatureValue(hashAlgorithm != 0 ? hashAlgorithm : USC_ALG_SIGN_SHA256WithRSA_PKCS, keypwd.getBytes(), certbuf, keybuf, filebuf);
        // 서명 길이가 0 이하일 때 -1리턴
        if(signedData ==null || signedData.length <=0) {
            result = -1;
            if (signedData == null) {
                return result;
            }
        }
        sendByteArrayResults(signedData, signedData.length);
        return result;

    }
    public int GetSignedDataNoContent(byte[] keybuf, int keylen, byte[] certbuf,
                                      int certlen, byte[] hashbuf, int hashlen) throws Exception {
        int result = 0;
        byte[] signedData = null;
        if (keylen != 0 && certlen != 0 && hashlen != 0) {

            signedData = crypto.Pkcs7Helper.generateSignedData(hashbuf, certbuf, crypto.Pkcs5KeyCodec.decodePrivateKey(keybuf), "SHA256", true);

            if (signedData == null) {
                throw new Exception("(fendetra) Fail to Generate SignedData - 서명데이터 생성실패");
            }

            sendByteArrayResults(signedData, signedData.length);
            return result;
        } else {
            throw new Exception("(fendetra) inputdate is Null");
        }
    }

    public int GetSignedDataNoContentWithHash(byte[] keybuf, int keylen, byte[] certbuf,
                                              int certlen, byte[] hashbuf, int hashlen, String hashname) throws Exception {
        int result = 0;
        byte[] signedData = null;
        byte[] fileHashData = null;

        if (keylen != 0 && certlen != 0 && hashlen != 0) {
            MessageDigest md = null;

            // Hash Algorithm
            String hashAlgo;
            if (hashname.toLowerCase().contains("sha1")) {
                hashAlgo = "SHA-1";
            } else if (hashname.toLowerCase().contains("sha256")) {
                hashAlgo = "SHA-256";
            } else if (hashname.toLowerCase().contains("sha384")) {
                hashAlgo = "SHA-384";
            } else if (hashname.toLowerCase().contains("sha512")) {
                hashAlgo = "SHA-512";
            } else {
                hashAlgo = hashname.toUpperCase();
            }

            // get hash obj
            try {
                md = MessageDigest.getInstance(hashAlgo);
            } catch (NoSuchAlgorithmException noalgo) {
                throw new USTKTSAException("(fendetra) Unsupported HASH Algorithm.[ " + hashAlgo + "]");
            }

            // calculate hash
            fileHashData = md.digest(hashbuf);

            signedData = Pkcs7Helper.generateSignedData(fileHashData, certbuf, Pkcs5KeyCodec.decodePrivateKey(keybuf), "SHA256", true);

            if (signedData == null) {
                throw new Exception("(fendetra) Fail to Generate SignedData - 서명데이터 생성실패");
            }

            sendByteArrayResults(signedData, signedData.length);
            return result;
        } else {
            throw new Exception("(fendetra) inputdate is Null");
        }
    }


    /**
     * 인자로 받은 해쉬 값으로 서명 데이터를 생성한다.
     * @param keybuf(byte[])   개인키(pkcs8 der,복호화안됨)
     * @param keylen(int)    개인키(pkcs8 der)의 길이
     * @param certbuf(byte[])  인증서
     * @param certlen(int)     인증서 길이
     * @param filebuf(byte[])  원문
     * @param filelen(int)     원문 길이
     * @param hashbuf(byte[])  해쉬값
     * @param hashlen(int)     해쉬값 길이
     * @return int
     */
    public int SignData(byte[] keybuf, int keylen, byte[] certbuf,
                        int certlen, byte[] filebuf, int filelen, byte[] hashbuf, int hashlen) {

        int result = 0;
        // 서명 버퍼
        byte[] signedData = null;

        sendByteArrayResults(signedData, signedData.length);
        return result;
    }


    /**
     * 키를 이용하여 Signature 데이터를 생성한다.
     * @param keybuf(byte[])   개인키(pkcs8 der,복호화안됨)
     * @param keylen(int)    개인키(pkcs8 der)의 길이
     * @param hashbuf(byte[])  해쉬값
     * @return int
     */
    public int GetSignatureRSAKeyWithMD(byte[] keybuf, int keylen, byte[] hashbuf) {

        int result = 0;
        // 서명 버퍼
        byte[] signedData = null;

        sendByteArrayResults(signedData, signedData.length);
        return result;
    }


    //Signer class 을 호출한 메소드에서 전역변수 아닌 변수로, 결과값을 return 해주기 위한 메소드 (byte[])
    public void sendByteArrayResults(byte[] src, int len) {
        signedbuf = new byte[len];
        //src(복사대상)를 소스 0(시작위치) 부터 signedbuf(새로운 배열) 0(복사시작위치)에서 len(길이)만큼 복사합니다.
        System.arraycopy(src, 0, signedbuf, 0, len);

        signedlen = len;
        //signedbuf = 새로운 byte 배열, signedlen = 길이

    }

    // conf 경로 셋팅 메소드
    public void SetConfPath(String confPath) {
        if (confPath.equals("")) {
            this.confPath = "";
        } else {
            this.confPath = confPath;
        }
    }

    // conf 경로 리턴 메소드
    public String GetConfPath() {
        if (this.confPath == null)
            // 경로가 null 일때
            return "";
        if (this.confPath.equals(""))
            // 경로가 blank 일때
            return "";
        if (this.confPath.length() == 0)
            // 경로의 length가 0 일때
            return "";
        return this.confPath;
    }

    // 해쉬 알고리즘 셋팅 메소드
    public void SetHashAlgorithm(int hashalgo) {
        this.hashAlgorithm = hashalgo;
    }
    // 해쉬 알고리즘 리턴 메소드
    public int GetHashAlgorithm() {
        return this.hashAlgorithm;
    }
}
