// Stand-in for a PKCS#11 module and its device (one slot, one token), in the JVM; see the class comment.
package stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import crypto.ModuleDispatcher;
import crypto.ModuleInfo;
import crypto.NativeMechanismInfo;
import crypto.NativeTokenInfo;
import crypto.TokenException;

/**
 * Stands in for a PKCS#11 module and its device: one slot holding one token that needs a user login, with a
 * private key object and an X.509 certificate object sharing one CKA_ID. The key object is private, so a
 * search finds it only after C_Login. Errors are thrown as TokenException carrying the CKR_ name.
 */
public final class Pkcs11Device implements ModuleDispatcher {

    private static final long SLOT_ID = 1L;
    private static final Long CKA_CLASS = 0x0L, CKA_PRIVATE = 0x2L, CKA_VALUE = 0x11L, CKA_ID = 0x102L;

    private final String libraryName;
    private final char[] pin;
    private final List<Map<Long, Object>> objects = new ArrayList<>();
    private final Map<Long, List<Long>> sessions = new HashMap<>();
    private long lastSession;
    private boolean loggedIn;

    public Pkcs11Device(String libraryName, char[] pin, byte[] id, byte[] certificate) {
        this.libraryName = libraryName;
        this.pin = pin.clone();
        Map<Long, Object> key = new HashMap<>();
        key.put(CKA_CLASS, 0x3L);
        key.put(CKA_PRIVATE, Boolean.TRUE);
        key.put(CKA_ID, id.clone());
        objects.add(key);
        Map<Long, Object> cert = new HashMap<>();
        cert.put(CKA_CLASS, 0x1L);
        cert.put(CKA_PRIVATE, Boolean.FALSE);
        cert.put(CKA_ID, id.clone());
        cert.put(CKA_VALUE, certificate.clone());
        objects.add(cert);
    }

    private static TokenException error(String name) {
        return new TokenException(name);
    }

    private void checkSlot(long slotId) throws TokenException {
        if (slotId != SLOT_ID) throw error("CKR_SLOT_ID_INVALID");
    }

    private void checkSession(long session) throws TokenException {
        if (!sessions.containsKey(session)) throw error("CKR_SESSION_HANDLE_INVALID");
    }

    private Map<Long, Object> object(long session, long handle) throws TokenException {
        checkSession(session);
        if (handle < 1 || handle > objects.size() || !visible(objects.get((int) handle - 1)))
            throw error("CKR_OBJECT_HANDLE_INVALID");
        return objects.get((int) handle - 1);
    }

    private boolean visible(Map<Long, Object> object) {
        return loggedIn || !Boolean.TRUE.equals(object.get(CKA_PRIVATE));
    }

    public ModuleInfo C_GetInfo() {
        return new ModuleInfo(libraryName);
    }

    /**
     * tokenPresent is ignored, and the one slot is listed either way.
     */
    public long[] C_GetSlotList(boolean tokenPresent) {
        return new long[] { SLOT_ID };
    }

    public long C_GetSlotInfo(long slotId) throws TokenException {
        checkSlot(slotId);
        return 0x1L; // CKF_TOKEN_PRESENT
    }

    public NativeTokenInfo C_GetTokenInfo(long slotId) throws TokenException {
        checkSlot(slotId);
        return new NativeTokenInfo(0x4L | 0x8L | 0x400L); // CKF_LOGIN_REQUIRED | CKF_USER_PIN_INITIALIZED | CKF_TOKEN_INITIALIZED
    }

    public long[] C_GetMechanismList(long slotId) throws TokenException {
        checkSlot(slotId);
        return new long[] { 0x1L }; // CKM_RSA_PKCS
    }

    public NativeMechanismInfo C_GetMechanismInfo(long slotId, long type) throws TokenException {
        checkSlot(slotId);
        if (type != 0x1L) throw error("CKR_MECHANISM_INVALID");
        return new NativeMechanismInfo(0x800L); // CKF_SIGN
    }

    public void C_InitToken(long slotId, char[] pin, char[] label) throws TokenException {
        checkSlot(slotId);
        // Token initialisation always fails with CKR_FUNCTION_NOT_SUPPORTED after the slot check,
        // so the token cannot be reset through this stub.
        throw error("CKR_FUNCTION_NOT_SUPPORTED");
    }

    public long C_OpenSession(long slotId, long flags, Object application, Object notify) throws TokenException {
        checkSlot(slotId);
        if ((flags & 0x4L) == 0) throw error("CKR_SESSION_PARALLEL_NOT_SUPPORTED");
        sessions.put(++lastSession, null);
        return lastSession;
    }

    public void C_CloseSession(long session) throws TokenException {
        checkSession(session);
        sessions.remove(session);
        if (sessions.isEmpty()) loggedIn = false;
    }

    public void C_CloseAllSessions(long slotId) throws TokenException {
        checkSlot(slotId);
        sessions.clear();
        loggedIn = false;
    }

    public void C_Login(long session, long userType, char[] pin) throws TokenException {
        checkSession(session);
        if (userType != 1L) throw error("CKR_USER_TYPE_INVALID");
        if (loggedIn) throw error("CKR_USER_ALREADY_LOGGED_IN");
        if (pin == null) throw error("CKR_ARGUMENTS_BAD");
        if (!Arrays.equals(pin, this.pin)) throw error("CKR_PIN_INCORRECT");
        loggedIn = true;
    }

    public void C_FindObjectsInit(long session, long[] types, Object[] values) throws TokenException {
        checkSession(session);
        if (sessions.get(session) != null) throw error("CKR_OPERATION_ACTIVE");
        List<Long> found = new ArrayList<>();
        search:
        for (int h = 0; h < objects.size(); h++) {
            if (!visible(objects.get(h))) continue;
            for (int i = 0; i < types.length; i++) {
                if (!Objects.deepEquals(objects.get(h).get(types[i]), values[i])) continue search;
            }
            found.add(h + 1L);
        }
        sessions.put(session, found);
    }

    public long[] C_FindObjects(long session, long maxCount) throws TokenException {
        checkSession(session);
        List<Long> found = sessions.get(session);
        if (found == null) throw error("CKR_OPERATION_NOT_INITIALIZED");
        long[] handles = new long[(int) Math.min(maxCount, found.size())];
        for (int i = 0; i < handles.length; i++) handles[i] = found.remove(0);
        return handles;
    }

    public void C_FindObjectsFinal(long session) throws TokenException {
        checkSession(session);
        if (sessions.get(session) == null) throw error("CKR_OPERATION_NOT_INITIALIZED");
        sessions.put(session, null);
    }

    public Object C_GetAttributeValue(long session, long object, long type) throws TokenException {
        // An attribute the object lacks gives null in this stub, where a PKCS#11 module reports
        // CKR_ATTRIBUTE_TYPE_INVALID.
        Object value = object(session, object).get(type);
        return value instanceof byte[] ? ((byte[]) value).clone() : value;
    }

    public void C_SetAttributeValue(long session, long object, long type, Object value) throws TokenException {
        // Any attribute, CKA_CLASS included, is overwritten or added with no read-only or session
        // check, where PKCS#11 refuses changes to CKA_CLASS with CKR_ATTRIBUTE_READ_ONLY.
        object(session, object).put(type, value);
    }

    /**
     * Only sessions and login state are reset, and later calls keep working. A PKCS#11 module
     * instead answers CKR_CRYPTOKI_NOT_INITIALIZED until it is initialised again.
     */
    public void C_Finalize() {
        sessions.clear();
        loggedIn = false;
    }
}
