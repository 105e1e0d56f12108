/*
 * Encrypts and decrypts 8-byte blocks with a 16-byte key expanded into 128 subkey bytes, run
 * through 32 rounds built on two 8-bit substitution tables. init stores the direction, decodes the
 * key and expands it, and must run before any block work. processBlocks turns the caller's bytes
 * into int words, runs whole blocks through encryptBlock or decryptBlock, and leaves state for
 * doFinal. When encrypting, the leftover tail goes into buffer and bufferLength. When decrypting,
 * the last plain block goes into lastBlock. doFinal then pads and encrypts the tail, or reads the
 * pad length from lastBlock and zeroes those bytes.
 */
package crypto;

import com.fendetra.exception.FendetraIllegalArgumentException;

import java.util.Arrays;

public final class HightCipher extends BlockCipher3 {
    /**
     * Serves as the starting index for every array walk and as the reported IV size.
     */
    private static final int ZERO_OFFSET = 0x00;
    private static final int BLOCK_SIZE = 8;

    // Delta table (HEX)
    private static final byte[] DELTA_TABLE = ByteCodec.toBytes("5A6D361B0D0603416030184C6633592C562B154A6572391C4E6773793C5E6F375B2D160B0542215028542A556A757A7D3E5F2F174B255229140A456231586C763B1D0E476371787C7E7F3F1F0F07436170385C6E777B3D1E4F275369341A4D26134924120904020140201008442211486432190C46235168743A5D2E576B355A");

    // 8-bit s-boxes(HEX)
    private static final byte[] SBOX_A = ByteCodec.toBytes("00860D8B1A9C179134B239BF2EA823A568EE65E372F47FF95CDA51D746C04BCDD056DD5BCA4CC741E462E96FFE78F375B83EB533A224AF298C0A810796109B1DA127AC2ABB3DB6309513981E8F098204C94FC442D355DE58FD7BF076E761EA6C71F77CFA6BED66E045C348CE5FD952D4199F149203850E882DAB20A637B13ABC43C54EC859DF54D277F17AFC6DEB60E62BAD26A031B73CBA1F9912940583088E93159E18890F8402A721AA2CBD3BB036FB7DF670E167EC6ACF49C244D553D85EE264EF69F87EF573D650DB5DCC4AC1478A0C870190169D1BBE38B335A422A92F32B43FB928AE25A306800B8D1C9A11975ADC57D140C64DCB6EE863E574F279FF");
    /**
     * Like SBOX_A, indexed directly by a state byte, so both tables are read at positions 0 to 255
     * when that byte is in range.
     */
    private static final byte[] SBOX_B = ByteCodec.toBytes("0058B0E86139D189C29A722AA3FB134B85DD356DE4BC540C471FF7AF267E96CE0B53BBE36A32DA82C9917921A8F018408ED63E66EFB75F074C14FCA42D759DC5164EA6FE772FC79FD48C643CB5ED055D93CB237BF2AA421A5109E1B9306880D81D45ADF57C24CC94DF876F37BEE60E5698C02870F9A149115A02EAB23B638BD32C749CC44D15FDA5EEB65E068FD73F67A9F11941C89078206B33DB830A52BAE2277F97CF461EF6AEE5BD550D84DC346CA2FA124AC39B732B6038D0880159B1E93A628AD25B03EBB3F8A0481099C12971BFE70F57DE866E367D25CD951C44ACF4316981D95008E0B8F3AB431B92CA227AB4EC045CD58D653D762EC69E174FA7FF");

    // Instance variables
    private CipherDirection mode; // Cipher mode
    /**
     * Sixteen bytes after a successful init; bytes 12-15 whiten the input and bytes 0-3 the output
     * of encryption, and decryption uses them the other way round.
     */
    private byte[] masterKey;
    /**
     * Filled by expandKey; round r of a block reads entries r to r+3, so the 32 rounds use all
     * 128.
     */
    protected byte[] subKeys;
    /**
     * Two words, that is one 8-byte block, holding the plaintext tail that processBlocks could not
     * encrypt; doFinal pads it in place.
     */
    private int[] buffer = new int[2];
    /**
     * Set to 2 (the word count of buffer) by init; processBlocks then sets it to the number of
     * tail bytes, 0 to 7.
     */
    private int bufferLength; // buffer elementCount for last block
    /**
     * The last decrypted block, copied by processBlocks so that doFinal can read the padding
     * length from it.
     */
    private int[] lastBlock = new int[2];

    // Instance variables(Reference types)
    private int[] inputWords;
    /**
     * Kept after processBlocks returns and handed out as the same array by getOutputWords.
     */
    private int[] outputWords;

    // Initialize sub keys
    private void allocateSubKeys() {
        // expandKey writes every one of the 128 entries, so this must run first to give it an
        // array of that size.
        subKeys = new byte[128];
        for (int i = 0; i < 128; i++) {
            subKeys[i] = 0;
        }
    }

    // Initialize master key
    private void setMasterKey(byte[] params) {
        // The bytes are turned into a String with the platform charset and passed to the same
        // ByteCodec.toBytes used on the hex tables; expandKey then requires the result to be
        // exactly 16 bytes.
        masterKey = ByteCodec.toBytes(new String(params));
    }

