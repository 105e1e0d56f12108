/*
 * An abstract base for the forms an OriginatorInfo can hold.
 */
package crypto;

public abstract class OriginatorChoice extends Asn1Object {
}
