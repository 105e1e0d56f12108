/*
 * Provides the shared buffering state for block ciphers built either on a parameters object or on
 * an engine, and a final step that joins the output of processBytes with whatever getIv returns.
 * Subclasses supply processBlocks, processBytes and getIv. processFinal calls processBytes before
 * getIv, so getIv sees the partial block that processBytes left in buffer.
 */
package crypto;

public abstract class BlockCipherBase2 extends AbstractCipher {

	public BlockCipherBase2(BlockCipherBase cipherParams) {
		params = cipherParams;
		// This constructor fixes the block size at 16 whatever the parameters hold.
		blockSize = 16;
		blockMask = blockMaskFor(blockSize);
		buffer = new byte[blockSize];
	}

	public BlockCipherBase2(BlockCipher3 cipherEngine) {
		engine = cipherEngine;
		blockSize = engine.getBlockSize();
		blockMask = blockMaskFor(blockSize);
		buffer = new byte[blockSize];
	}

	protected abstract int processBlocks(byte input[], int inOff, byte output[], int outOff, int length);

	protected final int processBlock(byte input[], int inOff, byte output[], int outOff) {
		return processBlocks(input, inOff, output, outOff, blockSize);
	}

	/**
	 * Needs engine, which only the engine-based constructor sets.
	 */
	protected int processInts(int values[], int i) {
		return engine.doFinal(values, i);
	}

	/**
	 * Returns the negative of a block size of 8, 16 or 32, which in two's complement clears the
	 * low bits, so x & mask rounds x down to whole blocks: 37 & -16 = 32. Any other size gives 0,
	 * which makes every masked length 0.
	 */
	private static int blockMaskFor(int i) {
		int j = 0;
		switch (i) {
		case 8: // '\b'
			j = -8;
			break;

		case 16: // '\020'
			j = -16;
			break;

		case 32: // ' '
			j = -32;
			break;
		}
		return j;
	}

	private static byte[] cloneBytes(byte input[]) {
		if (input == null)
			return null;
		byte copy[] = new byte[input.length];
		System.arraycopy(input, 0, copy, 0, copy.length);
		return copy;
	}


	@Override
	public final byte[] processFinal(byte input[]) {
		// With an engine direction set, only the processBytes output is returned, as an empty
		// array when it is null; otherwise the block produced by getIv is appended after it.
		if (engineDirection != null) {
			byte processed[] = processBytes(input);
			int i = processed != null ? processed.length : 0;
			byte result[] = new byte[i];
			if (i > 0)
				System.arraycopy(processed, 0, result, 0, result.length);
			return result;
		}
		byte processed[] = processBytes(input);
		byte tail[] = getIv();

		int i = processed != null ? processed.length : 0;
		int j = tail != null ? tail.length : 0;
		byte result[] = new byte[i + j];
		if (i > 0)
			System.arraycopy(processed, 0, result, 0, i);
		if (j > 0)
			System.arraycopy(tail, 0, result, i, j);
		return result;
	}

	protected BlockCipherBase params;
	protected BlockCipher3 engine;
	protected BlockCipherBase.Direction direction;
	protected BlockCipher3.CipherDirection engineDirection;
	protected int blockSize;
	protected int blockMask;
	protected byte buffer[];
	protected int bufferPos;

}
