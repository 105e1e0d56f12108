/*
 * Holds one extension's criticality flag and its raw octet-string value, plus object-identifier
 * constants for common extensions. parseValue decodes the octets into an ASN.1 object on demand,
 * and getParsedValue and getValue are aliases for it. The extension's own OID is not stored here;
 * ExtensionTable keys extensions by it.
 */
package crypto;

import java.io.IOException;

public class Extension {

    public static final ASN1ObjectIdentifier SUBJECT_KEY_ID = new ASN1ObjectIdentifier("2.5.29.14");
    public static final ASN1ObjectIdentifier KEY_USAGE = new ASN1ObjectIdentifier("2.5.29.15");
    public static final ASN1ObjectIdentifier SUBJECT_ALT_NAME = new ASN1ObjectIdentifier("2.5.29.17");
    public static final ASN1ObjectIdentifier ISSUER_ALT_NAME = new ASN1ObjectIdentifier("2.5.29.18");
    public static final ASN1ObjectIdentifier BASIC_CONSTRAINTS = new ASN1ObjectIdentifier("2.5.29.19");
    public static final ASN1ObjectIdentifier NAME_CONSTRAINTS = new ASN1ObjectIdentifier("2.5.29.30");
    public static final ASN1ObjectIdentifier CRL_DISTRIBUTION_POINTS = new ASN1ObjectIdentifier("2.5.29.31");
    public static final ASN1ObjectIdentifier CERTIFICATE_POLICIES = new ASN1ObjectIdentifier("2.5.29.32");
    public static final ASN1ObjectIdentifier POLICY_MAPPINGS = new ASN1ObjectIdentifier("2.5.29.33");
    public static final ASN1ObjectIdentifier AUTHORITY_KEY_ID = new ASN1ObjectIdentifier("2.5.29.35");
    public static final ASN1ObjectIdentifier POLICY_CONSTRAINTS = new ASN1ObjectIdentifier("2.5.29.36");
    public static final ASN1ObjectIdentifier EXTENDED_KEY_USAGE = new ASN1ObjectIdentifier("2.5.29.37");
    /**
     * Same object as EXTENDED_KEY_USAGE, so either name compares equal and hashes alike.
     */
    public static final ASN1ObjectIdentifier EXT_KEY_USAGE = EXTENDED_KEY_USAGE;
    public static final ASN1ObjectIdentifier AUTHORITY_INFO_ACCESS = new ASN1ObjectIdentifier("1.3.6.1.5.5.7.1.1");

    public boolean critical;

    public DerOctetString value;

    public Extension(boolean critical, DerOctetString value) {
        this.critical = critical;
        this.value = value;
    }

    /**
     * A parse failure comes out as an IllegalArgumentException carrying the IOException text, so
     * callers need not handle a checked exception.
     */
    public static Asn1Object parseValue(Extension ext) {
        try {
            return Asn1Object.getInstance(ext.value.getOctets());
        }
        catch (IOException e) {
            throw new IllegalArgumentException("can't convert extension: " + e);
        }
    }

    public static Asn1Object getParsedValue(Extension ext) {
        return parseValue(ext);
    }

    public static Asn1Object getValue(Extension ext) {
        return parseValue(ext);
    }

    @Override
    public int hashCode() {
        // Complementing the hash for non-critical extensions separates equal values by flag: a
        // value hash of 5 gives 5 when critical and -6 when not.
        return critical ? value.hashCode() : ~value.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Extension && ((Extension) o).critical == critical && ((Extension) o).value.equals(value);
    }
}
