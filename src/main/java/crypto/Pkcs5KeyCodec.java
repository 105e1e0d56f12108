/*
 * Encrypts a PKCS#8 private key under a password into a DER EncryptedPrivateKeyInfo, reverses
 * that, and turns the decrypted PrivateKeyInfo into a JCA PrivateKey. Each writer takes an OID,
 * password, salt and iteration count. writeEncryptedPrivateKey uses the PKCS#5 v1 SHA-1 generator
 * with DES or SEED, while writeEncryptedPrivateKeyInfo derives key and IV with the v2 generator
 * and wraps them in PBES2 parameters. Readers parse the structure from a stream and close it, pick
 * the PBES1 or PBES2 path from the outer algorithm OID, and decrypt in decryptPkcs5v1Body or
 * decryptPkcs5v2Body. All methods are static and hold no state, and several public methods simply
 * forward to others.
 */
package crypto;

import com.fendetra.DebugLog;
import com.fendetra.exception.FendetraIOException;
import com.fendetra.exception.FendetraRuntimeException;
import com.fendetra.exception.CryptoException;

import fendetra.jce.provider.keystore.PKCS12KeyStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * PKCS#5 암호화 개인키(EncryptedPrivateKeyInfo) 인코딩/디코딩.
 */
public final class Pkcs5KeyCodec {

    /**
     * OID whose PBES1 bodies go to PKCS12KeyStore.decryptData instead of the PKCS#5 v1 generator;
     * the PBES2 reader also accepts it as a SEED encryption scheme.
     */
    private static final ASN1ObjectIdentifier seedPkcs12Pbe = new ASN1ObjectIdentifier(
            "1.2.410.200004.1.4.12");

    public static final ASN1ObjectIdentifier pbeDesOid = AlgorithmOids.pbeWithSha1AndDes;
    /**
     * Equals desEde3Cbc, a cipher OID that only writeEncryptedPrivateKeyInfo accepts, placing it
     * inside the PBES2 parameters rather than as the outer algorithm.
     */
    public static final ASN1ObjectIdentifier pbeTripleDesOid = AlgorithmOids.desEde3Cbc;
    public static final ASN1ObjectIdentifier seedCbcSha1Oid = CipherOids.seedCBCWithSHA1;

    public static final ASN1ObjectIdentifier seedCbcOid = CipherOids.seedCBC;
    public static final ASN1ObjectIdentifier ariaCbcOid = CipherOids.ariaCBC;

    /**
     * Same OID as seedCbcSha1Oid, so passing it to writeEncryptedPrivateKey selects the SEED PBES1
     * branch.
     */
    public static final ASN1ObjectIdentifier sha1PbeOid = seedCbcSha1Oid;

    /**
     * Wraps an already DER-encoded RSA private key structure in a PrivateKeyInfo with
     * rsaEncryption and absent parameters; any failure becomes a FendetraIOException with a fixed
     * message, and the cause is dropped.
     */
    public static byte[] encodePrivateKeyInfo(
            byte[] pkcs8RsaEncodedPrivateKey) throws IOException {
        try {
            AlgorithmIdentifier alg = new AlgorithmIdentifier(
                    AlgorithmOids.rsaEncryption, null);
            PrivateKeyInfo pki = new PrivateKeyInfo(alg, ASN1Sequence
                    .getInstance((Object) pkcs8RsaEncodedPrivateKey));
            return pki.getEncoded();
        } catch (Exception e) {
            throw new FendetraIOException(
                    "(pkisuite) PKCS5 : privateKeyInfo Encoding Error");
        }
    }

    /**
     * Inverse of encodePrivateKeyInfo: parses a PrivateKeyInfo and returns the encoding of its
     * privateKey field; parse errors become a FendetraIOException.
     */
    private static byte[] decodePrivateKeyInfo(
            byte[] pkcs8PrivateKeyInfoEncoded) throws IOException {
        try {
            PrivateKeyInfo pki = new PrivateKeyInfo(ASN1Sequence
                    .getInstance((Object) pkcs8PrivateKeyInfoEncoded));
            return pki.privateKey.getEncoded();
        } catch (Exception e) {
            throw new FendetraIOException(
                    "(pkisuite) PKCS5 : privateKeyInfo Decode Error");
        }
    }

