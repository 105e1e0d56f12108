/*
 * Builds DER-encoded OCSP requests for one certificate and reads the OCSP responder URL out of a
 * certificate. Both request builders share buildTbsRequest. It parses the user and issuer
 * certificates, hashes the issuer's subject name and public key bits with SHA-1, and wraps them
 * with the user serial into a single-entry request list, optionally adding a requestor name and a
 * nonce extension. The unsigned path wraps that TBS sequence alone. The signed path DER-encodes
 * it, signs those exact bytes, and appends an explicit [0] block holding the algorithm identifier,
 * signature bit string and signer certificate. Every method is static and no state is kept between
 * calls.
 */
package crypto;

import com.fendetra.exception.FendetraIOException;
import com.fendetra.exception.FendetraIllegalArgumentException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;

/**
 * OCSP 요청 생성 유틸리티 클래스.
 */
public final class OcspRequestBuilder {

    /**
     * Compared against each access description's accessMethod id in extractOcspUrl to pick the
     * OCSP responder entry out of the Authority Info Access list.
     */
    private static final String OCSP_OID        = "1.3.6.1.5.5.7.48.1";
    /**
     * Written as the extnID in front of the nonce in buildTbsRequest, so any nonce the request
     * carries is labelled with this identifier.
     */
    private static final String OCSP_BASIC_OID  = "1.3.6.1.5.5.7.48.1.2";
    private static final String SHA1_OID        = "1.3.14.3.2.26";
    /**
     * Byte length of every nonce from generateNonce: 16 bytes, that is 128 random bits.
     */
    private static final int   NONCE_LENGTH     = 16;


    private static byte[] buildUnsignedRequestWithNonce(byte[] userCertDer, byte[] issuerCertDer)
            throws IOException, NoSuchAlgorithmException {
        byte[] nonce = generateNonce();
        return buildUnsignedRequest(userCertDer, issuerCertDer, nonce);
    }

    /**
     * Passing null as requestorName keeps the [1] requestor field out of the TBS request, and the
     * result is SEQUENCE { tbsRequest } with no optionalSignature. A null or zero-length nonce
     * produces a request without extensions. IOException comes from certificate parsing or
     * encoding, and NoSuchAlgorithmException comes from SHA-1 being unavailable.
     */
    public static byte[] buildUnsignedRequest(byte[] userCertDer, byte[] issuerCertDer, byte[] nonce)
            throws IOException, NoSuchAlgorithmException {
        DerSequence tbs = buildTbsRequest(userCertDer, issuerCertDer, null, nonce);
        ASN1EncodableVector ocspReq = new ASN1EncodableVector();
        ocspReq.add(tbs);
        return encodeDer(new DerSequence(ocspReq));
    }


    private static byte[] buildSignedRequestWithNonce(byte[] userCertDer, byte[] issuerCertDer,
                                                      byte[] signerCertDer, PrivateKey signerKey,
                                                      String sigAlgName)
            throws IOException, NoSuchAlgorithmException {
        byte[] nonce = generateNonce();
        return buildSignedRequest(userCertDer, issuerCertDer, signerCertDer, signerKey, sigAlgName, nonce);
    }

