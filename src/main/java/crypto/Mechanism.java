/*
 * Holds one PKCS#11 mechanism code, read back through getMechanismCode.
 */
package crypto;

public final class Mechanism {

    protected long mechanismCode;

    public Mechanism(long mechanismCode) {
        this.mechanismCode = mechanismCode;
    }

    public final long getMechanismCode() {
        return mechanismCode;
    }
}
