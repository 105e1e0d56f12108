package crypto;

/**
 * getByteLength is the block length of the compression input, which differs from getDigestSize.
 */
public interface ExtendedDigest extends Digest {
    /**
     * Return the size in bytes of the internal buffer the digest applies its compression
     * function to.
     *
     * @return byte length of the digests internal buffer.
     */
    int getByteLength();
}