    public static byte[] buildSignedRequest(byte[] userCertDer, byte[] issuerCertDer,
                                            byte[] signerCertDer, PrivateKey signerKey,
                                            String sigAlgName, byte[] nonce)
            throws IOException, NoSuchAlgorithmException {

        // Both are needed to fill the requestor name and the signature, so the check runs before
        // any certificate is parsed.
        if (signerCertDer == null || signerKey == null)
            throw new FendetraIllegalArgumentException("(fendetra) OCSP 서명 인증서 또는 개인키가 null 입니다.");

        // With no name given, the algorithm is taken from the signer certificate's own
        // signatureAlgorithm field. For example, an OID ending in .1.1.11 becomes "SHA256withRSA",
        // and an OID not in the switch also falls back to "SHA256withRSA".
        if (sigAlgName == null || sigAlgName.isEmpty()) {
            sigAlgName = resolveSignatureAlgorithm(null, signerCertDer);
        }

        CertificateInfo signerCert = parseCertificate(signerCertDer);
        // Wraps the signer's subject DN in explicit context tag 4, the directoryName choice of
        // GeneralName. buildTbsRequest then wraps this again in explicit [1].
        ASN1TaggedObject requestorName = new ASN1TaggedObject(
                true, 4, signerCert.tbsCert.subject);

        DerSequence tbs = buildTbsRequest(
                userCertDer, issuerCertDer, requestorName, nonce);

        // The signature covers these DER bytes of tbs, and the same tbs object is later put into
        // the outer sequence. DER encoding is deterministic, so the signed bytes and the embedded
        // bytes are identical.
        byte[] tbsDer = encodeDer(tbs);
        byte[] sigBytes = signData(tbsDer, signerKey, sigAlgName);

        // Uppercases the name and strips its whitespace before looking it up. A name outside the
        // switch maps to the SHA256withRSA OID, while signData still used the name exactly as
        // passed.
        String oid = mapAlgorithmNameToOid(sigAlgName);
        AlgorithmIdentifier sigAlg = new AlgorithmIdentifier(
                new ASN1ObjectIdentifier(oid),
                AsnConstants.NULL_PARAMS);

        ASN1EncodableVector certVec = new ASN1EncodableVector();
        certVec.add(signerCert);
        // The certs field is an explicit [0] SEQUENCE holding only the signer certificate.
        ASN1TaggedObject certsChoice = new ASN1TaggedObject(
                true, 0, new DerSequence(certVec));

        // The element order algorithm, signature bit string, then certs follows the Signature
        // SEQUENCE definition and must not be reordered.
        ASN1EncodableVector optSigVec = new ASN1EncodableVector();
        optSigVec.add(sigAlg);
        optSigVec.add(new ASN1BitString(sigBytes));
        optSigVec.add(certsChoice);
        DerSequence optSig  = new DerSequence(optSigVec);
        // optionalSignature goes after tbsRequest as explicit [0] in the outer OCSPRequest.
        ASN1TaggedObject optSigTag = new ASN1TaggedObject(true, 0, optSig);

        ASN1EncodableVector ocspReq = new ASN1EncodableVector();
        ocspReq.add(tbs);
        ocspReq.add(optSigTag);

        return encodeDer(new DerSequence(ocspReq));
    }


    /**
     * Creates a fresh SecureRandom on each call. The bytes are returned, so a caller that passes
     * them to buildUnsignedRequest or buildSignedRequest holds the same value that ends up inside
     * the request.
     */
    public static byte[] generateNonce() {
        byte[] nonce = new byte[NONCE_LENGTH];
        new SecureRandom().nextBytes(nonce);
        return nonce;
    }

