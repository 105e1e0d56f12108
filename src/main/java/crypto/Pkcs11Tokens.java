package crypto;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * PKCS#11 토큰 관련 유틸리티 클래스입니다.
 *
 */
public final class Pkcs11Tokens {

    /**
     * Nothing in this class reads or writes this field.
     */
    protected static Hashtable cache;

    /**
     * 주어진 {@link Pkcs11Module}에 존재하는,
     * 하나의 {@link Token}을 선택합니다. 만약 PKCS#11 모듈이
     * {@link Token}을 갖고 있지 않거나, 둘 이상 포함하고 있다면, 반환값은 {@code null}입니다.
     * @param pkcs11Module 선택자로 조사할 {@link Pkcs11Module}.
     * 만약 값이 {@code null}이라면, {@link NullPointerException}을 발생시킵니다.
     *
     * @return 만약 PKCS#11 모듈에 {@link Token}이 정확히 하나있으면, 해당 {@link Token}을 반환합니다.
     * 그 외에는 {@code null}을 반환합니다.
     * @exception NullPointerException 만약 주어진 {@link Pkcs11Module}이
     * {@code null}이면, 이 예외를 발생시킵니다.
     * @exception TokenException 만약 {@link Pkcs11Module}에서 예외가 발생하면 이 예외를 발생시킵니다.
     * @exception IOException 만약 {@link Pkcs11Module}에서 예외가 발생하면 이 예외를 발생시킵니다.
     */
    private static Token selectToken(final Pkcs11Module pkcs11Module) throws TokenException, IOException {
        if (pkcs11Module == null) throw new NullPointerException("Argument \"pkcs11Module\" must not be null.");

        // Each slot gives exactly one entry in tokens, and tokensBySlot keys that token by its
        // slot id boxed as a Long.
        final Pkcs11Slot[] slots = pkcs11Module.getSlots();
        final Token[] tokens = new Token[slots.length];
        final Hashtable tokensBySlot = new Hashtable(tokens.length);

        Token token0 = null;

        for (int i = 0; i < slots.length; i++) {
            TokenInfo tokenInfo;
            long slotId;
            final Long slotLong;
            final Token token = tokens[i] = slots[i].getToken();

            tokenInfo = tokens[i].getTokenInfo();
            slotId = tokens[i].getSlotId();
            slotLong = new Long(slotId);
            tokensBySlot.put(slotLong, token);
        }

        // A token is returned only when the module has exactly one slot. Zero slots and two or
        // more slots both give null, so a caller cannot tell an empty module from one with several
        // tokens.
        if (tokens.length == 0)  token0 = null;
        else if (tokens.length == 1) {
            final Long slotLong = new Long(tokens[0].getSlotId());
            token0 = tokens[0];
        }
        return token0;
    }

