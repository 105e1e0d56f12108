/*
 * Computes and checks message authentication codes through the library's MAC algorithm.
 * generateMAC and verifyMAC are one-shot: each builds its own algorithm object, feeds it the key
 * and data, and returns the result. initMAC, updateMAC and finishMAC form a streaming path over
 * one static algorithm object; they must be called in that order, with updateMAC repeatable
 * between the other two. Library failures are rethrown as USToolkitException with a numeric code,
 * and the constructor only checks that justoolkit.getActive() is true.
 */
package crypto;

import com.fendetra.exception.USToolkitException;
import com.fendetra.justoolkit;
import com.fendetra.uscrypto.USCrypto_MacAlgorithm;
import com.fendetra.uscrypto.exception.USCryptoException;

public final class MacUtil {

    /**
     * Shared by every caller of the streaming methods; it stays null until initMAC first assigns
     * it, and each later initMAC replaces it.
     */
    private static USCrypto_MacAlgorithm macAlgorithm = null;

    /**
     * Constructor.
     * @throws USToolkitException exception
     */
    public MacUtil() throws USToolkitException {
        if (!justoolkit.getActive()) {
            throw new USToolkitException(-1, "(examplesoft) Error in unknown");
        }
    }

    /**
     * MAC 데이터 생성
     * @param algoName String
     * @param cipherName String
     * @param macSize int
     * @param data byte[]
     * @param key byte[]
     * @return 생성된 MAC 데이터 비트열 반환.
     * @throws USToolkitException exception
     */
    public static byte[] generateMAC(String algoName, String cipherName, int macSize, byte[] data, byte[] key)
        throws USToolkitException {

        // Null checks run in order and the first failure throws code 1008, so with both data and
        // key null only the data is reported.
        if (algoName == null || cipherName == null) {
            throw new
                USToolkitException(1008,
                "(examplesoft) Algo is null - MAC 알고리즘이 선택되지 않았습니다.");
        } else if (data == null) {
            throw new
                USToolkitException(1008,
                "(examplesoft) plain data to MAC is null - MAC 대상 원문 값이 null 입니다.");
        } else if (key == null) {
             throw new
                USToolkitException(1008,
                "(examplesoft) key to MAC is null - MAC 연산에 사용될 key 값이 null 입니다.");
        }

        byte[] mac;
        try {
            // A local object is used, so this call neither reads nor changes the static streaming
            // state; both names are upper-cased before lookup.
            USCrypto_MacAlgorithm macAlgo = new
                USCrypto_MacAlgorithm(algoName.toUpperCase(),
                cipherName.toUpperCase(),
                macSize);

            // The order is key, then data, then genMac: the object built with macSize is
            // initialised, fed the whole input in one update, and then asked for the MAC.
            macAlgo.init(key);
            macAlgo.update(data);

            mac = macAlgo.genMac();
        } catch (USCryptoException e) {
             // Any USCryptoException becomes code 3420, with the library exception's text appended
             // to the message.
             throw new
                USToolkitException(3420,
                "(examplesoft) generate MacData failed - MAC 데이터 생성을 실패하였습니다." + e);
        }

        return mac;
    }

