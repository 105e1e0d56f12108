/*
 * Holds two shared access-method identifiers; the private constructor blocks instantiation.
 */
package crypto;

public final class AccessMethodOids {

    public static final ASN1ObjectIdentifier OCSP = new ASN1ObjectIdentifier("1.3.6.1.5.5.7.48.1");

    public static final ASN1ObjectIdentifier CA_ISSUERS = new ASN1ObjectIdentifier("1.3.6.1.5.5.7.48.2");

    private AccessMethodOids() {
    }
}
