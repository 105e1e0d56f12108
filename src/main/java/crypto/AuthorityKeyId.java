/*
 * Parses an authority key identifier whose elements are context-tagged: tag 0 is the key
 * identifier, 1 the issuer names and 2 the serial number. Every field is optional, and the getters
 * return null when a field is absent.
 */
package crypto;

import java.math.BigInteger;
import java.util.Enumeration;

public class AuthorityKeyId extends ASN1Encodable {

    private final ASN1Sequence seq;

    private DerOctetString keyIdentifier;

    public GeneralNameList authorityCertIssuer;

    private ASN1Integer authorityCertSerialNumber;

    public AuthorityKeyId(ASN1Sequence seq) {
        this.seq = seq;
        for (Enumeration e = seq.getObjects(); e.hasMoreElements(); ) {
            TaggedChoice t = TaggedChoice.getInstance(e.nextElement());
            switch (t.tagNo) {
            case 0:
                keyIdentifier = DerOctetString.getInstance(t);
                break;
            case 1:
                authorityCertIssuer = GeneralNameList.getInstance(t);
                break;
            case 2:
                // The serial number is implicitly tagged, so its context tag replaces the INTEGER
                // tag.
                authorityCertSerialNumber = ASN1Integer.getInstance(t, false);
                break;
            default:
                // Any other tag rejects the whole structure; a repeated tag overwrites the earlier
                // value.
                throw new IllegalArgumentException("illegal tag");
            }
        }
    }

    public static AuthorityKeyId getInstance(Object obj) {
        if (obj == null || obj instanceof AuthorityKeyId)
            return (AuthorityKeyId) obj;
        return new AuthorityKeyId(ASN1Sequence.getInstance(obj));
    }

    public byte[] getKeyIdentifier() {
        return keyIdentifier == null ? null : keyIdentifier.getOctets();
    }

    public BigInteger getAuthorityCertSerialNumber() {
        return authorityCertSerialNumber == null ? null : authorityCertSerialNumber.getValue();
    }

    @Override
    public DerObject toASN1Object() {
        // The original sequence is returned, so later changes to authorityCertIssuer do not appear
        // in the encoding.
        return seq;
    }
}
