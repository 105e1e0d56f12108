/*
 * OIDs for distinguished-name attributes, with parallel short names.
 */
package crypto;

public final class X500AttributeOids {

    public static final ASN1ObjectIdentifier COMMON_NAME = new ASN1ObjectIdentifier("2.5.4.3");

    public static final ASN1ObjectIdentifier SERIAL_NUMBER = new ASN1ObjectIdentifier("2.5.4.5");

    public static final ASN1ObjectIdentifier COUNTRY = new ASN1ObjectIdentifier("2.5.4.6");

    public static final ASN1ObjectIdentifier LOCALITY = new ASN1ObjectIdentifier("2.5.4.7");

    public static final ASN1ObjectIdentifier STATE = new ASN1ObjectIdentifier("2.5.4.8");

    public static final ASN1ObjectIdentifier ORGANIZATION = new ASN1ObjectIdentifier("2.5.4.10");

    public static final ASN1ObjectIdentifier ORG_UNIT = new ASN1ObjectIdentifier("2.5.4.11");

    public static final ASN1ObjectIdentifier EMAIL = new ASN1ObjectIdentifier("1.2.840.113549.1.9.1");

    public static final ASN1ObjectIdentifier DOMAIN_COMPONENT = new ASN1ObjectIdentifier("0.9.2342.19200300.100.1.25");

    /**
     * Parallel to NAMES: an OID and the name at the same index go together, such as COUNTRY at
     * index 2 with "C". Both arrays must change together.
     */
    static final ASN1ObjectIdentifier[] TYPES = { COMMON_NAME, SERIAL_NUMBER, COUNTRY, LOCALITY, STATE, ORGANIZATION, ORG_UNIT, EMAIL, DOMAIN_COMPONENT };

    static final String[] NAMES = { "CN", "SERIALNUMBER", "C", "L", "ST", "O", "OU", "EMAILADDRESS", "DC" };

    /**
     * Constants only; never instantiated.
     */
    private X500AttributeOids() {
    }
}