    @Override
    public final void init(CipherDirection mode, byte[] params) {
        this.mode = mode; // mode
        // Until processBlocks runs, doFinal pads from byte 2 onward.
        this.bufferLength = buffer.length; // buffer length for last block
        // The key must be in place before expandKey reads it. If expandKey throws, mode and
        // masterKey are already set and subKeys stays all zero.
        this.setMasterKey(params);
        this.allocateSubKeys(); // Sub key structure
        this.expandKey(); // Expand key
    }

    @Override
    public final void reset() {
        // Zeroes only the buffered tail words; bufferLength, lastBlock and the keys keep their
        // values.
        Arrays.fill(buffer, 0);
    }

    //==========
    // Getters
    //==========
    @Override
    public final String getAlgorithmName() {
        return "HIGHT";
    }

    @Override
    public final int[] getOutputWords() {
        return outputWords;
    }

    @Override
    public final int getBlockSize() {
        return BLOCK_SIZE;
    }

    @Override
    public final int getIvSize() {
        // No IV is used, so the size is 0.
        return ZERO_OFFSET;
    }

    @Override
    public final int processBlocks(byte[] in, int inOff, byte[] out, int outOff) throws IllegalStateException {

        // Both word views are rebuilt on each call; the block methods read and write through these
        // arrays, not through in and out directly.
        inputWords = ByteCodec.toWords(in, inOff);
        outputWords = ByteCodec.toWords(out, outOff);

        int inIdx = ZERO_OFFSET;
        int outIdx = ZERO_OFFSET;
        // Counts bytes, not blocks: it holds the end offset of the next block and grows by 8 per
        // pass, while the word index grows by 2.
        int blocksRemaining = BLOCK_SIZE;

        if (mode == CipherDirection.ENCRYPT) {

            // inOff is what the running end offset is checked against, so it sets how many whole
            // blocks are encrypted. For example, inOff 20 runs the blocks ending at 8 and 16, then
            // stops at 24.
            while (blocksRemaining <= inOff) {
                this.encryptBlock(inputWords, inIdx, outputWords, outIdx);
                blocksRemaining += BLOCK_SIZE;
                inIdx += 2;
                outIdx += 2;
            }

            // Bytes actually encrypted; in the example 24 - 8 = 16.
            int copyLength = blocksRemaining - BLOCK_SIZE;
            // Tail bytes left over, 20 - 16 = 4 in the example. This is always 0 to 7 because the
            // loop stops once the end offset passes inOff.
            bufferLength = inOff - copyLength;
            // Writes the encrypted bytes to the start of out, whatever outOff was, and returns
            // that count.
            System.arraycopy(ByteCodec.wordsToBytes(outputWords, blocksRemaining, ZERO_OFFSET), ZERO_OFFSET, out, ZERO_OFFSET, copyLength);
            // Saves the unencrypted tail words for doFinal to pad.
            ByteCodec.copyWords(buffer, inputWords, inIdx, bufferLength);
            return copyLength;
        }

        // The same block walk as for encryption, driven by the same inOff bound.
        while (blocksRemaining <= inOff) {
            this.decryptBlock(inputWords, inIdx, outputWords, outIdx);
            blocksRemaining += BLOCK_SIZE;
            inIdx += 2;
            outIdx += 2;
        }

        int copyLength = blocksRemaining - BLOCK_SIZE;

        System.arraycopy(ByteCodec.wordsToBytes(outputWords, copyLength, ZERO_OFFSET), ZERO_OFFSET, out, ZERO_OFFSET, copyLength);
        // Only when at least one block was decrypted; outIdx - 2 is the word index of that last
        // block, and its 8 bytes are kept for the padding check.
        if (outIdx > ZERO_OFFSET) {
            ByteCodec.copyWords(lastBlock, outputWords, outIdx - 2, BLOCK_SIZE);
        }
        return copyLength;
    }

