package crypto;

public class CrlDistExt extends AsnString {

    public CrlDistExt(AsnString url) {
        super(url.tag, url.bytes);
    }

    @Override
    public String toString() {
        return "NetscapeRevocationURL: " + getString();
    }
}
