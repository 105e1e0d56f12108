/*
 * Holds the anyPolicy object identifier as a constant; the class cannot be instantiated.
 */
package crypto;

public final class PolicyOids {

    public static final ASN1ObjectIdentifier ANY_POLICY = new ASN1ObjectIdentifier("2.5.29.32.0");

    private PolicyOids() {
    }
}
