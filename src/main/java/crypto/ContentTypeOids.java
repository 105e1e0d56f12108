/*
 * Holds content-type identifiers as shared constants, so parsers and encoders compare against one
 * instance each instead of re-creating them from strings.
 */
package crypto;

public final class ContentTypeOids {

    public static final ASN1ObjectIdentifier data = new ASN1ObjectIdentifier("1.2.840.113549.1.7.1");

    public static final ASN1ObjectIdentifier signedData = new ASN1ObjectIdentifier("1.2.840.113549.1.7.2");

    public static final ASN1ObjectIdentifier envelopedData = new ASN1ObjectIdentifier("1.2.840.113549.1.7.3");

    public static final ASN1ObjectIdentifier signedAndEnvelopedData = new ASN1ObjectIdentifier("1.2.840.113549.1.7.4");

    public static final ASN1ObjectIdentifier encryptedData = new ASN1ObjectIdentifier("1.2.840.113549.1.7.6");

    /**
     * Private, because the class only holds constants.
     */
    private ContentTypeOids() {
    }
}
