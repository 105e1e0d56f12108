/*
 * Supplies Bouncy Castle's ARIA engine to JceBlockEngine under the name ARIA, with 16, ARIA's
 * block length in bytes.
 */
package crypto;

import org.bouncycastle.crypto.engines.ARIAEngine;

public final class AriaEngine extends JceBlockEngine {
    public AriaEngine() {
        super("ARIA", "ARIA", 16, new ARIAEngine());
    }
}