    private static byte[] generateRandomBytes() {
        byte[] bytes = new byte[NONCE_LENGTH];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    /**
     * Returns the first OCSP URI found. Null is returned when the certificate has no extensions,
     * no Authority Info Access extension, or no OCSP entry whose location is a URI.
     */
    public static String extractOcspUrl(byte[] certDer) throws IOException {
        CertificateInfo cert = parseCertificate(certDer);
        ExtensionTable extensions = cert.tbsCert.extensions;
        if (extensions == null) return null;

        Extension ext = extensions.getExtension(Extension.AUTHORITY_INFO_ACCESS);
        if (ext == null) return null;

        AuthorityInfoAccess infoAccess = AuthorityInfoAccess.getInstance(Extension.getValue(ext));
        for (AccessDescriptionEntry ad : infoAccess.accessDescriptions) {
            if (OCSP_OID.equals(ad.accessMethod.id)) {
                GeneralNameEntry name = ad.accessLocation;
                // Tag 6 is the uniformResourceIdentifier choice of GeneralName, an IA5String. OCSP
                // entries with any other location form are skipped and the loop goes on.
                if (name.tag == 6) {
                    DerIa5String uri = DerIa5String.getInstance(
                            name.value);
                    return uri.getString();
                }
            }
        }
        return null;
    }

    private static DerSequence buildTbsRequest(
            byte[] userCertDer, byte[] issuerCertDer, ASN1TaggedObject requestorName, byte[] nonce)
            throws IOException, NoSuchAlgorithmException {

        // The user certificate is parsed only to read its serial number, which goes into CertID.
        CertificateInfo userCert = parseCertificate(userCertDer);

        BigInteger    userSerial   = userCert.tbsCert.serialNumber.getValue();

        CertificateInfo issuerCert = parseCertificate(issuerCertDer);

        // The name hash is SHA-1 over the DER of the issuer certificate's subject. The key hash
        // covers key.data, the public key bits inside subjectPublicKeyInfo, not the whole
        // SubjectPublicKeyInfo structure.
        byte[] issuerDnHash    = sha1Digest(issuerCert.tbsCert.subject.getDEREncoded());
        byte[] issuerKeyBytes  = issuerCert.tbsCert.subjectPublicKeyInfo.key.data;
        byte[] issuerKeyHash   = sha1Digest(issuerKeyBytes);

        DerOctetString nameHashOs     = new DerOctetString(issuerDnHash);
        DerOctetString keyHashOs      = new DerOctetString(issuerKeyHash);
        ASN1Integer  serialEnum    = new ASN1Integer(userSerial);

        // This identifier must name the same digest that sha1Digest uses above, so change the two
        // together.
        AlgorithmIdentifier sha1AlgId = new AlgorithmIdentifier(
                new ASN1ObjectIdentifier(SHA1_OID),
                AsnConstants.NULL_PARAMS);

        // The CertID field order (hashAlgorithm, issuerNameHash, issuerKeyHash, serialNumber) is
        // fixed by its ASN.1 definition.
        ASN1EncodableVector certIdVec = new ASN1EncodableVector();
        certIdVec.add(sha1AlgId);
        certIdVec.add(nameHashOs);
        certIdVec.add(keyHashOs);
        certIdVec.add(serialEnum);
        DerSequence certId = new DerSequence(certIdVec);

        // The Request holds only a CertID with no singleRequestExtensions, and requestList always
        // has exactly one entry.
        ASN1EncodableVector reqVec = new ASN1EncodableVector();
        reqVec.add(certId);
        DerSequence singleReq = new DerSequence(reqVec);

        ASN1EncodableVector reqListVec = new ASN1EncodableVector();
        reqListVec.add(singleReq);
        DerSequence requestList = new DerSequence(reqListVec);

        // No version element is written, so the default version applies. The fields follow the
        // required order: requestorName [1], requestList, requestExtensions [2].
        ASN1EncodableVector tbsVec = new ASN1EncodableVector();

        if (requestorName != null) {
            tbsVec.add(new ASN1TaggedObject(true, 1, requestorName));
        }

        tbsVec.add(requestList);

        // The nonce is DER-encoded as an OCTET STRING first, and that encoding then becomes the
        // content of extnValue, so it is wrapped twice. For example, a 16-byte nonce encodes to 18
        // bytes (tag, length 16, then the data), and those 18 bytes are the outer octet string's
        // content.
        if (nonce != null && nonce.length > 0) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Asn1OutputStream dOut = new Asn1OutputStream(baos);
            dOut.writeObject(new DerOctetString(nonce));
            dOut.close();
            byte[] nonceOcts = baos.toByteArray();

            ASN1EncodableVector nonceExtVec = new ASN1EncodableVector();
            nonceExtVec.add(new ASN1ObjectIdentifier(OCSP_BASIC_OID));
            nonceExtVec.add(new DerOctetString(nonceOcts));
            // The Extension has no critical field, so it is encoded as non-critical by default.
            DerSequence nonceExt = new DerSequence(nonceExtVec);

            ASN1EncodableVector nonceExtsVec = new ASN1EncodableVector();
            nonceExtsVec.add(nonceExt);
            DerSequence requestExtensions = new DerSequence(nonceExtsVec);

            // Extensions are added last as explicit [2], which is only reached when a non-empty
            // nonce was given.
            tbsVec.add(new ASN1TaggedObject(true, 2, requestExtensions));
        }

        return new DerSequence(tbsVec);
    }

    private static DerSequence buildNonceExtension(byte[] nonce) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Asn1OutputStream dOut = new Asn1OutputStream(baos);
        dOut.writeObject(new DerOctetString(nonce));
        dOut.close();
        byte[] nonceOcts = baos.toByteArray();

        ASN1EncodableVector nonceExtVec = new ASN1EncodableVector();
        nonceExtVec.add(new ASN1ObjectIdentifier(OCSP_BASIC_OID));
        nonceExtVec.add(new DerOctetString(nonceOcts));
        DerSequence nonceExt = new DerSequence(nonceExtVec);