    //===============
    // Encrypt Block
    //===============
    private int encryptBlock(int[] in, int inIdx, int[] out, int outIdx) {
        // [int] -> [byte] -> XOR -> [byte] -> [int]
        int[] s = new int[8];
        int i0, i1, i2, i3, i4, i5, i6, i7;

        // Expands every word from inIdx to the end of each array into four bytes, although one
        // call reads and writes only the first eight.
        byte[] inB = new byte[(in.length - inIdx) * 4];
        byte[] outB = new byte[(out.length - outIdx) * 4];
        for (i0 = 0; i0 < inB.length / 4; i0++)
            ByteCodec.putWord(inB, i0 * 4, in, inIdx + i0, ZERO_OFFSET);
        for (i0 = 0; i0 < outB.length / 4; i0++)
            ByteCodec.putWord(outB, i0 * 4, out, outIdx + i0, ZERO_OFFSET);

        // Local aliases; the rounds read subkey bytes and the whitening reads master key bytes
        // through these.
        byte[] subkeyB = subKeys;
        byte[] masterkeyB = masterKey;

        // 초기화
        s[1] = inB[1];
        // Odd bytes enter the state unchanged and are not masked, so a byte at or above 0x80
        // arrives as a negative int.
        s[3] = inB[3];
        s[5] = inB[5];
        s[7] = inB[7];

        // (+) 덧셈
        s[0] = ((0xFF & inB[0]) + (0xFF & masterkeyB[12])) & 0xFF;
        // Even bytes are whitened with key bytes 12-15: positions 0 and 4 by addition mod 256, and
        // 2 and 6 by XOR.
        s[2] = ((0xFF & inB[2]) ^ (0xFF & masterkeyB[13])) & 0xFF;
        s[4] = ((0xFF & inB[4]) + (0xFF & masterkeyB[14])) & 0xFF;
        s[6] = ((0xFF & inB[6]) ^ (0xFF & masterkeyB[15])) & 0xFF;

        //==============
        // Rounds
        //==============
        i7 = 7;
        // Index variables 0 to 7 that let each round call name its state slots by rotation instead
        // of moving bytes.
        i6 = 6;
        i5 = 5;
        i4 = 4;
        i3 = 3;
        i2 = 2;
        i1 = 1;
        i0 = 0;

        // With these arguments the round does s[1] += SBOX_B[s[0]]^k, s[3] ^= SBOX_A[s[2]]+k, s[5]
        // += SBOX_B[s[4]]^k and s[7] ^= SBOX_A[s[6]]+k. Each following call shifts the index list
        // by one, so the roles move one slot per round and repeat every 8 rounds.
        encryptRound(s, i7, i6, i5, i4, i3, i2, i1, i0, subkeyB, 0);
        // Here the first step becomes s[0] += SBOX_B[s[7]] ^ subKeys[4], showing the one-slot
        // shift.
        encryptRound(s, i6, i5, i4, i3, i2, i1, i0, i7, subkeyB, 4);
        encryptRound(s, i5, i4, i3, i2, i1, i0, i7, i6, subkeyB, 8);
        encryptRound(s, i4, i3, i2, i1, i0, i7, i6, i5, subkeyB, 12);
        encryptRound(s, i3, i2, i1, i0, i7, i6, i5, i4, subkeyB, 16);
        encryptRound(s, i2, i1, i0, i7, i6, i5, i4, i3, subkeyB, 20);
        encryptRound(s, i1, i0, i7, i6, i5, i4, i3, i2, subkeyB, 24);
        encryptRound(s, i0, i7, i6, i5, i4, i3, i2, i1, subkeyB, 28);
        encryptRound(s, i7, i6, i5, i4, i3, i2, i1, i0, subkeyB, 32);
        encryptRound(s, i6, i5, i4, i3, i2, i1, i0, i7, subkeyB, 36);
        encryptRound(s, i5, i4, i3, i2, i1, i0, i7, i6, subkeyB, 40);
        encryptRound(s, i4, i3, i2, i1, i0, i7, i6, i5, subkeyB, 44);
        encryptRound(s, i3, i2, i1, i0, i7, i6, i5, i4, subkeyB, 48);
        encryptRound(s, i2, i1, i0, i7, i6, i5, i4, i3, subkeyB, 52);
        encryptRound(s, i1, i0, i7, i6, i5, i4, i3, i2, subkeyB, 56);
        encryptRound(s, i0, i7, i6, i5, i4, i3, i2, i1, subkeyB, 60);
        encryptRound(s, i7, i6, i5, i4, i3, i2, i1, i0, subkeyB, 64);
        encryptRound(s, i6, i5, i4, i3, i2, i1, i0, i7, subkeyB, 68);
        encryptRound(s, i5, i4, i3, i2, i1, i0, i7, i6, subkeyB, 72);
        encryptRound(s, i4, i3, i2, i1, i0, i7, i6, i5, subkeyB, 76);
        encryptRound(s, i3, i2, i1, i0, i7, i6, i5, i4, subkeyB, 80);
        encryptRound(s, i2, i1, i0, i7, i6, i5, i4, i3, subkeyB, 84);
        encryptRound(s, i1, i0, i7, i6, i5, i4, i3, i2, subkeyB, 88);
        encryptRound(s, i0, i7, i6, i5, i4, i3, i2, i1, subkeyB, 92);
        encryptRound(s, i7, i6, i5, i4, i3, i2, i1, i0, subkeyB, 96);
        encryptRound(s, i6, i5, i4, i3, i2, i1, i0, i7, subkeyB, 100);
        encryptRound(s, i5, i4, i3, i2, i1, i0, i7, i6, subkeyB, 104);
        encryptRound(s, i4, i3, i2, i1, i0, i7, i6, i5, subkeyB, 108);
        encryptRound(s, i3, i2, i1, i0, i7, i6, i5, i4, subkeyB, 112);
        encryptRound(s, i2, i1, i0, i7, i6, i5, i4, i3, subkeyB, 116);
        encryptRound(s, i1, i0, i7, i6, i5, i4, i3, i2, subkeyB, 120);
        // The last of 32 rounds uses subkey bytes 124-127, the end of the table.
        encryptRound(s, i0, i7, i6, i5, i4, i3, i2, i1, subkeyB, 124);

        //=====================
        // Final Transformation
        //=====================
        outB[0] = (byte) (s[1] + masterkeyB[0]);
        // Output whitening with key bytes 0-3: the sums are cast to byte, which gives the same
        // mod-256 result as masking.
        outB[2] = (byte) (s[3] ^ masterkeyB[1]);
        outB[4] = (byte) (s[5] + masterkeyB[2]);
        outB[6] = (byte) (s[7] ^ masterkeyB[3]);

        // 재배치
        outB[1] = (byte) s[2];
        // Odd output positions take the even state bytes shifted by one slot, with s[0] moving to
        // the last position.
        outB[3] = (byte) s[4];
        outB[5] = (byte) s[6];
        outB[7] = (byte) s[0];

        // Writes both byte buffers back into their word arrays; out receives the eight result
        // bytes in its words at outIdx and outIdx+1.
        for (i0 = 0; i0 < inB.length / 4; i0++)
            ByteCodec.getWord(in, inIdx + i0, inB, i0 * 4, ZERO_OFFSET);
        for (i0 = 0; i0 < outB.length / 4; i0++)
            ByteCodec.getWord(out, outIdx + i0, outB, i0 * 4, ZERO_OFFSET);
        // Returns the block size in bytes, not the number of words written.
        return BLOCK_SIZE;
    }

