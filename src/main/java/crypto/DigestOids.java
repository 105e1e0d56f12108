/*
 * Object identifiers under a single arc: one for AES-128-CBC and four for SHA-2 digests.
 */
package crypto;

public final class DigestOids {

    public static final ASN1ObjectIdentifier id_aes128_CBC = new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.2");

    public static final ASN1ObjectIdentifier id_sha256 = new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.1");

    public static final ASN1ObjectIdentifier id_sha384 = new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.2");

    public static final ASN1ObjectIdentifier id_sha512 = new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.3");

    /**
     * SHA-224 takes arc 4, after SHA-512's 3, so the numbering does not follow digest size.
     */
    public static final ASN1ObjectIdentifier id_sha224 = new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.4");

    private DigestOids() {
    }
}
