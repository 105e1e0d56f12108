/*
 * Tests the toolkit's hash, MAC, symmetric cipher, asymmetric cipher, signature and random
 * wrappers, checking each result against a fixed expected value or an independent implementation:
 * the JDK providers or BouncyCastle's lightweight engines. Most tests call in the same order:
 * construct with algorithm names, init with a direction flag and a key, feed data with update,
 * then finish with digest, genMac, doFinal or sign. Keys cross between the two sides as encoded
 * bytes. The generated public values parse as X.509 SubjectPublicKeyInfo, and the RSA private
 * value parses as PKCS#8. Each test builds its own objects, and only the message constant is
 * shared.
 */
package com.fendetra.uscrypto;

import static org.junit.jupiter.api.Assertions.*;

import com.fendetra.uscrypto.asymm.KeyPair;
import com.fendetra.uscrypto.asymm.USECDSAPrivateKey;
import com.fendetra.uscrypto.asymm.USKCDSAPrivateKey;
import com.fendetra.uscrypto.asymm.USRSAPublicKey;
import com.fendetra.uscrypto.exception.USCryptoException;
import com.fendetra.uscrypto.symm.SecretKey;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Test;

class USCryptoTest {
    /**
     * The message is 16 ASCII bytes, exactly two DES blocks or one SEED or ARIA block. The CBC-MAC
     * test depends on that length because the JDK cipher it uses has no padding.
     */
    private static final byte[] MSG = "uscrypto message".getBytes();

    @Test
    void has160KnownAnswer() throws Exception {
        // Known-answer check: the digest of "abc" must equal a fixed vector. An unknown algorithm
        // name must fail in the constructor itself, since the lambda does nothing else.
        USCrypto_HashAlgorithm h = new USCrypto_HashAlgorithm("has160");
        h.update("abc".getBytes());
        assertEquals("975e810488cf2a3d49838478124afce4b1c78804", Hex.toHexString(h.digest()));
        assertThrows(USCryptoException.class, () -> new USCrypto_HashAlgorithm("SHA999"));
    }

    @Test
    void hmacEqualsJdkAndWrongMacFails() throws Exception {
        byte[] key = "0123456789abcdef".getBytes();
        // A length of 32 matches the full HMAC-SHA256 output, and the result must equal the JDK's
        // untruncated MAC.
        USCrypto_MacAlgorithm m = new USCrypto_MacAlgorithm("HMAC", "SHA256", 32);
        m.init(key);
        m.update(MSG);
        byte[] mac = m.genMac();
        Mac jdk = Mac.getInstance("HmacSHA256");
        jdk.init(new SecretKeySpec(key, "HmacSHA256"));
        assertArrayEquals(jdk.doFinal(MSG), mac);
        // Flipping one bit makes the tag wrong. The message is fed again because verifyMac is
        // called on data passed through update after genMac.
        mac[0] ^= 1;
        m.update(MSG);
        assertFalse(m.verifyMac(mac));
    }

