package crypto;

public class NameConstraintsExt extends AsnString {

    public NameConstraintsExt(AsnString value) {
        super(value.tag, value.bytes);
    }

    @Override
    public String toString() {
        return "VerisignCzagExtension: " + getString();
    }
}