    /**
     * PBES1 writer: derives a key and IV from the password with the PKCS#5 v1 SHA-1 generator,
     * CBC-encrypts the key bytes with padding, then writes an EncryptedPrivateKeyInfo whose
     * algorithm is the given OID, with salt and iteration count as its parameters. Only pbeDesOid
     * and seedCbcSha1Oid are accepted; any other OID throws before anything is written.
     */
    public static void writeEncryptedPrivateKey(ASN1ObjectIdentifier algorithmOID,
                                      char[] passwordChars, byte[] salt, int iterations,
                                      byte[] pkcs8RsaPrivKey, OutputStream out) throws IOException {
        BufferedCipher c = null;
        byte[] result = pkcs8RsaPrivKey;
        int keySize = 0, ivSize = 0;
        if (algorithmOID.equals(pbeDesOid)) {
            c = new PaddedBufferedCipher(new CbcBlockCipher(new DESEngine()));
            // Sizes are in bits for generateDerivedParameters: 64/64 gives an 8-byte DES key and
            // 8-byte IV, and 128/128 gives a 16-byte SEED key and IV.
            keySize = 64;
            ivSize = 64;
        } else if (algorithmOID.equals(seedCbcSha1Oid)) {
            c = new PaddedBufferedCipher(new CbcBlockCipher(new SeedEngine()));
            keySize = 128;
            ivSize = 128;
        } else {
            throw new FendetraIOException(
                    "(pkisuite) No supported cipher algorithmOID!!!");
        }

        DerivationFunction derivationFunction = new Pkcs5S1ParametersGenerator(
                new Sha1Digest());

        derivationFunction.init(DerivationFunction.passwordToBytes(passwordChars),
                salt, iterations);
        // true selects encryption; the derived parameters carry both key and IV, so the IV is
        // never stored and decryptPkcs5v1Body re-derives it from the same salt and iteration
        // count.
        c.init(true, derivationFunction.generateDerivedParameters(keySize, ivSize));
        int inLen = result.length;
        try {
            // The buffer is sized by getOutputSize and kept whole as the ciphertext after doFinal
            // writes the padded last block at offset outLen1.
            int outLen = c.getOutputSize(inLen);
            byte[] out2 = new byte[outLen];
            int outLen1 = c.processBytes(result, 0, inLen, out2, 0);
            c.doFinal(out2, outLen1);
            result = out2;
        } catch (Exception e) {
            throw new FendetraIOException(
                    "(pkisuite) PKCS5S1 Encrypted failed.     " + e.toString());
        }

        try {

            PbeParameters pkcs5S1Param = new PbeParameters(salt, iterations);
            AlgorithmIdentifier algId = new AlgorithmIdentifier(algorithmOID,
                    pkcs5S1Param);
            EncryptedPrivateKeyInfo pki = new EncryptedPrivateKeyInfo(algId,
                    result);
            byte[] encodedBytes = pki.getEncoded();
            // This single write is the only use of out; the stream is neither flushed nor closed
            // here.
            out.write(encodedBytes);
        } catch (Exception e) {
            throw new FendetraIOException(
                    "(pkisuite) PKCS5 : PKCS5S1 Encoding failed.    "
                            + e.toString());
        }
    }

