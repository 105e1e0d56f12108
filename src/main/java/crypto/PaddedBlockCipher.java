/*
 * Adds block buffering and padding on top of the base block cipher, leaving processBlocks to
 * subclasses. When engineDirection is set, processBytes handles each call in one shot by padding
 * or unpadding the whole input; otherwise it streams input through buffer, and getIv emits the
 * final block. Setting keyParams through setParameters makes streaming decryption hold back the
 * last full block and changes the sizes that getBlockSize and getOutputSize report. Both init
 * methods and reset throw, so setup goes through the constructors and setParameters.
 */
package crypto;

import com.fendetra.exception.FendetraIllegalStateException;

import java.util.Arrays;

public abstract class PaddedBlockCipher extends BlockCipherBase2 {

	public PaddedBlockCipher(BlockCipherBase cipherParams) {
		super(cipherParams);
	}

	public PaddedBlockCipher(BlockCipher3 cipherEngine) {
		super(cipherEngine);
	}


	/**
	 * Reports the final output size rather than the cipher block size: the whole blocks in buffer
	 * plus one block when encrypting with keyParams set, e.g. bufferPos 5 and blockSize 16 give (5
	 * & -16) + 16 = 16; every other case returns 0.
	 */
	@Override
	public final int getBlockSize() {
		if (direction == BlockCipherBase.Direction.ENCRYPT) {
			int j = bufferPos;
			int k = blockSize;
			int i = 0 + j & blockMask;
			if (keyParams != null)
				return i + k;
			return 0;
		}
		if (engineDirection == BlockCipher3.CipherDirection.ENCRYPT) {
			int l = bufferPos;
			int i1 = blockSize;
			int j = 0 + l & blockMask;
			if (keyParams != null)
				return i1 + j;
			return 0;
		}
		return 0;
	}

	@Override
	public final int getOutputSize(int i) {
		// Decrypting with keyParams holds back one block: i = 40 with bufferPos 0 and 16-byte
		// blocks gives (40 - 16) & -16 = 16; a total under one block goes negative, e.g. 10 gives
		// -16.
		if (direction == BlockCipherBase.Direction.DECRYPT && keyParams != null) {
			int j = i + bufferPos;
			return j - blockSize & blockMask;
		}
		if (engineDirection != null && keyParams != null)
			return i + bufferPos;
		// Without keyParams only complete blocks count: 30 new bytes after 5 buffered give 35 &
		// -16 = 32.
		int k = bufferPos;
		return i + k & blockMask;
	}

	@Override
	public void init(BlockCipherBase.Direction direction, byte key[]) {
		throw new FendetraIllegalStateException((new StringBuilder(
				"(fendetra) This init method is not applicable to ")).append(getAlgorithmName()).toString());
	}

	@Override
	public void initWithIv(BlockCipherBase.Direction direction, byte key[], byte iv[]) {
		throw new FendetraIllegalStateException((new StringBuilder(
				"(fendetra) This init method is not applicable to ")).append(getAlgorithmName()).toString());
	}

	@Override
	public final void reset() {
		throw new FendetraIllegalStateException((new StringBuilder(
				"(fendetra) This init method is not applicable to ")).append(getAlgorithmName()).toString());
	}

	@Override
	public void release() {
		bufferPos = 0;
		Arrays.fill(buffer, (byte) 0);
	}

	@Override
	public final void setParameters(CipherKeyParams keyParameters) {
		keyParams = keyParameters;
	}

	private byte[] encryptBlock(byte input[]) {
		byte copy[] = new byte[input.length];
		System.arraycopy(input, 0, copy, 0, input.length);
		int j = copy.length;
		int k = blockSize;
		// Pads to the next block boundary, always adding 1 to blockSize bytes: 20 bytes with
		// 16-byte blocks become 32, and 32 become 48.
		j = k - j % k;
		j += copy.length;
		byte padded[] = new byte[j];
		BlockUtil.copyBytes(padded, copy, copy.length);
		byte scratch[] = new byte[padded.length];
		j = blockSize;
		// The output is sized as blocks times blockSize/4 words of 4 bytes, which equals
		// padded.length when blockSize is a multiple of 4.
		k = padded.length / j;
		j = blockSize / 4;
		k *= j;
		k *= 4;
		byte processed[] = new byte[k];
		k = processBlocks(padded, 0, processed, 0, padded.length);
		k += 0;
		j = 0 + k;
		// The result keeps the length of padded and holds as many bytes as processBlocks reports.
		BlockUtil.copyBytes(scratch, processed, j);
		return scratch;
	}

	private byte[] decryptBlock(byte input[]) {
		byte copy[] = new byte[input.length];
		System.arraycopy(input, 0, copy, 0, input.length);
		int j;
		// Input that is not a whole number of blocks returns null instead of throwing.
		if ((j = copy.length % blockSize) != 0)
			return null;
		j = copy.length;
		byte aligned[] = new byte[j];
		BlockUtil.copyBytes(aligned, copy, copy.length);
		j = aligned.length / blockSize;
		// The buffer is sized at 16 bytes per block, whatever blockSize is.
		j = j * 4 * 4;
		byte processed[] = new byte[j];
		j = processBlocks(aligned, 0, processed, 0, aligned.length);
		j -= 0;
		// The result is cut to the byte count that processBlocks returns.
		byte trimmed[] = new byte[j];
		BlockUtil.copyBytes(trimmed, processed, j);
		if (j < 0)
			j = 0;
		byte result[] = new byte[j];
		System.arraycopy(trimmed, 0, result, 0, j);
		return result;
	}

