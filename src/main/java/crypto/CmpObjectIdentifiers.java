/*
 * Holds ASN1ObjectIdentifier constants, each built once when the class loads. Code can then
 * recognise or emit these identifiers by name instead of by dotted string.
 */
package crypto;

public final class CmpObjectIdentifiers {

    public static final ASN1ObjectIdentifier PASSWORD_BASED_MAC = new ASN1ObjectIdentifier("1.2.840.113533.7.66.13");

    public static final ASN1ObjectIdentifier GENM_INFO_TYPE = new ASN1ObjectIdentifier("1.3.6.1.5.5.7.4");

    public static final ASN1ObjectIdentifier REG_INFO_ALG_ID = new ASN1ObjectIdentifier("1.3.6.1.5.5.7.5.1");

    public static final ASN1ObjectIdentifier REG_INFO_SIGNATURE = new ASN1ObjectIdentifier("1.3.6.1.5.5.7.5.2");

    public static final ASN1ObjectIdentifier OLD_CERT_ID = new ASN1ObjectIdentifier("1.3.6.1.5.5.7.5.1.5");

    public static final ASN1ObjectIdentifier ENCRYPTED_VID = new ASN1ObjectIdentifier("1.2.410.200004.10.1.1.2");

    /**
     * Private, because the class only holds constants.
     */
    private CmpObjectIdentifiers() {
    }
}
