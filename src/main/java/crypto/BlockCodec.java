/*
 * A single-method contract that takes an input range and an output position and returns an int.
 */
package crypto;

public interface BlockCodec {
    int decryptBlock(byte[] in, int inOff, int len, byte[] out, int outOff);
}
