package crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.Pkcs11Device;

class Pkcs11TokenTest {

    private static final char[] PIN = "1234".toCharArray();
    private static final byte[] ID = { 0x0A, 0x0B, 0x0C };
    private static X509Certificate certificate;

    @BeforeAll
    static void makeCertificate() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Token User");
        Date now = new Date();
        certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                now, new Date(now.getTime() + 86400000L), name, keyPair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
    }

    private static Pkcs11Session openSession() throws Exception {
        Pkcs11Slot[] slots = new Pkcs11Module(new Pkcs11Device("stand-in", PIN, ID, certificate.getEncoded())).getSlots();
        assertEquals(1, slots.length);
        Token token = slots[0].getToken();
        assertTrue(token.getTokenInfo().isLoginRequired());
        return token.openSession(false);
    }

    @Test
    void findsKeyAndCertificateById() throws Exception {
        Pkcs11Session session = openSession();
        session.login(PIN);
        session.findObjectsInit(new KeyObject());
        Codec[] keys = session.findObjects();
        assertEquals(0, session.findObjects().length);
        session.findObjectsFinal();

        CertificateObject template = new CertificateObject();
        template.getValue().setBytes(((KeyObject) keys[0]).getIdValue().getBytes());
        session.findObjectsInit(template);
        CertificateObject found = (CertificateObject) session.findObjects()[0];
        session.findObjectsFinal();
        assertEquals(certificate, CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(found.getCertificateValue().getBytes())));
    }

    @Test
    void keyIsFoundOnlyAfterLogin() throws Exception {
        Pkcs11Session session = openSession();
        session.findObjectsInit(new KeyObject());
        assertEquals(0, session.findObjects().length);
        session.findObjectsFinal();
        assertThrows(TokenException.class, () -> session.login("0000".toCharArray()));
    }

    @Test
    void parsesNoonInTokenTime() {
        assertEquals(43200000L, TokenUtils.parseDate("19700101120000  ".toCharArray()).getTime());
    }
}
