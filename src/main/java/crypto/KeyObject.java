/*
 * A private-key token object whose id attribute sits in the fields map. Because findObjectsInit
 * reads that map, a set id becomes a search criterion when this object is the template.
 */
package crypto;

/**
 * A private key object.
 */
public class KeyObject extends Codec {

    protected ByteArray id;

    public KeyObject() {
        // New templates carry the private-key class tag, while objects read from a session take
        // theirs from the token.
        header.setValue(Tags.PRIVATE_KEY);
    }

    protected KeyObject(Pkcs11Session session, long handle) throws TokenException {
        super(session, handle);
    }

    @Override
    protected void initialize() {
        super.initialize();
        id = new ByteArray(AbstractValue.ID);
        // Registering id under AbstractValue.ID is what lets findObjectsInit find it among the
        // template's values.
        fields.put(AbstractValue.ID, id);
    }

    public final ByteArray getIdValue() {
        return id;
    }
}