    /**
     * PBES2 writer: derives key and IV with the PKCS#5 v2 generator, encrypts in CBC with padding,
     * and writes an EncryptedPrivateKeyInfo under pbes2. Its parameters hold PBKDF2 (salt,
     * iterations, key length in bytes) and the encryption scheme, which is the given cipher OID
     * with the derived IV. Accepts pbeTripleDesOid, seedCbcOid and ariaCbcOid.
     */
    public static void writeEncryptedPrivateKeyInfo(ASN1ObjectIdentifier algorithmOID,
                                      char[] passwordChars, byte[] salt, int iterations,
                                      byte[] pkcs8RsaPrivKey, OutputStream out) throws IOException {

        BufferedCipher c = null;
        byte[] result = pkcs8RsaPrivKey;
        int keySize = 0, ivSize = 0;
        if (algorithmOID.equals(pbeTripleDesOid)) {
            c = new PaddedBufferedCipher(new CbcBlockCipher(new DESedeEngine()));
            // A 192-bit key with a 64-bit IV fits DES-EDE3's 8-byte block; SEED and ARIA below use
            // a 128-bit key and a 16-byte IV.
            keySize = 192;
            ivSize = 64;
        } else if (algorithmOID.equals(seedCbcOid)) {
            DebugLog.logLine("KISAObjectIdentifiers.seedCBC");
            c = new PaddedBufferedCipher(new CbcBlockCipher(new SeedEngine()));
            keySize = 128;
            ivSize = 128;
        } else if (algorithmOID.equals(ariaCbcOid)) {
            DebugLog.logLine("KISAObjectIdentifiers.seedCBC");
            c = new PaddedBufferedCipher(new CbcBlockCipher(new AriaEngine()));
            keySize = 128;
            ivSize = 128;
        } else {
            throw new FendetraIOException(
                    "(pkisuite) No supported cipher algorithmOID!!!");
        }

        DerivationFunction derivationFunction = new Pkcs5S2ParametersGenerator();

        derivationFunction.init(DerivationFunction.passwordToBytes(passwordChars),
                salt, iterations);
        // Because an IV size is requested, the generator returns key plus IV, hence the cast. The
        // IV is kept for the encryption scheme because decryptPkcs5v2Body reads it from there
        // instead of re-deriving it.
        KeyParametersWithIv p = (KeyParametersWithIv) derivationFunction
                .generateDerivedParameters(keySize, ivSize);
        byte[] iv = p.getIV();

        c.init(true, p);

        int inLen = result.length;
        try {
            int outLen = c.getOutputSize(inLen);
            byte[] out2 = new byte[outLen];
            int outLen1 = c.processBytes(result, 0, inLen, out2, 0);
            c.doFinal(out2, outLen1);
            result = out2;
        } catch (Exception e) {
            throw new FendetraIOException(
                    "(pkisuite) PKCS5S2 Encrypted failed.    " + e.toString());
        }

        try {

            ASN1EncodableVector kdParam = new ASN1EncodableVector();
            kdParam.add(new DerOctetString(salt));
            // Iterations and key length are encoded as ASN1Enumerated values built from their
            // decimal strings.
            kdParam.add(new ASN1Enumerated(new BigInteger(Integer
                    .toString(iterations))));
            // Key length is stored in bytes: 192 bits becomes 24 and 128 becomes 16, which
            // decryptPkcs5v2Body multiplies back by 8.
            kdParam.add(new ASN1Enumerated(
                    new BigInteger(Integer.toString(keySize / 8))));

            Pbkdf2Params keyDerivationFuncParams = new Pbkdf2Params(
                    new DerSequence(kdParam));
            KeyDerivationFunc keyDerivationFunc = new KeyDerivationFunc(
                    AlgorithmOids.pbkdf2, keyDerivationFuncParams);

            // The chosen cipher OID goes here with the IV as an OCTET STRING, while the outer
            // identifier built below is always pbes2.
            EncryptionScheme encryptionScheme = new EncryptionScheme(
                    algorithmOID, new DerOctetString(iv));

            ASN1EncodableVector cipherParam = new ASN1EncodableVector();
            cipherParam.add(keyDerivationFunc);
            cipherParam.add(encryptionScheme);

            Pbes2Parameters pkcs5Param = new Pbes2Parameters(new DerSequence(
                    cipherParam));
            AlgorithmIdentifier algId = new AlgorithmIdentifier(
                    AlgorithmOids.pbes2, pkcs5Param);
            EncryptedPrivateKeyInfo pki = new EncryptedPrivateKeyInfo(algId,
                    result);

            byte[] encodedBytes = pki.getEncoded();
            out.write(encodedBytes);

        } catch (Exception e) {
            throw new FendetraIOException(
                    "(pkisuite) PKCS5 : PKCS5S2 Encoding failed.    "
                            + e.toString());
        }

    }