    /**
     * 주어진 {@link Token}에 대해 {@link Pkcs11Session}를 엽니다.
     * {@link Token}에 로그인이 필요하고 보호된 인증 경로가 없으면, 주어진 {@code pin}을 사용하고,
     * {@code pin}이 {@code null}이면 대화 상자로 사용자에게 PIN 번호를 물어봅니다.
     * @param token 열 {@link Token}. 만약 값이 {@code null}이라면, {@link NullPointerException}를 발생시킵니다.
     * @param loggedIn {@link Token#openSession}에 전달할 플래그.
     * @param pin 로그인에 사용할 PIN. {@code null}이면 대화 상자로 입력받습니다.
     * @return 생성된 {@link Pkcs11Session}.
     * @exception NullPointerException 만약 주어진 {@link Token}가 {@code null}이라면,
     * 예외를 발생시킵니다.
     * @exception  TokenException 만약 주어진 {@link Token}이 열거나 로그인에 실패한 경우,
     * 예외를 발생시킵니다.
     * @exception IOException 만약 {@link Pkcs11Session} 생성에 실패한 경우,
     * 예외를 발생시킵니다.
     */
    private static Pkcs11Session openLoggedInSession(final Token token, final boolean loggedIn, final String pin) throws TokenException, IOException {
        if (token == null) throw new NullPointerException("Argument \"token\" must not be null.");

        final Pkcs11Session session = token.openSession(loggedIn);
        TokenInfo tokenInfo;
        boolean loginDone = false;
        try {

        // Login is attempted only when the token reports that it needs one. Otherwise the session
        // is returned just as openSession produced it.
        if ((tokenInfo = token.getTokenInfo()).isLoginRequired()) {
            if (tokenInfo.isProtectedPath()) {
                // On a protected authentication path the PIN is entered on the device itself, so
                // login is given a null array instead of a prompt.
                session.login((char[])null);

            } else {
                String pinString = null;

                // A supplied pin always wins. The dialog appears only when pin is null.
                if (pin != null)  pinString = (String)pin;
                else  {
                    JPasswordField passwordField;
                    {
                        final JPanel panel;
                        passwordField = new JPasswordField(8);
                        (panel = new JPanel()).setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
                        panel.add(new JLabel("PIN 번호를 입력 하십시요"));
                        panel.add(new JLabel(" "));
                        panel.add(passwordField);

                        // showConfirmDialog returns 0, which is OK_OPTION, only when OK is
                        // pressed. Cancel or closing the dialog leaves pinString null.
                        if (0 == JOptionPane.showConfirmDialog(null, panel, "PIN 번호 입력", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE)) {
                            pinString =  new String(passwordField.getPassword());
                        }
                    }
                }
                if (pinString == null) throw new IOException("PIN 입력이 취소되었습니다.");
                session.login(pinString.toCharArray());
            }
        }
        loginDone = true;
        } finally {
            if (!loginDone) closeQuietly(session);
        }
        return session;
    }

