/*
 * Derives keys and IVs from the inherited password, salt and iteration count by repeated hashing;
 * every call reruns derive from scratch on the shared digest.
 */
package crypto;

import java.util.Arrays;

/**
 * PKCS#5 v1.5 PBKDF1: DK = H^c(password || salt). Where key and IV need more than one hash, the
 * IV is the hash of the bytes of DK after the key (the KISA SEED-CBC-with-SHA1 scheme).
 */
public final class Pkcs5S1ParametersGenerator extends DerivationFunction {
    private final Digest digest;

    public Pkcs5S1ParametersGenerator(Digest digest) {
        this.digest = digest;
    }

    private byte[] derive() {
        byte[] dk = new byte[digest.getDigestSize()];
        digest.update(password, 0, password.length);
        digest.update(salt, 0, salt.length);
        digest.doFinal(dk);
        // Hashing runs iterationCount times in total; a count of 0 or 1 gives a single hash.
        for (int i = 1; i < iterationCount; i++) {
            digest.update(dk, 0, dk.length);
            digest.doFinal(dk);
        }
        return dk;
    }

    @Override
    public final CipherParameters generateDerivedParameters(int keySize) {
        // Sizes arrive in bits and are truncated to whole bytes, so 128 becomes 16.
        keySize /= 8;
        if (keySize > digest.getDigestSize())
            throw new IllegalArgumentException("(fendetra) can't generate a derived key " + keySize + " bytes long.");
        return new CipherKeyParams(Arrays.copyOf(derive(), keySize));
    }

    @Override
    public final CipherParameters generateDerivedParameters(int keySize, int ivSize) {
        keySize /= 8;
        ivSize /= 8;
        int size = digest.getDigestSize();
        if (keySize > size)
            throw new IllegalArgumentException("(fendetra) can't generate a derived key " + keySize + " bytes long.");
        byte[] dk = derive();
        byte[] iv;
        // With a 20-byte digest, a 16-byte key and a 16-byte IV exceed 20 bytes, so the IV is the
        // first 16 bytes of the hash of dk[16..20).
        if (keySize + ivSize <= size) {
            iv = Arrays.copyOfRange(dk, keySize, keySize + ivSize);
        } else {
            byte[] h = new byte[size];
            digest.update(dk, keySize, size - keySize);
            digest.doFinal(h);
            // An IV longer than one digest is rejected only in this branch, and only after the
            // extra hash.
            if (ivSize > size)
                throw new IllegalArgumentException("(fendetra) can't generate a derived IV " + ivSize + " bytes long.");
            iv = Arrays.copyOf(h, ivSize);
        }
        return new KeyParametersWithIv(new CipherKeyParams(Arrays.copyOf(dk, keySize)), iv);
    }
}
