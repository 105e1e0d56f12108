// Stand-in for the CMP certificate authority (RFC 2510 over TCP), issuing with bcpkix; see the class comment.
package stubs;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cmp.CMPCertificate;
import org.bouncycastle.asn1.cmp.CertOrEncCert;
import org.bouncycastle.asn1.cmp.CertRepMessage;
import org.bouncycastle.asn1.cmp.CertResponse;
import org.bouncycastle.asn1.cmp.CertifiedKeyPair;
import org.bouncycastle.asn1.cmp.ErrorMsgContent;
import org.bouncycastle.asn1.cmp.GenMsgContent;
import org.bouncycastle.asn1.cmp.GenRepContent;
import org.bouncycastle.asn1.cmp.InfoTypeAndValue;
import org.bouncycastle.asn1.cmp.PBMParameter;
import org.bouncycastle.asn1.cmp.PKIBody;
import org.bouncycastle.asn1.cmp.PKIFailureInfo;
import org.bouncycastle.asn1.cmp.PKIFreeText;
import org.bouncycastle.asn1.cmp.PKIHeader;
import org.bouncycastle.asn1.cmp.PKIHeaderBuilder;
import org.bouncycastle.asn1.cmp.PKIMessage;
import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.cmp.RevRepContentBuilder;
import org.bouncycastle.asn1.crmf.AttributeTypeAndValue;
import org.bouncycastle.asn1.crmf.CRMFObjectIdentifiers;
import org.bouncycastle.asn1.crmf.CertId;
import org.bouncycastle.asn1.crmf.CertReqMessages;
import org.bouncycastle.asn1.crmf.CertReqMsg;
import org.bouncycastle.asn1.crmf.CertTemplate;
import org.bouncycastle.asn1.crmf.POPOSigningKey;
import org.bouncycastle.asn1.crmf.ProofOfPossession;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Stands in for the CMP certificate authority that com/fendetra/ust/rfc2510 reaches through CMPClient: RFC 2510 over
 * TCP (4-byte length, flag byte, DER PKIMessage). genm gets genp (the CA certificate, and in freeText the settings
 * signature_algorithm and km_key_gen); ir and kur get ip and kup carrying a certificate the CA issues for the requested
 * key once the proof of possession and the protection check out (ir: the password MAC keyed by the authorization code
 * registered for the reference number in senderKID, with or without PBM parameters; kur: the signature of the
 * certificate named by oldCertID); pkiconf is counted; rr gets rp once the revocation is recorded. Anything that does
 * not check out gets an error message.
 */
public final class CmpCa implements Closeable {

    public static final String NAME = "C=KR, O=Stubs, CN=Test CMP CA";

    private static final ASN1ObjectIdentifier PBM = new ASN1ObjectIdentifier("1.2.840.113533.7.66.13");
    private static final ASN1ObjectIdentifier SHA256_RSA = new ASN1ObjectIdentifier("1.2.840.113549.1.1.11");

    public final KeyPair caKey;
    public final X509Certificate caCert;
    public final Map<BigInteger, X509Certificate> issued = new ConcurrentHashMap<>();
    /** serial number -> the ReasonFlags bit the revocation request named */
    public final Map<BigInteger, Integer> revoked = new ConcurrentHashMap<>();
    public volatile int confirmations;

    private final Map<String, String> authCodes = new ConcurrentHashMap<>();
    private final ServerSocket server;
    private long serial = 1;

