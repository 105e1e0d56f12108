// Stand-in for an RFC 3161 time-stamp authority (socket framing and HTTP), signing with bcpkix; see the class comment.
package stubs;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

/**
 * Stands in for an RFC 3161 time-stamp authority (TSA) as TSAClient reaches it: over a TCP socket with a 4-byte
 * length, the flag byte 0x00 before the request and 0x05 before the answer, and over HTTP POST of
 * application/timestamp-query. Its own self-signed TSA certificate (id-kp-timeStamping) signs each token; a request
 * for a hash other than SHA-1/SHA-2 is answered with status rejection and a status string.
 */
public final class TsaServer implements Closeable {

    public static final String POLICY = "1.2.3.4.1";

    public static final String NAME = "C=KR, O=Stubs, CN=Test TSA";

    private final TimeStampResponseGenerator responses;
    private final ServerSocket server;
    private final HttpServer http;
    private long serial;

    public TsaServer(int socketPort, int httpPort) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X500Name name = new X500Name(NAME);
        long now = System.currentTimeMillis();
        // The TSA certificate is self-signed and made with a new RSA key pair for each TsaServer.
        // It is valid from one minute before to one day after construction, where a public TSA's
        // certificate is issued by a CA.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                new Date(now - 60000L), new Date(now + 86400000L), name, keys.getPublic());
        builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
        X509Certificate certificate = new JcaX509CertificateConverter()
                .getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));

        TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(
                new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", keys.getPrivate(), certificate),
                new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1)),
                new ASN1ObjectIdentifier(POLICY));
        tokens.addCertificates(new JcaCertStore(List.of(certificate)));
        tokens.setTSA(new GeneralName(name));
        responses = new TimeStampResponseGenerator(tokens, Set.of(TSPAlgorithms.SHA1, TSPAlgorithms.SHA224,
                TSPAlgorithms.SHA256, TSPAlgorithms.SHA384, TSPAlgorithms.SHA512));

        server = new ServerSocket(socketPort, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serveSocket, "tsa-socket");
        thread.setDaemon(true);
        thread.start();

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::serveHttp);
        http.start();
    }

    public int getSocketPort() {
        return server.getLocalPort();
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    private synchronized byte[] answer(byte[] request) throws IOException {
        try {
            // Serials restart from 1 in each new TsaServer, so two servers under the same NAME can
            // issue tokens with equal serials. RFC 3161 requires a serial that is unique across
            // all tokens of one TSA.
            return responses.generate(new TimeStampRequest(request), BigInteger.valueOf(++serial), new Date()).getEncoded();
        } catch (TSPException e) {
            throw new IOException(e);
        }
    }

    private void serveSocket() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] request = new byte[in.readInt() - 1];
                if (in.readByte() != 0x00)
                    continue;
                in.readFully(request);
                byte[] response = answer(request);
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.writeInt(response.length + 1);
                out.writeByte(0x05);
                out.write(response);
                out.flush();
            } catch (IOException e) {
                // the connection is dropped; the next one is served
            }
        }
    }

    private void serveHttp(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())
                || !"application/timestamp-query".equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
            exchange.sendResponseHeaders(415, -1);
            exchange.close();
            return;
        }
        byte[] response = answer(exchange.getRequestBody().readAllBytes());
        exchange.getResponseHeaders().set("Content-Type", "application/timestamp-reply");
        exchange.sendResponseHeaders(200, response.length);
        exchange.getResponseBody().write(response);
        exchange.close();
    }

    @Override
    public void close() throws IOException {
        server.close();
        http.stop(0);
    }
}
