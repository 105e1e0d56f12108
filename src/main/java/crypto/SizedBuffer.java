/*
 * Pairs a byte array with a separate length, storing the array reference as given rather than a
 * copy.
 */
package crypto;

public final class SizedBuffer {

    private byte[] data;
    private int length;

    private SizedBuffer(byte data[], int len) {
        this.data = data;
        length = len;
    }

    private int getLength() {
        return length;
    }

    private byte[] getData() {
        return data;
    }
}
