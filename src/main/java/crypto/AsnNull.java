package crypto;

import java.io.IOException;

public class AsnNull extends DerSequence {

    public AsnNull(Asn1Convertible obj) {
        super(obj);
    }

    public AsnNull(ASN1EncodableVector v) {
        super(v);
    }

    public static void checkNull(Asn1Object obj) throws IOException {
        if (obj == null)
            throw new IOException("no object in stream");
    }
}
