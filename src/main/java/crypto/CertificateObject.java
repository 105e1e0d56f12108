/*
 * Adds two byte-array attributes to a token object and registers them in fields under their
 * attribute types. getValue returns the id attribute, and getCertificateValue returns the encoded
 * certificate.
 */
package crypto;

/**
 * An X.509 certificate object.
 */
public class CertificateObject extends Codec {

    protected ByteArray id;

    protected ByteArray certificateValue;

    public CertificateObject() {
        // Only the no-argument constructor sets the header to CERTIFICATE here.
        header.setValue(Tags.CERTIFICATE);
    }

    protected CertificateObject(Pkcs11Session session, long handle) throws TokenException {
        super(session, handle);
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Each ByteArray is created with its attribute type and then entered in fields under that
        // same type.
        id = new ByteArray(AbstractValue.ID);
        certificateValue = new ByteArray(AbstractValue.VALUE);
        fields.put(AbstractValue.ID, id);
        fields.put(AbstractValue.VALUE, certificateValue);
    }

    /**
     * The certificate's id (CKA_ID).
     */
    public final ByteArray getValue() {
        return id;
    }

    /**
     * The DER encoding of the certificate (CKA_VALUE).
     */
    public final ByteArray getCertificateValue() {
        return certificateValue;
    }
}
