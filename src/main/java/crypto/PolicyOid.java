/*
 * An ASN1ObjectIdentifier subtype built from a dotted string that adds no behaviour.
 */
package crypto;

public class PolicyOid extends ASN1ObjectIdentifier {

    public PolicyOid(String id) {
        super(id);
    }
}
