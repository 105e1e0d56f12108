/*
 * Guards stream reads: checkNull turns a null object into an IOException.
 */
package crypto;

import java.io.IOException;

public class AsnNull {

    public static void checkNull(Asn1Object obj) throws IOException {
        if (obj == null)
            throw new IOException("no object in stream");
    }
}
