/*
 * Renders a byte range as hex text through HexCodec and returns that text as US-ASCII bytes.
 */
package crypto;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class ByteUtil {

    private ByteUtil() {
    }

    public static byte[] encode(byte[] data, int off, int len) {
        return HexCodec.toHex(Arrays.copyOfRange(data, off, off + len)).getBytes(StandardCharsets.US_ASCII);
    }
}