	// Like the plain path of processBytes, but a trailing full block stays in the buffer.
	private byte[] processBytesHoldingLast(byte input[]) {
		if (input == null)
			return null;
		int i = input.length;
		int j = buffer.length - bufferPos;
		int k = 0;
		// Sized before bufferPos changes, so the size counts the old buffered bytes together with
		// the new input.
		byte output[] = new byte[getOutputSize(i)];
		// Strict comparisons keep input that exactly fills the buffer, and the loop stops while
		// one full block is still left, so a final block waits for getIv: with bufferPos 0, 32
		// input bytes and 16-byte blocks, one block is output and bufferPos ends at 16.
		if (i > j) {
			System.arraycopy(input, 0, buffer, bufferPos, j);
			int written = 0 + processBlock(buffer, 0, output, 0);
			bufferPos = 0;
			i -= j;
			k = 0 + j;
			for (; i > buffer.length; i -= blockSize) {
				written += processBlock(input, k, output, written);
				k += blockSize;
			}

		}
		if (i > 0) {
			System.arraycopy(input, k, buffer, bufferPos, i);
			bufferPos += i;
		}
		return output;
	}

	private byte[] finishCipher() {
		byte result[] = null;
		if (direction == BlockCipherBase.Direction.ENCRYPT
				|| engineDirection == BlockCipher3.CipherDirection.ENCRYPT) {
			int i = bufferPos;
			int j = blockSize;
			i = 0 + i & blockMask;
			i += j;
			result = new byte[direction == BlockCipherBase.Direction.ENCRYPT ? keyParams != null ? i
					: 0
					: engineDirection == BlockCipher3.CipherDirection.ENCRYPT ? keyParams != null ? i
							: 0 : 0];
			processBlock(buffer, 0, result, 0);
		} else if (direction == BlockCipherBase.Direction.DECRYPT
				|| engineDirection == BlockCipher3.CipherDirection.DECRYPT) {
			byte block[] = new byte[blockSize];
			processBlock(buffer, 0, block, 0);
			result = keyParams.getKey();
		}
		return result;
	}

	@Override
	public final byte[] processBytes(byte input[]) {
		// The engine-direction paths work on the whole input and never touch buffer or bufferPos.
		if (engineDirection == BlockCipher3.CipherDirection.ENCRYPT)
			return encryptBlock(input);
		if (engineDirection == BlockCipher3.CipherDirection.DECRYPT)
			return decryptBlock(input);
		if (keyParams != null && direction == BlockCipherBase.Direction.DECRYPT)
			return processBytesHoldingLast(input);
		if (keyParams != null && engineDirection == BlockCipher3.CipherDirection.DECRYPT)
			return processBytesHoldingLast(input);
		if (input == null)
			return null;
		int i = input.length;
		int j = buffer.length - bufferPos;
		int j1 = 0;
		byte output[] = new byte[getOutputSize(i)];
		// Fills the buffer and emits it, then emits whole blocks straight from the input and
		// buffers the rest: bufferPos 5 plus 30 bytes with 16-byte blocks emits 16 from the buffer
		// and 16 from input offset 11, leaving 3 bytes buffered.
		if (i >= j) {
			System.arraycopy(input, 0, buffer, bufferPos, j);
			int written = 0 + processBlock(buffer, 0, output, 0);
			bufferPos = 0;
			i -= j;
			j1 = 0 + j;
			for (; i >= buffer.length; i -= blockSize) {
				written += processBlock(input, j1, output, written);
				j1 += blockSize;
			}

		}
		if (i > 0) {
			System.arraycopy(input, j1, buffer, bufferPos, i);
			bufferPos += i;
		}
		return output;
	}

	@Override
	public final byte[] getIv() {
		// With keyParams set, the buffered block runs once more: encryption writes into an array
		// of (bufferPos & blockMask) + blockSize bytes, which the nested condition always selects
		// here, and decryption returns a fresh blockSize array.
		if (keyParams != null) {
			byte result[] = null;
			if (direction == BlockCipherBase.Direction.ENCRYPT
					|| engineDirection == BlockCipher3.CipherDirection.ENCRYPT) {
				int i = bufferPos;
				int j = blockSize;
				i = 0 + i & blockMask;
				i += j;
				result = new byte[direction == BlockCipherBase.Direction.ENCRYPT ? keyParams != null ? i
						: 0
						: engineDirection == BlockCipher3.CipherDirection.ENCRYPT ? keyParams != null ? i
								: 0 : 0];
				processBlock(buffer, 0, result, 0);
			} else if (direction == BlockCipherBase.Direction.DECRYPT
					|| engineDirection == BlockCipher3.CipherDirection.DECRYPT) {
				byte block[] = new byte[blockSize];
				processBlock(buffer, 0, block, 0);
				result = block;
			}
			return result;
		}
		// Without keyParams, an empty buffer yields null, a partial block throws, and only an
		// exactly full block is processed and returned.
		if (bufferPos == 0)
			return null;
		if (bufferPos != blockSize)
			throw new FendetraIllegalStateException("(fendetra) Bad padding");
		byte lastBlock[] = new byte[blockSize];
		processBlocks(buffer, 0, lastBlock, 0, blockSize);
		return lastBlock;
	}

	/**
	 * When non-null, decryption holds back the last block and the reported sizes change.
	 */
	protected CipherKeyParams keyParams;

}
