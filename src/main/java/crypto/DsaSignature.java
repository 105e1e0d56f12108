/*
 * Holds the two signature integers and converts between them and the local ASN.1 types by passing
 * DER bytes through BouncyCastle. getInstance re-parses the object's encoding. toASN1Object
 * encodes with BouncyCastle and parses the bytes back locally.
 */
package crypto;

import java.io.IOException;
import java.math.BigInteger;

/**
 * The DSA/KCDSA signature value SEQUENCE { r INTEGER, s INTEGER }; the DER is read and written
 * by BouncyCastle.
 */
public final class DsaSignature extends ASN1Encodable {
    private final BigInteger r;
    private final BigInteger s;

    public DsaSignature(BigInteger r, BigInteger s) {
        this.r = r;
        this.s = s;
    }

    public static DsaSignature getInstance(Object obj) throws IOException {
        // An existing instance is returned as is; null and objects that are not ASN1Encodable are
        // rejected.
        if (obj instanceof DsaSignature)
            return (DsaSignature) obj;
        if (!(obj instanceof ASN1Encodable))
            throw new IllegalArgumentException("unknown object in getInstance.");
        org.bouncycastle.asn1.ASN1Sequence seq =
                org.bouncycastle.asn1.ASN1Sequence.getInstance(((ASN1Encodable) obj).getDEREncoded());
        // The sequence must have exactly two elements, r then s; any other size is refused.
        if (seq.size() != 2)
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        return new DsaSignature(org.bouncycastle.asn1.ASN1Integer.getInstance(seq.getObjectAt(0)).getValue(),
                org.bouncycastle.asn1.ASN1Integer.getInstance(seq.getObjectAt(1)).getValue());
    }

    public final BigInteger getR() {
        return r;
    }

    public final BigInteger getS() {
        return s;
    }

    @Override
    public DerObject toASN1Object() {
        try {
            return Asn1Object.getInstance(new org.bouncycastle.asn1.DERSequence(new org.bouncycastle.asn1.ASN1Encodable[]{
                    new org.bouncycastle.asn1.ASN1Integer(r), new org.bouncycastle.asn1.ASN1Integer(s)}).getEncoded());
        } catch (IOException e) {
            // The checked exception is rethrown unchecked, carrying only its message.
            throw new IllegalStateException(e.getMessage());
        }
    }
}
