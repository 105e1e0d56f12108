/*
 * Holds the decoded outcome of a DER OCSP response, together with status code constants and
 * helpers that turn codes into text. parseResponse reads the outer responseStatus and, only when
 * it is successful, finds tbsResponseData inside the BasicOCSPResponse and passes its first
 * SingleResponse to parseCertStatusFields. That method sets certStatus, thisUpdate and nextUpdate,
 * and calls parseRevokedInfo for revoked certificates to fill revocationTime and revocationReason.
 * Fields start at -1 or null, so any field a parse step does not reach keeps that initial value.
 * isGood and toString read these fields afterwards.
 */
package crypto;

import com.fendetra.exception.FendetraIOException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;

public final class OcspResult {


    /**
     * The RESP_* values are compared with the decoded responseStatus integer, and
     * responseStatusName returns the text for each of them.
     */
    public static final int RESP_SUCCESSFUL          = 0;
    public static final int RESP_MALFORMED_REQUEST   = 1;
    public static final int RESP_INTERNAL_ERROR      = 2;
    public static final int RESP_TRY_LATER           = 3;
    public static final int RESP_SIG_REQUIRED        = 5;
    public static final int RESP_UNAUTHORIZED        = 6;

    /**
     * parseCertStatusFields sets these from the certStatus context tag: [0] gives GOOD, [1] gives
     * REVOKED, and any other tag gives UNKNOWN.
     */
    public static final int CERT_GOOD    = 0;
    public static final int CERT_REVOKED = 1;
    public static final int CERT_UNKNOWN = 2;

    // CRLReason 폐지 사유 코드
    public static final int REASON_UNSPECIFIED        = 0;
    /**
     * The raw CRLReason integer from RevokedInfo is stored in revocationReason as is.
     * revocationReasonName turns it into text.
     */
    public static final int REASON_KEY_COMPROMISE     = 1;
    public static final int REASON_CA_COMPROMISE      = 2;
    public static final int REASON_AFFILIATION_CHANGED= 3;
    public static final int REASON_SUPERSEDED         = 4;
    public static final int REASON_CESSATION_OF_OPERATION = 5;
    public static final int REASON_CERTIFICATE_HOLD   = 6;
    public static final int REASON_REMOVE_FROM_CRL    = 8;
    public static final int REASON_PRIVILEGE_WITHDRAWN= 9;
    public static final int REASON_AA_COMPROMISE      = 10;

    // ─── ASN.1 OID 상수 ───────────────────────────────────────────
    private static final String OCSP_BASIC_RESPONSE_OID = "1.3.6.1.5.5.7.48.1.1";


    //  파싱된 결과 필드


    /* OCSP 응답 상태 (responseStatus) */
    public int responseStatus   = -1;

    /* certStatus   인증서가 상태값 CERT_GOOD[0]/CERT_REVOKED[1]/CERT_UNKNOWN[2] */
    public int certStatus       = -1;

    /* certStatus 폐지시 폐지 사유 */
    public int     revocationReason = REASON_UNSPECIFIED;

    /**
     * Stays null unless a revoked status is parsed and its revocationTime decodes.
     */
    public Date revocationTime   = null;

    /**
     * Null when thisUpdate is missing, fails to decode, or does not match the time pattern in
     * parseGeneralizedTime.
     */
    private Date     thisUpdate      = null;

    /**
     * Stays null when the optional [0] nextUpdate is absent, and toString then prints a
     * placeholder in its place.
     */
    private Date     nextUpdate      = null;

    /* responseStatus 가 successful 이 아닐 때의 오류 메시지 */
    String errorMessage    = null;

