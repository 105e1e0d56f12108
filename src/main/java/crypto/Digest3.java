package crypto;

/**
 * A word-buffered digest usable both as a Digest and as a Digest2.
 */
public interface Digest3 extends ExtendedDigest, Digest2 {
}
