package crypto;

/**
 * Password-based key derivation (PKCS#5): init with password, salt and iteration count, then
 * derive a key, or a key and an IV, of the given bit lengths.
 */
public abstract class DerivationFunction {
    protected byte[] password;
    protected byte[] salt;
    protected int iterationCount;

    public static byte[] passwordToBytes(char[] password) {
        return org.bouncycastle.crypto.PBEParametersGenerator.PKCS5PasswordToBytes(password);
    }

    public void init(byte[] password, byte[] salt, int iterationCount) {
        this.password = password;
        this.salt = salt;
        this.iterationCount = iterationCount;
    }

    public abstract CipherParameters generateDerivedParameters(int keySize);

    public abstract CipherParameters generateDerivedParameters(int keySize, int ivSize);
}
