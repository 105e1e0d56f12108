/*
 * Renders an ASN.1 structure as an indented text tree. The private dump recurses through
 * sequences, sets and tagged objects, adding four spaces per level. It prints octet strings in hex
 * and uses toString for any other object.
 */
package crypto;

import java.util.Enumeration;

public final class DerDump {

    private DerDump() {
    }

    public static String dump(Object obj) {
        StringBuilder sb = new StringBuilder();
        // The argument must implement Asn1Convertible, otherwise the cast throws
        // ClassCastException.
        dump("", ((Asn1Convertible) obj).getDERObject(), sb);
        return sb.toString();
    }

    private static void dump(String indent, DerObject o, StringBuilder sb) {
        Enumeration e = null;
        if (o instanceof ASN1Sequence) {
            sb.append(indent).append("Sequence\n");
            e = ((ASN1Sequence) o).getObjects();
        }
        else if (o instanceof ASN1Set) {
            sb.append(indent).append("Set\n");
            e = ((ASN1Set) o).getObjects();
        }
        else if (o instanceof TaggedChoice) {
            sb.append(indent).append("Tagged [").append(((TaggedChoice) o).tagNo).append("]\n");
            dump(indent + "    ", ((TaggedChoice) o).getObject(), sb);
        }
        else if (o instanceof DerOctetString) {
            sb.append(indent).append("OctetString ").append(HexCodec.toHex(((DerOctetString) o).getOctets())).append('\n');
        }
        else {
            sb.append(indent).append(o).append('\n');
        }
        // Children of sequences and sets are printed by this loop after their label. Tagged
        // objects already recursed above, so e stays null for them and for leaves.
        while (e != null && e.hasMoreElements())
            dump(indent + "    ", ((Asn1Convertible) e.nextElement()).getDERObject(), sb);
    }
}
