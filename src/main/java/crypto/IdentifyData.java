/*
 * Parses a sequence whose first element is a real name and whose optional second element holds
 * attribute type-and-value pairs. The sequence is kept and re-encoded unchanged.
 */
package crypto;

import java.util.Enumeration;
import java.util.Vector;

public class IdentifyData extends ASN1Encodable {

    private final ASN1Sequence seq;

    public final AsnString realName;

    private AttributeTypeAndValue[] userInfos;

    public IdentifyData(ASN1Sequence seq) {
        this.seq = seq;
        realName = AsnString.getInstance(seq.getObjectAt(0));
        if (seq.size() > 1) {
            DerObject o = seq.getObjectAt(1).getDERObject();
            // The pairs may arrive as either a SET or a SEQUENCE; both are read in element order.
            Enumeration e = o instanceof ASN1Set ? ((ASN1Set) o).getObjects() : ASN1Sequence.getInstance(o).getObjects();
            Vector v = new Vector();
            while (e.hasMoreElements())
                v.addElement(AttributeTypeAndValue.getInstance(e.nextElement()));
            userInfos = (AttributeTypeAndValue[]) v.toArray(new AttributeTypeAndValue[0]);
        }
    }

    public static IdentifyData getInstance(Object obj) {
        if (obj == null || obj instanceof IdentifyData)
            return (IdentifyData) obj;
        return new IdentifyData(ASN1Sequence.getInstance(obj));
    }

    /**
     * Returns null when the sequence had one element. Otherwise it returns the stored array
     * itself, so changes a caller makes to it show through.
     */
    public AttributeTypeAndValue[] getUserInfos() {
        return userInfos;
    }

    @Override
    public DerObject toASN1Object() {
        return seq;
    }
}