    /**
     * Forwards to writeEncryptedPrivateKey, the PBES1 writer.
     */
    public static void encryptPkcs5Sha1(ASN1ObjectIdentifier algorithmOID,
                                        char[] passwordChars, byte[] salt, int iterations,
                                        byte[] pkcs8RsaPrivKey, OutputStream out) throws IOException {
        writeEncryptedPrivateKey(algorithmOID, passwordChars, salt, iterations, pkcs8RsaPrivKey, out);
    }

    /**
     * Forwards to writeEncryptedPrivateKeyInfo, the PBES2 writer.
     */
    public static void encryptPkcs5(ASN1ObjectIdentifier algorithmOID,
                                    char[] passwordChars, byte[] salt, int iterations,
                                    byte[] pkcs8RsaPrivKey, OutputStream out) throws IOException {
        writeEncryptedPrivateKeyInfo(algorithmOID, passwordChars, salt, iterations, pkcs8RsaPrivKey, out);
    }

    /**
     * Returns the full decrypted PrivateKeyInfo bytes from decryptPrivateKeyBytes; in is closed.
     */
    public static byte[] readPkcs8PrivateKeyInfo(InputStream in, char[] _pswd)
            throws IOException, CryptoException {
        return decryptPrivateKeyBytes(in, _pswd);
    }

    public static PrivateKey decodePrivateKey(byte[] pkcs8PrivateKey) throws IOException {
        return parsePrivateKey(pkcs8PrivateKey);
    }

    /**
     * Unlike decryptPkcs5ToStream, this writes only the inner privateKey encoding of the decrypted
     * PrivateKeyInfo, without its algorithm identifier or attributes.
     */
    public static void decryptPrivateKeyInfoToStream(InputStream in,
                                                     char[] _pswd, OutputStream out) throws Exception {

        byte[] decryptData = reencodePrivateKeyInfo(in, _pswd);

        out.write(decryptData);
    }

    /**
     * Writes the full decrypted PrivateKeyInfo, attributes included, which
     * RandomValueVerifier.getRandomValue then reads its attributes from.
     */
    public static void decryptPkcs5ToStream(InputStream in, char[] _pswd,
                                            OutputStream out) throws IOException, CryptoException {

        byte[] decryptData = decryptPrivateKeyBytes(in, _pswd);

        out.write(decryptData);
    }

    /**
     * Decrypts, then builds a JCA key; decryption failures surface as FendetraIOException on the
     * PBES1 path and as CryptoException on the PBES2 path.
     */
    public static PrivateKey loadPrivateKey(InputStream in, char[] _pswd)
            throws IOException, CryptoException {

        byte[] decryptData = decryptPrivateKeyBytes(in, _pswd);
        return Pkcs5KeyCodec.parsePrivateKey(decryptData);
    }

