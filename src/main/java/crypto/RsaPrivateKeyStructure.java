/*
 * Reads a PKCS#1 RSAPrivateKey sequence by position: version at 0, then modulus, public and
 * private exponents, the two primes, the two prime exponents and the CRT coefficient at 1 through
 * 8. The fields are public and mutable after parsing.
 */
package crypto;

import java.math.BigInteger;

public class RsaPrivateKeyStructure {

    public BigInteger modulus;
    public BigInteger publicExponent;
    public BigInteger privateExponent;
    public BigInteger prime1;
    public BigInteger prime2;
    public BigInteger exponent1;
    public BigInteger exponent2;
    public BigInteger coefficient;

    public RsaPrivateKeyStructure(ASN1Sequence seq) {
        // Only version 0 (two primes) is accepted; any other version makes the constructor throw
        // before any field is set.
        if (ASN1Integer.getInstance(seq.getObjectAt(0)).getValue().intValue() != 0)
            throw new IllegalArgumentException("wrong version for RSA private key");
        modulus = ASN1Integer.getInstance(seq.getObjectAt(1)).getValue();
        publicExponent = ASN1Integer.getInstance(seq.getObjectAt(2)).getValue();
        privateExponent = ASN1Integer.getInstance(seq.getObjectAt(3)).getValue();
        prime1 = ASN1Integer.getInstance(seq.getObjectAt(4)).getValue();
        prime2 = ASN1Integer.getInstance(seq.getObjectAt(5)).getValue();
        exponent1 = ASN1Integer.getInstance(seq.getObjectAt(6)).getValue();
        exponent2 = ASN1Integer.getInstance(seq.getObjectAt(7)).getValue();
        coefficient = ASN1Integer.getInstance(seq.getObjectAt(8)).getValue();
    }
}
