/*
 * Encodes a single attribute-type-and-value control as a one-element sequence.
 */
package crypto;

public class Controls extends ASN1Encodable {

    private final AttributeTypeAndValue control;

    public Controls(AttributeTypeAndValue control) {
        this.control = control;
    }

    @Override
    public DerObject toASN1Object() {
        return new DerSequence(control);
    }
}
