/*
 * Pairs an issuer name with a serial number and encodes them as a two-element sequence, issuer
 * first. getInstance accepts null, an existing instance, or anything ASN1Sequence.getInstance
 * accepts.
 */
package crypto;

import java.math.BigInteger;

public class EnvelopedDataBody extends ASN1Encodable {

    public DistinguishedName issuer;

    public ASN1Integer serialNumber;

    public EnvelopedDataBody(DistinguishedName issuer, BigInteger serialNumber) {
        this.issuer = issuer;
        this.serialNumber = new ASN1Integer(serialNumber);
    }

    /**
     * Reads only elements 0 and 1, so any further elements are ignored and lost on re-encoding.
     */
    public EnvelopedDataBody(ASN1Sequence seq) {
        issuer = DistinguishedName.getInstance(seq.getObjectAt(0));
        serialNumber = ASN1Integer.getInstance(seq.getObjectAt(1));
    }

    public static EnvelopedDataBody getInstance(Object obj) {
        if (obj == null || obj instanceof EnvelopedDataBody)
            return (EnvelopedDataBody) obj;
        return new EnvelopedDataBody(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(issuer);
        v.add(serialNumber);
        return new DerSequence(v);
    }
}
