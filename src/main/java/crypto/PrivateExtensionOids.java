package crypto;

public final class PrivateExtensionOids {

    public static final ASN1ObjectIdentifier AUTHORITY_KEY_ID = new ASN1ObjectIdentifier("2.16.840.1.113730.1.1");

    public static final ASN1ObjectIdentifier CRL_DISTRIBUTION_POINTS = new ASN1ObjectIdentifier("2.16.840.1.113730.1.3");

    public static final ASN1ObjectIdentifier NAME_CONSTRAINTS = new ASN1ObjectIdentifier("2.16.840.1.113733.1.6.3");

    private PrivateExtensionOids() {
    }
}
