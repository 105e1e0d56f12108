/*
 * A distribution point name choice. Tag 0 is read as a general name list, and any other tag as an
 * implicitly tagged set. toASN1Object re-tags the name implicitly with the same number.
 */
package crypto;

public class DistPointName extends ASN1Encodable {

    public final int type;

    public final Asn1Convertible name;

    public DistPointName(TaggedChoice t) {
        this.type = t.tagNo;
        if (type == 0)
            this.name = GeneralNameList.getInstance(t);
        else
            this.name = ASN1Set.getInstance(t, false);
    }

    @Override
    public DerObject toASN1Object() {
        return new ASN1TaggedObject(false, type, name);
    }
}
