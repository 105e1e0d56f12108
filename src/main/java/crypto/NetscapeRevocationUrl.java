/*
 * Copies another string's tag and bytes, and prints its text after a fixed prefix.
 */
package crypto;

public class NetscapeRevocationUrl extends AsnString {

    public NetscapeRevocationUrl(AsnString url) {
        super(url.tag, url.bytes);
    }

    @Override
    public String toString() {
        return "NetscapeRevocationURL: " + getString();
    }
}
