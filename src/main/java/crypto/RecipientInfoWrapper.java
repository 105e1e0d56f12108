/*
 * Holds one recipient-info choice and encodes it as the held value's own DER; both constructors
 * set value and choice to the same object.
 */
package crypto;

public class RecipientInfoWrapper extends ASN1Encodable {

    public Asn1Convertible value;

    public Asn1Convertible choice;

    public RecipientInfoWrapper(KeyTransRecipientInfo info) {
        this.value = info;
        this.choice = info;
    }

    private RecipientInfoWrapper(Asn1Convertible value) {
        this.value = value;
        this.choice = value;
    }

    public static RecipientInfoWrapper getInstance(Object obj) {
        if (obj == null || obj instanceof RecipientInfoWrapper)
            return (RecipientInfoWrapper) obj;
        // A tagged input is kept unparsed; anything else is read as a KeyTransRecipientInfo.
        if (obj instanceof TaggedChoice)
            return new RecipientInfoWrapper((Asn1Convertible) obj);
        return new RecipientInfoWrapper(KeyTransRecipientInfo.getInstance(obj));
    }

    public Asn1Convertible getInfo() {
        return value;
    }

    public Asn1Convertible getValue() {
        return value;
    }

    @Override
    public DerObject toASN1Object() {
        return value.getDERObject();
    }
}
