/*
 * The SEED block cipher through JceBlockEngine: 16-byte blocks, with a BouncyCastle SEEDEngine
 * supplied.
 */
package crypto;

import org.bouncycastle.crypto.engines.SEEDEngine;

public final class SeedEngine extends JceBlockEngine {
    public SeedEngine() {
        super("SEED", "SEED", 16, new SEEDEngine());
    }
}
