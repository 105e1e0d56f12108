/*
 * Wraps a recipient identifier and encodes it untagged, as the identifier's own DER form.
 */
package crypto;

public class RecipientIdentifier extends ASN1Encodable {

    public Asn1Convertible id;

    public RecipientIdentifier(EnvelopedDataBody issuerAndSerial) {
        // An IssuerAndSerialHolder is kept as is; any other value is wrapped in a new one.
        this.id = issuerAndSerial instanceof IssuerAndSerialHolder ? issuerAndSerial : new IssuerAndSerialHolder(issuerAndSerial);
    }

    public static RecipientIdentifier getInstance(Object obj) {
        if (obj == null || obj instanceof RecipientIdentifier)
            return (RecipientIdentifier) obj;
        IssuerAndSerialHolder holder = IssuerAndSerialHolder.getInstance(obj);
        RecipientIdentifier rid = new RecipientIdentifier(holder);
        // After construction, the stored id is replaced with the holder's inner id.
        rid.id = holder.id;
        return rid;
    }

    public Asn1Convertible getId() {
        return id;
    }

    public Asn1Convertible getValue() {
        return id;
    }

    @Override
    public DerObject toASN1Object() {
        return id.getDERObject();
    }
}
