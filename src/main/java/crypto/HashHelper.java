package crypto;

import com.fendetra.exception.USToolkitException;
import com.fendetra.uscrypto.exception.USCryptoException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/*-
 * 
 * 파일설명       : 해시값 생성과 관련된 클래스를 관리합니다.
 *
 */
public final class HashHelper {

	/**
	 * Shared by initHashInstance, updateHash and finishHash, so every caller of those three works
	 * on one running hash for the whole class.
	 */
	private static com.fendetra.uscrypto.USCrypto_HashAlgorithm algorithm = null;

	/**
	 * Construction fails with code -1 whenever com.fendetra.justoolkit.getActive() returns false.
	 */
	public HashHelper() throws USToolkitException {
		if (!com.fendetra.justoolkit.getActive()) {
			throw new USToolkitException(-1, "(fendetra) Error in unknown");
		}
	}

	/*
	 * 함수명 : hash 설명 : data 를 algo 알고리즘(SHA256, SHA512만 사용)으로 해시하여 반환합니다. 매개변수 : data->해시할
	 * 평문, algo->해시 알고리즘. 알고리즘은 대소문자 구별없이 체크합니다.
	 * 
	 */
	private static byte[] hash(String algo, byte[] data) throws Exception, NullPointerException {
		byte[] digest = null;
		// This local hides the static field, so a one-shot hash never disturbs a running
		// initHashInstance/updateHash sequence.
		com.fendetra.uscrypto.USCrypto_HashAlgorithm algorithm = null;

		// A null algo throws NullPointerException before any check. Only SHA256 and SHA512 pass,
		// in any case such as "sha256", and algo reaches the library in its original casing.
		if ((algo.toUpperCase().equalsIgnoreCase("SHA256")) || ((algo.toUpperCase().equalsIgnoreCase("SHA512")))) {
			// data 검사
			if (data == null) {
				// Only null is rejected, so an empty array is still hashed.
				throw new USToolkitException(1008,
						"(fendetra) plain data to Hash is null - Hash 대상 원문 값이 null 입니다.");
			}
			// 해시값 생성
			algorithm = new com.fendetra.uscrypto.USCrypto_HashAlgorithm(algo);
			algorithm.update(data);
			// A null digest from the library is reported as 3418, not returned to the caller.
			if ((digest = algorithm.digest()) == null) {
				throw new USToolkitException(3418, "(fendetra) Failed to Gen hashData - 해시값 생성에 실패하였습니다.");
			}

		} else {
			throw new USToolkitException(3406, "(fendetra) Invalid Hash Algo - 지원하지 않는 Hash 알고리즘 입니다.");
		}

		return digest;
	}

	/*----------------------------------------------------------------------------
	 *  1. 함수명    : verifyHash
	 *  2. 매개변수  : String 	algo (해시 알고리즘)
	 *   		   	  byte[]	data (평문)
	 * 	           	  byte[] 	hashData (해시값)
	 *  3. 반환값    : boolean (검증결과)
	 *  4. 함수설명  : 전달된 평문의 해시값을 구하여 해시값과 비교하여 검증합니다. 
	 *  ---------------------------------------------------*/
	private static boolean verifyHash(String algo, byte[] data, byte[] hashData)
			throws USToolkitException, USCryptoException {
		byte[] digest = null;
		// This local hides the static field, as in hash().
		com.fendetra.uscrypto.USCrypto_HashAlgorithm algorithm = null;

		if ((algo.toUpperCase().equalsIgnoreCase("SHA256")) || ((algo.toUpperCase().equalsIgnoreCase("SHA512")))) {
			// Data 검사
			if (data == null) {
				throw new USToolkitException(1008,
						"(fendetra) plain data to Hash is null - Hash 대상 원문 값이 null 입니다.");
			}
			// Both null inputs use code 1008, so only the message tells them apart.
			if (hashData == null) {
				throw new USToolkitException(1008, "(fendetra) Hashed data is null - Hash 값이 null 입니다.");
			}
			// 해시값 생성
			algorithm = new com.fendetra.uscrypto.USCrypto_HashAlgorithm(algo);
			algorithm.update(data);
			if ((digest = algorithm.digest()) == null) {
				throw new USToolkitException(3418, "(fendetra) Failed to Gen hashData - 해시값 생성에 실패하였습니다.");
			}

		} else {
			throw new USToolkitException(3406, "(fendetra) Invalid Hash Algo - 지원하지 않는 Hash 알고리즘 입니다.");
		}

		// 해시값 검증
		return (Arrays.equals(digest, hashData)) ? true : false;
	}