    /**
     * Performs the same initial whitening, 32 rounds and final mapping as encryptBlock, but reads
     * and writes eight-byte arrays directly with no word conversion.
     */
    private int encryptBlockBytes(byte[] inB, byte[] outB) {
        int[] s = new int[8];
        int i0, i1, i2, i3, i4, i5, i6, i7;

        byte[] subkeyB = this.subKeys;
        byte[] masterkeyB = this.masterKey;

        // 초기화
        s[1] = inB[1];
        s[3] = inB[3];
        s[5] = inB[5];
        s[7] = inB[7];

        // (+) 덧셈
        s[0] = ((0xFF & inB[0]) + (0xFF & masterkeyB[12])) & 0xFF;
        s[2] = ((0xFF & inB[2]) ^ (0xFF & masterkeyB[13])) & 0xFF;
        s[4] = ((0xFF & inB[4]) + (0xFF & masterkeyB[14])) & 0xFF;
        s[6] = ((0xFF & inB[6]) ^ (0xFF & masterkeyB[15])) & 0xFF;

        //==============
        // Rounds
        //==============
        i7 = 7;
        i6 = 6;
        i5 = 5;
        i4 = 4;
        i3 = 3;
        i2 = 2;
        i1 = 1;
        i0 = 0;

        encryptRound(s, i7, i6, i5, i4, i3, i2, i1, i0, subkeyB, 0);
        encryptRound(s, i6, i5, i4, i3, i2, i1, i0, i7, subkeyB, 4);
        encryptRound(s, i5, i4, i3, i2, i1, i0, i7, i6, subkeyB, 8);
        encryptRound(s, i4, i3, i2, i1, i0, i7, i6, i5, subkeyB, 12);
        encryptRound(s, i3, i2, i1, i0, i7, i6, i5, i4, subkeyB, 16);
        encryptRound(s, i2, i1, i0, i7, i6, i5, i4, i3, subkeyB, 20);
        encryptRound(s, i1, i0, i7, i6, i5, i4, i3, i2, subkeyB, 24);
        encryptRound(s, i0, i7, i6, i5, i4, i3, i2, i1, subkeyB, 28);
        encryptRound(s, i7, i6, i5, i4, i3, i2, i1, i0, subkeyB, 32);
        encryptRound(s, i6, i5, i4, i3, i2, i1, i0, i7, subkeyB, 36);
        encryptRound(s, i5, i4, i3, i2, i1, i0, i7, i6, subkeyB, 40);
        encryptRound(s, i4, i3, i2, i1, i0, i7, i6, i5, subkeyB, 44);
        encryptRound(s, i3, i2, i1, i0, i7, i6, i5, i4, subkeyB, 48);
        encryptRound(s, i2, i1, i0, i7, i6, i5, i4, i3, subkeyB, 52);
        encryptRound(s, i1, i0, i7, i6, i5, i4, i3, i2, subkeyB, 56);
        encryptRound(s, i0, i7, i6, i5, i4, i3, i2, i1, subkeyB, 60);
        encryptRound(s, i7, i6, i5, i4, i3, i2, i1, i0, subkeyB, 64);
        encryptRound(s, i6, i5, i4, i3, i2, i1, i0, i7, subkeyB, 68);
        encryptRound(s, i5, i4, i3, i2, i1, i0, i7, i6, subkeyB, 72);
        encryptRound(s, i4, i3, i2, i1, i0, i7, i6, i5, subkeyB, 76);
        encryptRound(s, i3, i2, i1, i0, i7, i6, i5, i4, subkeyB, 80);
        encryptRound(s, i2, i1, i0, i7, i6, i5, i4, i3, subkeyB, 84);
        encryptRound(s, i1, i0, i7, i6, i5, i4, i3, i2, subkeyB, 88);
        encryptRound(s, i0, i7, i6, i5, i4, i3, i2, i1, subkeyB, 92);
        encryptRound(s, i7, i6, i5, i4, i3, i2, i1, i0, subkeyB, 96);
        encryptRound(s, i6, i5, i4, i3, i2, i1, i0, i7, subkeyB, 100);
        encryptRound(s, i5, i4, i3, i2, i1, i0, i7, i6, subkeyB, 104);
        encryptRound(s, i4, i3, i2, i1, i0, i7, i6, i5, subkeyB, 108);
        encryptRound(s, i3, i2, i1, i0, i7, i6, i5, i4, subkeyB, 112);
        encryptRound(s, i2, i1, i0, i7, i6, i5, i4, i3, subkeyB, 116);
        encryptRound(s, i1, i0, i7, i6, i5, i4, i3, i2, subkeyB, 120);
        encryptRound(s, i0, i7, i6, i5, i4, i3, i2, i1, subkeyB, 124);

        //=====================
        // Final Transformation
        //=====================
        outB[0] = (byte) (s[1] + masterkeyB[0]);
        outB[2] = (byte) (s[3] ^ masterkeyB[1]);
        outB[4] = (byte) (s[5] + masterkeyB[2]);
        outB[6] = (byte) (s[7] ^ masterkeyB[3]);

        // 재배치
        outB[1] = (byte) s[2];
        outB[3] = (byte) s[4];
        outB[5] = (byte) s[6];
        outB[7] = (byte) s[0];

        return BLOCK_SIZE;
    }