    /**
     * Chooses a KeyFactory name from the PrivateKeyInfo algorithm OID (RSA, DSA, KCDSA for either
     * KCDSA OID, ECDSA) and decodes the same bytes as a PKCS8EncodedKeySpec. The parse on the
     * first line is outside the try, so its errors propagate unwrapped. Inside the try, the
     * unrecognised-OID exception, a name no installed provider supports, and decoding errors are
     * all rewrapped as FendetraIOException carrying only the message.
     */
    public static PrivateKey parsePrivateKey(byte[] decryptData)
            throws IOException {
        PrivateKeyInfo algInfo = PrivateKeyInfo.getInstance(decryptData);
        AlgorithmIdentifier alg_ = algInfo.algorithm;
        try {
            AlgorithmIdentifier alg = alg_;
            KeyFactory keyFactory = null;
            if (alg.getAlgorithm().equals(AlgorithmOids.rsaEncryption)) {
                keyFactory = KeyFactory.getInstance("RSA");
            } else if (alg.getAlgorithm().equals(DsaEcOids.id_dsa)) {
                keyFactory = KeyFactory.getInstance("DSA");
            } else if (alg.getAlgorithm().equals(CipherOids.kcdsa)) {
                keyFactory = KeyFactory.getInstance("KCDSA");
            } else if (alg.getAlgorithm().equals(CipherOids.kcdsa1)) {
                keyFactory = KeyFactory.getInstance("KCDSA");
            } else if (alg.getAlgorithm().equals(DsaEcOids.id_ecPublicKey)) {
                keyFactory = KeyFactory.getInstance("ECDSA");
            } else {
                throw new FendetraRuntimeException(
                        "(pkisuite) algorithm identifier in key not recognised");
            }
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(decryptData);
            PrivateKey prvkey = keyFactory.generatePrivate(keySpec);
            return prvkey;
        } catch (Exception e) {
            throw new FendetraIOException(e.getMessage());
        }

    }

    /**
     * Same OID-to-KeyFactory mapping as parsePrivateKey, but an unrecognised OID escapes as
     * FendetraRuntimeException, which must be unchecked since it is not declared.
     */
    private static KeyFactory keyFactoryFor(AlgorithmIdentifier alg)
            throws NoSuchAlgorithmException, NoSuchProviderException {

        KeyFactory keyFactory = null;
        if (alg.getAlgorithm().equals(AlgorithmOids.rsaEncryption)) {
            keyFactory = KeyFactory.getInstance("RSA");
        } else if (alg.getAlgorithm().equals(DsaEcOids.id_dsa)) {
            keyFactory = KeyFactory.getInstance("DSA");
        } else if (alg.getAlgorithm().equals(CipherOids.kcdsa)) {
            keyFactory = KeyFactory.getInstance("KCDSA");
        } else if (alg.getAlgorithm().equals(CipherOids.kcdsa1)) {
            keyFactory = KeyFactory.getInstance("KCDSA");
        } else if (alg.getAlgorithm().equals(DsaEcOids.id_ecPublicKey)) {
            keyFactory = KeyFactory.getInstance("ECDSA");
        } else {
            throw new FendetraRuntimeException(
                    "(pkisuite) algorithm identifier in key not recognised");
        }
        return keyFactory;
    }

    /**
     * Forwards to loadPrivateKey.
     */
    public static PrivateKey readPrivateKey(InputStream in,
                                            char[] password) throws IOException, CryptoException {

        return loadPrivateKey(in, password);
    }

