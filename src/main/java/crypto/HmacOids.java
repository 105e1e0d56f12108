/*
 * Constants for two HMAC algorithm identifiers; the private constructor prevents instances.
 */
package crypto;

public final class HmacOids {

    public static final ASN1ObjectIdentifier hmacMd5 = new ASN1ObjectIdentifier("1.3.6.1.5.5.8.1.1");

    public static final ASN1ObjectIdentifier hmacSha1 = new ASN1ObjectIdentifier("1.3.6.1.5.5.8.1.2");

    private HmacOids() {
    }
}
