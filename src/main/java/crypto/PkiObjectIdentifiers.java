/*
 * Exposes CMP object identifiers under other names; each constant is the same instance as its
 * CmpObjectIdentifiers source, so == comparisons between them hold.
 */
package crypto;

public final class PkiObjectIdentifiers {

    public static final ASN1ObjectIdentifier GENM_INFO_TYPE = CmpObjectIdentifiers.GENM_INFO_TYPE;

    public static final ASN1ObjectIdentifier MEDIA_INFO = CmpObjectIdentifiers.REG_INFO_ALG_ID;

    public static final ASN1ObjectIdentifier OLD_CERT_ID = CmpObjectIdentifiers.OLD_CERT_ID;

    public static final ASN1ObjectIdentifier R_VALUE_INFO = CmpObjectIdentifiers.REG_INFO_SIGNATURE;

    private PkiObjectIdentifiers() {
    }
}
