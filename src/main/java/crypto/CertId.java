/*
 * Encodes an issuer name and a serial number as a two-element sequence, in that order, with the
 * serial number wrapped as an ASN.1 INTEGER.
 */
package crypto;

import java.math.BigInteger;

public class CertId extends ASN1Encodable {

    private final GeneralNameEntry issuer;

    private final ASN1Integer serialNumber;

    public CertId(GeneralNameEntry issuer, BigInteger serialNumber) {
        this.issuer = issuer;
        this.serialNumber = new ASN1Integer(serialNumber);
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(issuer);
        v.add(serialNumber);
        return new DerSequence(v);
    }
}
