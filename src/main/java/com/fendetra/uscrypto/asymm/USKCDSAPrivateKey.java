/*
 * Reads a PKCS#8 KCDSA private key by hand: the private value is the DER INTEGER inside the key
 * octets, and the domain parameters come from the algorithm identifier. USCrypto_Signature also
 * calls the static parameters helper to read the same parameter SEQUENCE from a public key.
 */
package com.fendetra.uscrypto.asymm;

import com.fendetra.uscrypto.exception.USCryptoException;

import crypto.KcdsaParameters;
import crypto.KcdsaPrivateKeyParameters;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;

public class USKCDSAPrivateKey {
    public final KcdsaPrivateKeyParameters key;

    /**
     * @param encoded PKCS#8 PrivateKeyInfo: parameters SEQUENCE { p, q, g, ... }, key INTEGER x
     */
    public USKCDSAPrivateKey(byte[] encoded) throws USCryptoException {
        try {
            PrivateKeyInfo info = PrivateKeyInfo.getInstance(encoded);
            key = new KcdsaPrivateKeyParameters(ASN1Integer.getInstance(info.parsePrivateKey()).getValue(),
                    parameters(ASN1Sequence.getInstance(info.getPrivateKeyAlgorithm().getParameters())));
        } catch (Exception e) {
            throw new USCryptoException("(fendetra) invalid KCDSA private key: " + e.getMessage());
        }
    }

    /**
     * Passes the first three INTEGERs, in their order, to KcdsaParameters and ignores any further
     * elements. A sequence with fewer than three elements, or a non-INTEGER among them, throws.
     */
    public static KcdsaParameters parameters(ASN1Sequence seq) {
        return new KcdsaParameters(ASN1Integer.getInstance(seq.getObjectAt(0)).getValue(),
                ASN1Integer.getInstance(seq.getObjectAt(1)).getValue(),
                ASN1Integer.getInstance(seq.getObjectAt(2)).getValue());
    }
}
