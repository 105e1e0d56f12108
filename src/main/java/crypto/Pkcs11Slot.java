package crypto;

/**
 * <p>
 *  {@link Pkcs11Module}의 슬롯을 나타냅니다.
 *  {@link Pkcs11Module#getSlots}()가 반환하는 객체입니다.
 *</p>
 */
public final class Pkcs11Slot {

    /**
     * {@link Pkcs11Module 모듈}을 나타냅니다.
     */
    protected Pkcs11Module module;

    /**
     * 슬롯 ID를 나타냅니다.
     */
    protected long slotId;

    /**
     * {@link Pkcs11Slot}의 새로운 인스턴스를 만듭니다.
     * {@code module} 인자는 {@link #module}에 들어갑니다.
     * {@code slotId}는 {@link #slotId}에 들어갑니다.
     * @param module 모듈 값. {@code null}이면 {@link NullPointerException}을 발생시킵니다.
     * @param slotId 슬롯 ID 값.
     */
    protected Pkcs11Slot(final Pkcs11Module module, final long slotId) {
        // module must be non-null because equals, getToken and toString dereference it without
        // checking.
        if (module == null)
            throw new NullPointerException("Argument \"module\" must not be null.");

        this.module = module;
        this.slotId = slotId;
    }

    @Override
    public final boolean equals(final Object object) {
        boolean result = false;

        if (object instanceof Pkcs11Slot) {
            final Pkcs11Slot slot;

            slot = (Pkcs11Slot)object;
            // Two slots are equal when their slot ids match and their modules are equal. module is
            // never null, so the equals call cannot throw.
            result = (this == slot) || (slotId == slot.slotId && module.equals(slot.module) );
        }
        return result;
    }

    public final Pkcs11Module getModule() {
        return module;
    }

    public final long getSlotId() {
        return slotId;
    }

    /**
     * C_GetSlotInfo()를 호출해서 이 슬롯의 {@link SlotInfo}를 얻습니다.
     *
     * @return 슬롯 정보를 가져옵니다.
     * @exception  TokenException 슬롯 정보를 얻지 못하는 경우, 이 예외를 발생시킵니다.
     */
    private SlotInfo getSlotInfo() throws TokenException {
        return new SlotInfo(module.getDispatcher().C_GetSlotInfo(slotId) );
    }

    /**
     * C_GetSlotInfo()를 호출해서, {@link SlotInfo#tokenPresent} 플래그가 현재 슬롯에 설정되어 있는지 여부를 검사합니다.
     * 만약 토큰이 존재하면, 이 슬롯에 대한 {@link Token}를 반환합니다.
     * 그러지 않으면 {@code null}을 반환합니다.
     *
     * @return 슬롯에 {@link SlotInfo#tokenPresent} 플래그를 확인하고 {@link Token}가 존재하면 해당 {@link Token}에 대한 값을 반환합니다.
     * 그렇지 않으면 {@code null}을 반환합니다.
     * @exception TokenException 슬롯 정보 조회에 실패하면 이 예외를 발생시킵니다.
     */
    public final Token getToken() throws TokenException {
        Token token = null;
        // Slot info is queried on every call, so the result reflects whether a token is present
        // right now. Each call builds a new Token.
        if ( new SlotInfo(module.getDispatcher().C_GetSlotInfo(slotId)).isTokenPresent() ) {
            token = new Token(this);
        }
        return token;
    }

    @Override
    public final int hashCode() {
        // Only slotId is hashed, truncated to int, which keeps this consistent with equals. Slots
        // with the same id in different modules share a hash but remain unequal.
        return (int)slotId;
    }

    /**
     * 슬롯 필드를 문자열로 출력합니다. 이 메서드는 디버깅을 목적으로 사용됩니다.
     *
     * @return 완성된 {@link String}.
     */
    @Override
    public final String toString() {
        final StringBuffer stringBuffer;

        (stringBuffer = new StringBuffer() )
        .append("Slot ID: ")
        .append("0x").append( ValueUtil.toHex(slotId) ) // 숫자 출력용
        .append(Formatting.LINE_SEPARATOR) // 값 구분용
        .append("Module: ")
        .append(module.toString() );
        return stringBuffer.toString();
    }
}