        ASN1EncodableVector nonceExtsVec = new ASN1EncodableVector();
        nonceExtsVec.add(nonceExt);
        return new DerSequence(nonceExtsVec);
    }

    private static byte[] encodeOctetString(byte[] value) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Asn1OutputStream dOut = new Asn1OutputStream(baos);
        dOut.writeObject(new DerOctetString(value));
        dOut.close();
        return baos.toByteArray();
    }

    private static DerSequence buildCertId(byte[] issuerNameHash, byte[] issuerKeyHash,
                                       BigInteger userSerial) {
        AlgorithmIdentifier sha1AlgId = new AlgorithmIdentifier(
                new ASN1ObjectIdentifier(SHA1_OID),
                AsnConstants.NULL_PARAMS);
        ASN1EncodableVector certIdVec = new ASN1EncodableVector();
        certIdVec.add(sha1AlgId);
        certIdVec.add(new DerOctetString(issuerNameHash));
        certIdVec.add(new DerOctetString(issuerKeyHash));
        certIdVec.add(new ASN1Integer(userSerial));
        return new DerSequence(certIdVec);
    }

    //  서명

    private static byte[] signData(byte[] data, PrivateKey key, String sigAlgName)
            throws IOException {
        // Any failure, such as an unknown algorithm name, a key type that does not fit, or an
        // error during signing, is rethrown as an IOException subtype that carries the algorithm
        // name and the cause.
        try {
            java.security.Signature signature =
                    java.security.Signature.getInstance(sigAlgName);
            signature.initSign(key);
            signature.update(data);
            return signature.sign();
        } catch (Exception e) {
            throw new FendetraIOException("(fendetra) OCSPRequest 서명 실패 [" + sigAlgName + "]: " + e.getMessage(), e);
        }
    }

    /**
     * A non-empty name is returned unchanged. Otherwise the signer certificate is parsed and its
     * signatureAlgorithm OID is mapped to a JCA name.
     */
    private static String resolveSignatureAlgorithm(String sigAlgName, byte[] signerCertDer)
            throws IOException {
        if (sigAlgName != null && !sigAlgName.isEmpty()) return sigAlgName;

        CertificateInfo cert = parseCertificate(signerCertDer);
        String oid = cert.signatureAlgorithm.getAlgorithm().id;

        switch (oid) {
            case "1.2.840.113549.1.1.5":  return "SHA1withRSA";
            case "1.2.840.113549.1.1.11": return "SHA256withRSA";
            case "1.2.840.113549.1.1.12": return "SHA384withRSA";
            case "1.2.840.113549.1.1.13": return "SHA512withRSA";
            case "1.2.840.113549.1.1.4":  return "MD5withRSA";
            case "1.2.410.200004.1.14":   return "SHA1withKCDSA";
            case "1.2.410.200004.1.15":   return "SHA256withKCDSA";
            default:                      return "SHA256withRSA";
        }
    }

    private static String mapOidToAlgorithmName(String oid) {
        switch (oid) {
            case "1.2.840.113549.1.1.5":  return "SHA1withRSA";
            case "1.2.840.113549.1.1.11": return "SHA256withRSA";
            case "1.2.840.113549.1.1.12": return "SHA384withRSA";
            case "1.2.840.113549.1.1.13": return "SHA512withRSA";
            case "1.2.840.113549.1.1.4":  return "MD5withRSA";
            case "1.2.410.200004.1.14":   return "SHA1withKCDSA";
            case "1.2.410.200004.1.15":   return "SHA256withKCDSA";
            default:                      return "SHA256withRSA";
        }
    }

    /**
     * Case and whitespace are normalized, so "sha256 with rsa" and "SHA256withRSA" both map to the
     * .1.1.11 OID. Null and unrecognised names also map to that OID.
     */
    public static String mapAlgorithmNameToOid(String sigAlgName) {
        if (sigAlgName == null) return "1.2.840.113549.1.1.11";
        switch (sigAlgName.toUpperCase().replaceAll("\\s", "")) {
            case "SHA1WITHRSA":   return "1.2.840.113549.1.1.5";
            case "SHA256WITHRSA": return "1.2.840.113549.1.1.11";
            case "SHA384WITHRSA": return "1.2.840.113549.1.1.12";
            case "SHA512WITHRSA": return "1.2.840.113549.1.1.13";
            case "MD5WITHRSA":    return "1.2.840.113549.1.1.4";
            case "SHA1WITHKCDSA": return "1.2.410.200004.1.14";
            case "SHA256WITHKCDSA":return "1.2.410.200004.1.15";
            default:              return "1.2.840.113549.1.1.11";
        }
    }


    /**
     * Reads one ASN.1 object from the DER bytes and builds CertificateInfo from it. Any bytes
     * after that first object are not examined.
     */
    private static CertificateInfo parseCertificate(byte[] der) throws IOException {
        Asn1InputStream asn1In = new Asn1InputStream(
                new ByteArrayInputStream(der));
        return CertificateInfo.getInstance(asn1In.readObject());
    }

    /**
     * Gets a new MessageDigest on each call, so no digest state is shared between calls.
     */
    private static byte[] sha1Digest(byte[] data) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        return md.digest(data);
    }

    /**
     * The stream is closed before toByteArray so that everything written is in the buffer.
     */
    private static byte[] encodeDer(DerSequence obj) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Asn1OutputStream dOut = new Asn1OutputStream(baos);
        dOut.writeObject(obj);
        dOut.close();
        return baos.toByteArray();
    }
}
