/*
 * Asks an OCSP responder about one certificate and turns the DER response into an OcspResult.
 * query builds a request, signed when both signer certificate and key are set, and POSTs it to the
 * configured URL or to one extracted from the certificate. It then verifies the response signature
 * against the issuer key or a delegated responder certificate, checks any returned nonce against
 * the one sent, and reads the first single response. The nonce sent is held in a field that each
 * query overwrites.
 */
package crypto;

import com.fendetra.exception.FendetraIOException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public final class OcspClient
{
    /**
     * Timeouts in milliseconds for HttpURLConnection, 10 seconds by default; zero means waiting
     * without limit.
     */
    private int connectTimeout;
    private int readTimeout;
    /**
     * Public fields can be set directly. A null or empty URL makes query fall back to
     * OcspRequestBuilder.extractOcspUrl on the certificate.
     */
    public String ocspUrl;
    /**
     * Signer certificate and key are used only when both are non-null.
     */
    public byte[] signerCert;
    public PrivateKey signerKey;
    public String keyPassword;
    /**
     * nonce is a caller-fixed value. requestNonce is the nonce the latest query actually sent,
     * freshly generated when nonce is null.
     */
    private byte[] nonce;
    private byte[] requestNonce;
    
    public OcspClient() {
        this.connectTimeout = 10000;
        this.readTimeout = 10000;
        this.ocspUrl = null;
        this.signerCert = null;
        this.signerKey = null;
        this.keyPassword = null;
        this.nonce = null;
        this.requestNonce = null;
    }
    
    /**
     * Sets the same defaults as the public constructor, then the URL.
     */
    private OcspClient(final String ocspUrl) {
        this.connectTimeout = 10000;
        this.readTimeout = 10000;
        this.ocspUrl = null;
        this.signerCert = null;
        this.signerKey = null;
        this.keyPassword = null;
        this.nonce = null;
        this.requestNonce = null;
        this.ocspUrl = ocspUrl;
    }
    
    private void setOcspUrl(final String ocspUrl) {
        this.ocspUrl = ocspUrl;
    }
    
    private void setConnectTimeout(final int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }
    
    private void setReadTimeout(final int readTimeout) {
        this.readTimeout = readTimeout;
    }
    
    private void setNonce(final byte[] nonce) {
        this.nonce = nonce;
    }
    
    /**
     * Replaces both signer fields together and clears keyPassword; setSignerKey has the same
     * effect.
     */
    private void setSigner(final byte[] signerCert, final PrivateKey signerKey) {
        this.signerCert = signerCert;
        this.signerKey = signerKey;
        this.keyPassword = null;
    }
    
    private void setSignerKey(final byte[] signerCert, final PrivateKey signerKey) {
        final byte[] cert = signerCert;
        final PrivateKey key = signerKey;
        final OcspClient client = this;
        final String keyPassword = null;
        client.signerCert = cert;
        client.signerKey = key;
        client.keyPassword = keyPassword;
    }
    
    private byte[] getRequestNonce() {
        return this.requestNonce;
    }
    
    public final OcspResult query(final byte[] certificate, final byte[] issuer) throws IOException, NoSuchAlgorithmException {
        // A fixed nonce is reused by every query; otherwise each query gets a new one, kept so the
        // response nonce can be checked.
        this.requestNonce = ((this.nonce != null) ? this.nonce : OcspRequestBuilder.generateNonce());
        final byte[] cert = certificate;
        final OcspClient client = this;
        String ocspUrl;
        // Same resolution as resolveOcspUrl: the explicit URL first, then the one extracted from
        // the certificate, and an IO exception when neither exists.
        if (this.ocspUrl != null && !client.ocspUrl.isEmpty()) {
            ocspUrl = client.ocspUrl;
        }
        else {
            final String extractedUrl = OcspRequestBuilder.extractOcspUrl(cert);
            if (extractedUrl == null || extractedUrl.isEmpty()) {
                throw new FendetraIOException("OCSP URL\uc744 \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. setOcspUrl()\ub85c \uc9c1\uc811 \uc9c0\uc815\ud558\uac70\ub098 \uc778\uc99d\uc11c AIA \ud655\uc7a5\uc5d0 id-ad-ocsp URL\uc774 \uc788\uc5b4\uc57c \ud569\ub2c8\ub2e4.");
            }
            ocspUrl = extractedUrl;
        }
        final String url = ocspUrl;
        final byte[] currentNonce = this.requestNonce;
        final byte[] issuerCert = issuer;
        final byte[] request = buildRequest(cert, issuerCert, currentNonce);
        final byte[] body = post(url, request);
        final OcspResult ocspResult;
        final OcspResult createdResult = ocspResult = new OcspResult();
        final byte[] response = body;
        final OcspResult target = createdResult;
        // An empty HTTP body throws, unlike a non-zero responseStatus, which returns a result.
        if (response == null || response.length == 0) {
            throw new FendetraIOException("(fendetra) OCSP Response\uac00 \ube44\uc5b4 \uc788\uc2b5\ub2c8\ub2e4.");
        }
        final ASN1Sequence ocspResponse = ASN1Sequence.getInstance(new Asn1InputStream(new ByteArrayInputStream(response)).readObject());
        // 0 means successful. Any other status returns a result with only the status and error
        // message set.
        target.responseStatus = ASN1Integer.getInstance(ocspResponse.getObjectAt(0)).getValue().intValue();
        if (target.responseStatus != 0) {
            target.errorMessage = "OCSP \uc11c\ubc84 \uc624\ub958 \uc0c1\ud0dc: " + OcspResult.responseStatusName(target.responseStatus);
            return ocspResult;
        }
        // A successful response must carry responseBytes in a tagged second element.
        if (ocspResponse.size() < 2) {
            throw new FendetraIOException("(fendetra) ResponseBytes\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.");
        }
        final TaggedChoice taggedChoice = (TaggedChoice)ocspResponse.getObjectAt(1);
        final ASN1Sequence responseBytes = ASN1Sequence.getInstance(taggedChoice.getObject());
        // responseBytes holds the response type followed by the octets, and the second element is
        // parsed as the basic response.
        final BasicOcspResponse basicResponse = BasicOcspResponse.getInstance(responseBytes.getObjectAt(1));
        // Re-decoded so indices are 0 tbsResponseData, 1 signatureAlgorithm, 2 signature, and 3
        // the optional tagged certs.
        final ASN1Sequence basicSequence = ASN1Sequence.getInstance(new Asn1InputStream(new ByteArrayInputStream(basicResponse.getResponseData())).readObject());
        // The responder signs with the issuer's key, or with a certificate in certs that the issuer signed for OCSP signing.
        try {
            final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            final X509Certificate issuerCertificate = (X509Certificate)certificateFactory.generateCertificate(new ByteArrayInputStream(issuer));
            PublicKey responderKey = issuerCertificate.getPublicKey();
            // Without a fourth element there are no certs, and the issuer key is used.
            if (basicSequence.size() > 3) {
                for (final Enumeration certs = ASN1Sequence.getInstance(((TaggedChoice)basicSequence.getObjectAt(3)).getObject()).getObjects(); certs.hasMoreElements(); ) {
                    final X509Certificate responderCert = (X509Certificate)certificateFactory.generateCertificate(new ByteArrayInputStream(((Asn1Convertible)certs.nextElement()).getDERObject().getDEREncoded()));
                    // A certificate qualifies when it differs from the issuer and lists the OCSP
                    // signing extended key usage. verify throws if the issuer did not sign it,
                    // which ends in the catch below. When several qualify, the key of the last one
                    // is used.
                    if (!responderCert.equals(issuerCertificate) && responderCert.getExtendedKeyUsage() != null && responderCert.getExtendedKeyUsage().contains(KeyPurposeId.ocspSigning.id)) {
                        responderCert.verify(issuerCertificate.getPublicKey());
                        responderKey = responderCert.getPublicKey();
                    }
                }
            }
            // The verifier is chosen by the algorithm OID named in the response.
            final Signature signature = Signature.getInstance(AlgorithmIdentifier.getInstance(basicSequence.getObjectAt(1)).getAlgorithm().id);
            signature.initVerify(responderKey);
            // The signature covers the DER encoding of tbsResponseData.
            signature.update(basicSequence.getObjectAt(0).getDERObject().getDEREncoded());
            if (!signature.verify(ASN1BitString.getInstance(basicSequence.getObjectAt(2)).getBytes())) {
                throw new FendetraIOException("(fendetra) OCSP Response \uc11c\uba85 \uac80\uc99d \uc2e4\ud328");
            }
        }
        catch (final GeneralSecurityException e) {
            throw new FendetraIOException("(fendetra) OCSP Response \uc11c\uba85 \uac80\uc99d \uc2e4\ud328: " + e.getMessage(), e);
        }
        final ASN1Sequence responseData = ASN1Sequence.getInstance((Object)basicSequence.getObjectAt(0));
        // Skip an optional [0]-tagged first element and the two elements after it.
        int index = 0;
        final DerObject first;
        if ((first = responseData.getObjectAt(0).getDERObject()) instanceof TaggedChoice && ((TaggedChoice)first).tagNumber == 0) {
            ++index;
        }
        ++index;
        ++index;
        // A nonce in the responseExtensions ([1] after responses) must be the one sent in the request.
        final Extension nonceExtension = (responseData.size() > index + 1) ? ExtensionTable.getInstance((TaggedChoice)responseData.getObjectAt(index + 1), true).getExtension(new ASN1ObjectIdentifier("1.3.6.1.5.5.7.48.1.2")) : null;
        // The value is compared as an OCTET STRING wrapping an OCTET STRING of the nonce, so only
        // that double-wrapped form matches.
        if (nonceExtension != null && !nonceExtension.value.equals(new DerOctetString(new DerOctetString(currentNonce)))) {
            throw new FendetraIOException("(fendetra) OCSP Response\uc758 nonce\uac00 \uc694\uccad\uacfc \ub2e4\ub985\ub2c8\ub2e4.");
        }
        final ASN1Sequence responses = ASN1Sequence.getInstance((Object)responseData.getObjectAt(index));
        // Only the first SingleResponse is read. An empty responses sequence returns a result with
        // no certificate status filled in.
        if (responses.size() > 0) {
            final ASN1Sequence singleResponse = ASN1Sequence.getInstance((Object)responses.getObjectAt(0));
            target.parseCertStatusFields(singleResponse);
        }
        return ocspResult;
    }
    
    private boolean isCertificateGood(final byte[] certificate, final byte[] issuer) throws IOException, NoSuchAlgorithmException {
        // Runs a full network query on each call.
        return this.query(certificate, issuer).isGood();
    }
    
    private boolean hasSigner() {
        if (this.signerCert != null && this.signerKey != null) {
            return true;
        }
        return false;
    }
    
    private byte[] buildRequest(final byte[] certificate, final byte[] issuer, final byte[] nonce) throws IOException, NoSuchAlgorithmException {
        if (this.signerCert != null && this.signerKey != null) {
            return OcspRequestBuilder.buildSignedRequest(certificate, issuer, this.signerCert, this.signerKey, null, nonce);
        }
        return OcspRequestBuilder.buildUnsignedRequest(certificate, issuer, nonce);
    }
    
    private String resolveOcspUrl(final byte[] certificate) throws IOException {
        if (this.ocspUrl != null && !this.ocspUrl.isEmpty()) {
            return this.ocspUrl;
        }
        final String extractedUrl = OcspRequestBuilder.extractOcspUrl(certificate);
        if (extractedUrl == null || extractedUrl.isEmpty()) {
            throw new FendetraIOException("OCSP URL\uc744 \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. setOcspUrl()\ub85c \uc9c1\uc811 \uc9c0\uc815\ud558\uac70\ub098 \uc778\uc99d\uc11c AIA \ud655\uc7a5\uc5d0 id-ad-ocsp URL\uc774 \uc788\uc5b4\uc57c \ud569\ub2c8\ub2e4.");
        }
        return extractedUrl;
    }
    
    /**
     * POSTs the DER request as application/ocsp-request and reads the whole body into memory in 4
     * KB chunks.
     */
    private byte[] post(final String spec, final byte[] request) throws IOException {
        final HttpURLConnection httpURLConnection = (HttpURLConnection)new URL(spec).openConnection();
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("Content-Type", "application/ocsp-request");
        httpURLConnection.setRequestProperty("Accept", "application/ocsp-response");
        httpURLConnection.setRequestProperty("Content-Length", String.valueOf(request.length));
        httpURLConnection.setConnectTimeout(this.connectTimeout);
        httpURLConnection.setReadTimeout(this.readTimeout);
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            final OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                outputStream.write(request);
                outputStream.flush();
            }
            finally {
                outputStream.close();
            }
            final int responseCode = httpURLConnection.getResponseCode();
            // Any status other than 200 throws with the code and the server message.
            if (responseCode != 200) {
                throw new FendetraIOException("(fendetra) OCSP HTTP \uc624\ub958: " + responseCode + " " + httpURLConnection.getResponseMessage());
            }
            final String contentType = httpURLConnection.getContentType();
            if (contentType != null && !contentType.contains("ocsp-response")) {}
            final InputStream inputStream = httpURLConnection.getInputStream();
            try {
                final byte[] buffer = new byte[4096];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, read);
                }
            }
            finally {
                inputStream.close();
            }
        }
        finally {
            // disconnect runs even when writing or reading fails.
            httpURLConnection.disconnect();
        }
        return byteArrayOutputStream.toByteArray();
    }
    
    /**
     * Two upper-case digits per byte; for example, {0x0A, 0xFF} gives "0AFF".
     */
    private static String toHex(final byte[] bytes) {
        final StringBuilder sb = new StringBuilder();
        for (int length = bytes.length, i = 0; i < length; ++i) {
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
