/*
 * Signs and verifies with Nyberg-Rueppel parameters p, q and g read from an ElGamal key, hashing
 * with a Digest2 that setDigest must supply before either operation. init keeps a private key and
 * a random source for signing, or a public key for verifying. Signing hashes g^k mod p into e,
 * then XORs e with a hash of a key value and the message to get h. Verification rebuilds h from e,
 * computes w from y^s and g^h, and checks that hashing w gives e again.
 */
package crypto;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class NybergRueppelSigner
        implements Signer {
    NybergRueppelKey key;
    SecureRandom random;
    Digest2 digest;

    @Override
    public final void init(boolean forSigning, CipherParameters param) {
        if (forSigning) {
            if (param instanceof ParametersWithRandom) {
                ParametersWithRandom rParam = (ParametersWithRandom) param;
                random = rParam.getRandom();
                key = (ElGamalPrivateKey) (CipherParameters) rParam.parameters;
            } else {
                random = new SecureRandom();
                key = (ElGamalPrivateKey) param;
            }
        } else {
            key = (ElGamalPublicKey) param;
        }
    }

    @Override
    public final BigInteger[] generateSignature(byte message[]) {
        BigInteger m = new BigInteger(1, message);
        BigInteger zero = BigInteger.valueOf(0L);
        NybergRueppelParameters params = key.params;
        while (true) {
            // k has one bit fewer than q, so it is always below q.
            BigInteger k = new BigInteger(params.q.bitLength() - 1, random);
            if (k.compareTo(params.q) < 0) {
                BigInteger r = params.g.modPow(k, params.p);
                // e is the digest of r's byte form, so the first signature value is a hash rather
                // than r itself.
                byte eArray[] = new byte[digest.getDigestSize()];
                byte rArray[] = JceUtil.bigIntegerToBytes(r);
                digest.update(rArray, 0, rArray.length);
                digest.doFinal(eArray, 0);
                BigInteger e = new BigInteger(1, eArray);
                BigInteger x = ((ElGamalPrivateKey) key).x;
                // y is g raised to the inverse of x mod q; only its low 512 bits, taken mod 2^512,
                // are hashed ahead of the message.
                BigInteger y = params.g.modPow(x.modInverse(params.q), params.p);
                JceUtil.bigIntegerToBytes(y);
                byte yArray[] = JceUtil.bigIntegerToBytes(y.mod(BigInteger.valueOf(2L).pow(512)));
                digest.update(yArray, 0, yArray.length);
                digest.update(message, 0, message.length);
                byte hArray[] = new byte[digest.getDigestSize()];
                digest.doFinal(hArray, 0);
                byte result[] = new byte[hArray.length];
                // Both arrays have the digest size, so the XOR pairs e and the key-and-message
                // hash byte for byte.
                for (int i = 0; i < hArray.length; i++)
                    result[i] = (byte) (eArray[i] ^ hArray[i]);

                BigInteger h = new BigInteger(1, result);
                // s = x(k - h mod q) mod q; a zero s sends the loop back for a new k.
                BigInteger s = x.multiply(k.subtract(h.mod(params.q))).mod(params.q);
                if (!s.equals(zero)) {
                    BigInteger sig[] = {
                            e, s
                    };
                    return sig;
                }
            }
        }
    }

    @Override
    public final boolean verifySignature(byte message[], BigInteger r, BigInteger s) {
        NybergRueppelParameters params = key.params;
        BigInteger zero = BigInteger.valueOf(0L);
        // The values are read again as unsigned numbers from their two's-complement bytes, which
        // leaves nonnegative values unchanged.
        BigInteger p = new BigInteger(1, params.p.toByteArray());
        BigInteger q = new BigInteger(1, params.q.toByteArray());
        BigInteger g = new BigInteger(1, params.g.toByteArray());
        // s must lie strictly between 0 and q.
        if (zero.compareTo(s) >= 0 || q.compareTo(s) <= 0) {
            return false;
        }
        byte eArray[] = new byte[digest.getDigestSize()];
        byte rArray[] = JceUtil.bigIntegerToBytes(r);
        // Here r carries e: its bytes are right-aligned into a digest-sized buffer with leading
        // zeros, and a value longer than the digest is rejected.
        if (rArray.length > eArray.length) {
            return false;
        }
        System.arraycopy(rArray, 0, eArray, eArray.length - rArray.length, rArray.length);
        BigInteger y = ((ElGamalPublicKey) key).y;
        JceUtil.bigIntegerToBytes(y);
        byte yArray[] = JceUtil.bigIntegerToBytes(y.mod(BigInteger.valueOf(2L).pow(512)));
        digest.update(yArray, 0, yArray.length);
        digest.update(message, 0, message.length);
        byte hArray[] = new byte[digest.getDigestSize()];
        digest.doFinal(hArray, 0);
        byte result[] = new byte[hArray.length];
        for (int i = 0; i < hArray.length; i++)
            result[i] = (byte) (eArray[i] ^ hArray[i]);

        BigInteger h = new BigInteger(1, result);
        h = h.mod(q);
        // w = y^s * g^h mod p, and the digest of w must reproduce e byte for byte for the
        // signature to hold.
        BigInteger w = y.modPow(s, p).multiply(g.modPow(h, p)).mod(p);
        byte wArray[] = JceUtil.bigIntegerToBytes(w);
        digest.update(wArray, 0, wArray.length);
        byte changedE[] = new byte[digest.getDigestSize()];
        digest.doFinal(changedE, 0);
        for (int i = 0; i < changedE.length; i++)
            if (changedE[i] != eArray[i])
                return false;

        return true;
    }

    @Override
    public final void setDigest(Digest2 digest) {
        this.digest = digest;
    }
}
