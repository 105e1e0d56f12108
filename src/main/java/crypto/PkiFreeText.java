/*
 * Wraps a sequence of UTF-8 strings; building from a single String makes a one-element sequence,
 * and encoding returns the stored sequence as is.
 */
package crypto;

public class PkiFreeText extends ASN1Encodable {

    private final ASN1Sequence strings;

    public PkiFreeText(String text) {
        strings = new DerSequence(new DerUtf8String(text));
    }

    public PkiFreeText(ASN1Sequence strings) {
        this.strings = strings;
    }

    public static PkiFreeText getInstance(Object obj) {
        if (obj == null || obj instanceof PkiFreeText)
            return (PkiFreeText) obj;
        return new PkiFreeText(ASN1Sequence.getInstance(obj));
    }

    public DerUtf8String getText() {
        // Only the first string is returned; getValue is an alias for this.
        return DerUtf8String.getInstance(strings.getObjectAt(0));
    }

    public DerUtf8String getValue() {
        return getText();
    }

    @Override
    public DerObject toASN1Object() {
        return strings;
    }
}