    /**
     * Computes the initial whitening of encryptBlock on four given bytes and key bytes, writing
     * state slots 0, 2, 4 and 6.
     */
    private static void mixWordsAdd(int[] s, byte inb1, byte inb2, byte inb3, byte inb4, byte mssk12, byte mssk13, byte mssk14, byte mssk15) {
        s[0] = ((0xFF & inb1) + (0xFF & mssk12)) & 0xFF;
        s[2] = ((0xFF & inb2) ^ (0xFF & mssk13)) & 0xFF;
        s[4] = ((0xFF & inb3) + (0xFF & mssk14)) & 0xFF;
        s[6] = ((0xFF & inb4) ^ (0xFF & mssk15)) & 0xFF;
    }

    /**
     * Computes the output whitening of encryptBlock into the even positions of outB; the byte
     * casts give the result mod 256.
     */
    private static void mixBytesAdd(byte[] outB, int inb1, int inb2, int inb3, int inb4, int mssk12, int mssk13, int mssk14, int mssk15) {
        outB[0] = (byte) (inb1 + mssk12);
        outB[2] = (byte) (inb2 ^ mssk13);
        outB[4] = (byte) (inb3 + mssk14);
        outB[6] = (byte) (inb4 ^ mssk15);
    }

    // Round function
    private static void encryptRound(int[] s, int i0, int i1, int i2, int i3, int i4, int i5, int i6, int i7, byte[] subkeyB, int r) {
        // The four updates read slots i7, i5, i3 and i1 and write only i6, i4, i2 and i0, so no
        // step sees another step's result within a round. The inverse round can therefore undo
        // them in any order.
        s[i6] = (s[i6] + ((SBOX_B[s[i7]] ^ subkeyB[r + 0]) & 0xFF)) & 0xFF;
        s[i4] = (s[i4] ^ ((SBOX_A[s[i5]] + subkeyB[r + 1]) & 0xFF)) & 0xFF;
        s[i2] = (s[i2] + ((SBOX_B[s[i3]] ^ subkeyB[r + 2]) & 0xFF)) & 0xFF;
        s[i0] = (s[i0] ^ ((SBOX_A[s[i1]] + subkeyB[r + 3]) & 0xFF)) & 0xFF;
    }

