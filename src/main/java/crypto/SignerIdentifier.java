/*
 * Wraps an IssuerAndSerialHolder by passing it to the superclass constructor.
 */
package crypto;

public class SignerIdentifier extends IssuerAndSerialHolder {

    public SignerIdentifier(IssuerAndSerialHolder issuerAndSerial) {
        super(issuerAndSerial);
    }
}
