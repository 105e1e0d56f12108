/*
 * Derives key bytes from a password and salt by repeated HMAC, using HmacSHA1 by default. init
 * sets the password, salt and iteration count. deriveKey keys the shared MAC with the password and
 * fills one MAC-sized block per 4-byte big-endian counter, each block computed by computeBlock.
 */
package com.fendetra.ust.pkcs;

import com.fendetra.exception.FendetraIllegalArgumentException;
import com.fendetra.exception.USToolkitException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password based key derivation using an HMAC.
 */
public class PKCS58
{
    protected byte[]  		password;
    protected byte[]  		salt;
    protected int     		iterationCount;
    private Mac      		mac;

    public PKCS58() throws USToolkitException
    {
        this("HmacSHA1");
    }

    public PKCS58(String hashName) throws USToolkitException
    {
    	try {
    		mac = Mac.getInstance(hashName);
    	} catch (NoSuchAlgorithmException e) {
    		throw new USToolkitException(-1, "(acmepki) 지원하지 않는 MAC 알고리즘입니다.");
    	}
    }

    /**
     * Sets the parameters used for key derivation.
     *
     * @param password the password to use.
     * @param salt the salt to use for key generation.
     * @param iterationCount the number of iterations the "mangler" algorithm is to be applied.
     */

    public void init(byte[] password, byte[] salt, int iterationCount)
    {
        this.password = password;
        this.salt = salt;
        this.iterationCount = iterationCount;
    }

    private byte[] deriveKey(int sizeReq)
    {
        int macLength  = mac.getMacLength();

        // Rounds up to whole MAC blocks: with HmacSHA1 (20 bytes), sizeReq 32 gives count 2 and a
        // 40-byte buffer, which is returned at full length.
        int count = (sizeReq + macLength - 1) / macLength;
        byte[] mType = new byte[4];
        byte[] mBuf  = new byte[count * macLength];

        int offset = 0;

        Mac hMac = mac;
        // The password is the HMAC key, so init must have run first with a non-null password.
        SecretKeySpec key = new SecretKeySpec(password, mac.getAlgorithm());

        try {
			hMac.init(key);
		} catch (InvalidKeyException e) {
		}

        // Block i uses counter value i: the inner loop turns 00 00 00 00 into 00 00 00 01 on the
        // first pass, and a byte that wraps to zero carries into the byte on its left.
        for (int i = 1; i <= count; i++)
        {
            // increment the big-endian 4-byte block counter
            for (int j = 3; ++mType[j] == 0; j--) {
            }

            computeBlock(salt, iterationCount, mType, mBuf, offset);

            offset += macLength;
        }

        return mBuf;
    }

    private void computeBlock(
        byte[]  salt,
        int     c,
        byte[]  mType,
        byte[]  mBuf,
        int     offset)
    {
    	
    	if (c == 0) {
    		throw new FendetraIllegalArgumentException("(acmepki) iteration count must be at least 1.");
    	}
    	
        if (salt != null)
        {
            mac.update(salt, 0, salt.length);
        }

        byte[] mU = new byte[mac.getMacLength()];

        mac.update(mType, 0, 4);

        // doFinal resets the MAC but keeps its key, so each round starts clean and is still keyed
        // by the password.
        mU = mac.doFinal();

        // The first round is MAC(salt || counter); each later round MACs the previous output and
        // XORs it in, so c = 3 gives U1 ^ U2 ^ U3.
        System.arraycopy(mU, 0, mBuf, offset, mU.length);

        for (int k = 1; k < c; k++)
        {
            mac.update(mU, 0, mU.length);

            mU = mac.doFinal();

            for (int r = 0; r != mU.length; r++)
            {
                mBuf[offset + r] ^= mU[r];
            }
        }
    }
}
