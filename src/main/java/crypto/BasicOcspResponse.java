/*
 * Abstract octet-carrying object whose factory delegates to DerOctetString; its response-data and
 * key-identifier accessors both return getOctets().
 */
package crypto;

public abstract class BasicOcspResponse extends Asn1Object {

    public static BasicOcspResponse getInstance(Object obj) {
        return DerOctetString.getInstance(obj);
    }

    public abstract byte[] getOctets();

    public byte[] getResponseData() {
        return getOctets();
    }

    public byte[] getKeyIdentifier() {
        return getOctets();
    }
}