    //  OCSP 응답 바이트 파싱 — 결과 채움
    private void parseResponse(byte[] respBytes) throws IOException {

        // Null and empty input are rejected before any ASN.1 parsing starts.
        if (respBytes == null || respBytes.length == 0) {
            throw new FendetraIOException("(fendetra) OCSP Response가 비어 있습니다.");
        }

        // The root is expected to be OCSPResponse = SEQUENCE { responseStatus ENUMERATED, [0]
        // EXPLICIT responseBytes OPTIONAL }.
        Asn1InputStream  parser = new Asn1InputStream(new ByteArrayInputStream(respBytes));
        DerObject        root   = parser.readObject();
        ASN1Sequence     resp   = ASN1Sequence.getInstance((Object) root);

        // ── 1. responseStatus ──
        this.responseStatus = ASN1Integer.getInstance(
                resp.getObjectAt(0)).getValue().intValue();

        // Unsuccessful responses carry no responseBytes. Only errorMessage is set, and certStatus
        // stays -1, so isGood returns false.
        if (responseStatus != RESP_SUCCESSFUL) {

            this.errorMessage = "OCSP 서버 오류 상태: "
                    + responseStatusName(this.responseStatus);
            return;
        }

        // A successful status with no second element cannot be decoded further, so it is treated
        // as an error.
        if (resp.size() < 2) {
            throw new FendetraIOException("(fendetra) ResponseBytes가 없습니다.");
        }

        // ── 2. responseBytes.response (OCTET STRING) ──
        TaggedChoice responseBytesTag    = (TaggedChoice) resp.getObjectAt(1);
        // responseBytes = SEQUENCE { responseType, response }, and index 1 is the response OCTET
        // STRING that holds the encoded BasicOCSPResponse.
        ASN1Sequence responseBytes      = ASN1Sequence.getInstance((Object) responseBytesTag.getObject());

        BasicOcspResponse basicResp = BasicOcspResponse.getInstance(responseBytes.getObjectAt(1));

        // ── 3. BasicOCSPResponse 디코드 후 tbsResponseData 파싱 ──
        ASN1Sequence basicSeq = ASN1Sequence.getInstance(new Asn1InputStream(new ByteArrayInputStream(basicResp.getResponseData())).readObject());
        // Element 0 of the BasicOCSPResponse sequence is tbsResponseData.
        ASN1Sequence tbsData = ASN1Sequence.getInstance((Object) basicSeq.getObjectAt(0));
        // tbsData = SEQUENCE { [0]? version, ResponderID, producedAt, responses[], exts? }
        int idx = 0;
         // [0] version (optional)
        DerObject firstElem = tbsData.getObjectAt(idx).getDERObject();
        // The version is present only when the first element is context tag [0]. With a version
        // the responses list sits at index 3, and without one at index 2.
        if (firstElem instanceof TaggedChoice
                && ((TaggedChoice) firstElem).tagNo == 0) {
            idx++; // version 스킵
        }
        idx++; // ResponderID 스킵
        idx++; // producedAt 스킵

        // responses[]
        ASN1Sequence responses = ASN1Sequence.getInstance((Object) tbsData.getObjectAt(idx));
        // Only the first SingleResponse is read. An empty list leaves certStatus at -1.
        if (responses.size() > 0) {

            ASN1Sequence singleResp = ASN1Sequence.getInstance((Object) responses.getObjectAt(0));

            // SingleResponse = SEQUENCE {
            //   certID, certStatus, thisUpdate, nextUpdate?, singleExtensions? }
            parseCertStatusFields(singleResp);
        }
    }



    //  Getter

    private int getResponseStatus() { return responseStatus; }

    private int getCertStatus() { return certStatus; }

    private int getRevocationReason() { return revocationReason; }

    private Date getRevocationTime() { return revocationTime; }

    private Date getThisUpdate() { return thisUpdate; }

    private Date getNextUpdate() { return nextUpdate; }

    private String getErrorMessage() { return errorMessage; }


    //  편의 메서드

    /** 응답이 성공(successful)이고 인증서가 유효(good)하면 true */
    public final boolean isGood() {
        // Both conditions are needed. An unsuccessful response, or a certStatus left at -1 by
        // parsing, gives false.
        return responseStatus == RESP_SUCCESSFUL && certStatus == CERT_GOOD;
    }

    /** 폐지된 경우 true */
    private boolean isRevoked() {

        return responseStatus == RESP_SUCCESSFUL && certStatus == CERT_REVOKED;
    }

    //  toString

    @Override
    public final String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("[OcspResult]\n");
        sb.append("  responseStatus : ").append(responseStatusName(responseStatus)).append("\n");

        // Certificate fields are printed only for successful responses, and revocation details
        // only when the status is revoked. Other responses print errorMessage.
        if (responseStatus == RESP_SUCCESSFUL) {

            sb.append("  certStatus     : ").append(certStatusName(certStatus)).append("\n");

            if (certStatus == CERT_REVOKED) {

                sb.append("  revocationTime : ").append(formatDate(revocationTime)).append("\n");
                sb.append("  revocationReason: ")
                        .append(revocationReasonName(revocationReason)).append("\n");
            }

            sb.append("  thisUpdate     : ").append(formatDate(thisUpdate)).append("\n");
            sb.append("  nextUpdate     : ").append(nextUpdate != null ? formatDate(nextUpdate) : "없음").append("\n");
        } else {

            sb.append("  error          : ").append(errorMessage).append("\n");
        }

