/*
 * Holds object identifier constants, each built once when the class loads, so callers compare
 * against shared instances. kcdsa1 and kcdsa256 are aliases for the same instances as kcdsa and
 * kcdsaWithSHA256. The private constructor keeps the class from being instantiated.
 */
package crypto;

public final class CipherOids {

    public static final ASN1ObjectIdentifier kcdsa = new ASN1ObjectIdentifier("1.2.410.200004.1.1");

    public static final ASN1ObjectIdentifier kcdsa1 = kcdsa;

    public static final ASN1ObjectIdentifier has160 = new ASN1ObjectIdentifier("1.2.410.200004.1.2");

    public static final ASN1ObjectIdentifier seedCBC = new ASN1ObjectIdentifier("1.2.410.200004.1.4");

    public static final ASN1ObjectIdentifier seedCBCWithSHA1 = new ASN1ObjectIdentifier("1.2.410.200004.1.15");

    public static final ASN1ObjectIdentifier kcdsaWithHAS160 = new ASN1ObjectIdentifier("1.2.410.200004.1.21");

    public static final ASN1ObjectIdentifier kcdsaWithSHA256 = new ASN1ObjectIdentifier("1.2.410.200004.1.15");

    public static final ASN1ObjectIdentifier kcdsa256 = kcdsaWithSHA256;

    public static final ASN1ObjectIdentifier id_randomNum = new ASN1ObjectIdentifier("1.2.410.200004.10.1.1.3");

    public static final ASN1ObjectIdentifier ariaCBC = new ASN1ObjectIdentifier("1.2.410.100001.1.20");

    private CipherOids() {
    }
}
