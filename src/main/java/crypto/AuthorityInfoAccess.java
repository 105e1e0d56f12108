/*
 * Parses a sequence into an array of access description entries, one per element and in order.
 * Encoding rebuilds an equivalent sequence from that array, and an empty sequence gives an empty
 * array.
 */
package crypto;

public class AuthorityInfoAccess extends ASN1Encodable {

    public final AccessDescriptionEntry[] accessDescriptions;

    public AuthorityInfoAccess(ASN1Sequence seq) {
        accessDescriptions = new AccessDescriptionEntry[seq.size()];
        for (int i = 0; i != accessDescriptions.length; i++)
            accessDescriptions[i] = AccessDescriptionEntry.getInstance(seq.getObjectAt(i));
    }

    public static AuthorityInfoAccess getInstance(Object obj) {
        // Null yields null and an existing instance is returned unchanged; anything else must
        // convert to a sequence.
        if (obj == null || obj instanceof AuthorityInfoAccess)
            return (AuthorityInfoAccess) obj;
        return new AuthorityInfoAccess(ASN1Sequence.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (int i = 0; i != accessDescriptions.length; i++)
            v.add(accessDescriptions[i]);
        return new DerSequence(v);
    }
}
