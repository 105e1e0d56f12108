/*
 * Abstract base for ASN.1 SET values, storing convertible elements in a list that subclasses fill
 * through addObject and may reorder with sort. Conversion from tagged objects also accepts
 * implicitly tagged content that was read as a sequence, copying its elements into a DerSet.
 * Encoding writes the elements in their current stored order under a constructed SET tag.
 */
package crypto;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public abstract class ASN1Set extends Asn1Object {

    private final Vector set = new Vector();

    public static ASN1Set getInstance(Object obj) {
        if (obj == null || obj instanceof ASN1Set)
            return (ASN1Set) obj;
        if (obj instanceof Asn1Convertible && ((Asn1Convertible) obj).getDERObject() instanceof ASN1Set)
            return (ASN1Set) ((Asn1Convertible) obj).getDERObject();
        throw new IllegalArgumentException("unknown object in getInstance: " + obj.getClass().getName());
    }

    public static ASN1Set getInstance(TaggedChoice obj, boolean explicit) {
        if (explicit) {
            if (!obj.isExplicit())
                throw new IllegalArgumentException("object implicit - explicit expected.");
            return getInstance(obj.getObject());
        }
        if (obj.isExplicit())
            return new DerSet(obj.getObject());
        if (obj.getObject() instanceof ASN1Set)
            return (ASN1Set) obj.getObject();
        // Asn1InputStream wraps tagged contents of other than one element in a DerSequence, so a
        // SET under an implicit tag arrives in that form and is copied element by element.
        if (obj.getObject() instanceof ASN1Sequence) {
            ASN1EncodableVector v = new ASN1EncodableVector();
            for (Enumeration e = ((ASN1Sequence) obj.getObject()).getObjects(); e.hasMoreElements(); )
                v.add((Asn1Convertible) e.nextElement());
            return new DerSet(v, false);
        }
        throw new IllegalArgumentException("unknown object in getInstance: " + obj.getClass().getName());
    }

    public Enumeration getObjects() {
        return set.elements();
    }

    public Enumeration elements() {
        return getObjects();
    }

    public Asn1Convertible getObjectAt(int index) {
        return (Asn1Convertible) set.elementAt(index);
    }

    public int size() {
        return set.size();
    }

    protected void addObject(Asn1Convertible obj) {
        set.addElement(obj);
    }

    /**
     * Insertion sort by DER encoding; each encoding is computed once and swapped together with its
     * element, so enc[i] always describes element i. An element whose encoding fails stops the
     * sort with an IOException.
     */
    protected void sort() throws IOException {
        int n = set.size();
        byte[][] enc = new byte[n][];
        for (int i = 0; i < n; i++)
            enc[i] = ((Asn1Convertible) set.elementAt(i)).getDERObject().getEncoded();
        for (int i = 1; i < n; i++) {
            for (int j = i; j > 0 && compare(enc[j - 1], enc[j]) > 0; j--) {
                byte[] t = enc[j];
                enc[j] = enc[j - 1];
                enc[j - 1] = t;
                Object o = set.elementAt(j);
                set.setElementAt(set.elementAt(j - 1), j);
                set.setElementAt(o, j - 1);
            }
        }
    }

    private static int compare(byte[] a, byte[] b) {
        // Compares bytes as unsigned, so 0x80 sorts after 0x7F; when one array is a prefix of the
        // other, the shorter sorts first.
        for (int i = 0; i < a.length && i < b.length; i++) {
            if (a[i] != b[i])
                return (a[i] & 0xff) - (b[i] & 0xff);
        }
        return a.length - b.length;
    }

    @Override
    void encode(Asn1OutputStream out) throws IOException {
        out.writeEncoded(CONSTRUCTED, SET, Asn1OutputStream.encodeAll(getObjects()));
    }

    @Override
    public int hashCode() {
        int hash = size();
        // Summing makes the hash independent of element order.
        for (Enumeration e = getObjects(); e.hasMoreElements(); )
            hash += ((Asn1Convertible) e.nextElement()).getDERObject().hashCode();
        return hash;
    }

    @Override
    boolean asn1Equals(DerObject o) {
        if (!(o instanceof ASN1Set) || ((ASN1Set) o).size() != size())
            return false;
        // Elements are compared in stored order, so equality, unlike the hash, depends on order.
        return ASN1Sequence.elementsEqual(getObjects(), ((ASN1Set) o).getObjects());
    }

    @Override
    public String toString() {
        return set.toString();
    }
}