    public CmpCa(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        caKey = generator.generateKeyPair();
        caCert = certificate(new X500Name(NAME), caKey.getPublic());
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(() -> serve(socket));
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** A reference number and the authorization code an ir under it must be protected with. */
    public void register(String refNumber, String authCode) {
        authCodes.put(refNumber, authCode);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                byte[] answer = answer(Arrays.copyOfRange(frame, 1, frame.length));
                if (answer != null) {
                    out.writeInt(answer.length + 1);
                    out.write(5);
                    out.write(answer);
                    out.flush();
                }
            }
        } catch (EOFException e) {
            // the client closed the connection
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private byte[] answer(byte[] der) throws Exception {
        ASN1Sequence raw = ASN1Sequence.getInstance(der);
        PKIMessage request = PKIMessage.getInstance(raw);
        PKIHeader header = request.getHeader();
        byte[] protectedPart = new DERSequence(new ASN1Encodable[] { raw.getObjectAt(0), raw.getObjectAt(1) }).getEncoded(ASN1Encoding.DER);
        byte[] protection = request.getProtection() == null ? null : request.getProtection().getOctets();
        switch (request.getBody().getType()) {
        case PKIBody.TYPE_GEN_MSG:
            InfoTypeAndValue[] asked = GenMsgContent.getInstance(request.getBody().getContent()).toInfoTypeAndValueArray();
            PKIBody genp = new PKIBody(PKIBody.TYPE_GEN_REP, new GenRepContent(
                    new InfoTypeAndValue(asked[0].getInfoType(), CMPCertificate.getInstance(caCert.getEncoded()))));
            // an update's genm names the old certificate's subject; the update clients read the setting in lower case,
            // the issue client looks for "RSA" in it
            String algorithm = header.getSender().getTagNo() == GeneralName.directoryName ? "sha256withrsaencryption" : "sha256WithRSAEncryption";
            return respond(header, genp, "signature_algorithm=" + algorithm + "$km_key_gen=ca", null, null);
        case PKIBody.TYPE_INIT_REQ:
            String authCode = header.getSenderKID() == null ? null : authCodes.get(new String(header.getSenderKID().getOctets()));
            if (authCode == null || protection == null
                    || !Arrays.equals(protection, mac(header.getProtectionAlg(), authCode, protectedPart)))
                return error(header, "protection (authorization code) is wrong", PKIFailureInfo.badMessageCheck);
            return certify(header, (CertReqMessages) request.getBody().getContent(), null, PKIBody.TYPE_INIT_REP, authCode);
        case PKIBody.TYPE_KEY_UPDATE_REQ:
            CertReqMessages kur = (CertReqMessages) request.getBody().getContent();
            AttributeTypeAndValue control = kur.toCertReqMsgArray()[0].getCertReq().getControls().toAttributeTypeAndValueArray()[0];
            X509Certificate old = control.getType().equals(CRMFObjectIdentifiers.id_regCtrl_oldCertID)
                    ? issued.get(CertId.getInstance(control.getValue()).getSerialNumber().getValue()) : null;
            if (old == null || protection == null || !verify(old.getPublicKey(), SHA256_RSA, protectedPart, protection))
                return error(header, "protection (signature of the old certificate) is wrong", PKIFailureInfo.badMessageCheck);
            return certify(header, kur, X500Name.getInstance(old.getSubjectX500Principal().getEncoded()), PKIBody.TYPE_KEY_UPDATE_REP, null);
        case PKIBody.TYPE_CONFIRM:
            confirmations++;
            return null;
        case PKIBody.TYPE_REVOCATION_REQ:
            ASN1Sequence details = ASN1Sequence.getInstance(ASN1Sequence.getInstance(
                    ASN1TaggedObject.getInstance(raw.getObjectAt(1)).getExplicitBaseObject()).getObjectAt(0));
            BigInteger serialNumber = CertTemplate.getInstance(details.getObjectAt(0)).getSerialNumber().getValue();
            X509Certificate cert = issued.get(serialNumber);
            if (cert == null || protection == null || !verify(cert.getPublicKey(), SHA256_RSA, protectedPart, protection))
                return error(header, "protection (signature of the revoked certificate) is wrong", PKIFailureInfo.badMessageCheck);
            byte[] reason = ASN1BitString.getInstance(details.getObjectAt(1)).getBytes();
            revoked.put(serialNumber, Integer.numberOfLeadingZeros(reason[0] & 0xff) - 24);
            return respond(header, new PKIBody(PKIBody.TYPE_REVOCATION_REP,
                    new RevRepContentBuilder().add(new PKIStatusInfo(PKIStatus.granted)).build()), null, null, null);
        default:
            return error(header, "unsupported body " + request.getBody().getType(), PKIFailureInfo.badRequest);
        }
    }

    private byte[] certify(PKIHeader header, CertReqMessages requests, X500Name subject, int type, String authCode) throws Exception {
        CertReqMsg[] msgs = requests.toCertReqMsgArray();
        CertResponse[] responses = new CertResponse[msgs.length];
        for (int i = 0; i < msgs.length; i++) {
            CertTemplate template = msgs[i].getCertReq().getCertTemplate();
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(template.getPublicKey().getEncoded()));
            ProofOfPossession pop = msgs[i].getPopo();
            if (pop == null || pop.getType() != ProofOfPossession.TYPE_SIGNING_KEY)
                return error(header, "no proof of possession", PKIFailureInfo.badPOP);
            POPOSigningKey popo = (POPOSigningKey) pop.getObject();
            if (popo.getPoposkInput() == null)
                return error(header, "no poposkInput in the proof of possession", PKIFailureInfo.badPOP);
            if (!verify(key, popo.getAlgorithmIdentifier().getAlgorithm(), popo.getPoposkInput().getEncoded(ASN1Encoding.DER),
                    popo.getSignature().getOctets()))
                return error(header, "proof of possession does not verify", PKIFailureInfo.badPOP);
            X500Name name = subject != null ? subject : new X500Name("C=KR, O=Stubs, CN=" + new String(header.getSenderKID().getOctets()));
            X509Certificate cert = certificate(name, key);
            issued.put(cert.getSerialNumber(), cert);
            responses[i] = new CertResponse(msgs[i].getCertReq().getCertReqId(), new PKIStatusInfo(PKIStatus.granted),
                    new CertifiedKeyPair(new CertOrEncCert(CMPCertificate.getInstance(cert.getEncoded()))), null);
        }
        PKIBody body = new PKIBody(type, new CertRepMessage(new CMPCertificate[] { CMPCertificate.getInstance(caCert.getEncoded()) }, responses));
        return respond(header, body, null, authCode == null ? new AlgorithmIdentifier(SHA256_RSA)
                : header.getProtectionAlg() != null ? header.getProtectionAlg() : new AlgorithmIdentifier(PBM), authCode);
    }

