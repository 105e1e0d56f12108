package crypto;

/**
 * A data object held on the token.
 */
public class BaseRecord extends Codec {

    public BaseRecord() {
    }

    protected BaseRecord(Pkcs11Session session, long handle) throws TokenException {
        super(session, handle);
    }
}