    /**
     * Reads one ASN.1 object from in, closes in whatever happens, and dispatches on the outer OID.
     * Four PBES1 OIDs decrypt directly, seedCBC decrypts through the fixed-IV PBES1 path and is
     * then trimmed, pbes2 goes to decryptPkcs5v2Body, and any other OID fails. Returns the whole
     * decrypted PrivateKeyInfo encoding.
     */
    public static byte[] decryptPrivateKeyBytes(InputStream in,
                                                char[] _pswd) throws IOException, CryptoException {

        EncryptedPrivateKeyInfo eg1 = null;
        Asn1InputStream inp = new Asn1InputStream(in);
        try {
            eg1 = EncryptedPrivateKeyInfo.getInstance(inp.readObject());
        } catch (Exception e) {
            throw new FendetraIOException(
                    "[5002] (pkisuite) PKCS5 Decoding failed. : "
                            + e.toString());
        } finally {
            in.close();
        }

        ASN1ObjectIdentifier oid = (eg1.algorithm.getAlgorithm());
        boolean isPbes2 = false, stripSeedPadding = false;
        if (oid.equals(AlgorithmOids.pbeWithSha1AndDes)
                || oid.equals(CipherOids.seedCBCWithSHA1)
                || oid.equals(AlgorithmOids.pbeWithMd5AndDes)
                || oid.equals(seedPkcs12Pbe)) {
            // PBES1
        } else if (oid.equals(CipherOids.seedCBC)) {
            // Only this OID gets the trailing-byte trim after decryption.
            stripSeedPadding = true;
        } else if (oid.equals(AlgorithmOids.pbes2)) {
            isPbes2 = true;
        } else {
            throw new FendetraIOException(
                    "(pkisuite) Not Supported Algorithm name : "
                            + oid.toString());
        }
        byte[] decryptData;
        if (isPbes2) {
            decryptData = decryptPkcs5v2Body(eg1, _pswd);
        } else {
            try {
                // Errors from decryptPkcs5v1Body and from the PrivateKeyInfo check below are
                // rewrapped with a PKCS5S1 prefix.
                decryptData = decryptPkcs5v1Body(eg1, oid, _pswd);
                if (stripSeedPadding) {
                    // 복호문이 PrivateKeyInfo인지 확인 후, 마지막 바이트 값만큼 잘라냄
                    PrivateKeyInfo.getInstance(decryptData);
                    // Example: a 100-byte result whose last byte is 4 becomes a 96-byte copy; a
                    // last byte of 0 keeps the length equal, so no copy is made.
                    int extraLength = decryptData[decryptData.length - 1];
                    byte[] trimmed = new byte[decryptData.length - extraLength];
                    if (decryptData.length > trimmed.length) {
                        System.arraycopy(decryptData, 0, trimmed, 0,
                                trimmed.length);
                        decryptData = trimmed;
                    }
                }
            } catch (Exception e) {
                throw new FendetraIOException(
                        "(pkisuite) PKCS5S1 Decoding failed. : "
                                + e.toString());
            }
        }
        return decryptData;
    }

    /**
     * Used by decryptPrivateKeyInfoToStream. It accepts the same OIDs but treats seedCBC as
     * ordinary PBES1 without the trailing trim, and closes in like decryptPrivateKeyBytes. It
     * parses the plaintext as PrivateKeyInfo and returns only its inner privateKey encoding, and
     * parse errors propagate unwrapped.
     */
    private static byte[] reencodePrivateKeyInfo(InputStream in,
                                                 char[] _pswd) throws IOException, CryptoException {

        EncryptedPrivateKeyInfo eg1 = null;
        Asn1InputStream inp = new Asn1InputStream(in);

        try {
            eg1 = EncryptedPrivateKeyInfo.getInstance(inp.readObject());
        } catch (Exception e) {
            throw new FendetraIOException(
                    "(pkisuite) PKCS5 Decoding failed. : " + e.toString());
        } finally {
            in.close();
        }

        ASN1ObjectIdentifier oid = (eg1.algorithm.getAlgorithm());
        boolean isPbes2 = false;
        if (oid.equals(AlgorithmOids.pbeWithSha1AndDes)
                || oid.equals(CipherOids.seedCBCWithSHA1)
                || oid.equals(seedPkcs12Pbe)
                || oid.equals(AlgorithmOids.pbeWithMd5AndDes)
                || oid.equals(CipherOids.seedCBC)) {
            // PBES1
        } else if (oid.equals(AlgorithmOids.pbes2)) {
            isPbes2 = true;
        } else {
            throw new FendetraIOException(
                    "(pkisuite) Not Supported Algorithm name : "
                            + oid.toString());
        }
        byte[] decryptData;
        PrivateKeyInfo pki;
        if (isPbes2) {
            decryptData = decryptPkcs5v2Body(eg1, _pswd);
            pki = PrivateKeyInfo.getInstance(decryptData);
        } else {
            decryptData = decryptPkcs5v1Body(eg1, oid, _pswd);
            pki = PrivateKeyInfo.getInstance(decryptData);
        }

        // 여기까지 와서 decryptData는 PrivateKeyInfo DEREncoded Byte Array 임.

        return pki.privateKey.getEncoded();
    }

