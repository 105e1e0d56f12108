package crypto;

/**
 * CK_MECHANISM_INFO as a module returns it.
 */
public final class NativeMechanismInfo {

    public long flags;

    public NativeMechanismInfo(long flags) {
        this.flags = flags;
    }
}
