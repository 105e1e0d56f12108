/*
 * Forwards to DerOctetString.getInstance, so it accepts and returns whatever that method does.
 */
package crypto;

public final class OctetStringUtil {

    private OctetStringUtil() {
    }

    public static DerOctetString getInstance(Object obj) {
        return DerOctetString.getInstance(obj);
    }
}
