/*
 * Common base for DSA keys, carrying the shared domain parameters.
 */
package crypto;

public abstract class DsaKey implements CipherParameters {
    public final DsaDomainParameters params;

    protected DsaKey(DsaDomainParameters params) {
        this.params = params;
    }
}