    @Test
    void desCbcMacIsTheWholeLastCipherBlock() throws Exception {
        byte[] key = "8bytekey".getBytes();
        // With a zero IV, DES CBC over the 16-byte message gives blocks at bytes 0..7 and 8..15.
        // The MAC must equal the whole second block, all 8 bytes of the requested length.
        USCrypto_MacAlgorithm m = new USCrypto_MacAlgorithm("CBCMAC", "DES", 8);
        m.init(key);
        m.update(MSG);
        Cipher des = Cipher.getInstance("DES/CBC/NoPadding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(new byte[8]));
        assertArrayEquals(Arrays.copyOfRange(des.doFinal(MSG), 8, 16), m.genMac());
    }

    @Test
    void seedCbcCiphertextDecryptsWithBcprov() throws Exception {
        // The generated SEED key carries key bytes and a parameter, and both sides use that
        // parameter as the CBC IV.
        SecretKey k = new USCrypto_KeyGenerator("SEED").generateKey(128);
        USCrypto_SymmAlgorithm seed = new USCrypto_SymmAlgorithm("SEED", "CBC", "PKCS5");
        seed.init(true, k.getKey(), k.getParam());
        byte[] enc = seed.doFinal(MSG);
        // BouncyCastle's padded buffered cipher uses PKCS#7 padding by default, and it must undo
        // the toolkit's "PKCS5" padding on 16-byte blocks. getOutputSize is only an upper bound,
        // so n counts the bytes actually written and the copy trims the rest.
        PaddedBufferedBlockCipher bc = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()));
        bc.init(false, new ParametersWithIV(new KeyParameter(k.getKey()), k.getParam()));
        byte[] out = new byte[bc.getOutputSize(enc.length)];
        int n = bc.processBytes(enc, 0, enc.length, out, 0);
        n += bc.doFinal(out, n);
        assertArrayEquals(MSG, Arrays.copyOf(out, n));
    }

    @Test
    void zeroPaddingFillsOnlyAnOpenBlockAndIsStripped() throws Exception {
        byte[] key = new byte[32];
        byte[] iv = new byte[16];
        USCrypto_SymmAlgorithm aria = new USCrypto_SymmAlgorithm("ARIA", "CBC", "ZERO");
        aria.init(true, key, iv);
        // With ZERO padding, a full 16-byte input gets no extra block, so the output is one
        // 16-byte ARIA block.
        assertEquals(16, aria.doFinal(new byte[16]).length);
        byte[] plain = "seventeen bytes!!".getBytes();
        // Calling init again starts a new message with the same key and IV.
        aria.init(true, key, iv);
        // The 17-byte text is split 10 + 7 across update and doFinal. The 17th byte sits alone in
        // an open second block, which is zero-filled to give 32 bytes of output.
        aria.update(Arrays.copyOf(plain, 10));
        byte[] enc = aria.doFinal(Arrays.copyOfRange(plain, 10, 17));
        assertEquals(32, enc.length);
        // Decryption strips the trailing zeros. The text ends in a nonzero character, so exactly
        // the 17 original bytes come back.
        aria.init(false, key, iv);
        assertArrayEquals(plain, aria.doFinal(enc));
    }

    @Test
    void rsaKeyPairEncryptsForTheJdk() throws Exception {
        // The public value goes into the toolkit's key class, while the private value is parsed as
        // PKCS#8 by the JDK, so this round trip checks both encodings.
        KeyPair kp = new USCrypto_KeyGenerator("RSA").generateKeyPair(2048);
        USCrypto_AsymmAlgorithm rsa = new USCrypto_AsymmAlgorithm("RSA", "PKCS1.5");
        rsa.init(true, new USRSAPublicKey(kp.getPublickeyValue()));
        byte[] enc = rsa.doFinal(MSG);
        // The toolkit's "PKCS1.5" must produce the JDK's PKCS#1 v1.5 padding, or the JDK could not
        // decrypt.
        Cipher jdk = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        jdk.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(kp.getPrivatekeyValue())));
        assertArrayEquals(MSG, jdk.doFinal(enc));
    }

    @Test
    void p256KeyPairSignsForTheJdk() throws Exception {
        // The curve follows the algorithm name. The 2048 argument does not change it, as the
        // 256-bit field size below confirms.
        KeyPair kp = new USCrypto_KeyGenerator("ECDSA_P256").generateKeyPair(2048);
        ECPublicKey pub = (ECPublicKey) KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(kp.getPublickeyValue()));
        assertEquals(256, pub.getParams().getCurve().getField().getFieldSize());
        // init with false and a private key puts the object in signing mode. The JDK verifier
        // accepts only DER-encoded ECDSA signatures, so sign must return that form.
        USCrypto_Signature s = new USCrypto_Signature("ECDSA", "SHA256", "P256");
        s.init(false, new USECDSAPrivateKey(kp.getPrivatekeyValue()));
        s.update(MSG);
        Signature jdk = Signature.getInstance("SHA256withECDSA");
        jdk.initVerify(pub);
        jdk.update(MSG);
        assertTrue(jdk.verify(s.sign()));
        // the other curves that the toolkit's ECC codes name
        KeyPair p384 = new USCrypto_KeyGenerator("ECDSA_P384").generateKeyPair(2048);
        // A 384-bit field shows that the P384 name selects its own curve.
        assertEquals(384, ((ECPublicKey) KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(p384.getPublickeyValue())))
                .getParams().getCurve().getField().getFieldSize());
    }

    @Test
    void kcdsaSignatureVerifiesAndFailsOnChangedMessage() throws Exception {
        KeyPairGenerator dsa = KeyPairGenerator.getInstance("DSA");
        dsa.initialize(2048);
        DSAParams p = ((DSAPublicKey) dsa.generateKeyPair().getPublic()).getParams();
        // The random value is below 2^(bits of q − 1) and is then raised by one. This gives 1 <= x
        // <= 2^(bits − 1), which is never zero and below the prime q, so x is invertible modulo q.
        BigInteger x = new BigInteger(p.getQ().bitLength() - 1, new SecureRandom()).add(BigInteger.ONE);
        // The public value is g raised to the inverse of x modulo q, reduced modulo p, not g
        // raised to x. The signer and verifier below must both expect this key form.
        BigInteger y = p.getG().modPow(x.modInverse(p.getQ()), p.getP());
        // The algorithm parameters carry p, q and g as a SEQUENCE of three INTEGERs. Both the
        // PKCS#8 and SubjectPublicKeyInfo structures hold the key value itself as a bare INTEGER.
        AlgorithmIdentifier alg = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.410.200004.1.1"),
                new DERSequence(new ASN1Integer[]{new ASN1Integer(p.getP()), new ASN1Integer(p.getQ()), new ASN1Integer(p.getG())}));
        byte[] priv = new PrivateKeyInfo(alg, new ASN1Integer(x)).getEncoded();
        byte[] pub = new SubjectPublicKeyInfo(alg, new ASN1Integer(y)).getEncoded();

        USCrypto_Signature signer = new USCrypto_Signature("KCDSA", "HAS160", "");
        signer.init(false, new USKCDSAPrivateKey(priv));
        signer.update(MSG);
        byte[] sig = signer.sign();
        USCrypto_Signature verifier = new USCrypto_Signature("KCDSA", "HAS160", "");
        // For verification, init takes true and the encoded public key bytes directly instead of a
        // key object.
        verifier.init(true, pub);
        verifier.update(MSG);
        assertTrue(verifier.verify(sig));
        // Feeding different text before the second verify must make the same signature fail.
        verifier.update("changed message".getBytes());
        assertFalse(verifier.verify(sig));
    }

    @Test
    void randomBytes() throws Exception {
        byte[] a = new USCrypto_Random().genRandom(32);
        assertEquals(32, a.length);
        // Two independent 32-byte draws are expected to differ, and a negative length is refused
        // with the toolkit's exception.
        assertFalse(Arrays.equals(a, new USCrypto_Random().genRandom(32)));
        assertThrows(USCryptoException.class, () -> new USCrypto_Random().genRandom(-1));
    }
}
