/*
 * Base class for objects that turn into a DerObject through toASN1Object. getEncoded serialises
 * that object with Asn1OutputStream, and hashCode and equals delegate to it, so two encodables
 * compare by their ASN.1 value.
 */
package crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class ASN1Encodable implements Asn1Convertible {

    public byte[] getEncoded() throws IOException {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        new Asn1OutputStream(bOut).writeObject(this);
        return bOut.toByteArray();
    }

    public byte[] getDEREncoded() {
        try {
            return getEncoded();
        }
        catch (IOException e) {
            // An IOException during encoding yields null here instead of propagating.
            return null;
        }
    }

    @Override
    public DerObject getDERObject() {
        return toASN1Object();
    }

    public abstract DerObject toASN1Object();

    @Override
    public int hashCode() {
        return toASN1Object().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Asn1Convertible))
            return false;
        return toASN1Object().equals(((Asn1Convertible) o).getDERObject());
    }
}
