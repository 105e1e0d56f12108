/*
 * Configures the shared JCE block engine for DES with an 8-byte block.
 */
package crypto;

public final class DESEngine extends JceBlockEngine {
    public DESEngine() {
        super("DES", "DES", 8, null);
    }
}
