/*
 * An AlgorithmIdentifier that names a key derivation function and carries its parameters.
 */
package crypto;

public class KeyDerivationFunc extends AlgorithmIdentifier {

    public KeyDerivationFunc(ASN1ObjectIdentifier objectId, Asn1Convertible parameters) {
        super(objectId, parameters);
    }
}