    /**
     * PBES1 body decryption: picks the cipher and bit sizes from the OID and reads salt and
     * iteration count from PbeParameters. It then derives key plus IV with the PKCS#5 v1
     * generator, using MD5 for pbeWithMd5AndDes and SHA-1 otherwise. Both callers pass only the
     * five OIDs matched here.
     */
    private static byte[] decryptPkcs5v1Body(EncryptedPrivateKeyInfo eg1,
                                             ASN1ObjectIdentifier oid, char[] _pswd) throws IOException {

        BufferedCipher cipher = null;
        byte[] decryptData;
        int keySize = 0, ivSize = 0;
        if (oid.equals(AlgorithmOids.pbeWithSha1AndDes)) {
            cipher = new PaddedBufferedCipher(new CbcBlockCipher(new DESEngine()));
            keySize = 64;
            ivSize = 64;
        } else if (oid.equals(CipherOids.seedCBCWithSHA1)) {
            cipher = new PaddedBufferedCipher(new CbcBlockCipher(new SeedEngine()));
            keySize = 128;
            ivSize = 128;
        } else if (oid.equals(seedPkcs12Pbe)) {
            cipher = new PaddedBufferedCipher(new CbcBlockCipher(new SeedEngine()));
            keySize = 128;
            ivSize = 128;
        } else if (oid.equals(CipherOids.seedCBC)) {
            // seedCBC is the one branch that wraps SEED in FixedIvCbcBlockCipher instead of the
            // plain CBC wrapper.
            cipher = new PaddedBufferedCipher(new FixedIvCbcBlockCipher(
                    new SeedEngine()));
            keySize = 128;
            ivSize = 128;
        } else if (oid.equals(AlgorithmOids.pbeWithMd5AndDes)) {
            cipher = new PaddedBufferedCipher(new CbcBlockCipher(new DESEngine()));
            keySize = 64;
            ivSize = 64;
        }

        try {
            byte[] data = eg1.encryptedData.getOctets();

            PbeParameters p = PbeParameters.getInstance(eg1.algorithm.parameters);
            byte[] salt = p.salt.getOctets();
            int iterationCount = p.iterationCount.getValue().intValue();

            // This OID skips the local cipher and derivation entirely and returns PKCS12KeyStore's
            // result as is.
            if (oid.equals(seedPkcs12Pbe)) {
                return PKCS12KeyStore.decryptData(salt, iterationCount, data,
                        _pswd);
            }

            Digest digest;
            if (oid.equals(AlgorithmOids.pbeWithMd5AndDes)) {
                digest = new Md5Digest();
            } else {
                digest = new Sha1Digest();
            }
            DerivationFunction derivationFunction = new Pkcs5S1ParametersGenerator(
                    digest);

            derivationFunction.init(DerivationFunction.passwordToBytes(_pswd), salt,
                    iterationCount);
            cipher.init(false, derivationFunction
                    .generateDerivedParameters(keySize, ivSize));
            // getOutputSize gives an upper bound. Once doFinal removes the padding, decLen is the
            // real length and the buffer is copied down to it; for example, 24 ciphertext bytes
            // whose plaintext ends in 4 pad bytes give decLen 20.
            decryptData = new byte[cipher.getOutputSize(data.length)];
            int decLen = cipher.processBytes(data, 0, data.length, decryptData,
                    0);
            // The += adds the bytes doFinal wrote to decLen before the array is sized, so the same
            // decLen drives the copy below.
            byte[] finalBlock = new byte[decLen += cipher.doFinal(decryptData,
                    decLen)];
            System.arraycopy(decryptData, 0, finalBlock, 0, decLen);
            decryptData = finalBlock;
        } catch (Exception e) {
            throw new FendetraIOException(
                    "(pkisuite) PKCS5S1 Decoding failed. : " + e.toString());
        }
        return decryptData;
    }

