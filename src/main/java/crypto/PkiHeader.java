/*
 * Builds and parses a CMP message header: three fixed leading elements followed by optional
 * fields, each carried in an explicit context tag. The parsing constructor and toASN1Object share
 * one numbering, tags 0 to 7, so changing the order in either place breaks round-trips.
 */
package crypto;

public class PkiHeader extends ASN1Encodable {

    /**
     * Defaults to version 1 for headers built locally; parsing overwrites it.
     */
    public ASN1Integer pvno = new ASN1Integer(1);

    public Asn1Convertible sender;

    public Asn1Convertible recipient;

    public DerGeneralizedTime messageTime;

    public AlgorithmIdentifier protectionAlg;

    public DerOctetString senderKid;

    public DerOctetString recipKid;

    public DerOctetString transactionId;

    public DerOctetString senderNonce;

    public DerOctetString recipNonce;

    public PkiFreeText freeText;

    public PkiHeader(GeneralNameEntry sender, GeneralNameEntry recipient) {
        this.sender = sender;
        this.recipient = recipient;
    }

    public PkiHeader(ASN1Sequence seq) {
        pvno = ASN1Integer.getInstance(seq.getObjectAt(0));
        // Sender and recipient are kept as the raw parsed objects, not converted to
        // GeneralNameEntry.
        sender = seq.getObjectAt(1);
        recipient = seq.getObjectAt(2);
        for (int i = 3; i < seq.size(); i++) {
            TaggedChoice t = TaggedChoice.getInstance(seq.getObjectAt(i));
            // Unknown tags are skipped, and a repeated tag keeps the last value seen.
            switch (t.getTagNo()) {
            case 0: messageTime = DerGeneralizedTime.getInstance(t, true); break;
            case 1: protectionAlg = AlgorithmIdentifier.getInstance(t, true); break;
            case 2: senderKid = DerOctetString.getInstance(t, true); break;
            case 3: recipKid = DerOctetString.getInstance(t, true); break;
            case 4: transactionId = DerOctetString.getInstance(t, true); break;
            case 5: senderNonce = DerOctetString.getInstance(t, true); break;
            case 6: recipNonce = DerOctetString.getInstance(t, true); break;
            // Free text is read from the tagged object's content directly, rather than through an
            // explicit-tag accessor.
            case 7: freeText = PkiFreeText.getInstance(t.getObject()); break;
            default: break;
            }
        }
    }

    public static PkiHeader getInstance(Object obj) {
        if (obj == null || obj instanceof PkiHeader)
            return (PkiHeader) obj;
        return new PkiHeader(ASN1Sequence.getInstance(obj));
    }

    public void setSenderKid(byte[] kid) {
        // Passing null clears the field, so toASN1Object omits it.
        senderKid = kid == null ? null : new DerOctetString(kid);
    }

    public void setRecipKid(byte[] kid) {
        recipKid = kid == null ? null : new DerOctetString(kid);
    }

    public void setTransactionId(byte[] id) {
        transactionId = id == null ? null : new DerOctetString(id);
    }

    public void setSenderNonce(byte[] nonce) {
        senderNonce = nonce == null ? null : new DerOctetString(nonce);
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(pvno);
        v.add(sender);
        v.add(recipient);
        // Array position is the tag number: transactionId at index 4 is written as [4]. Null
        // entries are skipped.
        Asn1Convertible[] optional = { messageTime, protectionAlg, senderKid, recipKid, transactionId, senderNonce, recipNonce, freeText };
        for (int i = 0; i < optional.length; i++)
            if (optional[i] != null)
                v.add(new ASN1TaggedObject(true, i, optional[i]));
        return new DerSequence(v);
    }
}