    //===============
    // Decrypt Block
    //===============
    private int decryptBlock(int[] input, int inOffset, int[] output, int outOffset) {
        // [int] -> [byte] -> XOR -> [byte] -> [int]
        int[] s = new int[8];

        int i7, i6, i5, i4, i3, i2, i1, i0;

        // Uses the same word-to-byte expansion as encryptBlock, with i1 reused as the loop
        // counter.
        byte[] inB = new byte[(input.length - inOffset) * 4];
        byte[] outB = new byte[(output.length - outOffset) * 4];
        for (i1 = 0; i1 < inB.length / 4; i1++)
            ByteCodec.putWord(inB, i1 * 4, input, inOffset + i1, ZERO_OFFSET);
        for (i1 = 0; i1 < outB.length / 4; i1++)
            ByteCodec.putWord(outB, i1 * 4, output, outOffset + i1, ZERO_OFFSET);

        byte[] subs = subKeys;
        byte[] mssk = masterKey;

        // 초기화
        s[1] = inB[1];
        s[3] = inB[3];
        s[5] = inB[5];
        s[7] = inB[7];

        // (-) 뺄셈
        s[0] = ((0xFF & inB[0]) - (0xFF & mssk[0])) & 0xFF;
        // Undoes encryptBlock's output whitening, so for that block's ciphertext, slot j here
        // holds what encryptBlock had in slot j+1 mod 8. For example, inB[0] - key byte 0 gives
        // back the former s[1].
        s[2] = ((0xFF & inB[2]) ^ (0xFF & mssk[1])) & 0xFF;
        s[4] = ((0xFF & inB[4]) - (0xFF & mssk[2])) & 0xFF;
        s[6] = ((0xFF & inB[6]) ^ (0xFF & mssk[3])) & 0xFF;

        //==============
        // Rounds
        //==============
        i7 = 7;
        i6 = 6;
        i5 = 5;
        i4 = 4;
        i3 = 3;
        i2 = 2;
        i1 = 1;
        i0 = 0;

        // Subkeys are taken from 124 down to 0. Because of the one-slot offset, the first step,
        // s[1] -= SBOX_B[s[0]] ^ subs[124], undoes encryption's final s[2] += SBOX_B[s[1]] ^
        // subKeys[124].
        decryptRound(s, i7, i6, i5, i4, i3, i2, i1, i0, subs, 124);
        decryptRound(s, i0, i7, i6, i5, i4, i3, i2, i1, subs, 120);
        decryptRound(s, i1, i0, i7, i6, i5, i4, i3, i2, subs, 116);
        decryptRound(s, i2, i1, i0, i7, i6, i5, i4, i3, subs, 112);
        decryptRound(s, i3, i2, i1, i0, i7, i6, i5, i4, subs, 108);
        decryptRound(s, i4, i3, i2, i1, i0, i7, i6, i5, subs, 104);
        decryptRound(s, i5, i4, i3, i2, i1, i0, i7, i6, subs, 100);
        decryptRound(s, i6, i5, i4, i3, i2, i1, i0, i7, subs, 96);
        decryptRound(s, i7, i6, i5, i4, i3, i2, i1, i0, subs, 92);
        decryptRound(s, i0, i7, i6, i5, i4, i3, i2, i1, subs, 88);
        decryptRound(s, i1, i0, i7, i6, i5, i4, i3, i2, subs, 84);
        decryptRound(s, i2, i1, i0, i7, i6, i5, i4, i3, subs, 80);
        decryptRound(s, i3, i2, i1, i0, i7, i6, i5, i4, subs, 76);
        decryptRound(s, i4, i3, i2, i1, i0, i7, i6, i5, subs, 72);
        decryptRound(s, i5, i4, i3, i2, i1, i0, i7, i6, subs, 68);
        decryptRound(s, i6, i5, i4, i3, i2, i1, i0, i7, subs, 64);
        decryptRound(s, i7, i6, i5, i4, i3, i2, i1, i0, subs, 60);
        decryptRound(s, i0, i7, i6, i5, i4, i3, i2, i1, subs, 56);
        decryptRound(s, i1, i0, i7, i6, i5, i4, i3, i2, subs, 52);
        decryptRound(s, i2, i1, i0, i7, i6, i5, i4, i3, subs, 48);
        decryptRound(s, i3, i2, i1, i0, i7, i6, i5, i4, subs, 44);
        decryptRound(s, i4, i3, i2, i1, i0, i7, i6, i5, subs, 40);
        decryptRound(s, i5, i4, i3, i2, i1, i0, i7, i6, subs, 36);
        decryptRound(s, i6, i5, i4, i3, i2, i1, i0, i7, subs, 32);
        decryptRound(s, i7, i6, i5, i4, i3, i2, i1, i0, subs, 28);
        decryptRound(s, i0, i7, i6, i5, i4, i3, i2, i1, subs, 24);
        decryptRound(s, i1, i0, i7, i6, i5, i4, i3, i2, subs, 20);
        decryptRound(s, i2, i1, i0, i7, i6, i5, i4, i3, subs, 16);
        decryptRound(s, i3, i2, i1, i0, i7, i6, i5, i4, subs, 12);
        decryptRound(s, i4, i3, i2, i1, i0, i7, i6, i5, subs, 8);
        decryptRound(s, i5, i4, i3, i2, i1, i0, i7, i6, subs, 4);
        decryptRound(s, i6, i5, i4, i3, i2, i1, i0, i7, subs, 0);

        //=====================
        // Final Transformation
        //=====================
        i7 = s[7];
        // The locals are reused here to hold state values, no longer indexes.
        i1 = s[1];
        i3 = s[3];
        i5 = s[5];

        // Undoes the initial whitening with key bytes 12-15 and removes the one-slot offset: s[7]
        // goes back to byte 0, s[1] to byte 2, and so on.
        outB[0] = (byte) (i7 - mssk[12]);
        outB[2] = (byte) (i1 ^ mssk[13]);
        outB[4] = (byte) (i3 - mssk[14]);
        outB[6] = (byte) (i5 ^ mssk[15]);

        // 재배치
        outB[1] = (byte) s[0];
        // The even state bytes return to the odd positions in the same order in which they
        // entered.
        outB[3] = (byte) s[2];
        outB[5] = (byte) s[4];
        outB[7] = (byte) s[6];

        for (i1 = 0; i1 < inB.length / 4; i1++)
            ByteCodec.getWord(input, inOffset + i1, inB, i1 * 4, ZERO_OFFSET);
        // Only the output words change; the input bytes are written back as they were read.
        for (i1 = 0; i1 < outB.length / 4; i1++)
            ByteCodec.getWord(output, outOffset + i1, outB, i1 * 4, ZERO_OFFSET);

        return BLOCK_SIZE;
    }

