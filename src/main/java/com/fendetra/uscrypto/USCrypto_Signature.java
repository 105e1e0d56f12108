/*
 * Signs or verifies a message with RSA, ECDSA or KCDSA. The constructor fixes the algorithm, hash
 * and RSA padding. An init overload then builds either a JDK Signature (RSA, ECDSA) or a
 * KcdsaSigner, and every later call branches on which field is set. JDK signatures take data piece
 * by piece, while KCDSA input is gathered in a byte buffer, handed over whole at sign or verify,
 * and then cleared. For ECDSA, setRawSignature must be called before init, because initJdk reads
 * it when choosing the JDK algorithm; KCDSA reads it only at sign and verify time.
 */
package com.fendetra.uscrypto;

import com.fendetra.uscrypto.asymm.USECDSAPrivateKey;
import com.fendetra.uscrypto.asymm.USKCDSAPrivateKey;
import com.fendetra.uscrypto.asymm.USRSAPrivateCrtKey;
import com.fendetra.uscrypto.exception.USCryptoException;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import crypto.Digest2;
import crypto.Has160Digest;
import crypto.KcdsaParameters;
import crypto.KcdsaPublicKeyParameters;
import crypto.KcdsaSigner;
import crypto.Sha1Digest2;
import crypto.Sha256Digest;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

/**
 * Signatures with RSA ("PKCS1.5" or "PSS"), ECDSA and KCDSA over the given hash. RSA and ECDSA run
 * in the JDK (PSS with MD5, which the JDK lacks, in BouncyCastle), KCDSA in crypto.KcdsaSigner.
 * init(false, privateKey) prepares signing, init(true, subjectPublicKeyInfo) verifying. ECDSA and KCDSA values are DER SEQUENCE { r, s },
 * or r || s after setRawSignature(true) (ECDSA: both as long as the order, KCDSA: r as long as
 * the hash, s as long as q).
 */
public class USCrypto_Signature {
    private static final java.security.Provider BC = new org.bouncycastle.jce.provider.BouncyCastleProvider();

    private final String algorithm;
    private final String hash;
    /**
     * initJdk compares param only with "PSS". For RSA any other value selects PKCS#1 v1.5, and
     * ECDSA and KCDSA ignore it.
     */
    private final String param;
    private boolean raw;
    private Signature jdk;
    private KcdsaSigner kcdsa;
    private Digest2 kcdsaDigest;
    private BigInteger kcdsaQ;
    private final ByteArrayOutputStream message = new ByteArrayOutputStream();

    public USCrypto_Signature(String algorithm, String hash, String param) throws USCryptoException {
        this.algorithm = algorithm.toUpperCase();
        this.hash = hash.toUpperCase().replace("-", "");
        this.param = param.toUpperCase();
        // KCDSA needs its digest object at construction because initKcdsa hands it to the signer.
        // Other hash names are checked only when initJdk asks the provider for them.
        if (this.algorithm.equals("KCDSA")) {
            if (this.hash.equals("HAS160")) {
                kcdsaDigest = new Has160Digest();
            } else if (this.hash.equals("SHA1")) {
                kcdsaDigest = new Sha1Digest2();
            } else if (this.hash.equals("SHA256")) {
                kcdsaDigest = new Sha256Digest();
            } else {
                throw new USCryptoException("(fendetra) unsupported KCDSA hash: " + hash);
            }
        } else if (!(this.algorithm.equals("RSA") || this.algorithm.equals("ECDSA"))) {
            throw new USCryptoException("(fendetra) unsupported signature algorithm: " + algorithm);
        }
    }

    public void setRawSignature(boolean raw) {
        this.raw = raw;
    }

    public void init(boolean forVerifying, USRSAPrivateCrtKey key) throws USCryptoException {
        // The private-key overloads require forVerifying to be false; passing true raises the mode
        // error before the key is used.
        checkMode(!forVerifying);
        initJdk(key.key, null);
    }

    public void init(boolean forVerifying, USECDSAPrivateKey key) throws USCryptoException {
        checkMode(!forVerifying);
        initJdk(key.key, null);
    }

    public void init(boolean forVerifying, USKCDSAPrivateKey key) throws USCryptoException {
        checkMode(!forVerifying);
        initKcdsa(true, key.key, key.key.params);
    }

    public void init(boolean forVerifying, byte[] subjectPublicKeyInfo) throws USCryptoException {
        checkMode(forVerifying);
        try {
            if (algorithm.equals("KCDSA")) {
                // The KCDSA public key is read by hand: the domain parameters come from the
                // algorithm identifier's parameter SEQUENCE, and the public value is the DER
                // INTEGER inside the key's BIT STRING.
                SubjectPublicKeyInfo spki = SubjectPublicKeyInfo.getInstance(subjectPublicKeyInfo);
                KcdsaParameters params = USKCDSAPrivateKey.parameters(
                        ASN1Sequence.getInstance(spki.getAlgorithm().getParameters()));
                initKcdsa(false, new KcdsaPublicKeyParameters(
                        ASN1Integer.getInstance(spki.parsePublicKey()).getValue(), params), params);
            } else {
                initJdk(null, KeyFactory.getInstance(algorithm.equals("RSA") ? "RSA" : "EC")
                        .generatePublic(new X509EncodedKeySpec(subjectPublicKeyInfo)));
            }
        } catch (USCryptoException e) {
            throw e;
        } catch (Exception e) {
            throw new USCryptoException("(fendetra) invalid " + algorithm + " public key: " + e.getMessage());
        }
    }

