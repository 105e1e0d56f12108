/*
 * An AsnString made from another one's tag and bytes, printed with a label before its string.
 */
package crypto;

public class VerisignCzagExtension extends AsnString {

    public VerisignCzagExtension(AsnString value) {
        super(value.tag, value.bytes);
    }

    @Override
    public String toString() {
        return "VerisignCzagExtension: " + getString();
    }
}
