/*
 * Gives CMP identifiers the names used here. Each field is the same instance as its
 * CmpObjectIdentifiers source, so CA_CERTS is OidConstants.infoTypeOid and REG_INFO is
 * OidConstants.regInfoOid.
 */
package crypto;

public final class Oids {

    public static final ASN1ObjectIdentifier CA_CERTS = CmpObjectIdentifiers.GENM_INFO_TYPE;

    public static final ASN1ObjectIdentifier PASSWORD_BASED_MAC = CmpObjectIdentifiers.PASSWORD_BASED_MAC;

    public static final ASN1ObjectIdentifier OLD_CERT_ID = CmpObjectIdentifiers.OLD_CERT_ID;

    public static final ASN1ObjectIdentifier MEDIA_TYPE = CmpObjectIdentifiers.REG_INFO_ALG_ID;

    public static final ASN1ObjectIdentifier REG_INFO = CmpObjectIdentifiers.REG_INFO_SIGNATURE;

    private Oids() {
    }
}
