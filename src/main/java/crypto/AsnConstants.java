/*
 * Represents the ASN.1 NULL value as one shared instance that all five public constants point to.
 * It encodes as a NULL tag with empty content, hashes to a constant and equals any other instance
 * of its class.
 */
package crypto;

import java.io.IOException;

public class AsnConstants extends Asn1Object {

    public static final AsnConstants INSTANCE = new AsnConstants();

    public static final AsnConstants DER_NULL = INSTANCE;

    public static final AsnConstants NULL_VALUE = INSTANCE;

    public static final AsnConstants NULL_PARAMS = INSTANCE;

    public static final AsnConstants nullValue = INSTANCE;

    private AsnConstants() {
    }

    @Override
    void encode(Asn1OutputStream out) throws IOException {
        out.writeEncoded(0, NULL, new byte[0]);
    }

    @Override
    public int hashCode() {
        return NULL;
    }

    @Override
    boolean asn1Equals(DerObject o) {
        return o instanceof AsnConstants;
    }

    @Override
    public String toString() {
        return "NULL";
    }
}
