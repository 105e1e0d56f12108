/*
 * An X.500 distinguished name held as a sequence of name components. It is built either from an
 * encoded sequence, whose components are each decoded once as a check, or from a comma-separated
 * string whose keywords DnUtil maps to attribute types. toString formats the name back through
 * DnUtil, most specific component first.
 */
package crypto;

import java.util.ArrayList;
import java.util.List;

public class DistinguishedName extends ASN1Encodable {

    private final ASN1Sequence seq;

    public DistinguishedName(ASN1Sequence seq) {
        this.seq = seq;
        // Each component is decoded and its pairs read only so malformed input fails here; the
        // results are discarded.
        for (int i = 0; i != seq.size(); i++)
            NameComponent.getInstance(seq.getObjectAt(i)).getTypesAndValues();
    }

    /**
     * dn is "CN=..., O=..., C=..."; order 0 encodes its last component first (the string names the most
     * specific component first), any other value encodes the components in the order written.
     */
    public DistinguishedName(String dn, byte order) {
        List<NameComponent> rdns = new ArrayList<>();
        // Splits on commas that are not preceded by a backslash, so "O=A\, B" stays one component.
        for (String part : dn.split("(?<!\\\\),")) {
            // Empty parts, such as those from a trailing comma, are skipped.
            if (part.trim().isEmpty())
                continue;
            // Only the first '=' splits the part, so values may contain '='.
            int eq = part.indexOf('=');
            if (eq < 0)
                throw new IllegalArgumentException("badly formatted directory string: " + dn);
            ASN1ObjectIdentifier type = DnUtil.typeOf(part.substring(0, eq).trim());
            // Escaped commas in the value are turned back into plain commas.
            String value = part.substring(eq + 1).trim().replace("\\,", ",");
            Asn1Object v;
            // Country uses PrintableString, email and domain component use IA5String, and every
            // other type uses UTF8String.
            if (type.equals(X500AttributeOids.COUNTRY))
                v = new DerPrintableString(value);
            else if (type.equals(X500AttributeOids.EMAIL) || type.equals(X500AttributeOids.DOMAIN_COMPONENT))
                v = new DerIa5String(value);
            else
                v = new DerUtf8String(value);
            NameComponent rdn = new NameComponent(new AttributeTypeAndValue(type, v));
            // Order 0 prepends each component: "CN=a, C=b" encodes as C, then CN.
            if (order == 0)
                rdns.add(0, rdn);
            else
                rdns.add(rdn);
        }
        ASN1EncodableVector vec = new ASN1EncodableVector();
        for (NameComponent rdn : rdns)
            vec.add(rdn);
        this.seq = new DerSequence(vec);
    }

    public static DistinguishedName getInstance(Object obj) {
        if (obj == null || obj instanceof DistinguishedName)
            return (DistinguishedName) obj;
        return new DistinguishedName(ASN1Sequence.getInstance(obj));
    }

    public static DistinguishedName getInstance(TaggedChoice obj, boolean explicit) {
        return getInstance(ASN1Sequence.getInstance(obj, true));
    }

    public NameComponent[] getRdns() {
        // Components are decoded again from the stored sequence on every call.
        NameComponent[] rdns = new NameComponent[seq.size()];
        for (int i = 0; i != rdns.length; i++)
            rdns[i] = NameComponent.getInstance(seq.getObjectAt(i));
        return rdns;
    }

    public NameComponent[] getComponents() {
        return getRdns();
    }

    public NameComponent[] components() {
        return getRdns();
    }

    @Override
    public DerObject toASN1Object() {
        return seq;
    }

    @Override
    public String toString() {
        return DnUtil.format(getRdns());
    }
}
