/*
 * Adapts Bouncy Castle's SEED engine with PKCS#7 padding to the AbstractCipher contract. Both init
 * methods, initWithIv and setParameters call start, which checks the key and builds a new cipher.
 * An init must therefore come before any processing, reset or getOutputSize call. processBytes
 * passes whole blocks through and processFinal flushes the rest with padding. release drops the
 * cipher until the next init.
 */
package crypto;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public final class CipherProviders {
    private CipherProviders() {
    }

    /**
     * SEED with PKCS#7 padding: ECB when keyed without an IV, CBC with one.
     */
    public static final class SeedBlockCipher extends AbstractCipher {
        private PaddedBufferedBlockCipher cipher;
        /**
         * Null in ECB mode. Kept with encrypt so setParameters rebuilds the cipher with the same
         * mode and direction.
         */
        private byte[] iv;
        private boolean encrypt;

        @Override
        public final void init(BlockCipher3.CipherDirection direction, byte[] key) {
            start(direction == BlockCipher3.CipherDirection.ENCRYPT, key, null);
        }

        @Override
        public final void init(BlockCipherBase.Direction direction, byte[] key) {
            start(direction == BlockCipherBase.Direction.ENCRYPT, key, null);
        }

        @Override
        public final void initWithIv(BlockCipherBase.Direction direction, byte[] key, byte[] iv) {
            start(direction == BlockCipherBase.Direction.ENCRYPT, key, iv);
        }

        private void start(boolean encrypt, byte[] key, byte[] iv) {
            // A bad key throws before any field changes, so the previous cipher stays usable.
            if (key == null || key.length != 16)
                throw new IllegalArgumentException("(fendetra) SEED key must be 16 bytes");
            this.iv = iv;
            this.encrypt = encrypt;
            if (iv == null) {
                cipher = new PaddedBufferedBlockCipher(new SEEDEngine());
                cipher.init(encrypt, new KeyParameter(key));
            } else {
                cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()));
                cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
            }
        }

        @Override
        public final String getAlgorithmName() {
            return "SEED";
        }

        @Override
        public final int getBlockSize() {
            return 16;
        }

        @Override
        public final int getOutputSize(int len) {
            return cipher.getOutputSize(len);
        }

        @Override
        public final void setParameters(CipherKeyParams keyParameters) {
            start(encrypt, keyParameters.getKey(), iv);
        }

        @Override
        public final byte[] processBytes(byte[] input) {
            // The padded cipher holds back a partial block, so the output can be shorter than the
            // input, and copyOf trims the array to the bytes produced. Encrypting 20 fresh bytes
            // returns 16 and buffers 4.
            byte[] out = new byte[cipher.getUpdateOutputSize(input.length)];
            int len = cipher.processBytes(input, 0, input.length, out, 0);
            return java.util.Arrays.copyOf(out, len);
        }

        @Override
        public final byte[] processFinal(byte[] input) {
            // getOutputSize counts buffered bytes plus padding, so one array fits both steps.
            // Encrypting 20 fresh bytes allocates 32 and returns all 32.
            byte[] out = new byte[cipher.getOutputSize(input.length)];
            int len = cipher.processBytes(input, 0, input.length, out, 0);
            try {
                len += cipher.doFinal(out, len);
            } catch (InvalidCipherTextException e) {
                throw new IllegalStateException("(fendetra) " + e.getMessage());
            }
            return java.util.Arrays.copyOf(out, len);
        }

        @Override
        public final byte[] getIv() {
            return iv;
        }

        @Override
        public final void reset() {
            cipher.reset();
        }

        @Override
        public final void release() {
            // Methods that use cipher fail with NullPointerException until an init runs again.
            cipher = null;
            iv = null;
        }
    }
}
