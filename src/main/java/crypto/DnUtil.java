/*
 * Maps between distinguished-name keywords and attribute types, and turns name components into
 * text. Keywords are looked up in X500AttributeOids' parallel NAMES and TYPES arrays, with dotted
 * OIDs as the fallback. Each value prints as its string or as '#' plus hex DER, with commas
 * escaped. format and formatReverse differ only in the order of components.
 */
package crypto;

public final class DnUtil {

    private DnUtil() {
    }

    static ASN1ObjectIdentifier typeOf(String keyword) {
        // "E" is accepted as an extra alias for email before the table lookup.
        if (keyword.equalsIgnoreCase("E"))
            return X500AttributeOids.EMAIL;
        for (int i = 0; i != X500AttributeOids.NAMES.length; i++)
            if (X500AttributeOids.NAMES[i].equalsIgnoreCase(keyword))
                return X500AttributeOids.TYPES[i];
        return new ASN1ObjectIdentifier(keyword.toUpperCase().startsWith("OID.") ? keyword.substring(4) : keyword);
    }

    private static String keywordOf(ASN1ObjectIdentifier type) {
        for (int i = 0; i != X500AttributeOids.TYPES.length; i++)
            if (X500AttributeOids.TYPES[i].equals(type))
                return X500AttributeOids.NAMES[i];
        // Uses the same "OID." prefix that typeOf strips, so an unknown type printed here parses
        // back to itself.
        return "OID." + type.id;
    }

    private static String valueOf(Asn1Convertible value) {
        DerObject o = value.getDERObject();
        String s = o instanceof AsnString ? ((AsnString) o).getString() : "#" + HexCodec.toHex(o.getDEREncoded());
        // Escaping commas lets DistinguishedName's split keep the value whole.
        return s.replace(",", "\\,");
    }

    private static void append(StringBuilder sb, NameComponent rdn) {
        // Components are joined by ", ", and the pairs within one multi-valued component by " + ".
        if (sb.length() > 0)
            sb.append(", ");
        AttributeTypeAndValue[] atvs = rdn.getTypesAndValues();
        for (int i = 0; i != atvs.length; i++) {
            if (i > 0)
                sb.append(" + ");
            sb.append(keywordOf(atvs[i].type)).append('=').append(valueOf(atvs[i].value));
        }
    }

    /** The components most specific first (the last encoded first), as X509Certificate.getIssuerDN() names them. */
    public static String format(NameComponent[] rdns) {
        StringBuilder sb = new StringBuilder();
        // The last encoded component comes first: encoded [C, O, CN] gives "CN=..., O=..., C=...".
        for (int i = rdns.length - 1; i >= 0; i--)
            append(sb, rdns[i]);
        return sb.toString();
    }

    public static String formatNameComponents(NameComponent[] rdns) {
        return format(rdns);
    }

    public static String toDnString(NameComponent[] rdns) {
        return format(rdns);
    }

    /** The components in their encoded order. */
    public static String formatReverse(NameComponent[] rdns) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i != rdns.length; i++)
            append(sb, rdns[i]);
        return sb.toString();
    }

    /**
     * Returns the first matching value, scanning in encoded order and printed as valueOf prints
     * it, or null if none matches.
     */
    public static String getAttribute(NameComponent[] rdns, String keyword) {
        ASN1ObjectIdentifier type = typeOf(keyword);
        for (int i = 0; i != rdns.length; i++) {
            AttributeTypeAndValue[] atvs = rdns[i].getTypesAndValues();
            for (int j = 0; j != atvs.length; j++)
                if (atvs[j].type.equals(type))
                    return valueOf(atvs[j].value);
        }
        return null;
    }
}
