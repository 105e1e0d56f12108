/*
 * Gives GeneralNameEntry its own type. The one-string constructor uses tag 6, stored as an IA5
 * string, and getInstance parses through GeneralNameEntry, then copies its tag and value.
 */
package crypto;

public class GeneralName extends GeneralNameEntry {

    public GeneralName(String uri) {
        super(6, uri);
    }

    public GeneralName(int tagNo, String value) {
        super(tagNo, value);
    }

    private GeneralName(GeneralNameEntry entry) {
        super(entry.tagNo, entry.value);
    }

    public static GeneralName getInstance(Object obj) {
        if (obj == null || obj instanceof GeneralName)
            return (GeneralName) obj;
        return new GeneralName(GeneralNameEntry.getInstance(obj));
    }
}
