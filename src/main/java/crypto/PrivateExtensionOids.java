/*
 * Holds fixed certificate-extension object identifiers as shared constants; the private
 * constructor blocks instantiation.
 */
package crypto;

public final class PrivateExtensionOids {

    public static final ASN1ObjectIdentifier NETSCAPE_CERT_TYPE = new ASN1ObjectIdentifier("2.16.840.1.113730.1.1");

    public static final ASN1ObjectIdentifier NETSCAPE_REVOCATION_URL = new ASN1ObjectIdentifier("2.16.840.1.113730.1.3");

    public static final ASN1ObjectIdentifier VERISIGN_CZAG_EXTENSION = new ASN1ObjectIdentifier("2.16.840.1.113733.1.6.3");

    private PrivateExtensionOids() {
    }
}
