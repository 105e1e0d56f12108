/*
 * Registers USTProvider once and checks its services against known answers, against the JDK's
 * SunRsaSign, SunEC, SUN and SunJCE providers, and against Bouncy Castle. The services covered are
 * digests, RSA, ECDSA, EC-KCDSA and KCDSA signatures, key factories, RSA and block ciphers, PBE
 * ciphers, HMACs, ECDH and IV parameters. Every test looks services up by the provider name in P,
 * so all of them rely on the @BeforeAll registration running first. Most checks sign or encrypt
 * DATA on one side and verify or decrypt it on the other, with keys and IVs drawn from one shared
 * SecureRandom.
 */
package fendetra.jce.provider;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import crypto.KcdsaParameterSpec;
import crypto.KcdsaPrivateKey;
import crypto.KcdsaPublicKey;

class USTProviderTest {
    /**
     * Provider name given to every getInstance call here; if no registered provider carries it,
     * the lookups throw NoSuchProviderException.
     */
    private static final String P = "fendetra";
    private static final byte[] DATA = "data for the fendetra provider".getBytes();
    private static final SecureRandom RANDOM = new SecureRandom();

    @BeforeAll
    static void register() throws Exception {
        // addProvider appends at the lowest priority and adds nothing when a provider of the same
        // name is already installed, so registering again from another test class is harmless.
        Security.addProvider(new USTProvider());
    }

    private static byte[] random(int len) {
        byte[] b = new byte[len];
        RANDOM.nextBytes(b);
        return b;
    }

    @Test
    void everyRegisteredServiceLoads() throws Exception {
        // Instantiates every registered service; a constructor failure throws, and a null result
        // fails with "type.algorithm" as the message, naming the broken entry.
        for (Provider.Service s : Security.getProvider(P).getServices()) {
            // the PKCS#11 key store belongs to the token work
            if (!s.getAlgorithm().equals("fendetra-MY"))
                assertNotNull(s.newInstance(null), s.getType() + "." + s.getAlgorithm());
        }
    }

    @Test
    void digestsMatchKnownAnswersAndClonesRunApart() throws Exception {
        // The input "abc" is fed in two steps so that a clone can be taken mid-stream.
        MessageDigest md = MessageDigest.getInstance("HAS160", P);
        md.update("ab".getBytes());
        // digest() resets md, so copy must hold its own copy of the "ab" state; if the two shared
        // state, the second digest would not match the expected value.
        MessageDigest copy = (MessageDigest) md.clone();
        assertEquals("975e810488cf2a3d49838478124afce4b1c78804", Hex.toHexString(md.digest("c".getBytes())));
        assertEquals("975e810488cf2a3d49838478124afce4b1c78804", Hex.toHexString(copy.digest("c".getBytes())));
        // Expected value is the SHA-224 digest of "abc", looked up under the provider's alias
        // SHA224.
        assertEquals("23097d223405d8228642a477bda255b32aadbce4bda0b3f7e36c9da7",
                Hex.toHexString(MessageDigest.getInstance("SHA224", P).digest("abc".getBytes())));
    }

    @Test
    void rsaAndEcdsaSignaturesVerifyInJdk() throws Exception {
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", P);
        rsa.initialize(1024);
        KeyPairGenerator ec = KeyPairGenerator.getInstance("ECDSA", P);
        ec.initialize(new ECGenParameterSpec("secp256r1"));
        // Each row holds this provider's signature name, the JDK's name, the JDK provider and the
        // JDK key factory algorithm used to rebuild the public key.
        String[][] names = {{"SHA1WITHRSA", "SHA1withRSA", "SunRsaSign", "RSA"}, {"SHA256WITHECDSA", "SHA256withECDSA", "SunEC", "EC"}};
        KeyPair[] pairs = {rsa.generateKeyPair(), ec.generateKeyPair()};
        for (int i = 0; i < 2; i++) {
            Signature ours = Signature.getInstance(names[i][0], P);
            ours.initSign(pairs[i].getPrivate());
            ours.update(DATA);
            Signature jdk = Signature.getInstance(names[i][1], names[i][2]);
            // The public key is re-parsed from its X.509 encoding so the JDK verifier gets its own
            // key class; this also checks that the encoding this provider produces is readable
            // elsewhere.
            jdk.initVerify(KeyFactory.getInstance(names[i][3], names[i][2])
                    .generatePublic(new X509EncodedKeySpec(pairs[i].getPublic().getEncoded())));
            jdk.update(DATA);
            assertTrue(jdk.verify(ours.sign()), names[i][0]);
        }
    }

