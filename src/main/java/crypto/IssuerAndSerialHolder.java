/*
 * Holds one of two forms: an issuer-and-serial pair, marked by id pointing at the holder itself,
 * or a tagged key identifier stored in id. toASN1Object checks id == this to choose which one to
 * encode.
 */
package crypto;

import java.math.BigInteger;

public class IssuerAndSerialHolder extends EnvelopedDataBody {

    public Asn1Convertible id;

    public IssuerAndSerialHolder(DistinguishedName issuer, BigInteger serialNumber) {
        super(issuer, serialNumber);
        id = this;
    }

    public IssuerAndSerialHolder(EnvelopedDataBody issuerAndSerial) {
        // Rebuilds the serial from its BigInteger value, so the holder gets its own integer
        // object.
        this(issuerAndSerial.issuer, issuerAndSerial.serialNumber.getValue());
    }

    private IssuerAndSerialHolder(TaggedChoice keyId) {
        // In this form the inherited issuer and serial are null and zero and are never encoded,
        // since id is not this.
        super(null, BigInteger.ZERO);
        id = keyId;
    }

    public static IssuerAndSerialHolder getInstance(Object obj) {
        if (obj == null || obj instanceof IssuerAndSerialHolder)
            return (IssuerAndSerialHolder) obj;
        if (obj instanceof TaggedChoice)
            return new IssuerAndSerialHolder((TaggedChoice) obj);
        return new IssuerAndSerialHolder(EnvelopedDataBody.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        return id == this ? super.toASN1Object() : id.getDERObject();
    }
}
