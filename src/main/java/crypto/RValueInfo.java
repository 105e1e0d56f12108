/*
 * Builds a three-element sequence of the signature algorithm, the certificate and the R value.
 */
package crypto;

import java.io.IOException;

public class RValueInfo extends ASN1Encodable {

    private final AlgorithmIdentifier algorithm;

    private final Asn1Object certificate;

    private final ASN1BitString rValue;

    public RValueInfo(String algorithm, byte[] certificate, byte[] rValue) throws IOException {
        // Algorithm names are mapped to an OID through VidParameters, with NULL parameters.
        this.algorithm = new AlgorithmIdentifier(VidParameters.signatureOid(algorithm), AsnConstants.NULL_PARAMS);
        // The certificate bytes are parsed here, so malformed input fails in the constructor with
        // an IOException.
        this.certificate = new Asn1InputStream(certificate).readObject();
        this.rValue = new ASN1BitString(rValue);
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(algorithm);
        v.add(certificate);
        v.add(rValue);
        return new DerSequence(v);
    }
}