    private byte[] error(PKIHeader header, String text, int failInfo) throws Exception {
        return respond(header, new PKIBody(PKIBody.TYPE_ERROR, new ErrorMsgContent(
                new PKIStatusInfo(PKIStatus.rejection, new PKIFreeText(text), new PKIFailureInfo(failInfo)))), null, null, null);
    }

    /** Answers with the request's nonce as both nonces, its senderKID as recipKID and its transactionID. */
    private byte[] respond(PKIHeader request, PKIBody body, String freeText, AlgorithmIdentifier protectionAlg, String authCode) throws Exception {
        PKIHeaderBuilder hb = new PKIHeaderBuilder(PKIHeader.CMP_1999, new GeneralName(new X500Name(NAME)), request.getSender());
        byte[] nonce = request.getSenderNonce() == null ? null : request.getSenderNonce().getOctets();
        hb.setSenderNonce(nonce);
        hb.setRecipNonce(nonce);
        hb.setRecipKID(request.getSenderKID() == null ? null : request.getSenderKID().getOctets());
        hb.setTransactionID(request.getTransactionID() != null ? request.getTransactionID().getOctets() : new byte[16]);
        if (freeText != null)
            hb.setFreeText(new PKIFreeText(freeText));
        if (protectionAlg == null)
            return new PKIMessage(hb.build(), body).getEncoded(ASN1Encoding.DER);
        hb.setProtectionAlg(protectionAlg);
        PKIHeader header = hb.build();
        byte[] part = new DERSequence(new ASN1Encodable[] { header, body }).getEncoded(ASN1Encoding.DER);
        byte[] protection;
        if (authCode != null) {
            protection = mac(protectionAlg, authCode, part);
        } else {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(caKey.getPrivate());
            signature.update(part);
            protection = signature.sign();
        }
        return new PKIMessage(header, body, new DERBitString(protection)).getEncoded(ASN1Encoding.DER);
    }

    /**
     * The client's password MAC: the owf applied iterationCount times to salt || authorization code, keyed into the
     * PBM's HMAC; without PBM parameters the salt "aaaaabbbbb", SHA-1 twice and the last block of DES-CBC over the
     * zero-padded data.
     */
    private static byte[] mac(AlgorithmIdentifier protectionAlg, String authCode, byte[] data) throws Exception {
        PBMParameter pbm = protectionAlg != null && protectionAlg.getParameters() != null ? PBMParameter.getInstance(protectionAlg.getParameters()) : null;
        MessageDigest digest = MessageDigest.getInstance(pbm == null ? "SHA-1" : pbm.getOwf().getAlgorithm().getId());
        digest.update(pbm == null ? "aaaaabbbbb".getBytes() : pbm.getSalt().getOctets());
        byte[] key = digest.digest(authCode.getBytes());
        for (int i = 1; i < (pbm == null ? 2 : pbm.getIterationCount().intValueExact()); i++)
            key = digest.digest(key);
        if (pbm != null) {
            Mac mac = Mac.getInstance(pbm.getMac().getAlgorithm().getId());
            mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
            return mac.doFinal(data);
        }
        Cipher des = Cipher.getInstance("DES/CBC/NoPadding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 8), "DES"), new IvParameterSpec(new byte[8]));
        byte[] out = des.doFinal(Arrays.copyOf(data, data.length + 8 - data.length % 8));
        return Arrays.copyOfRange(out, out.length - 8, out.length);
    }

    private static boolean verify(PublicKey key, ASN1ObjectIdentifier algorithm, byte[] data, byte[] signature) throws Exception {
        Signature verifier = Signature.getInstance(algorithm.getId());
        verifier.initVerify(key);
        verifier.update(data);
        return verifier.verify(signature);
    }

    private synchronized X509Certificate certificate(X500Name subject, PublicKey key) throws Exception {
        long now = System.currentTimeMillis();
        X500Name issuer = caCert == null ? subject : new X500Name(NAME);
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(serial++),
                new Date(now - 60000L), new Date(now + 86400000L), subject, key);
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey.getPrivate())));
    }
}
