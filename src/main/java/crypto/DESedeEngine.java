/*
 * Configures the shared JCE block engine for DESede with an 8-byte block.
 */
package crypto;

public final class DESedeEngine extends JceBlockEngine {
    public DESedeEngine() {
        super("DESede", "DESede", 8, null);
    }
}
