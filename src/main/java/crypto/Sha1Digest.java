/*
 * Computes a SHA-1 digest on top of BlockDigest: each 4-byte word the base class delivers is
 * loaded big-endian into workingState, and every 16 words trigger compressBlock, which expands
 * them to 80, runs 80 steps and adds the result into the five chaining ints. At the end
 * processLength puts the 64-bit bit length in words 14 and 15, and doFinal writes the chaining
 * ints out as 20 bytes and resets, so one instance can hash message after message.
 */
package crypto;

public final class Sha1Digest extends BlockDigest
{
	private static final int DIGEST_LENGTH = 20;
	private int state0;
	private int state1;
	private int state2;
	private int state3;
	private int state4;
	/**
	 * Words 0–15 hold the current block and 16–79 the schedule rebuilt by each compression; words
	 * 0–15 are zeroed after each compression.
	 */
	private int[] workingState;
	private int wordIndex;
	private static final int K0 = 1518500249;
	private static final int K1 = 1859775393;
	private static final int K2 = -1894007588;
	private static final int K3 = -899497514;

	public Sha1Digest()
	{
		this.workingState = new int[80];

		reset();
	}

	private Sha1Digest(Sha1Digest t)
	{
		super(t);

		this.workingState = new int[80];

		this.state0 = t.state0;
		this.state1 = t.state1;
		this.state2 = t.state2;
		this.state3 = t.state3;
		this.state4 = t.state4;

		System.arraycopy(t.workingState, 0, this.workingState, 0, t.workingState.length);

		this.wordIndex = t.wordIndex;
	}

	@Override
	public final String getAlgorithmName()
	{
		return "SHA-1";
	}

	@Override
	public final int getDigestSize()
	{
		return 20;
	}

	private byte[] doFinalToArray() {
		byte[] out = new byte[20];

		doFinal(out);

		return out;
	}

	private byte[] digestBytes(byte[] in) {
		update(in);

		return doFinalToArray();
	}

	// Loads one big-endian word; compresses once 16 words are collected.
	@Override
	protected final void processBlock(byte[] in, int inOff)
	{
		this.workingState[(this.wordIndex++)] = ((in[inOff] & 0xFF) << 24 | (in[(inOff + 1)] & 0xFF) << 16 | (in[(inOff + 2)] & 0xFF) << 8 | in[(inOff + 3)] & 0xFF);

		if (this.wordIndex == 16)
			compressBlock();
	}

	private static void encodeInt(int z, byte[] b, int off)
	{
		b[(off++)] = (byte)(z >>> 24);
		b[(off++)] = (byte)(z >>> 16);
		b[(off++)] = (byte)(z >>> 8);
		b[off] = (byte)z;
	}

	@Override
	protected final void processLength(long bitLength)
	{
		// Fifteen filled words leave no room for two length words, so that block is compressed and
		// the length goes into a fresh zeroed one. E.g. a 55-byte message pads to 56 bytes, 14
		// words, and needs one final compression; a 56-byte message pads to 60 bytes, 15 words,
		// and needs two.
		if (this.wordIndex > 14) {
			compressBlock();
		}

		this.workingState[14] = ((int)(bitLength >>> 32));
		this.workingState[15] = ((int)(bitLength & 4294967295L));
	}

	@Override
	public final int doFinal(byte[] out)
	{
		// finish runs the padding and last compression; the chaining ints are then written
		// big-endian into out, which needs at least 20 bytes from index 0.
		finish();

		encodeInt(this.state0, out, 0);
		encodeInt(this.state1, out, 4);
		encodeInt(this.state2, out, 8);
		encodeInt(this.state3, out, 12);
		encodeInt(this.state4, out, 16);

		reset();

		return 20;
	}

	@Override
	public final void reset()
	{
		super.reset();

		this.state0 = 1732584193;
		this.state1 = -271733879;
		this.state2 = -1732584194;
		this.state3 = 271733878;
		this.state4 = -1009589776;

		this.wordIndex = 0;
		for (int i = 0; i != this.workingState.length; i++)
			this.workingState[i] = 0;
	}

	private static int choose(int x, int y, int z)
	{
		// x ^ 0xFFFFFFFF is ~x, so each bit comes from y where x is 1 and from z where x is 0.
		return x & y | (x ^ 0xFFFFFFFF) & z;
	}

	private static int parity(int x, int y, int z) {
		return x ^ y ^ z;
	}

	private static int majority(int x, int y, int z) {
		return x & y | x & z | y & z;
	}

