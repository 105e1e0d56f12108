package crypto;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds a symmetric key, an IV and an algorithm name together. Every member, the constructor
 * included, is private, so only this class can create or change one.
 */
public final class CipherParams
{
	private SecretKey key = null; // 대칭키
    /**
     * Stored as given; no field is checked for null.
     */
    private IvParameterSpec iv = null;
    private String algorithm = null;    

    /**
     * CipherParams를 생성한다.
     *
     * @param key 대칭키
     * @param iv 블럭 암호화를 위한 벡터
     * @param algorithm 알고리즘 이름
     */
    private CipherParams(SecretKey key, IvParameterSpec iv, String algorithm)
    {
    	this.key = key;
        this.iv = iv;
        this.algorithm = algorithm;
    }
    
    /**
     * @return Returns the key.
     */
    private SecretKey getKey()
    {
        return key;
    }

    /**
     * @param key The key to set.
     */
    private void setKey(SecretKey key)
    {
        this.key = key;
    }

    /**
     * @return Returns the iv.
     */
    private IvParameterSpec getIv()
    {
        return iv;
    }

    /**
     * @param iv The iv to set.
     */
    private void setIv(IvParameterSpec iv)
    {
        this.iv = iv;
    }

    /**
     * @return Returns the algorithm.
     */
    private String getAlgorithm()
    {
        return algorithm;
    }

    /**
     * @param algorithm The algorithm to set.
     */
    private void setAlgorithm(String algorithm)
    {
        this.algorithm = algorithm;
    }
}
