/*
 * A PKCS#11 slot flag word, of which only the token-present bit (0x1) is tested.
 */
package crypto;

public final class SlotInfo {

    protected long flags;

    public SlotInfo(long flags) {
        this.flags = flags;
    }

    /**
     * CKF_TOKEN_PRESENT
     */
    public final boolean isTokenPresent() {
        return (flags & 0x1L) != 0L;
    }
}
