/*
 * Base for ASN.1 values that are read back from bytes or a stream and compared by content. Both
 * getInstance methods pass the input to Asn1InputStream and turn a result of the wrong type into
 * an IOException. Subclasses supply encoding, hashing and asn1Equals, which equals relies on.
 */
package crypto;

import java.io.IOException;
import java.io.InputStream;

public abstract class Asn1Object extends DerObject {

    public static Asn1Object getInstance(byte data[])
            throws IOException {
        Asn1InputStream as = new Asn1InputStream(data);

        try {
            return (Asn1Object) as.readObject();
        }
        catch (ClassCastException e) {
            throw new IOException("cannot recognise object in stream");
        }
    }
    public static Asn1Object getInstance(InputStream in) throws IOException {
        Asn1InputStream as = new Asn1InputStream(in);
        try {
            return (Asn1Object) as.readObject();
        }
        catch (ClassCastException e) {
            throw new IOException("cannot recognise object in stream");
        }
    }

    @Override
    abstract void encode(Asn1OutputStream asn1outputstream) throws IOException;

    @Override
    public abstract int hashCode();

    abstract boolean asn1Equals(DerObject derobject);

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        // Any Asn1Convertible is compared through its DER form, so objects of different classes
        // can still be equal.
        if ((o instanceof Asn1Convertible) && asn1Equals(((Asn1Convertible) o).getDERObject()))
            return true;
        else
            return false;
    }
}