    /**
     * Mirrors decryptBlock on plain eight-byte arrays, with the same subtraction, reversed subkey
     * order and output mapping.
     */
    private int decryptBlockBytes(byte[] inB, byte[] outB) {
        int[] s = new int[8];

        int i7, i6, i5, i4, i3, i2, i1, i0;

        byte[] subs = this.subKeys;
        byte[] mssk = this.masterKey;

        // 초기화
        s[1] = inB[1];
        s[3] = inB[3];
        s[5] = inB[5];
        s[7] = inB[7];

        // (-) 뺄셈
        s[0] = ((0xFF & inB[0]) - (0xFF & mssk[0])) & 0xFF;
        s[2] = ((0xFF & inB[2]) ^ (0xFF & mssk[1])) & 0xFF;
        s[4] = ((0xFF & inB[4]) - (0xFF & mssk[2])) & 0xFF;
        s[6] = ((0xFF & inB[6]) ^ (0xFF & mssk[3])) & 0xFF;

        //==============
        // Rounds
        //==============
        i7 = 7;
        i6 = 6;
        i5 = 5;
        i4 = 4;
        i3 = 3;
        i2 = 2;
        i1 = 1;
        i0 = 0;

        decryptRound(s, i7, i6, i5, i4, i3, i2, i1, i0, subs, 124);
        decryptRound(s, i0, i7, i6, i5, i4, i3, i2, i1, subs, 120);
        decryptRound(s, i1, i0, i7, i6, i5, i4, i3, i2, subs, 116);
        decryptRound(s, i2, i1, i0, i7, i6, i5, i4, i3, subs, 112);
        decryptRound(s, i3, i2, i1, i0, i7, i6, i5, i4, subs, 108);
        decryptRound(s, i4, i3, i2, i1, i0, i7, i6, i5, subs, 104);
        decryptRound(s, i5, i4, i3, i2, i1, i0, i7, i6, subs, 100);
        decryptRound(s, i6, i5, i4, i3, i2, i1, i0, i7, subs, 96);
        decryptRound(s, i7, i6, i5, i4, i3, i2, i1, i0, subs, 92);
        decryptRound(s, i0, i7, i6, i5, i4, i3, i2, i1, subs, 88);
        decryptRound(s, i1, i0, i7, i6, i5, i4, i3, i2, subs, 84);
        decryptRound(s, i2, i1, i0, i7, i6, i5, i4, i3, subs, 80);
        decryptRound(s, i3, i2, i1, i0, i7, i6, i5, i4, subs, 76);
        decryptRound(s, i4, i3, i2, i1, i0, i7, i6, i5, subs, 72);
        decryptRound(s, i5, i4, i3, i2, i1, i0, i7, i6, subs, 68);
        decryptRound(s, i6, i5, i4, i3, i2, i1, i0, i7, subs, 64);
        decryptRound(s, i7, i6, i5, i4, i3, i2, i1, i0, subs, 60);
        decryptRound(s, i0, i7, i6, i5, i4, i3, i2, i1, subs, 56);
        decryptRound(s, i1, i0, i7, i6, i5, i4, i3, i2, subs, 52);
        decryptRound(s, i2, i1, i0, i7, i6, i5, i4, i3, subs, 48);
        decryptRound(s, i3, i2, i1, i0, i7, i6, i5, i4, subs, 44);
        decryptRound(s, i4, i3, i2, i1, i0, i7, i6, i5, subs, 40);
        decryptRound(s, i5, i4, i3, i2, i1, i0, i7, i6, subs, 36);
        decryptRound(s, i6, i5, i4, i3, i2, i1, i0, i7, subs, 32);
        decryptRound(s, i7, i6, i5, i4, i3, i2, i1, i0, subs, 28);
        decryptRound(s, i0, i7, i6, i5, i4, i3, i2, i1, subs, 24);
        decryptRound(s, i1, i0, i7, i6, i5, i4, i3, i2, subs, 20);
        decryptRound(s, i2, i1, i0, i7, i6, i5, i4, i3, subs, 16);
        decryptRound(s, i3, i2, i1, i0, i7, i6, i5, i4, subs, 12);
        decryptRound(s, i4, i3, i2, i1, i0, i7, i6, i5, subs, 8);
        decryptRound(s, i5, i4, i3, i2, i1, i0, i7, i6, subs, 4);
        decryptRound(s, i6, i5, i4, i3, i2, i1, i0, i7, subs, 0);

        //=====================
        // Final Transformation
        //=====================
        i7 = s[7];
        i1 = s[1];
        i3 = s[3];
        i5 = s[5];

        outB[0] = (byte) (i7 - mssk[12]);
        outB[2] = (byte) (i1 ^ mssk[13]);
        outB[4] = (byte) (i3 - mssk[14]);
        outB[6] = (byte) (i5 ^ mssk[15]);

        // 재배치
        outB[1] = (byte) s[0];
        outB[3] = (byte) s[2];
        outB[5] = (byte) s[4];
        outB[7] = (byte) s[6];
        return BLOCK_SIZE;
    }

