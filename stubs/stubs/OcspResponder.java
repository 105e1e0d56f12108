// Stands in for a CA's OCSP responder (RFC 6960 over HTTP POST at /OCSPServer): answers good, revoked (with reason)
// or unknown from the records of the stand-in CA, signed with the CA's key by bcpkix.
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.ocsp.BasicOCSPRespBuilder;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPReq;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.OCSPRespBuilder;
import org.bouncycastle.cert.ocsp.Req;
import org.bouncycastle.cert.ocsp.RespID;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.UnknownStatus;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public final class OcspResponder implements AutoCloseable {

    private final HttpServer server;
    private final X509CertificateHolder ca;
    private final PrivateKey caKey;
    private final Set<BigInteger> issued = ConcurrentHashMap.newKeySet();
    private final Map<BigInteger, Integer> revoked = new ConcurrentHashMap<>();
    /** When set, answers with this nonce in place of the request's, as a replayed response would. */
    public volatile byte[] nonce;

    public OcspResponder(int port, X509Certificate ca, PrivateKey caKey) throws Exception {
        this.ca = new JcaX509CertificateHolder(ca);
        this.caKey = caKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/OCSPServer", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void issued(BigInteger serial) {
        issued.add(serial);
    }

    public void revoke(BigInteger serial, int reason) {
        revoked.put(serial, reason);
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        byte[] out;
        try {
            out = answer(body);
        }
        catch (Exception e) {
            try {
                out = new OCSPRespBuilder().build(OCSPRespBuilder.MALFORMED_REQUEST, null).getEncoded();
            }
            catch (Exception e2) {
                throw new IOException(e2);
            }
        }
        ex.getResponseHeaders().set("Content-Type", "application/ocsp-response");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private byte[] answer(byte[] request) throws Exception {
        OCSPReq req = new OCSPReq(request);
        DigestCalculatorProvider digests = new JcaDigestCalculatorProviderBuilder().build();
        BasicOCSPRespBuilder builder = new BasicOCSPRespBuilder(new RespID(ca.getSubject()));
        Date now = new Date();
        for (Req r : req.getRequestList()) {
            CertificateID id = r.getCertID();
            BigInteger serial = id.getSerialNumber();
            CertificateStatus status;
            // A serial that issued was never called for is answered unknown even if it was
            // revoked. A revoked serial gets RevokedStatus with the time of this answer as its
            // revocation time, not the time revoke was called, where a CA's responder reports when
            // the certificate was revoked.
            if (!id.matchesIssuer(ca, digests) || !issued.contains(serial))
                status = new UnknownStatus();
            else if (revoked.containsKey(serial))
                status = new RevokedStatus(now, revoked.get(serial));
            else
                status = CertificateStatus.GOOD;
            // nextUpdate is always one hour (3600000 ms) after thisUpdate, for every entry.
            builder.addResponse(id, status, now, new Date(now.getTime() + 3600000L));
        }
        Extension nonce = req.getExtension(OCSPObjectIdentifiers.id_pkix_ocsp_nonce);
        // When the nonce field is set it goes into the response even if the request carried no
        // nonce.
        if (this.nonce != null)
            nonce = new Extension(OCSPObjectIdentifiers.id_pkix_ocsp_nonce, false, new DEROctetString(this.nonce).getEncoded());
        if (nonce != null)
            builder.setResponseExtensions(new Extensions(nonce));
        OCSPResp resp = new OCSPRespBuilder().build(OCSPRespBuilder.SUCCESSFUL,
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey), new X509CertificateHolder[] { ca }, now));
        return resp.getEncoded();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
