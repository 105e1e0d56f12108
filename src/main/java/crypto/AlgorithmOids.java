/*
 * Keeps shared object identifier constants, each built and validated once when the class loads; a
 * string failing ASN1ObjectIdentifier's checks would make class initialization fail. Many fields
 * are aliases pointing at the same instance, so those names can be used interchangeably, even with
 * identity comparison.
 */
package crypto;

public final class AlgorithmOids {

    /**
     * Each constant is an ordinary ASN1ObjectIdentifier, so it can be passed directly to
     * AlgorithmIdentifier or written with Asn1OutputStream.
     */
    public static final ASN1ObjectIdentifier rsaEncryption = new ASN1ObjectIdentifier("1.2.840.113549.1.1.1");

    /**
     * Same object as rsaEncryption, as is rsaKeyTransport below.
     */
    public static final ASN1ObjectIdentifier RSA_ENCRYPTION = rsaEncryption;

    public static final ASN1ObjectIdentifier rsaKeyTransport = rsaEncryption;

    public static final ASN1ObjectIdentifier md2WithRsa = new ASN1ObjectIdentifier("1.2.840.113549.1.1.2");

    public static final ASN1ObjectIdentifier MD2_WITH_RSA = md2WithRsa;

    public static final ASN1ObjectIdentifier md5WithRsa = new ASN1ObjectIdentifier("1.2.840.113549.1.1.4");

    public static final ASN1ObjectIdentifier MD5_WITH_RSA = md5WithRsa;

    public static final ASN1ObjectIdentifier sha1WithRsa = new ASN1ObjectIdentifier("1.2.840.113549.1.1.5");

    public static final ASN1ObjectIdentifier SHA1_WITH_RSA = sha1WithRsa;

    public static final ASN1ObjectIdentifier rsaOaep = new ASN1ObjectIdentifier("1.2.840.113549.1.1.7");

    public static final ASN1ObjectIdentifier RSA_OAEP = rsaOaep;

    /**
     * Shares the rsaOaep instance.
     */
    public static final ASN1ObjectIdentifier altKeyEncryption = rsaOaep;

    public static final ASN1ObjectIdentifier sha256WithRsa = new ASN1ObjectIdentifier("1.2.840.113549.1.1.11");

    public static final ASN1ObjectIdentifier SHA256_WITH_RSA = sha256WithRsa;

    /**
     * Refers to the rsaEncryption instance, so encoding it yields the rsaEncryption identifier.
     */
    public static final ASN1ObjectIdentifier defaultSignature = rsaEncryption;

    public static final ASN1ObjectIdentifier pbeWithMd5AndDes = new ASN1ObjectIdentifier("1.2.840.113549.1.5.3");

    public static final ASN1ObjectIdentifier pbeWithMd5AndDesCbc = pbeWithMd5AndDes;

    public static final ASN1ObjectIdentifier pbeWithSha1AndDes = new ASN1ObjectIdentifier("1.2.840.113549.1.5.10");

    public static final ASN1ObjectIdentifier pbeWithSha1AndDesCbc = pbeWithSha1AndDes;

    /**
     * Refers to pbeWithSha1AndDes, not to pbeWithMd5AndDes.
     */
    public static final ASN1ObjectIdentifier pbeWithDes = pbeWithSha1AndDes;

    public static final ASN1ObjectIdentifier pbkdf2 = new ASN1ObjectIdentifier("1.2.840.113549.1.5.12");

    public static final ASN1ObjectIdentifier pbes2 = new ASN1ObjectIdentifier("1.2.840.113549.1.5.13");

    public static final ASN1ObjectIdentifier MESSAGE_DIGEST = new ASN1ObjectIdentifier("1.2.840.113549.1.9.4");

    public static final ASN1ObjectIdentifier pbeWithShaAnd3KeyTripleDesCbc = new ASN1ObjectIdentifier("1.2.840.113549.1.12.1.3");

    public static final ASN1ObjectIdentifier md2 = new ASN1ObjectIdentifier("1.2.840.113549.2.2");

    public static final ASN1ObjectIdentifier md5 = new ASN1ObjectIdentifier("1.2.840.113549.2.5");

    /**
     * The hmacWithSha identifiers differ only in their final arc, 7 through 11.
     */
    public static final ASN1ObjectIdentifier hmacWithSha1 = new ASN1ObjectIdentifier("1.2.840.113549.2.7");

    public static final ASN1ObjectIdentifier hmacWithSha224 = new ASN1ObjectIdentifier("1.2.840.113549.2.8");

    public static final ASN1ObjectIdentifier hmacWithSha256 = new ASN1ObjectIdentifier("1.2.840.113549.2.9");

    public static final ASN1ObjectIdentifier hmacWithSha384 = new ASN1ObjectIdentifier("1.2.840.113549.2.10");

    public static final ASN1ObjectIdentifier hmacWithSha512 = new ASN1ObjectIdentifier("1.2.840.113549.2.11");

    public static final ASN1ObjectIdentifier desEde3Cbc = new ASN1ObjectIdentifier("1.2.840.113549.3.7");

    public static final ASN1ObjectIdentifier DESEDE_CBC = desEde3Cbc;

    /**
     * desEdeCbc and DESEDE_CBC share desEde3Cbc, so they encode identically and cannot be told
     * apart after parsing.
     */
    public static final ASN1ObjectIdentifier desEdeCbc = desEde3Cbc;

    public static final ASN1ObjectIdentifier defaultDigest = new ASN1ObjectIdentifier("1.3.14.3.2.26");

    /**
     * Private, so the class serves only as a holder of constants.
     */
    private AlgorithmOids() {
    }
}
