/*
 * Generates 8-byte DES keys, redrawing random bytes with parity set until DesKeyUtil.isWeakKey
 * returns false.
 */
package crypto;

public class DesKeyGenerator extends RandomKeyGenerator {

    @Override
    public byte[] generateKey() {
        byte tmp[] = new byte[8];
        do {
            random.nextBytes(tmp);
            DesKeyUtil.setOddParity(tmp);
        } while (DesKeyUtil.isWeakKey(tmp, 0));

        return tmp;
    }
}
