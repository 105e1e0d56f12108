/*
 * Collects KCDSA and identify-data object identifiers. The first two are the same instances as in
 * CipherOids, and id_VID is one arc below id_kisa_identifyData.
 */
package crypto;

public final class KisaOids {

    public static final ASN1ObjectIdentifier kcdsa1 = CipherOids.kcdsa1;

    public static final ASN1ObjectIdentifier kcdsaWithHAS160 = CipherOids.kcdsaWithHAS160;

    public static final ASN1ObjectIdentifier id_kisa_identifyData = new ASN1ObjectIdentifier("1.2.410.200004.10.1.1");

    public static final ASN1ObjectIdentifier id_VID = new ASN1ObjectIdentifier("1.2.410.200004.10.1.1.1");

    private KisaOids() {
    }
}
