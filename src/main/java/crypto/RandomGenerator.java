/*
 * Returns random bytes from USCrypto_Random, and the constructor fails with code -1 while the
 * toolkit is inactive.
 */
package crypto;

import com.fendetra.exception.USToolkitException;
import com.fendetra.uscrypto.USCrypto_Random;

public final class RandomGenerator {
	
	public RandomGenerator() throws USToolkitException {
		if (!com.fendetra.justoolkit.getActive()) {
			throw new USToolkitException(-1, "(fendetra) Error in unknown");
		}
	}	
	
	private static byte[] generateRandomBytes(int randomSizeOfByte) throws Exception {
	
		// Only zero is rejected here, with the size itself, "0", as the message; a negative size
		// goes on to genRandom.
		if (randomSizeOfByte == 0)
			throw new USToolkitException(3422, String.valueOf(String.valueOf(randomSizeOfByte)));   
		
		byte[] randomBytes = null;
		
		if ((randomBytes = new USCrypto_Random().genRandom(randomSizeOfByte)) == null)
			throw new USToolkitException(3422, "(fendetra) Generate Random Failed");
			
		return randomBytes;	
	}
}
