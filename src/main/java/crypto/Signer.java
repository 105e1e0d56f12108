package crypto;

import java.math.BigInteger;

/**
 * A discrete-log signer producing and checking the pair (r, s).
 */
public interface Signer {
    void init(boolean forSigning, CipherParameters param);

    BigInteger[] generateSignature(byte[] message);

    boolean verifySignature(byte[] message, BigInteger r, BigInteger s);

    void setDigest(Digest2 digest);
}
