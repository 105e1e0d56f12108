/*
 * Signs and verifies DSA signatures, reading the message bytes as an unsigned integer with no
 * hashing done here. init keeps a private key and a random source for signing, or a public key for
 * verifying. Both operations read p, q and g from the key's domain parameters, and a signature is
 * the pair r, s.
 */
package crypto;

import com.fendetra.exception.FendetraIllegalStateException;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class DsaSigner
        implements Signer {
    DsaKey key;
    SecureRandom random;

    @Override
    public final void init(boolean forSigning, CipherParameters param) {
        // For signing, a ParametersWithRandom wrapper supplies the random source and its inner
        // parameters must be a private key; otherwise a new SecureRandom is made. A key of the
        // wrong type fails the cast.
        if (forSigning) {
            if (param instanceof ParametersWithRandom) {
                ParametersWithRandom rParam = (ParametersWithRandom) param;
                random = rParam.getRandom();
                key = (DsaPrivateKey) (CipherParameters) rParam.parameters;
            } else {
                random = new SecureRandom();
                key = (DsaPrivateKey) param;
            }
        } else {
            key = (DsaPublicKey) param;
        }
    }

    @Override
    public final BigInteger[] generateSignature(byte message[]) {
        BigInteger m = new BigInteger(1, message);
        DsaDomainParameters params = key.params;
        BigInteger k;
        // k is redrawn until it is below q; because q has exactly this bit length, each draw lands
        // below q at least half the time.
        do
            k = new BigInteger(params.q.bitLength(), random);
        while (k.compareTo(params.q) >= 0);
        BigInteger r = params.g.modPow(k, params.p).mod(params.q);
        // s = k^-1 (m + x r) mod q, using the private value x.
        BigInteger s = k.modInverse(params.q).multiply(m.add(((DsaPrivateKey) key).x.multiply(r))).mod(params.q);
        BigInteger sig[] = {
                r, s
        };
        return sig;
    }

    @Override
    public final boolean verifySignature(byte message[], BigInteger r, BigInteger s) {
        BigInteger m = new BigInteger(1, message);
        DsaDomainParameters params = key.params;
        BigInteger zero = BigInteger.valueOf(0L);
        // r and s must each lie strictly between 0 and q, or the signature is rejected before s is
        // inverted.
        if (zero.compareTo(r) >= 0 || params.q.compareTo(r) <= 0) {
            return false;
        }
        if (zero.compareTo(s) >= 0 || params.q.compareTo(s) <= 0) {
            return false;
        } else {
            BigInteger w = s.modInverse(params.q);
            BigInteger u1 = m.multiply(w).mod(params.q);
            BigInteger u2 = r.multiply(w).mod(params.q);
            // v = (g^u1 * y^u2 mod p) mod q, and the signature holds only when v equals r.
            BigInteger v = params.g.modPow(u1, params.p).multiply(((DsaPublicKey) key).y.modPow(u2, params.p)).mod(params.p).mod(params.q);
            return v.equals(r);
        }
    }

    @Override
    public final void setDigest(Digest2 digest) {
        throw new FendetraIllegalStateException("(acmesec) DSA is not supported....");
    }
}
