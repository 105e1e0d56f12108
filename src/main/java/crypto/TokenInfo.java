/*
 * Copies the flag word from a NativeTokenInfo once at construction; each method then tests one
 * PKCS#11 bit in that copy.
 */
package crypto;

public final class TokenInfo {

    protected long flags;

    public TokenInfo(NativeTokenInfo nativeTokenInfo) {
        flags = nativeTokenInfo.flags;
    }

    /**
     * CKF_LOGIN_REQUIRED
     */
    public final boolean isLoginRequired() {
        return (flags & 0x4L) != 0L;
    }

    /**
     * CKF_PROTECTED_AUTHENTICATION_PATH
     */
    public final boolean isProtectedPath() {
        return (flags & 0x100L) != 0L;
    }
}