    /**
     * PBES2 body decryption: unpacks PBES2 into PBKDF2 parameters (salt, iterations, optional key
     * length in bytes) and the encryption scheme (cipher OID, IV). It derives only a key with the
     * v2 generator and pairs it with the stored IV. Every failure, including an unsupported scheme
     * or bad padding, becomes CryptoException 3414 with a fixed message.
     */
    private static byte[] decryptPkcs5v2Body(EncryptedPrivateKeyInfo eg1,
                                             char[] _pswd) throws IOException, CryptoException {

        BufferedCipher cipher = null;
        byte[] decryptData;

        int keySize = 0;
        try {
            byte[] data = eg1.encryptedData.getOctets();

            Pbes2Parameters pbe2Parameters = Pbes2Parameters
                    .getInstance(eg1.algorithm.parameters);

            Pbkdf2Params pbkdf2Params = Pbkdf2Params
                    .getInstance(pbe2Parameters.keyDerivation.parameters);

            byte[] salt = pbkdf2Params.salt.getOctets();
            int iterationCount = pbkdf2Params.iterations.getValue().intValue();
            boolean keySizeIsDefined = true;
            try {
                // An absent keyLength unboxes a null Integer, which throws NullPointerException;
                // the catch turns that into keySizeIsDefined = false so the cipher branch below
                // supplies a default.
                keySize = pbkdf2Params.keyLength == null ? (Integer) null
                        : pbkdf2Params.keyLength.getValue().intValue();
            } catch (NullPointerException e) {
                keySizeIsDefined = false;
            }

            EncryptionScheme encScheme = pbe2Parameters.encryptionScheme;

            if (encScheme.getAlgorithm().equals(
                    AlgorithmOids.desEde3Cbc)) {
                cipher = new PaddedBufferedCipher(new CbcBlockCipher(new DESedeEngine()));
                if (!keySizeIsDefined) {
                    // Default lengths are in bytes, 24 for DES-EDE3 and 16 for SEED and ARIA, and
                    // are multiplied by 8 when deriving.
                    keySize = 24;
                }
            } else if (encScheme.getAlgorithm().equals(CipherOids.seedCBC)
                    || encScheme.getAlgorithm().equals(seedPkcs12Pbe)) {
                cipher = new PaddedBufferedCipher(new CbcBlockCipher(new SeedEngine()));
                if (!keySizeIsDefined) {
                    keySize = 16;
                }
            } else if (encScheme.getAlgorithm().equals(CipherOids.ariaCBC)
                    || encScheme.getAlgorithm().equals(seedPkcs12Pbe)) {
                cipher = new PaddedBufferedCipher(new CbcBlockCipher(new AriaEngine()));
                if (!keySizeIsDefined) {
                    keySize = 16;
                }
            } else {
                throw new Exception(
                        "(pkisuite) unsupporting Encryption Scheme Algorithm");
            }

            // The scheme parameters are read as an octet container through BasicOcspResponse, and
            // their octets become the IV that writeEncryptedPrivateKeyInfo stored.
            BasicOcspResponse octs = BasicOcspResponse
                    .getInstance((Object) (Asn1Object) encScheme.parameters);
            byte[] iv = octs.getOctets();

            DerivationFunction derivationFunction = new Pkcs5S2ParametersGenerator();

            derivationFunction.init(DerivationFunction.passwordToBytes(_pswd), salt,
                    iterationCount);
            // Example: keyLength 16 derives 128 key bits; the IV comes from the stored parameters,
            // unlike the PBES1 path where it is derived.
            KeyParametersWithIv k = new KeyParametersWithIv(
                    derivationFunction.generateDerivedParameters(keySize * 8), iv);
            cipher.init(false, k);
            decryptData = new byte[cipher.getOutputSize(data.length)];
            int decLen = cipher.processBytes(data, 0, data.length, decryptData,
                    0);
            byte[] finalBlock = new byte[decLen += cipher.doFinal(decryptData,
                    decLen)];
            System.arraycopy(decryptData, 0, finalBlock, 0, decLen);
            decryptData = finalBlock;
        } catch (Exception e) {
            throw new CryptoException(3414,
                    "(pkisuite) PKCS5 : PKCS5S2 Decoding failed.");
        }
        return decryptData;
    }

}