    @Test
    void ecKcdsaSignsAndVerifies() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("ECKCDSA", P);
        kpg.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair kp = kpg.generateKeyPair();
        Signature s = Signature.getInstance("HAS160WITHECKCDSA", P);
        s.initSign(kp.getPrivate());
        s.update(DATA);
        byte[] sig = s.sign();
        s.initVerify(kp.getPublic());
        s.update(DATA);
        assertTrue(s.verify(sig));
        // verify() resets the object to its post-initVerify state, so this update starts a new
        // message that the old signature must not match.
        s.update("other data".getBytes());
        assertFalse(s.verify(sig));
        // the key pair of plain ECDSA (Q = xG) does not fit: EC-KCDSA keys are Q = x^-1 G
        KeyPairGenerator ecdsa = KeyPairGenerator.getInstance("ECDSA", P);
        ecdsa.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair wrong = ecdsa.generateKeyPair();
        s.initSign(wrong.getPrivate());
        s.update(DATA);
        sig = s.sign();
        s.initVerify(wrong.getPublic());
        s.update(DATA);
        // A signature made with an ECDSA private key fails under its own public key, because
        // EC-KCDSA verification expects the inverse relation noted above.
        assertFalse(s.verify(sig));
    }

    @Test
    void keyFactoriesReadEncodedKeys() throws Exception {
        // Keys come from SunRsaSign, so this provider's KeyFactory must read foreign X.509 and
        // PKCS#8 encodings.
        KeyPairGenerator jdk = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        jdk.initialize(1024);
        KeyPair kp = jdk.generateKeyPair();
        KeyFactory rsa = KeyFactory.getInstance("RSA", P);
        PublicKey pub = rsa.generatePublic(new X509EncodedKeySpec(kp.getPublic().getEncoded()));
        PrivateKey priv = rsa.generatePrivate(new PKCS8EncodedKeySpec(kp.getPrivate().getEncoded()));
        Cipher ours = Cipher.getInstance("RSA/ECB/PKCS1Padding", P);
        ours.init(Cipher.ENCRYPT_MODE, pub);
        // Encrypting with the parsed public key and decrypting in SunJCE with the original private
        // key, then decrypting here with the parsed private key, checks both directions of
        // interoperability.
        byte[] enc = ours.doFinal(DATA);
        Cipher theirs = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
        theirs.init(Cipher.DECRYPT_MODE, kp.getPrivate());
        assertArrayEquals(DATA, theirs.doFinal(enc));
        ours.init(Cipher.DECRYPT_MODE, priv);
        assertArrayEquals(DATA, ours.doFinal(enc));

        // KCDSA keys on DSA domain parameters (q divides p - 1, g of order q)
        KeyPairGenerator dsa = KeyPairGenerator.getInstance("DSA", "SUN");
        // The SUN DSA generator is used only for its 2048-bit domain parameters; its key pair is
        // thrown away.
        dsa.initialize(2048);
        DSAParams d = ((DSAPublicKey) dsa.generateKeyPair().getPublic()).getParams();
        KeyPairGenerator kcdsa = KeyPairGenerator.getInstance("KCDSA", P);
        kcdsa.initialize(new KcdsaParameterSpec(d.getP(), d.getQ(), d.getG()));
        KeyPair kk = kcdsa.generateKeyPair();
        // The parameters are wrapped by hand as a DER sequence of p, q and g under the OID given
        // here. The private key is encoded as a bare INTEGER x in PrivateKeyInfo and the public
        // key as a bare INTEGER y in SubjectPublicKeyInfo, and the KCDSA KeyFactory must rebuild
        // working keys from these.
        AlgorithmIdentifier alg = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.410.200004.1.21"),
                new DERSequence(new ASN1Integer[]{new ASN1Integer(d.getP()), new ASN1Integer(d.getQ()), new ASN1Integer(d.getG())}));
        KeyFactory kf = KeyFactory.getInstance("KCDSA", P);
        PrivateKey x = kf.generatePrivate(new PKCS8EncodedKeySpec(
                new PrivateKeyInfo(alg, new ASN1Integer(((KcdsaPrivateKey) kk.getPrivate()).getX())).getEncoded()));
        PublicKey y = kf.generatePublic(new X509EncodedKeySpec(
                new SubjectPublicKeyInfo(alg, new ASN1Integer(((KcdsaPublicKey) kk.getPublic()).getY())).getEncoded()));
        Signature s = Signature.getInstance("SHA256WITHKCDSA", P);
        s.initSign(x);
        s.update(DATA);
        byte[] sig = s.sign();
        s.initVerify(y);
        s.update(DATA);
        assertTrue(s.verify(sig));
    }

    @Test
    void kcdsaSignersStartAfreshOnInitAndAfterABadSignature() throws Exception {
        KeyPairGenerator dsa = KeyPairGenerator.getInstance("DSA", "SUN");
        dsa.initialize(2048);
        DSAParams d = ((DSAPublicKey) dsa.generateKeyPair().getPublic()).getParams();
        KeyPairGenerator kcdsa = KeyPairGenerator.getInstance("KCDSA", P);
        kcdsa.initialize(new KcdsaParameterSpec(d.getP(), d.getQ(), d.getG()));
        KeyPair kk = kcdsa.generateKeyPair();
        // The same key pair is tried under three signature names, each with the same reset checks.
        for (String alg : new String[]{"SHA1WITHKCDSA", "SHA256WITHKCDSA", "KCDSA"}) {
            Signature s = Signature.getInstance(alg, P);
            s.initSign(kk.getPrivate());
            s.update("dropped".getBytes());
            // Re-initializing must discard "dropped"; otherwise the signature would cover it and
            // the verification of DATA alone below would fail.
            s.initSign(kk.getPrivate());
            s.update(DATA);
            byte[] sig = s.sign();
            s.initVerify(kk.getPublic());
            s.update(DATA);
            // A three-byte signature must make verify throw rather than return false. It must also
            // leave no DATA buffered, because the next verify succeeds only if it covers exactly
            // the one DATA fed after it.
            assertThrows(SignatureException.class, () -> s.verify(new byte[]{1, 2, 3}), alg);
            s.update(DATA);
            assertTrue(s.verify(sig), alg);
        }
    }

    @Test
    void rsaKeyPairGeneratorsKeepTheirOwnSize() throws Exception {
        KeyPairGenerator small = KeyPairGenerator.getInstance("RSA", P);
        small.initialize(1024);
        KeyPairGenerator large = KeyPairGenerator.getInstance("RSA", P);
        large.initialize(2048);
        assertEquals(1024, ((RSAPublicKey) small.generateKeyPair().getPublic()).getModulus().bitLength());
    }

    @Test
    void ecdhAgreesWithJdk() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC", "SunEC");
        g.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair a = g.generateKeyPair();
        KeyPair b = g.generateKeyPair();
        // ECDH is symmetric: a's private key with b's public key gives the same secret as b's
        // private key with a's public key, so this provider and SunEC must agree byte for byte.
        KeyAgreement ours = KeyAgreement.getInstance("ECDH", P);
        ours.init(a.getPrivate());
        ours.doPhase(b.getPublic(), true);
        KeyAgreement jdk = KeyAgreement.getInstance("ECDH", "SunEC");
        jdk.init(b.getPrivate());
        jdk.doPhase(a.getPublic(), true);
        assertArrayEquals(jdk.generateSecret(), ours.generateSecret());
    }

    @Test
    void cbcCiphersRoundTripAndReadBouncyCastle() throws Exception {
        Provider bc = new BouncyCastleProvider();
        for (String alg : new String[]{"SEED", "ARIA", "DES", "DESede"}) {
            SecretKey key = KeyGenerator.getInstance(alg, P).generateKey();
            Cipher ours = Cipher.getInstance(alg + "/CBC/PKCS5Padding", P);
            // The IV length follows the cipher's block size: 16 bytes for SEED and ARIA, 8 for DES
            // and DESede.
            IvParameterSpec iv = new IvParameterSpec(random(ours.getBlockSize()));
            ours.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] enc = ours.doFinal(DATA);
            ours.init(Cipher.DECRYPT_MODE, key, iv);
            assertArrayEquals(DATA, ours.doFinal(enc), alg);
            Cipher theirs = Cipher.getInstance(alg + "/CBC/PKCS5Padding", bc);
            theirs.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getEncoded(), alg), iv);
            // Bouncy Castle encrypts with the raw bytes of this provider's key, and this provider
            // must decrypt that ciphertext, so both sides must use the same padding and IV
            // handling.
            assertArrayEquals(DATA, ours.doFinal(theirs.doFinal(DATA)), alg);
        }
    }

    @Test
    void pbeCiphersRoundTrip() throws Exception {
        // One salt and iteration count of 1024 serve both algorithms and both passwords, so only
        // the password differs between the good and the wrong key.
        PBEParameterSpec spec = new PBEParameterSpec(random(8), 1024);
        for (String alg : new String[]{"PBEWITHSHA1ANDSEED", "PBEWithSHAAnd3-KeyTripleDES-CBC"}) {
            SecretKey key = SecretKeyFactory.getInstance(alg, P).generateSecret(new PBEKeySpec("password".toCharArray()));
            Cipher c = Cipher.getInstance(alg, P);
            c.init(Cipher.ENCRYPT_MODE, key, spec);
            byte[] enc = c.doFinal(DATA);
            c.init(Cipher.DECRYPT_MODE, key, spec);
            assertArrayEquals(DATA, c.doFinal(enc), alg);
            // The password differs by one letter, and decryption under the resulting key is
            // expected to fail its padding check.
            SecretKey wrong = SecretKeyFactory.getInstance(alg, P).generateSecret(new PBEKeySpec("passwort".toCharArray()));
            c.init(Cipher.DECRYPT_MODE, wrong, spec);
            assertThrows(BadPaddingException.class, () -> c.doFinal(enc), alg);
        }
        // Looks up the second PBE cipher again under a different spelling of its name.
        assertNotNull(Cipher.getInstance("PBEWITHSHA1AND3-KEYTRIPLEDES-CBC", P));
    }

    @Test
    void hmacsMatchJdkAndTheHmacConstruction() throws Exception {
        SecretKey key = KeyGenerator.getInstance("HMACSHA256", P).generateKey();
        Mac ours = Mac.getInstance("HMAC-SHA256", P);
        ours.init(key);
        Mac jdk = Mac.getInstance("HmacSHA256", "SunJCE");
        // The JDK Mac gets the same raw key bytes, so the two MACs over DATA must be identical.
        jdk.init(new SecretKeySpec(key.getEncoded(), "HmacSHA256"));
        assertArrayEquals(jdk.doFinal(DATA), ours.doFinal(DATA));

        // HMAC-HAS160 = H((K ^ opad) || H((K ^ ipad) || m)) over the 64-byte block
        byte[] k = KeyGenerator.getInstance("HMACHAS160", P).generateKey().getEncoded();
        byte[] ipad = new byte[64];
        byte[] opad = new byte[64];
        for (int i = 0; i < 64; i++) {
            // The key is zero-padded to the 64-byte block; this matches HMAC only for keys of at
            // most 64 bytes, which HMAC uses unhashed.
            ipad[i] = (byte) ((i < k.length ? k[i] : 0) ^ 0x36);
            opad[i] = (byte) ((i < k.length ? k[i] : 0) ^ 0x5c);
        }
        MessageDigest h = MessageDigest.getInstance("HAS160", P);
        h.update(ipad);
        // digest() resets h, so the following update of opad starts the outer hash, which then
        // takes the inner result below.
        byte[] inner = h.digest(DATA);
        h.update(opad);
        Mac has160 = Mac.getInstance("HMACHAS160", P);
        has160.init(new SecretKeySpec(k, "HMACHAS160"));
        assertArrayEquals(h.digest(inner), has160.doFinal(DATA));
    }

    @Test
    void ivParametersAreAnOctetString() throws Exception {
        byte[] iv = random(16);
        AlgorithmParameters p = AlgorithmParameters.getInstance("SEED", P);
        p.init(new IvParameterSpec(iv));
        // IV parameters encode as a DER OCTET STRING holding the raw IV, with no surrounding
        // sequence.
        assertArrayEquals(new DEROctetString(iv).getEncoded(), p.getEncoded());
        AlgorithmParameters q = AlgorithmParameters.getInstance("ARIA", P);
        // Parameters encoded by the SEED instance are read back by an ARIA instance, so both must
        // use the same IV format.
        q.init(p.getEncoded());
        assertArrayEquals(iv, q.getParameterSpec(IvParameterSpec.class).getIV());
    }
}