	@Override
	protected final void compressBlock()
	{
		// Word i is the XOR of words i-3, i-8, i-14 and i-16, rotated left by one bit.
		for (int i = 16; i < 80; i++) {
			int t = this.workingState[(i - 3)] ^ this.workingState[(i - 8)] ^ this.workingState[(i - 14)] ^ this.workingState[(i - 16)];

			this.workingState[i] = (t << 1 | t >>> 31);
		}

		int a = this.state0;
		int b = this.state1;
		int c = this.state2;
		int d = this.state3;
		int e = this.state4;

		int wOff = 0;

		// Each group of four iterations runs 20 steps with one boolean function and one constant.
		// Rather than shifting a..e after every step, the five lines cycle the variables' roles,
		// so they are back in place after five steps; each step adds the newest value rotated left
		// by 5 into the oldest and rotates another left by 30.
		for (int idx = 0; idx < 4; idx++)
		{
			e += (a << 5 | a >>> 27) + choose(b, c, d) + this.workingState[(wOff++)] + 1518500249;
			b = b << 30 | b >>> 2;

			d += (e << 5 | e >>> 27) + choose(a, b, c) + this.workingState[(wOff++)] + 1518500249;
			a = a << 30 | a >>> 2;

			c += (d << 5 | d >>> 27) + choose(e, a, b) + this.workingState[(wOff++)] + 1518500249;
			e = e << 30 | e >>> 2;

			b += (c << 5 | c >>> 27) + choose(d, e, a) + this.workingState[(wOff++)] + 1518500249;
			d = d << 30 | d >>> 2;

			a += (b << 5 | b >>> 27) + choose(c, d, e) + this.workingState[(wOff++)] + 1518500249;
			c = c << 30 | c >>> 2;
		}

		for (int idx = 0; idx < 4; idx++)
		{
			e += (a << 5 | a >>> 27) + parity(b, c, d) + this.workingState[(wOff++)] + 1859775393;
			b = b << 30 | b >>> 2;

			d += (e << 5 | e >>> 27) + parity(a, b, c) + this.workingState[(wOff++)] + 1859775393;
			a = a << 30 | a >>> 2;

			c += (d << 5 | d >>> 27) + parity(e, a, b) + this.workingState[(wOff++)] + 1859775393;
			e = e << 30 | e >>> 2;

			b += (c << 5 | c >>> 27) + parity(d, e, a) + this.workingState[(wOff++)] + 1859775393;
			d = d << 30 | d >>> 2;

			a += (b << 5 | b >>> 27) + parity(c, d, e) + this.workingState[(wOff++)] + 1859775393;
			c = c << 30 | c >>> 2;
		}

		for (int idx = 0; idx < 4; idx++)
		{
			e += (a << 5 | a >>> 27) + majority(b, c, d) + this.workingState[(wOff++)] + -1894007588;
			b = b << 30 | b >>> 2;

			d += (e << 5 | e >>> 27) + majority(a, b, c) + this.workingState[(wOff++)] + -1894007588;
			a = a << 30 | a >>> 2;

			c += (d << 5 | d >>> 27) + majority(e, a, b) + this.workingState[(wOff++)] + -1894007588;
			e = e << 30 | e >>> 2;

			b += (c << 5 | c >>> 27) + majority(d, e, a) + this.workingState[(wOff++)] + -1894007588;
			d = d << 30 | d >>> 2;

			a += (b << 5 | b >>> 27) + majority(c, d, e) + this.workingState[(wOff++)] + -1894007588;
			c = c << 30 | c >>> 2;
		}

		for (int idx = 0; idx <= 3; idx++)
		{
			e += (a << 5 | a >>> 27) + parity(b, c, d) + this.workingState[(wOff++)] + -899497514;
			b = b << 30 | b >>> 2;

			d += (e << 5 | e >>> 27) + parity(a, b, c) + this.workingState[(wOff++)] + -899497514;
			a = a << 30 | a >>> 2;

			c += (d << 5 | d >>> 27) + parity(e, a, b) + this.workingState[(wOff++)] + -899497514;
			e = e << 30 | e >>> 2;

			b += (c << 5 | c >>> 27) + parity(d, e, a) + this.workingState[(wOff++)] + -899497514;
			d = d << 30 | d >>> 2;

			a += (b << 5 | b >>> 27) + parity(c, d, e) + this.workingState[(wOff++)] + -899497514;
			c = c << 30 | c >>> 2;
		}

		// The block result is added into the chaining values, with int overflow wrapping modulo
		// 2^32.
		this.state0 += a;
		this.state1 += b;
		this.state2 += c;
		this.state3 += d;
		this.state4 += e;

		// The next block, or the length words set by processLength, must start from zeros.
		this.wordIndex = 0;
		for (int i = 0; i < 16; i++)
			this.workingState[i] = 0;
	}
}