	/*-
	 * 함수명 : hashFile 설명 : 해시대상인 파일(filePath)을 읽어들여와서 algo 알고리즘(SHA256, SHA512만 사용)으로 해시하여
	 * 반환합니다. 매개변수 :     algo->해시 알고리즘, filePath->평문 파일경로
	 * 
	 */
	private static byte[] hashFile(String algo, String filePath) throws USToolkitException {

		byte[] plain = new byte[0];
		byte[] digest = null;

		if ((algo.toUpperCase().equalsIgnoreCase("SHA256")) || ((algo.toUpperCase().equalsIgnoreCase("SHA512")))) {

			// A null, empty or whitespace-only path fails with 1008 before any file is opened.
			if ((filePath == null) || (filePath.trim().equals(""))) {
				throw new USToolkitException(1008,
						"(fendetra) FilePath is null - Hash 대상 원문 파일경로가 null 입니다.");
			}

			// 해시할 파일을 읽어 데이터로 바꾼다.
			try {
				// The whole file is buffered in memory before hashing, so memory use grows with
				// file size.
				FileInputStream fis = new FileInputStream(filePath);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int c;
				try {
					while ((c = fis.read()) != -1) {
						bos.write(c);
					}
				} finally {
					fis.close();
				}
				plain = bos.toByteArray();
			} catch (IOException e) {
				// Any IOException, including a missing file, becomes 3202.
				throw new USToolkitException(3202, "(fendetra) File Read Error - 해당경로의 파일을 읽는데 실패하였습니다.");
			}
			// 해시값 생성
			try {
				// A library exception and a null digest both end as 3418.
				com.fendetra.uscrypto.USCrypto_HashAlgorithm algorithm = new com.fendetra.uscrypto.USCrypto_HashAlgorithm(
						algo);
				algorithm.update(plain);
				if ((digest = algorithm.digest()) == null) {
					throw new USToolkitException(3418, "(fendetra) Failed to Gen hashData - 해시값 생성에 실패하였습니다.");
				}
			} catch (USCryptoException e) {
				throw new USToolkitException(3418, "(fendetra) Failed to Gen hashData - 해시값 생성에 실패하였습니다.");
			}

		} else {
			throw new USToolkitException(3406, "(fendetra) Invalid Hash Algo - 지원하지 않는 Hash 알고리즘 입니다.");
		}

		return digest;
	}

	/*----------------------------------------------------------------------------
	 *  1. 함수명    : initHashInstance
	 *  2. 매개변수  : String algo (해시 알고리즘)
	 *  3. 반환값    : 없음
	 *  4. 함수설명  : Hash instance를 초기화 합니다.
	 *  ---------------------------------------------------*/
	private static void initHashInstance(String algo) throws USToolkitException {
		if ((algo.toUpperCase().equalsIgnoreCase("SHA256")) || ((algo.toUpperCase().equalsIgnoreCase("SHA512")))) {

			try {
				// Replaces any earlier instance, discarding data already fed to it.
				algorithm = new com.fendetra.uscrypto.USCrypto_HashAlgorithm(algo);
			} catch (USCryptoException e) {
				throw new USToolkitException(3418, "(fendetra) Failed to Hash Instance - 해시 클래스의 생성을 실패하였습니다");
			}
		} else {
			throw new USToolkitException(3406, "(fendetra) Invalid Hash Algo - 지원하지 않는 Hash 알고리즘 입니다.");
		}
	}

	/*----------------------------------------------------------------------------
	 *  1. 함수명    : updateHash
	 *  2. 매개변수  : byte[] data
	 *  3. 반환값    : 없음
	 *  4. 함수설명  : Hash instance에 정보를 업데이트 합니다.
	 *  ---------------------------------------------------*/
	private static void updateHash(byte[] data) throws USToolkitException {
		// Data 검사
		if (data == null) {
			throw new USToolkitException(1008, "(fendetra) data is null - 입력된 값이 없습니다.");
		}
		// initHashInstance must run first, otherwise this fails with -1.
		if (algorithm == null) {
			throw new USToolkitException(-1, "(fendetra) invalid Hash Instance - 해시 클래스가 생성되어 있지 않습니다");
		}
		try {
			algorithm.update(data);
		} catch (USCryptoException e) {
			throw new USToolkitException(3418, "(fendetra) failed to generate Hashdata - Hash 값 생성에 실패하였습니다.");
		}
	}

	/*----------------------------------------------------------------------------
	 *  1. 함수명    : finishHash
	 *  2. 매개변수  : 없음
	 *  3. 반환값    : byte[] hashData (해시값)
	 *  4. 함수설명  : Hash instance에서 해시값을 구하여 반환합니다.
	 *  ---------------------------------------------------*/
	private static byte[] finishHash() throws USToolkitException {
		byte[] digest;
		// The field stays set after a digest, so later updateHash calls go to the same instance.
		if (algorithm == null) {
			throw new USToolkitException(-1, "(fendetra) invalid Hash Instance - 해시 클래스가 생성되어 있지 않습니다");
		}
		try {
			if ((digest = algorithm.digest()) == null) {
				throw new USToolkitException(3418, "(fendetra) failed to generate Hashdata - Hash 값 생성에 실패하였습니다.");
			}
		} catch (USCryptoException e) {
			throw new USToolkitException(3418, "(fendetra) failed to generate Hashdata - Hash 값 생성에 실패하였습니다.");
		}

		return digest;
	}
}
