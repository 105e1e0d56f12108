/*
 * Runs a wrapped block cipher in CBC mode: init stores the direction, loads the IV and resets the
 * chaining state, and then each processBlock call encrypts or decrypts one block and carries the
 * feedback into the next call. reset copies the stored IV back into the feedback, which restarts
 * the chain. When the IV length differs from the block size, a Rijndael cipher is swapped for a
 * new Rijndael engine sized to the IV.
 */
package crypto;

import com.fendetra.exception.FendetraIllegalArgumentException;

public final class CbcBlockCipher implements BlockCipher2 {

	public CbcBlockCipher(BlockCipher2 cipher) {
		this.cipher = null;
		this.cipher = cipher;
		this.blockSize = cipher.getBlockSize();
		iv = new byte[blockSize];
		feedbackBuf = new byte[blockSize];
		nextFeedback = new byte[blockSize];
	}

	private BlockCipher2 getCipher() {
		return cipher;
	}

	@Override
	public final void init(boolean forEncryption, CipherParameters params) throws IllegalArgumentException {
		encrypting = forEncryption;
		if (params instanceof KeyParametersWithIv) {
			KeyParametersWithIv ivParams = (KeyParametersWithIv) params;
			byte ivBytes[] = ivParams.getIv();

			// A mismatched IV is accepted only for a cipher named "Rijndael"; any other cipher
			// sets error code 300004 and throws.
			if (ivBytes.length != blockSize && !cipher.getAlgorithmName().equals("Rijndael")) {
				JceUtil.setErrorCode("300004");
				throw new FendetraIllegalArgumentException(
						"(fendetra) CBCBlockCipher's initialisation vector must be the same length as block size");
			}

			// The buffers are reallocated, and the wrapped cipher is replaced by a Rijndael engine
			// whose block size in bits is the IV length times 8, e.g. a 24-byte IV gives 192; the
			// previous engine is dropped before it is initialised.
			if (ivBytes.length != blockSize) {
				iv = new byte[ivBytes.length];
				feedbackBuf = new byte[ivBytes.length];
				nextFeedback = new byte[ivBytes.length];
				blockSize = ivBytes.length;
				cipher = ((BlockCipher2) (new RijndaelEngine(ivBytes.length * 8)));
			}

			System.arraycopy(ivBytes, 0, iv, 0, ivBytes.length);

			// reset must follow the IV copy so that feedbackBuf starts from the new IV; the key
			// held inside the IV parameters then goes to the wrapped cipher.
			reset();
			cipher.init(encrypting, ivParams.parameters);
		} else {
			reset();
			cipher.init(encrypting, params);
		}
	}

	@Override
	public final String getAlgorithmName() {
		String s = cipher.getAlgorithmName();

		return (new StringBuilder(String.valueOf(s))).append("/CBC").toString();
	}

	@Override
	public final int getBlockSize() {
		return blockSize;
	}

	@Override
	public final int processBlock(byte input[], int inOff, byte output[], int outOff) throws PssEncodingException,
			IllegalStateException {
		return encrypting ? encryptBlock(input, inOff, output, outOff) : decryptBlock(input, inOff, output, outOff);

	}

	@Override
	public final void reset() {
		System.arraycopy(iv, 0, feedbackBuf, 0, iv.length);
		cipher.reset();
	}

	private int encryptBlock(byte input[], int inOff, byte output[], int outOff) throws PssEncodingException,
			IllegalStateException {
		// Only the input length is checked; the output array must hold blockSize bytes from
		// outOff.
		if (inOff + blockSize > input.length) {
			throw new PssEncodingException("(fendetra) input buffer too short");
		} else {
			// feedbackBuf holds the previous ciphertext block, or the IV for the first block, so
			// XORing the plaintext into it forms the block to encrypt.
			for (int i = 0; i < blockSize; i++)
				feedbackBuf[i] ^= input[inOff + i];

			int i = cipher.processBlock(feedbackBuf, 0, output, outOff);

			// The ciphertext just written becomes the feedback for the next block.
			System.arraycopy(output, outOff, feedbackBuf, 0, feedbackBuf.length);

			return i;
		}

	}

	private int decryptBlock(byte input[], int inOff, byte output[], int outOff) throws PssEncodingException,
			IllegalStateException {

		if (inOff + blockSize > input.length) {
			throw new PssEncodingException("(fendetra) input buffer too short");
		} else {
			// The ciphertext is saved before decryption so the chain survives when input and
			// output are the same array.
			System.arraycopy(input, inOff, nextFeedback, 0, blockSize);

			int i = cipher.processBlock(input, inOff, output, outOff);

			int j;
			for (j = 0; j < blockSize; j++)
				output[outOff + j] ^= feedbackBuf[j];

			// Swapping makes the saved ciphertext the next feedback and reuses the old array as
			// the next save slot without allocating.
			byte swap[] = feedbackBuf;
			feedbackBuf = nextFeedback;
			nextFeedback = swap;

			return i;
		}
	}

	private byte iv[];
	private byte feedbackBuf[];
	private byte nextFeedback[];
	private boolean encrypting;
	private BlockCipher2 cipher;
	private int blockSize;

}
