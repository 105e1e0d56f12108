package crypto;

/**
 * The KeyUsage object.
 * <pre>
 *     KeyUsage ::= BIT STRING {
 *          digitalSignature        (0),
 *          nonRepudiation          (1),
 *          keyEncipherment         (2),
 *          dataEncipherment        (3),
 *          keyAgreement            (4),
 *          keyCertSign             (5),
 *          cRLSign                 (6),
 *          encipherOnly            (7),
 *          decipherOnly            (8) }
 * </pre>
 */
public final class KeyUsage extends ASN1BitString {

    /**
     * 한글 : 전자서명 기능
     */
    public static final int digitalSignature = (1 << 7);

    /**
     * 한글 : 부인방지 기능
     */
    public static final int nonRepudiation = (1 << 6);

    /**
     * 한글 : 키 암호화
     */
    public static final int keyEncipherment = (1 << 5);

    /**
     * 한글 : 데이터 암호화
     */
    public static final int dataEncipherment = (1 << 4);

    /**
     * 한글 : 키 합의용
     */
    public static final int keyAgreement = (1 << 3);

    /**
     * 한글 : 인증서 서명용
     */
    public static final int keyCertSign = (1 << 2);

    /**
     * 한글 : CRL 서명용
     */
    public static final int cRLSign = (1 << 1);

    /**
     * 한글 : Encipher Only
     */
    public static final int encipherOnly = (1 << 0);

    /**
     * 한글 : Decipher Only
     */
    public static final int decipherOnly = (1 << 15);

    /**
     * Create KeyUsage object.
     * @param _usage KeyUsage object.
     * @return ASN1BitString
     */
    private static ASN1BitString toKeyUsage(final Object _usage) {
        // An existing KeyUsage is returned as it is, not rebuilt. The constants above place ASN.1
        // bit 0 in the top bit of the first byte, so digitalSignature is 0x80 and encipherOnly is
        // 0x01. decipherOnly, at 1 << 15, is the top bit of the second byte.
        if (_usage instanceof KeyUsage) {
            return (KeyUsage) _usage;
        } else if (_usage instanceof Extension) {
            // An Extension value is unwrapped first and then treated like any other bit-string
            // source.
            return new KeyUsage(ASN1BitString.getInstance(Extension.getValue((Extension) _usage)));
        } else {
            return new KeyUsage(ASN1BitString.getInstance(_usage));
        }
    }

    /**
     * Constructor KeyUsage object.
     * @param _usage usage bits.
     */
    private KeyUsage(int _usage) {
        // _usage is a mask built by OR-ing the constants above.
        super(toBytes(_usage), padBitsOf(_usage));
    }

    /**
     * Constructor KeyUsage object.
     * @param _usage KeyUsage object.
     */
    public KeyUsage(final ASN1BitString _usage) {
        // Takes over the data bytes and the pad-bit count of _usage, which must not be null.
        super(_usage.data, _usage.getPadBits());
    }

    /**
     * Generate String.
     * @return String
     */
    @Override
    public final String toString() {
        // A one-byte value prints as that byte, so keyCertSign|cRLSign prints "KeyUsage: 0x6",
        // with no leading zero.
        if (data.length == 1) {
            return ((new StringBuilder("KeyUsage: 0x")).
                append(java.lang.Integer.toHexString(data[0] & 0xff))).toString();
        }

        // The second byte goes into the high position, matching the layout of decipherOnly. For
        // example, digitalSignature|decipherOnly has the bytes {0x80, 0x80} and prints "KeyUsage:
        // 0x8080".
        return ((new StringBuilder("KeyUsage: 0x")).
            append(java.lang.Integer.
            toHexString(((data[1] & 0xff) << 8) | (data[0] & 0xff)))).toString();
    }
}
