/*
 * Buffers hash input into 4-byte words, handing each full word to the subclass through
 * processBlock and counting every byte. finish appends a 0x80 byte, zero-fills to a word boundary,
 * then calls processLength with the bit length and then compressBlock, leaving block assembly and
 * compression to the subclass.
 */
package crypto;

public abstract class BlockDigest implements ExtendedDigest
{
	private static final int BLOCK_SIZE = 64;
	// Collects input one 4-byte word at a time.
	private byte[] xBuf;
	private int xBufOff;
	private long byteCount;

	protected BlockDigest()
	{
		this.xBuf = new byte[4];

		this.xBufOff = 0;
	}

	protected BlockDigest(BlockDigest t)
	{
		this.xBuf = new byte[t.xBuf.length];

		System.arraycopy(t.xBuf, 0, this.xBuf, 0, t.xBuf.length);

		this.xBufOff = t.xBufOff;
		this.byteCount = t.byteCount;
	}

	@Override
	public final void update(byte in) {
		this.xBuf[(this.xBufOff++)] = in;

		if (this.xBufOff == this.xBuf.length) {
			processBlock(this.xBuf, 0);
			this.xBufOff = 0;
		}

		this.byteCount += 1L;
	}

	@Override
	public final void update(byte[] in) {
		int inOff = 0;
		int length = in.length;

		while (((this.xBufOff != 0) && (length > 0))) {
			update(in[inOff]);

			inOff++;
			length--;
		}

		// Once the word buffer is empty, whole words go to processBlock straight from the caller's
		// array, so byteCount is raised here instead of in update(byte).
		while (length > this.xBuf.length) {
			processBlock(in, inOff);

			inOff += this.xBuf.length;
			length -= this.xBuf.length;

			this.byteCount += this.xBuf.length;
		}

		while (length > 0) {
			update(in[inOff]);

			inOff++;
			length--;
		}
	}

	@Override
	public final void update(byte[] in, int inOff, int length) {
		while (((this.xBufOff != 0) && (length > 0))) {
			update(in[inOff]);

			inOff++;
			length--;
		}

		while (length > this.xBuf.length) {
			processBlock(in, inOff);

			inOff += this.xBuf.length;
			length -= this.xBuf.length;
			this.byteCount += this.xBuf.length;
		}

		while (length > 0) {
			update(in[inOff]);

			inOff++;
			length--;
		}
	}

	public final void finish()
	{
		// Taken before padding, because the padding bytes pass through update(byte) and raise
		// byteCount.
		long bitLength = this.byteCount << 3;

		update((byte) -128);

		// E.g. 5 bytes plus 0x80 make 6, so two zeros follow to reach 8.
		while (this.xBufOff != 0) {
			update((byte) 0);
		}

		processLength(bitLength);

		compressBlock();
	}

	@Override
	public void reset()
	{
		this.byteCount = 0L;

		this.xBufOff = 0;
		for (int i = 0; i < this.xBuf.length; i++)
			this.xBuf[i] = 0;
	}

	@Override
	public final int getByteLength()
	{
		return 64;
	}

	protected abstract void processBlock(byte[] in, int inOff);

	protected abstract void processLength(long bitLength);

	protected abstract void compressBlock();
}
