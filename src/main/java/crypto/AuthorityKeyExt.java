package crypto;

public class AuthorityKeyExt extends ASN1BitString {

    public AuthorityKeyExt(ASN1BitString bits) {
        super(bits.getBytes(), bits.getPadBits());
    }

    @Override
    public String toString() {
        return "NetscapeCertType: 0x" + Integer.toHexString(intValue());
    }
}