    /**
     * 주어진 템플릿과 매치하는 키 객체 중에서, 연결된 인증서의 공개키가
     * 요청 인증서의 공개키와 같은 키 객체를 찾습니다.
     * 키 객체가 하나뿐이면 그 키 객체를 사용합니다.
     * @param session 키 객체를 조사할 {@link Pkcs11Session}. 만약 값이 {@code null}이면,
     * {@link NullPointerException}을 발생시킵니다.
     * @param keyTemplate 키 객체 탐색에 사용할 템플릿.
     * 만약 값이 {@code null}이면, {@link NullPointerException}을 발생시킵니다.
     * @param reqX509Certificate 탐색할 {@link X509Certificate}.
     * @return 매치되는 키 객체와 인증서 객체의 {@link CertKeyPair}. 그 외에는, {@code null}입니다.
     * @exception NullPointerException 만약 {@code session == null || keyTemplate == null}이면 예외를 발생시킵니다.
     * @exception TokenException 객체를 가져오는 데 실패하면 이 예외를 발생시킵니다.
     * @exception IOException 객체를 가져오는 데 실패하면 이 예외를 발생시킵니다.
     */
    private static CertKeyPair findKeyPairForCertificate(
            final Pkcs11Session session,
            final KeyObject keyTemplate,
            final X509Certificate reqX509Certificate ) throws TokenException, IOException, CertificateEncodingException {
        if (session == null)
            throw new NullPointerException("(acmesign)Argument \"session\" must not be null.");
        if (keyTemplate == null)
            throw new NullPointerException("(acmesign)Argument \"keyTemplate\" must not be null.");

        // 키 객체 목록 가져오기
        String reqSerialNo = null;
        Vector tempKeyObjectVector = new Vector(4);
        {
            Codec[] result;
            // 템플릿과 매치하는 키 객체를 찾기
            session.findObjectsInit(keyTemplate); // C_FindObjectsInit
            // Only the first element of each findObjects result is kept, and the loop ends on the
            // first empty array. PKCS#11 allows one active find operation per session, so
            // findObjectsFinal must run before the next findObjectsInit.
            while (0 < (result = session.findObjects()).length ) { // C_FindObject
                // 결과를 버퍼에 저장하고 다음 항목을 계속 찾기
                tempKeyObjectVector.addElement(result[0]);
            }
            session.findObjectsFinal(); // C_FindObjectsFinal
        }

        Hashtable reqCertAttrHashTable = new Hashtable(4);
        // 인증서 객체 가져오기
        {
            Codec[] result;
            Enumeration enum_keyObjList = tempKeyObjectVector.elements();
            while ( enum_keyObjList.hasMoreElements() ) {
                final KeyObject keyObjData = (KeyObject) enum_keyObjList.nextElement();

                // 템플릿과 매치 하는 X.509 인증서 객체를 찾기
                final CertificateObject attrObject;
                final ByteArray certKey = keyObjData.getIdValue();
                final byte[] keyBuffer = certKey.getBytes();
                attrObject = new CertificateObject();

                // For libraries whose name contains "AEP", the template carries no ID value, so
                // every certificate matches. The key ID is then compared byte for byte below. For
                // other libraries the template itself filters by the key's ID.
                if ( session.getModule().getInfo().getLibraryName().indexOf("AEP") < 0 ) {
                    attrObject.getValue().setBytes(keyBuffer);
                }
                session.findObjectsInit(attrObject); // C_FindObjectsInit
                result = session.findObjects(); // C_FindObject
                if (result.length > 0) {
                    // AEP 카드인 경우 KEY 값이 존재하지 않아도 가져옴
                    // 반환된 객체의 KEY 값이 일치하는지 체크
                    if ( session.getModule().getInfo().getLibraryName().indexOf("AEP") >= 0 ) {
                        // Further results are fetched until one has a value equal to the key ID.
                        // If none matches, this key gets no entry in reqCertAttrHashTable.
                        while (result.length > 0) {
                            final CertificateObject checkObject = (CertificateObject) result[0];

                            if(Arrays.equals(checkObject.getValue().getBytes(), keyBuffer)) {
                                reqCertAttrHashTable.put(keyObjData, checkObject );
                                break;
                            }
                            result = session.findObjects(); // C_FindObject
                        }
                    } else {
                        // Only the first matching certificate is kept. Any further matches are
                        // ignored.
                        reqCertAttrHashTable.put(keyObjData, result[0]);
                    }

                } // end if
                // Each key's search is closed here so that the next iteration can start a new find
                // on the same session.
                session.findObjectsFinal(); // C_FindObjectsFinal
            } // end while
        }

        KeyObject reqKeyObject = null;
        CertificateObject reqCertObject = null;

        check_req_relation:
        {
            // With no key objects, reqKeyObject stays null and the method returns null.
            if ( tempKeyObjectVector.size() != 0 ) {
                // 키가 1개인 경우
                if(tempKeyObjectVector.size() == 1 ) {
                    // A single key is chosen without comparing public keys. reqCertObject may be
                    // null when no certificate was found, and the pair is still returned.
                    reqKeyObject = (KeyObject) tempKeyObjectVector.elementAt(0);
                    reqSerialNo = String.valueOf(reqKeyObject.getHandle());

                    reqCertObject = (CertificateObject) reqCertAttrHashTable.get(reqKeyObject);
                    Certificate certObject = toCertificate(reqCertObject);
                    break check_req_relation;
                }

                // 키 객체가 여러개 인 경우
                Enumeration enum_keyObjList = tempKeyObjectVector.elements();
                while( enum_keyObjList.hasMoreElements() ) {
                    Codec keyObjData = (Codec) enum_keyObjList.nextElement();
                    long reqHandle = keyObjData.getHandle();

                    reqCertObject = (CertificateObject) reqCertAttrHashTable.get(keyObjData);
                    // reqSerialNo is set only once: to the handle of the first key that has a
                    // certificate, or to the last key if none do.
                    if ( reqSerialNo == null ){
                        // 인증서 객체가 존재하거나 마지막인 경우
                        if (reqCertObject != null || ! enum_keyObjList.hasMoreElements() ){
                            reqSerialNo = String.valueOf(reqHandle);
                        }
                    }

                    // 인증서 객체의 공개키와 요청 인증서의 공개키가 일치하는지 체크
                    Certificate certObject = toCertificate(reqCertObject);
                    // A key is chosen only when its certificate parses and its public key equals
                    // the one in reqX509Certificate. If no key matches, reqKeyObject stays null
                    // and null is returned.
                    if( certObject != null && certObject.getPublicKey().equals(reqX509Certificate.getPublicKey()) )
                    { //찾고 있는 기준키
                        reqKeyObject = (KeyObject) keyObjData;
                        break check_req_relation;
                    }

                }

            } // end if
        } // end check_req_relation

        // 매치 되는 HANDLE 이 없는경우 null
        if ( reqKeyObject != null ) {
            return new CertKeyPair(reqKeyObject, reqCertObject);
        }
        return null;
    }

