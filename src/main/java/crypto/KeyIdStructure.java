/*
 * Holds a key identifier taken from an octet string. keyBytes and keyIdentifier are the same
 * array, and encoding wraps that array back in an octet string.
 */
package crypto;

public class KeyIdStructure extends ASN1Encodable {

    public final byte[] keyBytes;

    public final byte[] keyIdentifier;

    public KeyIdStructure(DerOctetString keyId) {
        this.keyBytes = keyId.getOctets();
        this.keyIdentifier = keyBytes;
    }

    /**
     * null gives null and an existing instance is returned unchanged; anything else must convert
     * to an octet string.
     */
    public static KeyIdStructure getInstance(Object obj) {
        if (obj == null || obj instanceof KeyIdStructure)
            return (KeyIdStructure) obj;
        return new KeyIdStructure(DerOctetString.getInstance(obj));
    }

    @Override
    public DerObject toASN1Object() {
        return new DerOctetString(keyBytes);
    }
}
