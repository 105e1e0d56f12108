/*
 * Keeps extensions in a hashtable keyed by OID, while the vector entries holds the OIDs in the
 * order they were read. Parsing fills both from a sequence of extension sequences. toASN1Object
 * walks entries and looks each OID up in the table, so every OID in entries needs a table entry.
 */
package crypto;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ExtensionTable extends ASN1Encodable {

    public final Vector entries = new Vector();

    private final Hashtable table = new Hashtable();

    public ExtensionTable() {
    }

    public ExtensionTable(ASN1Sequence seq) {
        for (Enumeration e = seq.getObjects(); e.hasMoreElements(); ) {
            ASN1Sequence ext = ASN1Sequence.getInstance(e.nextElement());
            ASN1ObjectIdentifier oid = ASN1ObjectIdentifier.getInstance(ext.getObjectAt(0));
            // The flag is read only when three elements are present, so a two-element extension is
            // non-critical. The value is always the last element.
            boolean critical = ext.size() == 3 && DerBoolean.getInstance(ext.getObjectAt(1)).isTrue();
            DerOctetString value = DerOctetString.getInstance(ext.getObjectAt(ext.size() - 1));
            // A repeated OID makes the constructor fail, so no table holding a duplicate is ever
            // returned.
            if (table.put(oid, new Extension(critical, value)) != null)
                throw new IllegalArgumentException("repeated extension found: " + oid);
            entries.addElement(oid);
        }
    }

    public static ExtensionTable getInstance(Object obj) {
        if (obj == null || obj instanceof ExtensionTable)
            return (ExtensionTable) obj;
        return new ExtensionTable(ASN1Sequence.getInstance(obj));
    }

    /**
     * Unwraps a tagged sequence, explicitly or implicitly as the flag says, then parses it as
     * above.
     */
    public static ExtensionTable getInstance(TaggedChoice obj, boolean explicit) {
        return getInstance(ASN1Sequence.getInstance(obj, explicit));
    }

    public Extension getExtension(ASN1ObjectIdentifier oid) {
        return (Extension) table.get(oid);
    }

    @Override
    public DerObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (Enumeration e = entries.elements(); e.hasMoreElements(); ) {
            ASN1ObjectIdentifier oid = (ASN1ObjectIdentifier) e.nextElement();
            Extension ext = (Extension) table.get(oid);
            ASN1EncodableVector ev = new ASN1EncodableVector();
            ev.add(oid);
            // Non-critical extensions omit the boolean, matching the parse rule that a missing
            // flag means false.
            if (ext.critical)
                ev.add(DerBoolean.TRUE);
            ev.add(ext.value);
            v.add(new DerSequence(ev));
        }
        return new DerSequence(v);
    }
}
