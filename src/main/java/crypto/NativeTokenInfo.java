package crypto;

/**
 * CK_TOKEN_INFO as a module returns it.
 */
public final class NativeTokenInfo {

    public long flags;

    public NativeTokenInfo(long flags) {
        this.flags = flags;
    }
}
