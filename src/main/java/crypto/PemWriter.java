/*
 * Wraps DER bytes in PEM text, between BEGIN and END lines that carry the label.
 */
package crypto;

import java.util.Base64;

public final class PemWriter {

    public static final String requestLabel = "CERTIFICATE REQUEST";

    private PemWriter() {
    }

    public static String encodePem(String label, byte[] der) {
        // Base64 lines hold 64 characters split by \n, so 48 input bytes fill exactly one line.
        // Empty input leaves an empty line between the markers.
        return "-----BEGIN " + label + "-----\n" + Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(der)
            + "\n-----END " + label + "-----\n";
    }
}