        return sb.toString();
    }



    //  내부 파싱 메서드


    /**
     * tbsResponseData 의 첫 번째 SingleResponse 파싱
     * tbsResponseData = SEQUENCE { [0]? version, ResponderID, producedAt, responses[], exts? }
     * SingleResponse = SEQUENCE {
     *   certID              CertID,
     *   certStatus          CertStatus,
     *   thisUpdate          GeneralizedTime,
     *   nextUpdate  [0]     EXPLICIT GeneralizedTime OPTIONAL,
     *   singleRequestExtensions [1] EXPLICIT Extensions OPTIONAL
     * }
     */
    private void parseSingleResponse(ASN1Sequence tbsData) throws IOException {

        int respIdx = 0;
        // [0] version (optional)
        DerObject firstElem = tbsData.getObjectAt(respIdx).getDERObject();
        if (firstElem instanceof TaggedChoice
                && ((TaggedChoice) firstElem).tagNo == 0) {
            respIdx++;
        }
        respIdx++; // ResponderID 스킵
        respIdx++; // producedAt 스킵

        ASN1Sequence responses = ASN1Sequence.getInstance((Object) tbsData.getObjectAt(respIdx));
        if (responses.size() <= 0) {
            return;
        }
        ASN1Sequence singleResp = ASN1Sequence.getInstance((Object) responses.getObjectAt(0));

        int idx = 0;

        // certID 스킵
        idx++;

        // certStatus = [0] GOOD | [1] REVOKED | [2] UNKNOWN
        DerObject certStatusNode = singleResp.getObjectAt(idx++).getDERObject();

        if (certStatusNode instanceof TaggedChoice) {
            TaggedChoice tag = (TaggedChoice) certStatusNode;
            switch (tag.tagNo) {

                case 0:  // [0] IMPLICIT NULL — GOOD
                    this.certStatus = CERT_GOOD;
                    break;

                case 1:  // [1] RevokedInfo — REVOKED
                    this.certStatus = CERT_REVOKED;
                    parseRevokedInfo(tag);
                    break;

                default:  // [2] 및 기타 — UNKNOWN
                    this.certStatus = CERT_UNKNOWN;
                    break;
            }
        } else {
            // NULL (GOOD implicit)
            this.certStatus = CERT_GOOD;
        }

        // thisUpdate
        try {
            DerGeneralizedTime thisUpdateNode = DerGeneralizedTime.getInstance(singleResp.getObjectAt(idx));

            this.thisUpdate = parseGeneralizedTime(thisUpdateNode.getTime());
            idx++;

        } catch (Exception ignored) {}

        // nextUpdate [0] OPTIONAL
        if (singleResp.size() > idx) {
            try {
                DerObject next = singleResp.getObjectAt(idx).getDERObject();
                if (next instanceof TaggedChoice && ((TaggedChoice) next).tagNo == 0) {

                    TaggedChoice nextUpdateCtx = (TaggedChoice) next;

                    DerGeneralizedTime nextUdNode = DerGeneralizedTime.getInstance((Object) nextUpdateCtx.getObject());

                    this.nextUpdate = parseGeneralizedTime(nextUdNode.getTime());
                }
            } catch (Exception ignored) {}
        }

    }



    /**
     * SingleResponse 의 certStatus / thisUpdate / nextUpdate 파싱
     */
    final void parseCertStatusFields(ASN1Sequence singleResp) throws IOException {

        // Starts at 1 because element 0 is the CertID, which is not read here.
        int idx = 1;

        // certStatus
        DerObject certStatusNode = singleResp.getObjectAt(idx++).getDERObject();

        // A certStatus node that is not context-tagged is treated as GOOD.
        if (certStatusNode instanceof TaggedChoice) {

            TaggedChoice tag = (TaggedChoice) certStatusNode;
            switch (tag.tagNo) {

                case 0:

                    this.certStatus = CERT_GOOD;
                    break;

                // The status stays REVOKED even if parseRevokedInfo fails, in which case
                // revocationTime stays null and the reason stays unspecified.
                case 1:
                    this.certStatus = CERT_REVOKED;
                    parseRevokedInfo(tag);
                    break;

                // Tag [2] and any other tag number both map to UNKNOWN.
                default:
                    this.certStatus = CERT_UNKNOWN;
                    break;
            }
        } else {
            // NULL (GOOD implicit)
            this.certStatus = CERT_GOOD;
        }

        // thisUpdate
        try {
            // If decoding throws, the exception is swallowed and idx is not advanced, so the
            // nextUpdate check looks at this same position. If parseGeneralizedTime only returns
            // null, idx still advances.
            DerGeneralizedTime thisUpdateNode = DerGeneralizedTime.getInstance(singleResp.getObjectAt(idx));

            this.thisUpdate = parseGeneralizedTime(thisUpdateNode.getTime());
            idx++;
        } catch (Exception ignored) {}

        // nextUpdate [0] OPTIONAL
        if (singleResp.size() > idx) {

            try {
                DerObject next = singleResp.getObjectAt(idx).getDERObject();
                if (next instanceof TaggedChoice && ((TaggedChoice) next).tagNo == 0) {

                    TaggedChoice nextUpdateCtx = (TaggedChoice) next;
                    DerGeneralizedTime nextUdNode = DerGeneralizedTime.getInstance((Object) nextUpdateCtx.getObject());

                    this.nextUpdate = parseGeneralizedTime(nextUdNode.getTime());
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * CertStatus REVOKED
     *
     * RevokedInfo = SEQUENCE {
     *   revocationTime      GeneralizedTime,
     *   revocationReason [0] EXPLICIT CRLReason OPTIONAL
     * }
     */
    private void parseRevokedInfo(TaggedChoice revokedTag) {
        try {
            // [1] → RevokedInfo SEQUENCE
            ASN1Sequence revoked;

            // The tagged content is first read directly as a SEQUENCE. If that throws, the content
            // is re-encoded to DER and parsed again from those bytes.
            try {
                revoked = ASN1Sequence.getInstance((Object) revokedTag.getObject());

            } catch (Exception e) {

                byte[] revokedDer = revokedTag.getObject().getDEREncoded();
                revoked = ASN1Sequence.getInstance(new Asn1InputStream(new ByteArrayInputStream(revokedDer)).readObject());
            }

            // revocationTime
            DerGeneralizedTime revTimeNode = DerGeneralizedTime.getInstance(revoked.getObjectAt(0));
            // The revocation time is set before the reason is read, so if reason decoding fails,
            // the time is already kept.
            this.revocationTime = parseGeneralizedTime(revTimeNode.getTime());

            // revocationReason [0] EXPLICIT OPTIONAL
            if (revoked.size() > 1) {

                DerObject reasonCtx = revoked.getObjectAt(1).getDERObject();
                // The reason is read only from an explicit [0] element. Its integer is stored raw,
                // so 1 reads as keyCompromise and an unlisted value such as 7 is kept as 7.
                if (reasonCtx instanceof TaggedChoice
                        && ((TaggedChoice) reasonCtx).tagNo == 0) {

                    ASN1Integer reasonInt = ASN1Integer.getInstance((Object) ((TaggedChoice) reasonCtx).getObject());
                    this.revocationReason = reasonInt.getValue().intValue();
                }
            }

        } catch (Exception ignored) {}
    }

    //  유틸리티

    /**
     * GeneralizedTime 문자열(yyyyMMddHHmmss + "Z" 또는 "+HHMM")을 Date 로 변환한다.
     * 파싱 실패 시 null 을 반환한다.
     */
    private static Date parseGeneralizedTime(String t) {

        try {

            String aint = t;

            // ASN.1 GeneralizedTime의 RFC822 호환 타임존("Z") 처리
            if(aint.endsWith("Z")) {

                // The trailing "Z" is swapped for "+0000" because the Z pattern letter expects a
                // numeric RFC 822 offset. For example, "...HHmmssZ" input becomes
                // "...HHmmss+0000". Input that already ends in an offset is passed through
                // unchanged.
                aint = aint.substring(0, aint.length() - 1);

                aint += "+0000";

            }

            // A new formatter is made on each call, so no SimpleDateFormat instance is shared
            // between threads.
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMddHHmmssZ");
            return f.parse(aint);

        } catch(Exception e) {

            // Any parse failure, including a null input string, returns null instead of throwing.
            return null;

        }

    }


    private static String formatDate(Date d) {

        // A missing date prints as the literal text "null".
        if( d == null) return "null";

        // Formats in the JVM's default time zone, so the same Date can print differently on hosts
        // with different zones.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    /**
     * Codes without a case, such as 4 or the initial -1, fall back to "unknown(n)".
     */
    public static String responseStatusName(int status) {
        switch(status) {
            case 0: return "successful(0)";
            case 1: return "malformedRequest(1)";
            case 2: return "internalError(2)";
            case 3: return "tryLater(3)";
            case 5: return "sigRequired(5)";
            case 6: return "unauthorized(6)";
            default: return "unknown(" + status + ")";
        }
    }

    /**
     * The initial -1, left when no SingleResponse was parsed, prints as "unknown(-1)".
     */
    private static String certStatusName(int status) {
        switch(status) {
            case 0: return "good(0)";
            case 1: return "revoked(1)";
            case 2: return "unknown(2)";
            default: return "unknown(" + status + ")";
        }
    }

    /**
     * Reason 7 and any value outside the listed codes print as "unknown(n)".
     */
    public static String revocationReasonName(int reason) {

        switch(reason) {
            case 0:  return "unspecified(0)";
            case 1:  return "keyCompromise(1)";
            case 2:  return "cACompromise(2)";
            case 3:  return "affiliationChanged(3)";
            case 4:  return "superseded(4)";
            case 5:  return "cessationOfOperation(5)";
            case 6:  return "certificateHold(6)";
            case 8:  return "removeFromCRL(8)";
            case 9:  return "privilegeWithdrawn(9)";
            case 10: return "aACompromise(10)";
            default: return "unknown(" + reason + ")";
        }
    }
}
