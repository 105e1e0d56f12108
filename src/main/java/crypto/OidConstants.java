/*
 * Gathers identifiers from CmpObjectIdentifiers, DigestOids, AlgorithmOids and HmacOids under one
 * class. Each field refers to its source constant rather than creating a new identifier, so a
 * reference comparison with the source holds.
 */
package crypto;

public final class OidConstants {

    public static final ASN1ObjectIdentifier pbmac1Oid = CmpObjectIdentifiers.PASSWORD_BASED_MAC;

    public static final ASN1ObjectIdentifier infoTypeOid = CmpObjectIdentifiers.GENM_INFO_TYPE;

    public static final ASN1ObjectIdentifier regCtrlOid = CmpObjectIdentifiers.REG_INFO_ALG_ID;

    public static final ASN1ObjectIdentifier regInfoOid = CmpObjectIdentifiers.REG_INFO_SIGNATURE;

    public static final ASN1ObjectIdentifier sha256Oid = DigestOids.id_sha256;

    public static final ASN1ObjectIdentifier hmacSha256Oid = AlgorithmOids.hmacWithSha256;

    public static final ASN1ObjectIdentifier hmacSha1Oid = HmacOids.hmacSha1;

    private OidConstants() {
    }
}
