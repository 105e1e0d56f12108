/*
 * Object identifiers for DES-CBC and SHA-1, each also exposed under alias names.
 */
package crypto;

public final class DesOids {

    public static final ASN1ObjectIdentifier desCbc = new ASN1ObjectIdentifier("1.3.14.3.2.7");

    /**
     * The aliases refer to the same instance, so a reference comparison also matches.
     */
    public static final ASN1ObjectIdentifier cbc = desCbc;

    public static final ASN1ObjectIdentifier CBC = desCbc;

    public static final ASN1ObjectIdentifier sha1 = new ASN1ObjectIdentifier("1.3.14.3.2.26");

    public static final ASN1ObjectIdentifier idSha1 = sha1;

    public static final ASN1ObjectIdentifier idSHA1 = sha1;

    public static final ASN1ObjectIdentifier id_sha1 = sha1;

    private DesOids() {
    }
}
