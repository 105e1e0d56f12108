/*
 * Owns the dispatcher that every slot and session reaches through getModule, and builds a
 * Pkcs11Slot for each slot id the dispatcher reports.
 */
package crypto;

/**
 * A PKCS#11 module, reached through its {@link ModuleDispatcher}.
 */
public class Pkcs11Module {

    protected ModuleDispatcher dispatcher;

    public Pkcs11Module(ModuleDispatcher dispatcher) {
        if (dispatcher == null)
            throw new NullPointerException("Argument \"dispatcher\" must not be null.");
        this.dispatcher = dispatcher;
    }

    public final ModuleDispatcher getDispatcher() {
        return dispatcher;
    }

    public final ModuleInfo getInfo() throws TokenException {
        return dispatcher.C_GetInfo();
    }

    public final Pkcs11Slot[] getSlots() throws TokenException {
        // Passing false asks for every slot, not only those with a token present.
        long[] slotIds = dispatcher.C_GetSlotList(false);
        Pkcs11Slot[] slots = new Pkcs11Slot[slotIds.length];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new Pkcs11Slot(this, slotIds[i]);
        }
        return slots;
    }

    public final void close() throws TokenException {
        // Calls C_Finalize on the dispatcher that all slots and sessions built from this module
        // share.
        dispatcher.C_Finalize();
    }
}
