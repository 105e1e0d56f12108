/*
 * Object identifiers for DSA and EC public keys and for their SHA-1 signature algorithms; id_dsa
 * is an alias that shares the DSA_KEY instance.
 */
package crypto;

public final class DsaEcOids {

    public static final ASN1ObjectIdentifier DSA_KEY = new ASN1ObjectIdentifier("1.2.840.10040.4.1");

    public static final ASN1ObjectIdentifier id_dsa = DSA_KEY;

    public static final ASN1ObjectIdentifier id_ecPublicKey = new ASN1ObjectIdentifier("1.2.840.10045.2.1");

    public static final ASN1ObjectIdentifier DSA_WITH_SHA1 = new ASN1ObjectIdentifier("1.2.840.10040.4.3");

    public static final ASN1ObjectIdentifier ECDSA_WITH_SHA1 = new ASN1ObjectIdentifier("1.2.840.10045.4.1");

    private DsaEcOids() {
    }
}
