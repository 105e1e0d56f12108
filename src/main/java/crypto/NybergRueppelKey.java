/*
 * A base for keys that carry domain parameters; params is set once and is readable by every
 * subclass.
 */
package crypto;

public abstract class NybergRueppelKey implements CipherParameters {
    public final NybergRueppelParameters params;

    protected NybergRueppelKey(NybergRueppelParameters params) {
        this.params = params;
    }
}
