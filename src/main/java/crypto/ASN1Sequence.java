/*
 * Abstract base for ASN.1 SEQUENCE values, holding an ordered list of convertible elements that
 * subclasses fill through addObject. The getInstance overloads turn parsed objects, streams, byte
 * arrays, extensions and tagged objects into a sequence, parsing raw input through
 * Asn1InputStream. Encoding concatenates each element's DER encoding in stored order under a
 * constructed SEQUENCE tag, and hashing and equality are order-sensitive too.
 */
package crypto;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public abstract class ASN1Sequence extends Asn1Object {

    private final Vector seq = new Vector();

    /**
     * A null argument is returned as null rather than rejected.
     */
    public static ASN1Sequence getInstance(Object obj) {
        if (obj == null || obj instanceof ASN1Sequence)
            return (ASN1Sequence) obj;
        if (obj instanceof Asn1Convertible && ((Asn1Convertible) obj).getDERObject() instanceof ASN1Sequence)
            return (ASN1Sequence) ((Asn1Convertible) obj).getDERObject();
        if (obj instanceof InputStream)
            return getInstance((InputStream) obj);
        if (obj instanceof Extension)
            return getInstance(Extension.parseValue((Extension) obj));
        if (obj instanceof byte[]) {
            try {
                return fromByteArray((byte[]) obj);
            }
            catch (IOException e) {
                throw new IllegalArgumentException("failed to construct sequence from byte[]: " + e.getMessage());
            }
        }
        throw new IllegalArgumentException("unknown object in getInstance: " + obj.getClass().getName());
    }

    public static ASN1Sequence getInstance(TaggedChoice obj, boolean explicit) {
        if (explicit) {
            if (!obj.isExplicit())
                throw new IllegalArgumentException("object implicit - explicit expected.");
            return getInstance(obj.getObject());
        }
        // Asn1InputStream reads any one-element tagged content as explicit, so this may really be
        // an implicitly tagged one-element sequence; its single object is wrapped back into a
        // sequence.
        if (obj.isExplicit())
            return new DerSequence(obj.getObject());
        if (obj.getObject() instanceof ASN1Sequence)
            return (ASN1Sequence) obj.getObject();
        throw new IllegalArgumentException("unknown object in getInstance: " + obj.getClass().getName());
    }

    public static ASN1Sequence getInstance(InputStream in) {
        try {
            // An empty stream makes readObject return null, so this then returns null.
            return getInstance(new Asn1InputStream(in).readObject());
        }
        catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public static ASN1Sequence getInstance(byte[] data) throws IOException {
        return fromByteArray(data);
    }

    public static ASN1Sequence fromByteArray(byte[] data) throws IOException {
        return getInstance(new Asn1InputStream(data).readObject());
    }

    public Enumeration getObjects() {
        return seq.elements();
    }

    public Asn1Convertible getObjectAt(int index) {
        // Throws ArrayIndexOutOfBoundsException for an index outside 0 to size()-1.
        return (Asn1Convertible) seq.elementAt(index);
    }

    public int size() {
        return seq.size();
    }

    public int getSize() {
        return seq.size();
    }

    protected void addObject(Asn1Convertible obj) {
        seq.addElement(obj);
    }

    @Override
    void encode(Asn1OutputStream out) throws IOException {
        out.writeEncoded(CONSTRUCTED, SEQUENCE, Asn1OutputStream.encodeAll(getObjects()));
    }

    @Override
    public int hashCode() {
        // Starts from the size and multiplies by 31 per element, so reordering the elements
        // changes the hash.
        int hash = size();
        for (Enumeration e = getObjects(); e.hasMoreElements(); )
            hash = hash * 31 + ((Asn1Convertible) e.nextElement()).getDERObject().hashCode();
        return hash;
    }

    @Override
    boolean asn1Equals(DerObject o) {
        if (!(o instanceof ASN1Sequence) || ((ASN1Sequence) o).size() != size())
            return false;
        return elementsEqual(getObjects(), ((ASN1Sequence) o).getObjects());
    }

    /**
     * Walks only a, so callers must first make sure b has at least as many elements, as both
     * asn1Equals methods do by comparing sizes.
     */
    static boolean elementsEqual(Enumeration a, Enumeration b) {
        while (a.hasMoreElements()) {
            DerObject o1 = ((Asn1Convertible) a.nextElement()).getDERObject();
            DerObject o2 = ((Asn1Convertible) b.nextElement()).getDERObject();
            if (!o1.equals(o2))
                return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return seq.toString();
    }
}
