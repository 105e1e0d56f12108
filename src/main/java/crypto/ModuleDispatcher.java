package crypto;

/**
 * The functions of a PKCS#11 module that the token classes call.
 */
public interface ModuleDispatcher {

    ModuleInfo C_GetInfo() throws TokenException;

    long[] C_GetSlotList(boolean tokenPresent) throws TokenException;

    /**
     * @return the flags of the slot's CK_SLOT_INFO.
     */
    long C_GetSlotInfo(long slotId) throws TokenException;

    NativeTokenInfo C_GetTokenInfo(long slotId) throws TokenException;

    long[] C_GetMechanismList(long slotId) throws TokenException;

    NativeMechanismInfo C_GetMechanismInfo(long slotId, long type) throws TokenException;

    void C_InitToken(long slotId, char[] pin, char[] label) throws TokenException;

    long C_OpenSession(long slotId, long flags, Object application, Object notify) throws TokenException;

    void C_CloseSession(long session) throws TokenException;

    void C_CloseAllSessions(long slotId) throws TokenException;

    void C_Login(long session, long userType, char[] pin) throws TokenException;

    void C_FindObjectsInit(long session, long[] types, Object[] values) throws TokenException;

    long[] C_FindObjects(long session, long maxCount) throws TokenException;

    void C_FindObjectsFinal(long session) throws TokenException;

    /**
     * @return the value of the attribute, or {@code null} if the object has none.
     */
    Object C_GetAttributeValue(long session, long object, long type) throws TokenException;

    void C_SetAttributeValue(long session, long object, long type, Object value) throws TokenException;

    void C_Finalize() throws TokenException;
}
