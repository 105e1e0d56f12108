/*
 * Lets a value give its DER object form, which the getInstance methods and
 * Asn1OutputStream.writeObject rely on.
 */
package crypto;

public interface Asn1Convertible {

    DerObject getDERObject();
}
