/*
 * Encodes a DER sequence of the idn string followed by the random-number bit string; both are
 * fixed at construction.
 */
package crypto;

public class VidHashInput extends ASN1Encodable {

    private final AsnString idn;

    private final ASN1BitString randomNum;

    public VidHashInput(AsnString idn, ASN1BitString randomNum) {
        this.idn = idn;
        this.randomNum = randomNum;
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(idn);
        v.add(randomNum);
        return new DerSequence(v);
    }
}
