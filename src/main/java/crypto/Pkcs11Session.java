/*
 * Wraps one session handle and forwards login, object search and close to the module's
 * ModuleDispatcher, reached through token, slot and module on each call. A search runs as
 * findObjectsInit with a Codec template, then findObjects until it returns an empty array, then
 * findObjectsFinal. Each found handle becomes a CertificateObject, a KeyObject or a plain Codec,
 * chosen by its class attribute.
 */
package crypto;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A session with a {@link Token}.
 */
public class Pkcs11Session {

    protected Token token;

    /**
     * Passed unchanged as the first argument of every dispatcher call this session makes.
     */
    protected long sessionHandle;

    protected Pkcs11Session(Token token) {
        this.token = token;
    }

    public final Pkcs11Module getModule() {
        return token.getSlot().getModule();
    }

    /**
     * Looked up anew on each call, through the token's slot and its module.
     */
    private ModuleDispatcher dispatcher() {
        return getModule().getDispatcher();
    }

    /**
     * Logs the normal user (CKU_USER) in.
     */
    public final void login(char[] pin) throws TokenException {
        dispatcher().C_Login(sessionHandle, 1L, pin);
    }

    /**
     * Starts a search for the objects that match every present value of the template.
     */
    public final void findObjectsInit(Codec template) throws TokenException {
        Vector present = new Vector();
        // Only values marked present become criteria. With none present the arrays are empty, and
        // PKCS#11 treats an empty template as matching every object.
        for (Enumeration values = template.fields.elements(); values.hasMoreElements();) {
            AbstractValue value = (AbstractValue) values.nextElement();
            if (value.present)
                present.addElement(value);
        }
        // Parallel arrays: types[i] is the attribute tag and values[i] is its value, in the order
        // the fields enumeration gave them.
        long[] types = new long[present.size()];
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            AbstractValue value = (AbstractValue) present.elementAt(i);
            types[i] = value.attribute.tag;
            values[i] = value.attribute.value;
        }
        dispatcher().C_FindObjectsInit(sessionHandle, types, values);
    }

    /**
     * Returns the next matching object, read from the token, or an empty array when there is none.
     */
    public final Codec[] findObjects() throws TokenException {
        // Asks the module for at most one handle per call, so callers loop until an empty array
        // comes back.
        long[] handles = dispatcher().C_FindObjects(sessionHandle, 1L);
        Codec[] objects = new Codec[handles.length];
        for (int i = 0; i < handles.length; i++) {
            // The class attribute picks the wrapper. A null here, meaning the object has no class
            // attribute, fails both equals checks and yields a plain Codec.
            Object objectClass = dispatcher().C_GetAttributeValue(sessionHandle, handles[i], AbstractValue.CLASS.longValue());
            if (Tags.CERTIFICATE.equals(objectClass))
                objects[i] = new CertificateObject(this, handles[i]);
            else if (Tags.PRIVATE_KEY.equals(objectClass))
                objects[i] = new KeyObject(this, handles[i]);
            else
                objects[i] = new Codec(this, handles[i]);
        }
        return objects;
    }

    public final void findObjectsFinal() throws TokenException {
        dispatcher().C_FindObjectsFinal(sessionHandle);
    }

    public final void close() throws TokenException {
        dispatcher().C_CloseSession(sessionHandle);
    }
}
