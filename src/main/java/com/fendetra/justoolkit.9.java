package com.fendetra;
import com.fendetra.exception.CryptoException;
import com.fendetra.exception.NoSuchAlgorithmException;
import com.fendetra.exception.USTKTSAException;
import com.fendetra.tsa.ResponseTSA;
import com.fendetra.tsa.TSAClient;
import java.util.Hashtable;

/**
 * This class wraps UST_CMP certificate calls and a few timestamp helpers. Each wrapper checks its
 * arguments first and throws CryptoException 1008 on a null reference or a zero handle or port. It
 * calls UST_CMP only when every check passes, and returns the UST_CMP result unchanged.
 */
public class justoolkit {

    /**
     * Every UST_CMP call in this class takes this value unchanged as its first argument. Unlike
     * handle, it is never checked for zero here, so a zero context reaches UST_CMP as is.
     */
    protected long m_context = 0;

    private String errorMessage = null;
    /**
     * toolkit sessionState
     * <p>
     * status 1 : TimeStampTokenInfo
     */
    private int sessionState = 0;


    /**
     * <pre>
     * [발급] CMP 발급 요청(ir/ip)
     *
     * 신청번호(handle)에 대해 전자서명용 공개키로 발급을 요청한다.
     * </pre>
     *
     * @param handle
     *          	[in] CMP 신청 번호
     * @param signPubkey
     *         		[in] 전자서명용 공개키
     * @param popoSignature
     *          	[in] pop 서명
     * @return 성공 여부
     *
     * @throws CryptoException
     * @throws NullPointerException
     */
    public boolean CMP_Issue_IrIp(long handle, byte[] signPubkey, byte[] popoSignature)
            throws CryptoException, NullPointerException {
        // A handle of zero is treated as no handle. Any non-zero value, even one that does not
        // belong to a session, is passed on to UST_CMP.
        if (handle == 0) {
            throw new CryptoException(1008, "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
        }

        // popoSignature is not checked here and may reach UST_CMP as null. CMP_Issue_IrIpWithVIDR
        // rejects a null pop signature with 1008.
        if (signPubkey == null) {
            throw new CryptoException(1008, "(fendetra) signPubkey is null. - 서명용 공개키 값이 null 입니다.");
        }

        boolean result = UST_CMP.UST_CMP_Issue_IrIp(m_context, handle, signPubkey, popoSignature);

        return result;
    }

    /**
     * <pre>
     * [발급] VID Random을 포함한 CMP 발급 요청(ir/ip)
     *
     *   usage: CMP_Issue_IrIpWithVIDR(cmpHandle, signPubkey, popoSigned, vidRandom)
     * </pre>
     *
     * @param handle
     *            {@code :} [in] CMP 신청 번호
     *
     * @param signPubkey
     *            {@code :} [in] 전자서명용 공개키
     *
     * @param popoSigned
     *            {@code :} [in] pop 서명
     *
     * @param vidRandom
     *            {@code :} [in] VID Random 값
     *
     * @return 성공 여부
     * @throws CryptoException
     * @throws NullPointerException
     */
    public boolean CMP_Issue_IrIpWithVIDR(long handle, byte[] signPubkey, byte[] popoSigned, byte[] vidRandom)
            throws CryptoException, NullPointerException {
        if (handle == 0) {
            throw new CryptoException(1008, "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
        }

        if (signPubkey == null) {
            throw new CryptoException(1008, "(fendetra) signPubkey is null. - 서명용 공개키 값이 null 입니다.");
        }

        if (popoSigned == null) {
            throw new CryptoException(1008, "(fendetra) popoSigned is null. - pop 서명 값이 null 입니다.");
        }

        if (vidRandom == null) {
            throw new CryptoException(1008, "(fendetra) VID Random is null. - VID Random 값이 null 입니다.");
        }

        // All four inputs are required here. A null popoSigned or vidRandom throws 1008 before
        // UST_CMP is called.
        boolean result = UST_CMP.UST_CMP_Issue_IrIpWithVIDR(m_context, handle, signPubkey, popoSigned, vidRandom);

        return result;
    }


    /**
     * <pre>
     * [발급] CMP 발급 확인(conf) 전송
     *
     * usage: CMP_Issue_Result (cmpHandle)
     * </pre>
     *
     * @param handle
     *      {@code :} [in] 신청 번호
     *
     * @return 성공 여부
     * @throws CryptoException
     * @throws NullPointerException
     */
    public boolean CMP_Issue_Result(long handle)
            throws CryptoException, NullPointerException {
        if (handle == 0) {
            throw new CryptoException(1008, "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
        }

        boolean result = UST_CMP.UST_CMP_IssueCertificate_SendConf(m_context, handle);

        return result;
    }


    /**
     * <pre>
     * [갱신] CMP 갱신요청
     *
     * 인증서의 갱신을 요청하는 함수이며
     * 요청이 정상인 경우 신청번호(handle)를 획득하여 반환한다.
     *
     * usage: CMP_UpdateCertificate_NoConf(strCAIP, iCAPort, bIsLongVIDRandom, strPassword, signCert, signEncPrikey)
     * </pre>
     *
     * @param strCAIP
     *            {@code :} [in] CP서버 IP
     *
     * @param iCAPort
     *            {@code :} [in] CP서버 Port
     *
     * @param bIsLongVIDRandom
     *            {@code :} [in] true 이면 키 플래그 1024 를 전달
     *
     * @param strPassword
     *            {@code :} [in] 개인키 복호화 암호
     *
     * @param signCert
     *            {@code :} [in] 갱신 대상 서명용 인증서
     *
     * @param signEncPrikey
     *            {@code :} [in] 갱신 대상 서명용 개인키
     *
     * @return CMP 신청 번호
     * @throws CryptoException
     * @throws NullPointerException
     */
    public long CMP_UpdateCertificate_NoConf(String strCAIP, int iCAPort, boolean bIsLongVIDRandom, byte[] strPassword, byte[] signCert, byte[] signEncPrikey)
            throws CryptoException, NullPointerException {
        if (strCAIP == null) {
            throw new CryptoException(1008, "(fendetra) CAIP is null. - CA IP 값이 null 입니다.");
        }

        // Zero is the only port value rejected. Negative ports or ports above 65535 are passed to
        // UST_CMP without a check here. The same rule applies to every CA or TSA port check in
        // this class.
        if (iCAPort == 0) {
            throw new CryptoException(1008, "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
        }

        if (strPassword == null) {
            throw new CryptoException(1008, "(fendetra) password is null. - 개인키 비밀번호 값이 null 입니다.");
        }

        if (signCert == null) {
            throw new CryptoException(1008, "(fendetra) oldSignCert is null. - 갱신 대상 서명용 인증서 값이 null 입니다.");
        }

        if (signEncPrikey == null) {
            throw new CryptoException(1008, "(fendetra) oldSignEncPrikey is null. - 갱신 대상 서명용 개인키 값이 null 입니다.");
        }

        // The key flag is always either 0 or 1024. bIsLongVIDRandom only picks between these two
        // values, and the flag is then passed to UST_CMP as an int.
        int iKeyFlag = 0;
        if (bIsLongVIDRandom) {
            iKeyFlag = 1024;
        }

        // The returned value is used as the CMP handle in later calls such as
        // CMP_UpdateCertificate_SendConf. Those calls reject 0, so a zero result here cannot be
        // used in the next step.
        long result = UST_CMP.UST_CMP_UpdateCertificate_NoConf(m_context, strCAIP, iCAPort, iKeyFlag, strPassword, signCert, signEncPrikey);

        return result;
    }


    /**
     * <pre>
     * [갱신] CMP 갱신 확인(conf) 전송
     *
     * usage: CMP_UpdateCertificate_SendConf (cmpHandle)
     * </pre>
     *
     * @param handle
     *      {@code :} [in] 신청 번호
     *
     * @return 성공 여부
     * @throws CryptoException
     * @throws NullPointerException
     */
    public boolean CMP_UpdateCertificate_SendConf(long handle)
            throws CryptoException, NullPointerException {
        if (handle == 0) {
            throw new CryptoException(1008, "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
        }

        boolean result = UST_CMP.UST_CMP_UpdateCertificate_SendConf(m_context, handle);

        return result;
    }


    /**
     * <pre>
     * [갱신] CMP 통신 종료
     *
     * 신청번호에 대한 CMP 통신을 종료한다.
     *
     * usage: CMP_UpdateCertificate_Close (cmpHandle)
     * </pre>
     *
     * @param handle
     *      {@code :} [in] UST_CMP_Handle 핸들값
     *
     * @return 성공 여부
     * @throws CryptoException
     * @throws NullPointerException
     */
    public boolean CMP_UpdateCertificate_Close(long handle)
            throws CryptoException, NullPointerException {
        if (handle == 0) {
            throw new CryptoException(1008, "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
        }

        boolean result = UST_CMP.UST_CMP_Update_Close(m_context, handle);

        return result;
    }


    /**
     * <pre>
     * [갱신] CMP genm / genp로 갱신확인 요청
     *
     * CMP genm / genp로 갱신확인 요청 하는 함수이며
     * 요청이 정상인 경우 신청번호(handle)를 획득하여 반환한다.
     *
     * usage: CMP_Update_GenmGenp(strCAIP, iCAPort, bIsLongVIDRandom, signCert, newSignPubkey)
     * </pre>
     *
     * @param strCAIP
     *            {@code :} [in] CP서버 IP
     *
     * @param iCAPort
     *            {@code :} [in] CP서버 Port
     *
     * @param bIsLongVIDRandom
     *            {@code :} [in] true 이면 키 플래그 1024 를 전달
     *
     * @param signCert
     *            {@code :} [in] 갱신 대상 서명용 인증서
     *
     * @param newSignPubkey
     *            {@code :} [in] 갱신할 전자서명용 공개키 데이터
     *
     * @return CMP 신청 번호
     * @throws CryptoException
     * @throws NullPointerException
     */
    public long CMP_Update_GenmGenp(String strCAIP, int iCAPort, boolean bIsLongVIDRandom, byte[] signCert, byte[] newSignPubkey)
            throws CryptoException, NullPointerException {
        if (strCAIP == null) {
            throw new CryptoException(1008, "(fendetra) CAIP is null. - CA IP 값이 null 입니다.");
        }

        if (iCAPort == 0) {
            throw new CryptoException(1008, "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
        }

        if (signCert == null) {
            throw new CryptoException(1008, "(fendetra) oldSignCert is null. - 갱신 대상 서명용 인증서 값이 null 입니다.");
        }

        if (newSignPubkey == null) {
            throw new CryptoException(1008, "(fendetra) newSignPubkey is null. - 갱신할 서명용 공개키 값이 null 입니다.");
        }

        // The flag mapping is the same as in CMP_UpdateCertificate_NoConf: true becomes 1024 and
        // false becomes 0.
        int iKeyFlag = 0;
        if (bIsLongVIDRandom) {
            iKeyFlag = 1024;
        }

        // The returned handle is not checked here. A zero result will be rejected by the handle
        // checks of later CMP calls.
        long result = UST_CMP.UST_CMP_Update_GenmGenp(m_context, strCAIP, iCAPort, iKeyFlag, signCert, newSignPubkey);

        return result;
    }


    /**
     * <pre>
     * [갱신] CMP genm / genp로 갱신확인 요청 (NPOPOSigningKeyInput)
     *
     * CMP genm / genp로 갱신확인 요청 하는 함수이며
     * 요청이 정상인 경우 신청번호(handle)를 획득하여 반환한다.
     *
     * usage: CMP_Update_GenmGenpNPOPOSigningKeyInput(strCAIP, iCAPort, bIsLongVIDRandom, signCert, newSignPubkey)
     * </pre>
     *
     * @param strCAIP
     *            {@code :} [in] CP서버 IP
     *
     * @param iCAPort
     *            {@code :} [in] CP서버 Port
     *
     * @param bIsLongVIDRandom
     *            {@code :} [in] true 이면 키 플래그 1024 를 전달
     *
     * @param signCert
     *            {@code :} [in] 갱신 대상 서명용 인증서
     *
     * @param newSignPubkey
     *            {@code :} [in] 갱신할 전자서명용 공개키 데이터
     *
     * @return CMP 신청 번호
     * @throws CryptoException
     * @throws NullPointerException
     */
    public long CMP_Update_GenmGenpNPOPOSigningKeyInput(String strCAIP, int iCAPort, boolean bIsLongVIDRandom, byte[] signCert, byte[] newSignPubkey)
            throws CryptoException, NullPointerException {
        if (strCAIP == null){
            throw new CryptoException(1008, "(fendetra) CAIP is null. - CA IP 값이 null 입니다.");
        }

        if (iCAPort == 0) {
            throw new CryptoException(1008, "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
        }

        if (signCert == null) {
            throw new CryptoException(1008, "(fendetra) oldSignCert is null. - 갱신 대상 서명용 인증서 값이 null 입니다.");
        }

         if (newSignPubkey == null) {
            throw new CryptoException(1008, "(fendetra) newSignPubkey is null. - 갱신할 서명용 공개키 값이 null 입니다.");
        }

        // The flag mapping is the same as in CMP_Update_GenmGenp: true becomes 1024 and false
        // becomes 0.
        int iKeyFlag = 0;
        if (bIsLongVIDRandom) {
            iKeyFlag = 1024;
        }

        long result = UST_CMP.UST_CMP_Update_GenmGenpNPOPOSigningKeyInput(m_context, strCAIP, iCAPort, iKeyFlag, signCert, newSignPubkey);

        return result;
    }


    /**
     * <pre>
     * [갱신] CMP 갱신 요청 (kur)
     *
     * usage: CMP_Update_Kur(handle, signCert, newSignPubkey, signValue)
     * </pre>
     *
     * @param handle
     *            {@code :} [in] CMP 신청 번호
     *
     * @param signCert
     *            {@code :} [in] 갱신 대상 서명용 인증서
     *
     * @param iNewSignPubkey
     *            {@code :} [in] 갱신할 전자서명용 공개키
     *
     * @param signValue
     *            {@code :} [in] 전자서명값
     *
     * @return 갱신 요청 결과 데이터
     * @throws CryptoException
     * @throws NullPointerException
     */
    public byte[] CMP_Update_Kur(long handle, byte[] signCert, byte[] iNewSignPubkey, byte[] signValue)
            throws CryptoException, NullPointerException {
        if (handle == 0) {
            throw new CryptoException(1008, "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
        }

        if (signCert == null) {
            throw new CryptoException(1008, "(fendetra) oldSignCert is null. - 갱신 대상 서명용 인증서 값이 null 입니다.");
        }

        if (iNewSignPubkey == null) {
            throw new CryptoException(1008, "(fendetra) newSignPubkey is null. - 갱신할 서명용 공개키 값이 null 입니다.");
        }

        if (signValue == null) {
            throw new CryptoException(1008, "(fendetra) popSigned is null. - 서명값이 null 입니다.");
        }

        // The byte array comes straight from UST_CMP with no null or length check in this method.
        byte[] result = UST_CMP.UST_CMP_Update_Kur(m_context, handle, signCert, iNewSignPubkey, signValue);

        return result;
    }


    /**
     * <pre>
     * [갱신] CMP 갱신(kur) protection 서명 대상 데이터 생성
     *
     * usage: CMP_Update_MakeTbsKurProtection(handle, signCert, newSignPubkey, signValue)
     * </pre>
     *
     * @param handle
     *            {@code :} [in] CMP 신청 번호
     *
     * @param signCert
     *            {@code :} [in] 갱신 대상 서명용 인증서
     *
     * @param iNewSignPubkey
     *            {@code :} [in] 갱신할 전자서명용 공개키
     *
     * @param signValue
     *            {@code :} [in] 전자서명값
     *
     * @return protection 서명 대상 데이터
     * @throws CryptoException
     * @throws NullPointerException
     */
    public byte[] CMP_Update_MakeTbsKurProtection(long handle, byte[] signCert, byte[] iNewSignPubkey, byte[] signValue)
            throws CryptoException, NullPointerException {
        if (handle == 0) {
            throw new CryptoException(1008, "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
        }

        if (signCert == null) {
            throw new CryptoException(1008, "(fendetra) oldSignCert is null. - 갱신 대상 서명용 인증서 값이 null 입니다.");
        }

        if (iNewSignPubkey == null) {
            throw new CryptoException(1008, "(fendetra) newSignPubkey is null. - 갱신할 서명용 공개키 값이 null 입니다.");
        }

        if (signValue == null) {
            throw new CryptoException(1008, "(fendetra) popSigned is null. - 서명값이 null 입니다.");
        }

        // This result is the data returned by UST_CMP for the kur protection. The Javadoc
        // describes it as the data to be signed, and the signature then goes to CMP_Update_Kup as
        // signValue.
        byte[] result = UST_CMP.UST_CMP_Update_MakeTbsKurProtection(m_context, handle, signCert, iNewSignPubkey, signValue);

        return result;
    }


    /**
     * <pre>
     * [갱신] CMP 갱신(kur) protection 서명 대상 데이터 생성 (VID Random 포함)
     *
     * usage: CMP_Update_MakeTbsKurProtectionWithVIDR(handle, signCert, newSignPubkey, signValue, vidRandom)
     * </pre>
     *
     * @param handle
     *            {@code :} [in] CMP 신청 번호
     *
     * @param signCert
     *            {@code :} [in] 갱신 대상 서명용 인증서
     *
     * @param iNewSignPubkey
     *            {@code :} [in] 갱신할 전자서명용 공개키
     *
     * @param signValue
     *            {@code :} [in] 전자서명값
     *
     * @param vidRandom
     *            {@code :} [in] VID Random 값
     *
     * @return protection 서명 대상 데이터
     * @throws CryptoException
     * @throws NullPointerException
     */
    public byte[] CMP_Update_MakeTbsKurProtectionWithVIDR(long handle, byte[] signCert, byte[] iNewSignPubkey, byte[] signValue, byte[] vidRandom)
            throws CryptoException, NullPointerException {
        if (handle == 0) {
            throw new CryptoException(1008, "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
        }

        if (signCert == null) {
            throw new CryptoException(1008, "(fendetra) oldSignCert is null. - 갱신 대상 서명용 인증서 값이 null 입니다.");
        }

        if (iNewSignPubkey == null) {
            throw new CryptoException(1008, "(fendetra) newSignPubkey is null. - 갱신할 서명용 공개키 값이 null 입니다.");
        }

        if (signValue == null) {
            throw new CryptoException(1008, "(fendetra) popSigned is null. - 서명값이 null 입니다.");
        }

        if (vidRandom == null) {
            throw new CryptoException(1008, "(fendetra) VID Random is null. - VID Random 값이 null 입니다.");
        }

        // This differs from CMP_Update_MakeTbsKurProtection only by the required vidRandom, which
        // must not be null.
        byte[] result = UST_CMP.UST_CMP_Update_MakeTbsKurProtectionWithVIDR(m_context, handle, signCert, iNewSignPubkey, signValue, vidRandom);

        return result;
    }

    /**
     * 인증서 갱신 KUP 정보 입력
     *
     * @param handle
     *      {@code :} [in] 신청 번호
     *
     * @param signValue
     *      {@code :} [in] protection 서명값
     *
     * @return 성공 여부
     * @throws CryptoException
     * @throws NullPointerException
     */
    public boolean CMP_Update_Kup(long handle, byte[] signValue)
            throws CryptoException, NullPointerException {
        if (handle == 0) {
            throw new CryptoException(1008, "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
        }

        if (signValue == null) {
            throw new CryptoException(1008, "(fendetra) protectionSigned is null. - 서명값이 null 입니다.");
        }

        // Both handle and signValue must pass their checks before this call. A null signValue
        // throws 1008 with the protectionSigned message.
        boolean result = UST_CMP.UST_CMP_Update_Kup(m_context, handle, signValue);

        return result;
    }


    /**
     * <pre>
     * [갱신] CMP 갱신 결과 전송
     *
     * usage: CMP_Update_Result (cmpHandle)
     * </pre>
     *
     * @param handle
     *      {@code :} [in] 신청 번호
     *
     * @return 성공 여부
     * @throws CryptoException
     * @throws NullPointerException
     */
    public boolean CMP_Update_Result(long handle)
            throws CryptoException, NullPointerException {
        if (handle == 0) {
            throw new CryptoException(1008, "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
        }

        boolean result = UST_CMP.UST_CMP_Update_Result(m_context, handle);

        return result;
    }


    /**
     * <pre>
     * [폐기] CMP 통신을 이용한 인증서 폐기
     *
     * CMP를 이용한 인증서 폐기요청
     *
     * usage: CMP_RevokeCertificate(strCAIP, iCAPort , byteRevokePassword, signCert, signEncPrikey, revocationData, iRevokeReason )
     * </pre>
     *
     * @param strCAIP
     *			[in] CP서버 IP
     *
     * @param iCAPort
     *          [in] CP서버 Port
     *
     * @param byteRevokePassword
     *          [in] 폐기대상 개인키 비밀번호
     *
     * @param signCert
     *          [in] 서명용 인증서
     *
     * @param signEncPrikey
     *          [in] 폐기대상 개인키
     *
     * @param revocationData
     *          [in] Revocation Referance Info
     *
     * @param iRevokeReason
     *          [in] 폐기사유 (1301 ~ 1308)
     *
     * @return 성공 여부
     * @throws CryptoException
     * @throws NullPointerException
     */
    public boolean CMP_RevokeCertificate(String strCAIP, int iCAPort, byte[] byteRevokePassword, byte[] signCert, byte[] signEncPrikey, byte[] revocationData, int iRevokeReason)
            throws CryptoException, NullPointerException {
        if (strCAIP == null) {
            throw new CryptoException(1008, "(fendetra) CAIP is null. - CA IP 값이 null 입니다.");
        }

        if (iCAPort == 0) {
            throw new CryptoException(1008, "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
        }

        if (byteRevokePassword == null) {
            throw new CryptoException(1008, "(fendetra) password is null. - 개인키 비밀번호 값이 null 입니다.");
        }

        if (signCert == null) {
            throw new CryptoException(1008, "(fendetra) signCert is null. - 서명용 인증서 값이 null 입니다.");
        }

        if (signEncPrikey == null) {
            throw new CryptoException(1008, "(fendetra) signEncPrikey is null. - 서명용 개인키 값이 null 입니다.");
        }

        // Only the eight codes 1301 through 1308 are allowed. For example, 1300 or 1309 throws
        // code 3616 with the number in the message. The null checks above run first, so a null
        // argument together with a bad reason reports 1008, not 3616.
        if (iRevokeReason != 1301
                && iRevokeReason != 1302
                && iRevokeReason != 1303
                && iRevokeReason != 1304
                && iRevokeReason != 1305
                && iRevokeReason != 1306
                && iRevokeReason != 1307
                && iRevokeReason != 1308) {

            throw new CryptoException(3616, "(fendetra) unknown revokeReason - " + iRevokeReason);
        }

        // revocationData is not checked and may reach UST_CMP as null.
        boolean result = UST_CMP.UST_CMP_RevokeCertificate(m_context, strCAIP, iCAPort, byteRevokePassword, signCert, signEncPrikey, revocationData, iRevokeReason);

        return result;
    }


    /**
     * <pre>
     * [폐기] CMP 폐기 요청(rr) 생성
     *
     * usage: CMP_Revoke_Rr (signCert, signValue, iRevokeReason)
     * </pre>
     *
     * @param signCert
     *            {@code :} [in] 폐기할 대상 서명용 인증서
     *
     * @param signValue
     *          {@code :} [in] 전자서명값
     *
     * @param iRevokeReason
     *            {@code :} [in] 폐기 사유 (1301 ~ 1308)
     *
     * @return CMP 핸들
     * @throws CryptoException
     * @throws NullPointerException
     */
    public long CMP_Revoke_Rr(byte[] signCert, byte[] signValue, int iRevokeReason)
            throws CryptoException, NullPointerException {
        if (signCert == null) {
            throw new CryptoException(1008, "(fendetra) signCert is null. - 서명용 인증서 값이 null 입니다.");
        }

        // signValue is not checked in this method and may reach UST_CMP as null. Only signCert and
        // the reason code are validated.
        if (iRevokeReason != 1301
                && iRevokeReason != 1302
                && iRevokeReason != 1303
                && iRevokeReason != 1304
                && iRevokeReason != 1305
                && iRevokeReason != 1306
                && iRevokeReason != 1307
                && iRevokeReason != 1308) {

            throw new CryptoException(3616, "(fendetra) unknown revokeReason - " + iRevokeReason);
        }

        long result = UST_CMP.UST_CMP_Revoke_Rr(m_context, signCert, signValue, iRevokeReason);

        return result;
    }



    /**
     * <pre>
     * [폐기] 인증서 폐기 정보(rr) 생성
     *
     * usage: CMP_Revoke_MakeRrContent (signCert, signValue, iRevokeReason)
     * </pre>
     *
     * @param signCert
     *            {@code :} [in] 폐기할 대상 서명용 인증서
     *
     * @param signValue
     *          {@code :} [in] 전자서명값
     *
     * @param iRevokeReason
     *            {@code :} [in] 폐기 사유 (1301 ~ 1308)
     *
     * @return CMP 핸들
     * @throws CryptoException
     * @throws NullPointerException
     */
    public long CMP_Revoke_MakeRrContent(byte[] signCert, byte[] signValue, int iRevokeReason)
            throws CryptoException, NullPointerException {
        if (signCert == null) {
            throw new CryptoException(1008, "(fendetra) signCert is null. - 서명용 인증서 값이 null 입니다.");
        }

        // The rules are the same as in CMP_Revoke_Rr: signValue may be null, and the reason must
        // be in the range 1301 to 1308 or the method throws 3616.
        if (iRevokeReason != 1301
                && iRevokeReason != 1302
                && iRevokeReason != 1303
                && iRevokeReason != 1304
                && iRevokeReason != 1305
                && iRevokeReason != 1306
                && iRevokeReason != 1307
                && iRevokeReason != 1308) {

            throw new CryptoException(3616, "(fendetra) unknown revokeReason - " + iRevokeReason);
        }

        long result = UST_CMP.UST_CMP_Revoke_MakeRrContent(m_context, signCert, signValue, iRevokeReason);

        return result;
    }

    /**
     * [폐기] CMP 폐기 요청 전송 및 응답(rp) 처리
     *
     * usage: CMP_Revoke_Rp(handle, caIp, caPort, signCert, signValue,
     * iRevokeReason, byteAuthCode)
     *
     * @param handle
     *            {@code :} [in] CMP 신청 번호
     *
     * @param caIp
     *            {@code :} [in] CP서버 IP
     *
     * @param caPort
     *            {@code :} [in] CP서버 Port
     *
     * @param signCert
     *            {@code :} [in] 서명용 인증서
     *
     * @param signValue
     *            {@code :} [in] 전자서명값
     *
     * @param iRevokeReason
     *            {@code :} [in] 폐기 사유 (1301 ~ 1308)
     *
     * @param byteAuthCode
     *            {@code :} [in] protection 서명값
     *
     * @return 성공 여부
     * @throws CryptoException
     * @throws NullPointerException
     */
    public boolean CMP_Revoke_Rp(long handle, String caIp, int caPort, byte[] signCert, byte[] signValue, int iRevokeReason,
                                 byte[] byteAuthCode) throws CryptoException, NullPointerException {
        if (handle == 0) {
            throw new CryptoException(1008, "(fendetra) CMP handle is null. - CMP handle 값이 null 입니다.");
        }

        if (caIp == null) {
            throw new CryptoException(1008, "(fendetra) CAIP is null. - CA IP 값이 null 입니다.");
        }

        if (caPort == 0) {
            throw new CryptoException(1008, "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
        }

        if (signCert == null) {
            throw new CryptoException(1008, "(fendetra) signCert is null. - 서명용 인증서 값이 null 입니다.");
        }

        // Here byteAuthCode must not be null, but signValue is passed on unchecked.
        if (byteAuthCode == null) {
            throw new CryptoException(1008, "(fendetra) protectionSigned is null. - 서명값이 null 입니다.");
        }

        // The reason code is checked last, after the handle, address, port, certificate and
        // auth-code checks. Each of those earlier failures reports 1008 first.
        if (iRevokeReason != 1301
                && iRevokeReason != 1302
                && iRevokeReason != 1303
                && iRevokeReason != 1304
                && iRevokeReason != 1305
                && iRevokeReason != 1306
                && iRevokeReason != 1307
                && iRevokeReason != 1308) {

            throw new CryptoException(3616, "(fendetra) unknown revokeReason - " + iRevokeReason);
        }

        boolean result = UST_CMP.UST_CMP_Revoke_Rp(m_context, handle, caIp, caPort, signCert, signValue, iRevokeReason, byteAuthCode);

        return result;
    }


/*================================================================================================================
    [ TSA Functions ]
================================================================================================================*/

    /**
     * 타임 스탬프 요청 인자를 검사한다. 요청은 수행하지 않는다.
     *
     * @param hashAlgorithm
     * 			{@code :} [in] 해시알고리즘
     *
     * @param strTSAIP
     * 			{@code :} [in] TS 서버 IP
     *
     * @param iTSAPort
     * 			{@code :} [in] TS 서버 Port
     *
     * @param signCert
     * 			{@code :} [in] 클라이언트의 전자서명용 인증서
     *
     * @param plaindata
     * 			{@code :} [in] 원문
     *
     * @return 항상 null
     * @throws CryptoException
     * @throws NoSuchAlgorithmException
     */
    public byte[] TSA_RequestTimeStamp(int hashAlgorithm, String strTSAIP, int iTSAPort, byte[] signCert, byte[] plaindata)
            throws CryptoException, NoSuchAlgorithmException {
        // The IP and port messages read "CA" even though they check the TSA server address, so the
        // text matches the CMP checks while the code stays 1008.
        if (strTSAIP == null) {
            throw new CryptoException(1008, "(fendetra) CAIP is null. - CA IP 값이 null 입니다.");
        }

        if (iTSAPort == 0) {
            throw new CryptoException(1008, "(fendetra) CAPort is null. - CA Port 값이 유효한 값이 아닙니다.");
        }

        if (signCert == null) {
            throw new CryptoException(1008, "(fendetra) signCert is null. - 서명용 인증서 값이 null 입니다.");
        }

        if (plaindata == null) {
            throw new CryptoException(1008, "(fendetra) plaindata is null. - 요청 원문이 null 입니다.");
        }

        // Only the codes 210, 220, 221, 222, 223 and 230 are accepted. Any other value throws
        // NoSuchAlgorithmException 3423, with the code as text, for example "224". This check runs
        // after the null and port checks, so a null argument reports 1008 first.
        if (hashAlgorithm != 220
                && hashAlgorithm != 221
                && hashAlgorithm != 222
                && hashAlgorithm != 223
                && hashAlgorithm != 210
                && hashAlgorithm != 230) {
            throw new NoSuchAlgorithmException(3423, String.valueOf(hashAlgorithm));
        }

        // The method only validates its arguments and no timestamp request is sent. A caller with
        // fully valid input still gets null, and invalid input gets an exception instead.
        byte[] result = null;

        return result;
    }


    /**
     * 전자 문서의 타임 스탬프 요청 (서명 포함). 지원하지 않는 기능으로 항상 CryptoException 을 던진다.
     *
     * @param hashAlgorithm
     * 			{@code :} [in]  해시알고리즘
     *
     * @param strTSAIP
     * 			{@code :} [in] 타임서버 IP
     *
     * @param iTSAPort
     * 			{@code :} [in] 타임서버 Port
     *
     * @param signCert
     * 			{@code :} [in] 클라이언트의 전자서명용 인증서
     *
     * @param plaindata
     * 			{@code :} [in] 원문
     *
     * @param signPrivKey
     * 			{@code :} [in] 서명용 개인키
     *
     * @param extData
     * 			{@code :} [in] 추가 데이터
     *
     * @return 반환하지 않음
     * @throws CryptoException
     */
    public byte[] TSA_RequestTimeStamp_Sign(int hashAlgorithm, String strTSAIP, int iTSAPort, byte[] signCert,
                                            byte[] plaindata, byte[] signPrivKey, byte[] extData)
            throws CryptoException {
        // This method throws code 3800 for every input, including all-null arguments, because no
        // argument is checked first.
        String rev = "(fendetra) UST_TSA_RequestTimeStamp_Sign is not support.";

        throw new CryptoException(3800, rev);
    }

    /**
     * TSA를 통해 요청받은 TimeStampToken을 검증한다
     *
     * @param originPlainnata
     * 			{@code :} [in] 원문
     *
     * @param tsaToken
     * 			{@code :} [in] timestampToken
     *
     * @return 성공 여부
     * @throws CryptoException
     * @throws USTKTSAException
     */
    public boolean TSA_VerifyTimeStampToken(byte[] originPlainnata, byte[] tsaToken)
            throws CryptoException, USTKTSAException {
        // The null checks run in order, so when both arguments are null the plaindata message is
        // the one reported.
        if (originPlainnata == null) {
            throw new CryptoException(1008, "(fendetra) plaindata is null. - 요청 원문이 null 입니다.");
        }

        if (tsaToken == null) {
            throw new CryptoException(1008, "(fendetra) TSAToken is null. - TimeStampToken이 null 입니다.");
        }

        boolean result = false;
        // A new ResponseTSA is created on each call, so no verification state is kept between
        // calls on this object.
        ResponseTSA rTSA = new ResponseTSA();
        // The verification result is returned as is. Both null checks above throw 1008 before any
        // verification happens.
        result = rTSA.verifyTimeStampToken(originPlainnata, tsaToken);
        return result;
    }


    /**
     * 타임스탬프 토큰 정보를 해석한다. 해석 결과는 반환하지 않는다.
     *
     * @param tsaToken
     *          {@code :} [in] 타임스탬프 토큰
     *
     * @return 항상 null
     * @throws CryptoException
     */
    public byte[] TSA_GetTimeStampTokenInfo(byte[] tsaToken)
            throws CryptoException {
        // A null token throws 1008 before sessionState is changed, so the state stays as it was.
        if (tsaToken == null) {
            throw new CryptoException(1008, "(fendetra) TSAToken is null. - TimeStampToken이 null 입니다.");
        }

        // The state is set to 1 before the token is parsed, so it stays 1 even when parsing fails
        // and this method throws. Nothing in this class resets it to 0.
        sessionState = 1;
        try {
            Hashtable tokenInfoMap;
            // Any exception from TSAClient.getTimeStampTokenInfo, including a NullPointerException
            // raised inside it, is turned into code 3800 here. The outer catch blocks then see
            // that CryptoException, not the original failure.
            try {
                tokenInfoMap = TSAClient.getTimeStampTokenInfo(tsaToken);
            } catch (Exception e) {
                throw new CryptoException(3800, "(fendetra) TSAToken is wrong. - 잘못된 TimeStampToken 입니다." + e);
            }
            for (Object key : tokenInfoMap.keySet()) {
            }
            // This is reached only after a successful parse, and the parsed map is not returned.
            // Callers always get null on success, so a null result does not mean the token is bad.
            return null;
        } catch(NullPointerException nullEx) {
            String rev = "(fendetra) TSAToken is null. - TimeStampToken이 null 입니다.";
            throw new CryptoException(1008, rev);
        } catch(Exception e) {
            throw new CryptoException(3800, "(fendetra) TSAToken is wrong. - 잘못된 TimeStampToken 입니다.");
        }
    }


}