    /**
     * Computes the decryption input whitening: key bytes are subtracted mod 256 at slots 0 and 4
     * and XORed at 2 and 6.
     */
    private static void mixWordsSub(int[] s, byte inb1, byte inb2, byte inb3, byte inb4, byte mssk12, byte mssk13, byte mssk14, byte mssk15) {
        s[0] = ((0xFF & inb1) - (0xFF & mssk12)) & 0xFF;
        s[2] = ((0xFF & inb2) ^ (0xFF & mssk13)) & 0xFF;
        s[4] = ((0xFF & inb3) - (0xFF & mssk14)) & 0xFF;
        s[6] = ((0xFF & inb4) ^ (0xFF & mssk15)) & 0xFF;
    }

    /**
     * Computes the decryption output whitening into the even positions of outB, with the byte
     * casts reducing the differences mod 256.
     */
    private static void mixBytesSub(byte[] outB, int inb1, int inb2, int inb3, int inb4, int mssk12, int mssk13, int mssk14, int mssk15) {
        outB[0] = (byte) (inb1 - mssk12);
        outB[2] = (byte) (inb2 ^ mssk13);
        outB[4] = (byte) (inb3 - mssk14);
        outB[6] = (byte) (inb4 ^ mssk15);
    }

    // Inverse round function
    private static void decryptRound(int[] s, int i0, int i1, int i2, int i3, int i4, int i5, int i6, int i7, byte[] subs, int r) {
        // Exact inverse of encryptRound with the same index list: the additions become
        // subtractions mod 256 and the XORs stay as they are.
        s[i6] = (s[i6] - ((SBOX_B[s[i7]] ^ subs[r + 0]) & 0xFF)) & 0xFF;
        s[i4] = (s[i4] ^ ((SBOX_A[s[i5]] + subs[r + 1]) & 0xFF)) & 0xFF;
        s[i2] = (s[i2] - ((SBOX_B[s[i3]] ^ subs[r + 2]) & 0xFF)) & 0xFF;
        s[i0] = (s[i0] ^ ((SBOX_A[s[i1]] + subs[r + 3]) & 0xFF)) & 0xFF;
    }

    /**
     * Each group i0 of 16 subkeys takes master key bytes rotated right by i0 within each half,
     * plus the matching table bytes.
     */
    private void expandKey() {
        int i0, i1;
        // Rejects a null key or one that is not 16 bytes before any subkey is written.
        if ((masterKey == null) || (masterKey.length != 16)) {
            throw new FendetraIllegalArgumentException("(fendetra) Illegal key");
        }

        for (i0 = 0; i0 <= 7; i0++) {
            for (i1 = 0; i1 <= 7; i1++) {
                // (i1 - i0) & 7 wraps the index within 0 to 7. For example, i0 = 2, i1 = 0 gives
                // (-2) & 7 = 6, so subKeys[32] takes key byte 6 plus table byte 32.
                subKeys[(16 * i0) + i1]
                        = (byte) (masterKey[(i1 - i0) & 7] + DELTA_TABLE[(16 * i0) + i1]);
            }

            // The same rotation applied to key bytes 8 to 15: with i0 = 2 and i1 = 0, subKeys[40]
            // takes key byte 14 plus table byte 40.
            for (i1 = 0; i1 <= 7; i1++) {
                subKeys[(16 * i0) + i1 + 8]
                        = (byte) (masterKey[((i1 - i0) & 7) + 8] + DELTA_TABLE[(16 * i0) + i1 + 8]);
            }
        }
    }

    @Override
    public final int doFinal(int[] output, int outOffset) {
        // A null output array yields 0 and changes nothing.
        if (output == null) return ZERO_OFFSET;

        if (mode == CipherDirection.ENCRYPT) {
            // The pad value is the count of missing bytes, so a 4-byte tail gets four bytes of
            // value 4, and an empty tail gets a full block of eights.
            int blockFill = BLOCK_SIZE - bufferLength;
            for (int i = bufferLength; i < BLOCK_SIZE; i++) {
                ByteCodec.setByte(buffer, i, (byte) blockFill);
            }
            // Encrypts the padded tail into output at word index outOffset and always reports 8
            // bytes.
            encryptBlock(buffer, ZERO_OFFSET, output, outOffset);
            return BLOCK_SIZE;
        }

        int padLength;
        // Only a pad length of 1 to 8 is treated as valid; any other value returns 0 and leaves
        // output unchanged.
        if (((padLength = ByteCodec.readPadLength(lastBlock)) <= 0) || (padLength > BLOCK_SIZE)) {
            return ZERO_OFFSET;
        }

        // Clear the padding bytes before the output offset
        for (int i = padLength; i > ZERO_OFFSET; i--) {
            // The zeroed bytes are the padLength byte positions just below outOffset. For example,
            // padLength 3 and outOffset 16 zero positions 13, 14 and 15.
            ByteCodec.setByte(output, outOffset - i, (byte) 0);
        }
        // The caller gets the pad length, so it can subtract it from the byte count it has already
        // received.
        return padLength;
    }
}