    private static void checkMode(boolean matches) throws USCryptoException {
        if (!matches) {
            throw new USCryptoException("(fendetra) a private key signs, a public key verifies");
        }
    }

    private void initJdk(PrivateKey privateKey, PublicKey publicKey) throws USCryptoException {
        // The JDK names SHA digests with a hyphen, so SHA256 becomes SHA-256 for the digest and
        // PSS parameters. The form without the hyphen goes into names such as SHA256withRSA.
        String jdkHash = hash.startsWith("SHA") ? "SHA-" + hash.substring(3) : hash;
        try {
            if (algorithm.equals("RSA") && param.equals("PSS")) {
                jdk = hash.equals("MD5") ? Signature.getInstance("RSASSA-PSS", BC) : Signature.getInstance("RSASSA-PSS");
                // The salt length equals the hash output size, 32 bytes for SHA-256, and the final
                // argument 1 is the trailer field.
                int saltLength = java.security.MessageDigest.getInstance(jdkHash).getDigestLength();
                jdk.setParameter(new PSSParameterSpec(jdkHash, "MGF1", new MGF1ParameterSpec(jdkHash), saltLength, 1));
            } else if (algorithm.equals("RSA")) {
                jdk = Signature.getInstance(hash + "withRSA");
            } else {
                // With raw set, ECDSA uses the JDK's P1363 variant, which produces r || s instead
                // of a DER SEQUENCE.
                jdk = Signature.getInstance(hash + "withECDSA" + (raw ? "inP1363Format" : ""));
            }
            if (privateKey != null) {
                jdk.initSign(privateKey);
            } else {
                jdk.initVerify(publicKey);
            }
        } catch (Exception e) {
            throw new USCryptoException("(fendetra) " + algorithm + " " + hash + " init failed: " + e.getMessage());
        }
    }

    /**
     * Each init starts a fresh signer, so no state carries over from an earlier key, and it
     * empties the message buffer.
     */
    private void initKcdsa(boolean forSigning, crypto.CipherParameters key, crypto.NybergRueppelParameters params) {
        kcdsa = new KcdsaSigner();
        kcdsa.setDigest(kcdsaDigest);
        kcdsa.init(forSigning, key);
        kcdsaQ = params.q;
        message.reset();
    }

    public void update(byte[] data) throws USCryptoException {
        if (kcdsa != null) {
            // KCDSA input is only collected here; nothing is hashed until sign or verify.
            message.write(data, 0, data.length);
            return;
        }
        try {
            jdk.update(data);
        } catch (Exception e) {
            throw new USCryptoException("(fendetra) signature not initialised");
        }
    }

    public byte[] sign() throws USCryptoException {
        try {
            if (jdk != null) {
                return jdk.sign();
            }
            BigInteger[] rs = kcdsa.generateSignature(message.toByteArray());
            message.reset();
            if (raw) {
                // Raw KCDSA output is r padded to the hash length followed by s padded to the byte
                // length of q. For SHA-256 and a 224-bit q, that is 32 + 28 = 60 bytes.
                return Arrays.concatenate(BigIntegers.asUnsignedByteArray(kcdsaDigest.getDigestSize(), rs[0]),
                        BigIntegers.asUnsignedByteArray((kcdsaQ.bitLength() + 7) / 8, rs[1]));
            }
            return new DERSequence(new ASN1Integer[]{new ASN1Integer(rs[0]), new ASN1Integer(rs[1])}).getEncoded();
        } catch (Exception e) {
            throw new USCryptoException("(fendetra) signing failed: " + e.getMessage());
        }
    }

    /**
     * A malformed signature value verifies as false.
     */
    public boolean verify(byte[] signature) throws USCryptoException {
        try {
            if (jdk != null) {
                return jdk.verify(signature);
            }
            BigInteger r;
            BigInteger s;
            int rLength = kcdsaDigest.getDigestSize();
            if (raw) {
                // A raw value of any other total length is rejected at once, before it is split
                // into r and s.
                if (signature.length != rLength + (kcdsaQ.bitLength() + 7) / 8) {
                    return false;
                }
                r = new BigInteger(1, Arrays.copyOfRange(signature, 0, rLength));
                s = new BigInteger(1, Arrays.copyOfRange(signature, rLength, signature.length));
            } else {
                ASN1Sequence seq = ASN1Sequence.getInstance(signature);
                r = ASN1Integer.getInstance(seq.getObjectAt(0)).getValue();
                s = ASN1Integer.getInstance(seq.getObjectAt(1)).getValue();
            }
            return kcdsa.verifySignature(message.toByteArray(), r, s);
        } catch (Exception e) {
            // The JDK path is covered as well, so an exception it throws for a malformed value
            // also ends in false.
            return false;
        } finally {
            // The collected message is cleared whether verification succeeds, fails or throws, so
            // the next verify starts from an empty buffer.
            message.reset();
        }
    }
}