    /**
     * MAC 데이터 검증
     * @param algoName String
     * @param cipherName String
     * @param data byte[]
     * @param key byte[]
     * @param mac byte[]
     * @return MAC 데이터 검증 결과를 반환.
     * @throws USToolkitException exception
     */
    public static boolean verifyMAC(String algoName, String cipherName, byte[] data, byte[] key, byte[] mac)
        throws USToolkitException {

        if (algoName == null || cipherName == null) {
            throw new
                USToolkitException(1008,
                "(examplesoft) Algo is null - MAC 알고리즘이 선택되지 않았습니다.");
        } else if (data == null) {
            throw new
                USToolkitException(1008,
                "(examplesoft) plain data to MAC is null - MAC 대상 원문 값이 null 입니다.");
        } else if (key == null) {
             throw new
                USToolkitException(1008,
                "(examplesoft) key to MAC is null - MAC 연산에 사용될 key 값이 null 입니다.");
        } else if (mac == null) {
            throw new
               USToolkitException(1008,
               "(examplesoft) MAC is null - MAC 값이 null 입니다.");
        }

        boolean bool = false;
        try {
            USCrypto_MacAlgorithm macAlgo = new
                USCrypto_MacAlgorithm(algoName.toUpperCase(),
                cipherName.toUpperCase(),
                mac.length);

            macAlgo.init(key);
            macAlgo.update(data);

            // Returns the library's comparison result, so a mismatch gives false; library errors
            // become code 3419 instead.
            bool = macAlgo.verifyMac(mac);
        } catch (USCryptoException e) {
            throw new
                USToolkitException(3419,
                "(examplesoft) Verify MacData failed" + " - MAC 데이터 생성 초기화에 실패하였습니다.");
        }

        return bool;
    }

    /**
     * MAC 연산 초기화
     * @param algoName String
     * @param cipherName String
     * @param macSize int
     * @param key byte[]
     * @throws USToolkitException exception
     */
    private static void initMAC(String algoName, String cipherName, int macSize, byte[] key)
        throws USToolkitException {

        if (algoName == null || cipherName == null) {
            throw new
                USToolkitException(1008,
                "(examplesoft) Algo is null - MAC 알고리즘이 선택되지 않았습니다.");
        } else if (key == null) {
            throw new
                USToolkitException(1008,
                "(examplesoft) key to MAC is null - MAC 연산에 사용될 key 값이 null 입니다.");
        }

        try {
            // Assigned before init(key), so if init fails the field already holds the new object
            // and the previous one is gone.
            macAlgorithm = new
                USCrypto_MacAlgorithm(algoName.toUpperCase(),
                    cipherName.toUpperCase(),
                    macSize);

            macAlgorithm.init(key);
        } catch (USCryptoException e) {
            throw new
                USToolkitException(3420, "(examplesoft)"
                + " generate MacData failed - MAC 데이터 생성을 실패하였습니다.");
        }
    }

    /**
     * MAC 연산
     * @param data byte[]
     * @throws USToolkitException exception
     */
    private static void updateMAC(byte[] data) throws USToolkitException {

        if (data == null) {
            throw new
                USToolkitException(1008,
                "(examplesoft) data is null - 입력값이 없습니다");
        }

        // Guards against an update before any initMAC; the data check runs first.
        if (macAlgorithm == null) {
            throw new
                USToolkitException(1008,
                "(examplesoft) instance is null - 인스턴스 생성이 잘못되었습니다.");
        }

        try {
            // The data goes into the shared object set up by initMAC, and any library failure
            // becomes code 3420.
            macAlgorithm.update(data);
        } catch (USCryptoException e) {
            throw new
                USToolkitException(3420,
                "(examplesoft) generate MacData failed" + " - MAC 데이터 생성을 실패하였습니다.");
        }
    }

    /**
     * MAC 값 생성
     * @return 생성된 MAC 값 비트열 반환.
     * @throws USToolkitException exception
     */
    private static byte[] finishMAC() throws USToolkitException {

        if (macAlgorithm == null) {
            throw new
                USToolkitException(
                1008,
                "(examplesoft) instance is null - 인스턴스 생성이 잘못되었습니다.");
        }

        byte[] mac;
        try {
            // A null result is treated as a failure, with the same code 3420 that a library
            // exception gets.
            mac = macAlgorithm.genMac();
            if (mac == null) {
                throw new USToolkitException(
                    3420,
                    "(examplesoft) generate MacData failed"
                    + " - MAC 데이터 생성을 실패하였습니다.");
            }
        } catch (USCryptoException e) {
            throw new USToolkitException(
                3420, "(examplesoft) generate MacData failed"
                + " - MAC 데이터 생성을 실패하였습니다.");
        }
        return mac;
    }
}
