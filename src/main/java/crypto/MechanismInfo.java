/*
 * Copies the flags out of a native mechanism info, so later changes to that object are not seen
 * here.
 */
package crypto;

public final class MechanismInfo {

    protected long flags;

    public MechanismInfo(NativeMechanismInfo nativeMechanismInfo) {
        flags = nativeMechanismInfo.flags;
    }
}
