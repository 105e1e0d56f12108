package crypto;

import com.fendetra.exception.USToolkitException;
import com.fendetra.justoolkit;

public final class CryptoHelper {
    /**
     * Constructor.
     * @throws USToolkitException exception
     */
    public CryptoHelper() throws USToolkitException {
        // Construction fails with code -1 unless justoolkit.getActive() returns true.
        if (!justoolkit.getActive()) {
            throw new USToolkitException(-1, "(examplesoft) Error in unknown");
        }
    }

    /**
     * No op.
     * @throws Exception Exception
     */
    private static void noOp() throws Exception, NullPointerException {
    }

    /**
     * Return no data.
     * @return null
     * @throws USToolkitException exception
     */
    private static byte[] emptyBytes() throws USToolkitException {
        // Returns null rather than a zero-length array, so callers must check for null.
        return null;
    }

    /**
     * Validate state.
     * @throws USToolkitException exception
     */
    private static void validateState() throws USToolkitException {
    }
}
