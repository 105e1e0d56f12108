package crypto;

/**
 * A message digest whose doFinal writes the result at an offset.
 */
public interface Digest2 {
    String getAlgorithmName();

    int getDigestSize();

    void update(byte in);

    void update(byte[] in, int inOff, int len);

    int doFinal(byte[] out, int outOff);

    void reset();
}
