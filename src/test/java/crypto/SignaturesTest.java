package crypto;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;

import org.junit.jupiter.api.Test;

import fendetra.jce.provider.signer.PSSSHA256WithRSA;
import fendetra.jce.provider.signer.SHA256WithRSA;

class SignaturesTest {
    private static final byte[] MESSAGE = "message to be signed".getBytes();

    @Test
    void kcdsaSignsAndVerifies() {
        PrimePairGenerator pGen = new PrimePairGenerator();
        pGen.size = 1024;
        pGen.qBits = 160;
        pGen.certainty = 20;
        pGen.random = new SecureRandom();
        pGen.digest = new Has160Digest();
        NybergRueppelParameters params = pGen.generateParameters();
        assertTrue(params.p.subtract(BigInteger.ONE).mod(params.q).signum() == 0);
        assertTrue(params.g.modPow(params.q, params.p).equals(BigInteger.ONE));

        ElGamalKeyPairGenerator gen = new ElGamalKeyPairGenerator();
        gen.setParameters(new ElGamalKeyGenerationParameters(new SecureRandom(), params));
        AsymmetricCipherKeyPair pair = gen.generateKeyPair();

        for (Digest2 digest : new Digest2[]{new Has160Digest(), new Sha1Digest2(), new Sha256Digest()}) {
            KcdsaSigner signer = new KcdsaSigner();
            signer.setDigest(digest);
            signer.init(true, pair.privateKey);
            BigInteger[] sig = signer.generateSignature(MESSAGE);
            signer.init(false, pair.publicKey);
            assertTrue(signer.verifySignature(MESSAGE, sig[0], sig[1]));
            assertFalse(signer.verifySignature("message to be signeD".getBytes(), sig[0], sig[1]));
            assertFalse(signer.verifySignature(MESSAGE, sig[0], sig[1].add(BigInteger.ONE)));
        }
    }

    @Test
    void rsaSignaturesInteroperateWithJdk() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair kp = kpg.generateKeyPair();

        Signature ours = new SHA256WithRSA();
        ours.initSign(kp.getPrivate());
        ours.update(MESSAGE);
        byte[] sig = ours.sign();
        Signature jdk = Signature.getInstance("SHA256withRSA");
        jdk.initVerify(kp.getPublic());
        jdk.update(MESSAGE);
        assertTrue(jdk.verify(sig));

        jdk.initSign(kp.getPrivate());
        jdk.update(MESSAGE);
        byte[] jdkSig = jdk.sign();
        ours.initVerify(kp.getPublic());
        ours.update(MESSAGE);
        assertTrue(ours.verify(jdkSig));
        ours.update("another message".getBytes());
        assertFalse(ours.verify(sig));
        jdkSig[10] ^= 1;
        ours.update(MESSAGE);
        assertThrows(SignatureException.class, () -> ours.verify(jdkSig));
    }

    @Test
    void pssSignaturesInteroperateWithJdk() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair kp = kpg.generateKeyPair();
        Signature jdk = Signature.getInstance("RSASSA-PSS");
        jdk.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));

        Signature ours = new PSSSHA256WithRSA();
        ours.initSign(kp.getPrivate());
        ours.update(MESSAGE);
        byte[] sig = ours.sign();
        jdk.initVerify(kp.getPublic());
        jdk.update(MESSAGE);
        assertTrue(jdk.verify(sig));

        jdk.initSign(kp.getPrivate());
        jdk.update(MESSAGE);
        byte[] jdkSig = jdk.sign();
        ours.initVerify(kp.getPublic());
        ours.update(MESSAGE);
        assertTrue(ours.verify(jdkSig));
        ours.initVerify(kp.getPublic());
        ours.update("another message".getBytes());
        assertFalse(ours.verify(jdkSig));
    }
}
