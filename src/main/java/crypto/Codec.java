package crypto;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A PKCS#11 object: its handle on the token and its attributes, keyed by attribute type.
 */
public class Codec implements Cloneable {

    protected long handle = -1L;

    protected Hashtable fields;

    /**
     * The object's class (CKA_CLASS).
     */
    protected LengthValue header;

    public Codec() {
        initialize();
    }

    /**
     * Reads every attribute of this object's kind from the object with the given handle.
     */
    protected Codec(Pkcs11Session session, long handle) throws TokenException {
        this();
        this.handle = handle;
        ModuleDispatcher dispatcher = session.getModule().getDispatcher();
        for (Enumeration values = fields.elements(); values.hasMoreElements();) {
            AbstractValue value = (AbstractValue) values.nextElement();
            value.attribute.value = dispatcher.C_GetAttributeValue(session.sessionHandle, handle, value.attribute.tag);
            value.present = value.attribute.value != null;
        }
    }

    protected void initialize() {
        fields = new Hashtable();
        header = new LengthValue(AbstractValue.CLASS);
        fields.put(AbstractValue.CLASS, header);
    }

    public final long getHandle() {
        return handle;
    }

    /**
     * Writes the value to the object with the given handle, if the value is present.
     */
    public static void encode(Pkcs11Session session, long handle, AbstractValue value) throws TokenException {
        if (value.present)
            session.getModule().getDispatcher().C_SetAttributeValue(session.sessionHandle, handle, value.attribute.tag, value.attribute.value);
    }

    public void write(Pkcs11Session session) throws TokenException {
        encode(session, handle, header);
    }

    @Override
    public Object clone() {
        try {
            Codec copy = (Codec) super.clone();
            copy.fields = (Hashtable) fields.clone();
            copy.header = (LengthValue) header.clone();
            copy.fields.put(AbstractValue.CLASS, copy.header);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Codec && (this == o || header.equals(((Codec) o).header));
    }

    @Override
    public int hashCode() {
        return header.hashCode();
    }

    @Override
    public String toString() {
        return "Object Class: " + header.getValue();
    }
}
