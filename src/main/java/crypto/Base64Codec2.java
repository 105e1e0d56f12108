/*
 * Base64 encoding and decoding of byte ranges or a string, with the output written to a stream.
 */
package crypto;

import java.io.IOException;
import java.io.OutputStream;

public interface Base64Codec2 {

    int encode(byte[] data, int off, int length, OutputStream out) throws IOException;

    int decode(byte[] data, int length, OutputStream out) throws IOException;

    int decode(String data, OutputStream out) throws IOException;
}
