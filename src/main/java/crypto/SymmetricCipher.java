/*
 * Wraps a USCrypto_SymmAlgorithm for one-shot symmetric encryption and decryption. The constructor
 * only checks the toolkit's active flag; the private init methods validate their arguments, keep
 * copies of the key and IV and build the algorithm object, and encrypt or decrypt then run whole
 * operations with the stored key and IV. USCryptoException failures are rethrown as
 * USToolkitException with a numeric code. updateBuffer instead feeds data piece by piece into the
 * shared instance and accumulates the output in buffer.
 */
package crypto;

import com.fendetra.exception.USToolkitException;
import com.fendetra.justoolkit;
import com.fendetra.uscrypto.USCrypto_SymmAlgorithm;
import com.fendetra.uscrypto.exception.USCryptoException;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class SymmetricCipher
{
	/**
	 * Shared algorithm instance; encrypt and updateBuffer use it, while decrypt builds its own.
	 */
	public USCrypto_SymmAlgorithm symmetric = null;
	Cipher cipher = null;
	private SecretKey secretKey = null;
	private IvParameterSpec ivSpec = null;
	public byte[] key = null;
	public byte[] iv = null;
	private byte[] buffer = null;
	public String algorithm = null;
	public String mode = null;
	public String padding = null;

	public SymmetricCipher() throws USToolkitException
	{
		// Checked under a class-wide lock; construction fails with code 1010 whenever
		// justoolkit.getActive() returns false.
		synchronized (SymmetricCipher.class) {
			if (!justoolkit.getActive())
			{
				throw new USToolkitException(1010, "(fendetra) License validation failed.");
			}

		}
	}

	/**
	 * The second argument is stored in mode and the third in padding, and both reach the algorithm
	 * constructor upper-cased in that order.
	 */
	private void initSymmetric(String algorithm, String paddingOrMode, String modeOrPadding, byte[] keyData, byte[] ivData) throws USToolkitException, NoSuchAlgorithmException, NoSuchPaddingException
	{
		if (modeOrPadding == null) {
			throw new USToolkitException(1008, "(fendetra) InputData is Null - 입력된 값이 없습니다.");
		}

		if (keyData == null) {
			throw new USToolkitException(1008, "(fendetra) key is null - 키 값이 null 입니다.");
		}

		if (ivData == null) {
			throw new USToolkitException(1008, "(fendetra) iv is null - 초기 벡터 값이 null 입니다.");
		}

		try
		{
			// Copies are kept, so later changes to the caller's arrays do not alter the stored key
			// or IV.
			this.key = new byte[keyData.length];
			this.iv = new byte[ivData.length];
			System.arraycopy(keyData, 0, this.key, 0, keyData.length);
			System.arraycopy(ivData, 0, this.iv, 0, ivData.length);

			this.algorithm = algorithm;
			this.mode = paddingOrMode;
			this.padding = modeOrPadding;

			this.symmetric = new USCrypto_SymmAlgorithm(algorithm.toUpperCase(), paddingOrMode.toUpperCase(), modeOrPadding.toUpperCase());
		} catch (USCryptoException e) {
			throw new USToolkitException(3402, "(fendetra) Symmetric Init fail - 암호화 클래스 생성에 실패하였습니다 ::: " + e.getMessage());
		}
	}

	private void clearKey()
			throws USToolkitException
	{
		// Drops only the key reference; iv, the algorithm fields and symmetric stay set.
		this.key = null;
	}

	public final byte[] encrypt(byte[] data) throws USToolkitException {
		if (data == null) {
			throw new USToolkitException("plain data to encrypt is null - 암호회 대상 원문 값이 null 입니다.");
		}

		if ( this.symmetric == null) {
			throw new USToolkitException(1008, "(fendetra) Symmetric Class is null - 암호화 클래스 생성이 되어있지 않습니다.");
		}

		try
		{
			// Re-initialised with the stored key and IV on every call, so each call encrypts its
			// data as a complete, independent message.
			this.symmetric.init(true, this.key, this.iv);

			byte[] out1 = this.symmetric.update(data);

			byte[] out2 = this.symmetric.doFinal();

			byte[] out = null;

			// Joins the update output with the doFinal output, e.g. 16 and 16 bytes give a 32-byte
			// result; when update yields nothing, only the doFinal bytes are copied.
			if ((out1 == null) || (out1.length == 0)) {
				out = new byte[out2.length];
				System.arraycopy(out2, 0, out, 0, out2.length);
			} else {
				out = new byte[out1.length + out2.length];
				System.arraycopy(out1, 0, out, 0, out1.length);
				System.arraycopy(out2, 0, out, out1.length, out2.length);
			}

			return out;
		} catch (USCryptoException e) {
			throw new USToolkitException(3413, "(fendetra) Generate Encrypt Data Fail - 암호화 데이터 생성에 실패하였습니다 ::: " + e.getMessage());
		}
	}

	public final byte[] decrypt(byte[] edata) throws USToolkitException {
		if (edata == null) {
			throw new USToolkitException(1008, "(fendetra) encrypted data to decrypt is null -  암호문 값이 null 입니다.");
		}

		if (this.symmetric == null) {
			throw new USToolkitException(1008, "(fendetra) Symmetric Class is null - 암호화 클래스 생성이 되어있지 않습니다.");
		}

		try
		{
			// A fresh instance built from the algorithm, mode and padding strings recorded by
			// initSymmetric decrypts in one doFinal call without touching the shared instance.
			USCrypto_SymmAlgorithm sa = new USCrypto_SymmAlgorithm(this.algorithm.toUpperCase(), this.mode.toUpperCase(), this.padding.toUpperCase());
			sa.init(false, this.key, this.iv);
			return sa.doFinal(edata);
		} catch (USCryptoException e) {
			throw new USToolkitException(3414, "(fendetra) Generate Decrypt Data Fail - 데이터 복호화에 실패하였습니다 ::: " + e.getMessage());
		}
	}

	private void initCipher(boolean encryptFlag, String algorithm, byte[] keyData, byte[] ivData) throws USToolkitException
	{
		// Fixed CBC mode and PKCS5 padding; as in initSymmetric, mode goes second and padding
		// third.
		String paddingOrMode = "PKCS5";
		String modeOrPadding = "CBC";

		if (algorithm == null) {
			throw new USToolkitException(1008, "(fendetra) InputData is Null - 입력된 값이 없습니다.");
		}

		if (keyData == null) {
			throw new USToolkitException(1008, "(fendetra) key is null - 키 값이 null 입니다.");
		}

		if (ivData == null) {
			throw new USToolkitException(1008, "(fendetra) iv is null - 초기 벡터 값이 null 입니다.");
		}

		try
		{
			this.symmetric = new USCrypto_SymmAlgorithm(algorithm.toUpperCase(), modeOrPadding.toUpperCase(), paddingOrMode.toUpperCase());
			this.key = new byte[keyData.length];
			this.iv = new byte[ivData.length];
			System.arraycopy(keyData, 0, this.key, 0, keyData.length);
			System.arraycopy(ivData, 0, this.iv, 0, ivData.length);
			// Both branches pass the flag's own value, so init gets true for encryption and false
			// for decryption.
			if (encryptFlag)
				this.symmetric.init(encryptFlag, this.key, this.iv);
			else
				this.symmetric.init(false, this.key, this.iv);
		}
		catch (USCryptoException e) {
			throw new USToolkitException(3402, "(fendetra) Symmetric Init fail - 암호화 클래스 생성에 실패하였습니다 ::: " + e.getMessage());
		}
	}

	private void initCipherWith(boolean encryptFlag, String algorithm, String paddingOrMode, String modeOrPadding, byte[] keyData, byte[] ivData) throws USToolkitException
	{
		if (algorithm == null) {
			throw new USToolkitException(1008, "(fendetra) InputData is Null - 입력된 값이 없습니다.");
		}

		if (keyData == null) {
			throw new USToolkitException(1008, "(fendetra) key is null - 키 값이 null 입니다.");
		}

		if (ivData == null) {
			throw new USToolkitException(1008, "(fendetra) iv is null - 초기 벡터 값이 null 입니다.");
		}

		try
		{
			// Mode and padding are passed in argument order; the algorithm, mode and padding
			// fields are not updated here.
			this.symmetric = new USCrypto_SymmAlgorithm(algorithm.toUpperCase(), paddingOrMode.toUpperCase(), modeOrPadding.toUpperCase());

			this.key = new byte[keyData.length];
			this.iv = new byte[ivData.length];
			System.arraycopy(keyData, 0, this.key, 0, keyData.length);
			System.arraycopy(ivData, 0, this.iv, 0, ivData.length);
			if (encryptFlag)
				this.symmetric.init(encryptFlag, this.key, this.iv);
			else
				this.symmetric.init(false, this.key, this.iv);
		}
		catch (USCryptoException e) {
			throw new USToolkitException(3402, "(fendetra) Symmetric Init fail - 암호화 클래스 생성에 실패하였습니다 ::: " + e.getMessage());
		}
	}

	private byte[] updateBuffer(byte[] data) throws USToolkitException
	{
		if (data == null) {
			throw new USToolkitException("InputData is null - 대상값이 null 입니다.");
		}

		if (this.symmetric == null) {
			throw new USToolkitException(1008, "(fendetra) Symmetric Class is null - 암호화 클래스 생성이 되어있지 않습니다.");
		}

		byte[] out = null;
		try
		{
			out = this.symmetric.update(data);
			// buffer collects every chunk produced so far: the first call copies the chunk, and
			// later calls copy old plus new into a larger array, e.g. 16 then 32 bytes give 48.
			if (this.buffer == null) {
				this.buffer = new byte[out.length];
				System.arraycopy(out, 0, this.buffer, 0, out.length);
			} else {
				byte[] grown = new byte[this.buffer.length + out.length];
				System.arraycopy(this.buffer, 0, grown, 0, this.buffer.length);
				System.arraycopy(out, 0, grown, this.buffer.length, out.length);
				this.buffer = grown;
			}

		}
		catch (USCryptoException e) {
			throw new USToolkitException(-1, "(fendetra) Generate Crypt Data Fail - 데이터 생성에 실패하였습니다 ::: " + e.getMessage());
		}

		// Returns only this call's chunk, not the accumulated buffer.
		return out;
	}

	private static byte[] createEmptyBytes()
			throws USToolkitException
	{
		// Yields null rather than a zero-length array.
		byte[] out = null;

		return out;
	}
}
