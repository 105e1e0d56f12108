/*
 * Copies a bit string's bytes and pad bits, and prints its integer value in hexadecimal after a
 * fixed label.
 */
package crypto;

public class NetscapeCertType extends ASN1BitString {

    public NetscapeCertType(ASN1BitString bits) {
        super(bits.getBytes(), bits.getPadBits());
    }

    @Override
    public String toString() {
        return "NetscapeCertType: 0x" + Integer.toHexString(intValue());
    }
}
