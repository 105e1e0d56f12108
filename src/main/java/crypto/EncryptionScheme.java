/*
 * An algorithm identifier under an encryption-scheme name; both constructors defer entirely to
 * AlgorithmIdentifier.
 */
package crypto;

public class EncryptionScheme extends AlgorithmIdentifier {

    public EncryptionScheme(ASN1ObjectIdentifier objectId, Asn1Convertible parameters) {
        super(objectId, parameters);
    }

    public EncryptionScheme(ASN1Sequence seq) {
        super(seq);
    }
}