    /**
     * 대화 상자를 띄워 PIN 번호를 입력받습니다.
     * @return 입력된 PIN 번호 값. 취소한 경우 {@code null}.
     */
    private static String promptPin() {
        final JPanel panel;
        final JPasswordField passwordField;

        passwordField = new JPasswordField(8);
        (panel = new JPanel()).setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS ));
        panel.add(new JLabel("PIN 번호를 입력 하십시요"));
        panel.add(new JLabel(" "));
        panel.add(passwordField);

        // 0 is OK_OPTION. Any other choice, including closing the window, returns null.
        if (0 == JOptionPane.showConfirmDialog(
                null,
                panel,
                "PIN 번호 입력",
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE)) {
            return new String(passwordField.getPassword() );
        } else {
            return null;
        }
    }

    /**
     * 주어진 {@link CertificateObject}의 인증서 값으로 X.509 {@link Certificate}를 생성하는 도우미 함수입니다.
     *
     * @param certificateObject 분석할 {@link CertificateObject}. {@code null}일 수 있습니다.
     * @return 생성된 {@link Certificate}. 만약 {@code certificateObject}로 만들어지지 않으면, {@code null}입니다.
     */
    private static Certificate toCertificate(final CertificateObject certificateObject) {
        Certificate cert = null;

        // Any failure, such as missing or non-X.509 bytes, is swallowed and yields null instead of
        // an exception.
        if (certificateObject != null) {
            try {
                cert =
                        java.security.cert.CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(certificateObject.getCertificateValue().getBytes() ) );
            } catch (final Exception e) {}
        }
        return cert;
    }

    private static X509Certificate toX509Certificate(final byte[] certificateValue) {
        X509Certificate x509Cert = null;

        // Null input, unparsable bytes, or a non-X509Certificate result all give null, because the
        // cast failure is caught as well.
        if (certificateValue != null) {
            try {
                x509Cert =
                        (X509Certificate)java.security.cert.CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(certificateValue) );
            } catch (final Exception e) {}
        }
        return x509Cert;
    }

    /**
     * <p>DER 부호 시퀀스로부터 {@link X509CertificateAdapter}의 인스턴스를 얻습니다.
     * 파싱을 할 수 없는 경우, {@code null}을 반환합니다.
     *
     * @param der {@link X509CertificateAdapter}가 파싱될 DER 시퀀스 값.
     * @return 생성된 {@link X509CertificateAdapter}.
     */
    private static X509CertificateAdapter parseDerSequence(final byte[] der) {
        X509CertificateAdapter x509Adapter =  null;
        // Only IOException is caught; it is printed and null is returned. Other runtime exceptions
        // from parsing propagate to the caller.
        try {
            x509Adapter = new X509CertificateAdapter(
                    CertificateInfo.getInstance(new Asn1InputStream(der).readObject() ) );
        } catch (final java.io.IOException ioX) {
            ioX.printStackTrace();
        }
        return x509Adapter;
    }

    /**
     * 지정된 {@link Pkcs11Module} 또는 {@link Pkcs11Session}를 안전하게 닫습니다.
     * {@code null}을 건너 뛰고, 발생한 예외는 무시합니다.
     *
     * @param property 닫을 객체.
     */
    private static void closeQuietly(final Object property) {

        // Only Pkcs11Module and Pkcs11Session are closed. Null and other types are ignored, and any
        // exception from close is discarded.
        if (property != null) {
            try {
                if (property instanceof Pkcs11Module)  {
                    ((Pkcs11Module)property).close();
                } else if (property instanceof Pkcs11Session) {
                    ((Pkcs11Session)property).close();
                }
            } catch (final Exception ignore) {}
        }
    }
}
