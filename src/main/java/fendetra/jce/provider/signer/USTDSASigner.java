/*
 * Adapts the crypto package's Signer to the JCA Signature API for JCA DSA keys and KCDSA keys.
 * Init converts the key into the signer's parameter objects and resets the digest. Update calls
 * stream message bytes into that digest. engineSign and engineVerify finish the digest and hand
 * the resulting hash to the signer. Signatures travel as a DER DsaSignature holding r and s,
 * written by derEncode and read by derDecode. An init call must come before update, sign or
 * verify, because the signer is keyed only there.
 */
package fendetra.jce.provider.signer;

import com.fendetra.exception.FendetraIOException;
import com.fendetra.exception.FendetraInvalidKeyException;
import com.fendetra.exception.FendetraSignatureException;
import com.fendetra.exception.FendetraUnsupportedOperationException;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.DSAKey;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;

import crypto.Asn1Object;
import crypto.CipherParameters;
import crypto.Digest2;
import crypto.DsaDomainParameters;
import crypto.DsaPrivateKey;
import crypto.DsaPublicKey;
import crypto.DsaSignature;
import crypto.KcdsaKey;
import crypto.KcdsaParameters;
import crypto.KcdsaPrivateKey;
import crypto.KcdsaPrivateKeyParameters;
import crypto.KcdsaPublicKey;
import crypto.KcdsaPublicKeyParameters;
import crypto.ParametersWithRandom;
import crypto.Signer;

/**
 * The <b>USTDSASigner</b> is an engine class for security provider to implement the DSA signer.
 */
public class USTDSASigner extends Signature
{
	/**
	 * Accumulates the message between init and sign or verify; reset at each init.
	 */
	protected Digest2 digest;
	protected Signer signer;
	/**
	 * Copied from the Signature appRandom field at sign init; decides whether the signer gets a
	 * ParametersWithRandom wrapper.
	 */
	private SecureRandom random;

	/**
	 * Constructs a DSA signer with the specified algorithm name, digest and asymmetric signer engine class.
	 * @param signAlg the signature algorithm name
	 * @param digest the digest algorithm
	 * @param signer the asymmetric signer, here the DSA signer
	 */	
	public USTDSASigner(String signAlg, Digest2 digest, Signer signer)
	{
		super(signAlg);		
		this.digest = digest;
		this.signer = signer;
	}

	protected boolean engineVerify(byte[] sigBytes) throws SignatureException 
	{
		// The hash buffer is sized from the digest, e.g. 20 bytes for SHA-1, 32 for SHA-256.
		byte[] hash = new byte[digest.getDigestSize()];
		// The digest is finished before decoding, so the message is consumed even when the
		// signature bytes turn out to be malformed.
		digest.doFinal(hash, 0);
        BigInteger[] sigValue = null;
		try{
			sigValue = derDecode(sigBytes);	
		}catch(Exception e){
			throw new FendetraSignatureException("(fendetra) error decoding signature bytes.    "+e.toString());
		}
        return signer.verifySignature(hash, sigValue[0], sigValue[1]);
	}
	
	
	/**
	 * NOT supported in this function.
	 * 
	 * @throws FendetraUnsupportedOperationException if this function is called.
	 */
	protected Object engineGetParameter(String param) throws InvalidParameterException 
	{
		// Only the AlgorithmParameterSpec-free string form exists here, and it always throws.
		throw new FendetraUnsupportedOperationException("(fendetra) engineSetParameter unsupported");
		
	}
	/**
	 * NOT supported in this function.
	 * 
	 * @throws FendetraUnsupportedOperationException if this function is called.
	 */
	protected void engineSetParameter(String param, Object value) throws InvalidParameterException 
	{
		throw new FendetraUnsupportedOperationException("(fendetra) engineSetParameter unsupported");
		
	}

	protected void engineInitSign(PrivateKey argKey) throws InvalidKeyException 
	{
	      CipherParameters masterKey = null;
	      
	      // DSA keys are checked first, then KCDSA keys; within either family a key that is not
	      // private is rejected.
	      if (argKey instanceof DSAKey)
	      {
	          if (argKey instanceof DSAPrivateKey)
	          {
	        	  DSAPrivateKey key = (DSAPrivateKey)argKey;
	        	  // The JCA key's x and its p, q, g domain values are copied into the signer's own
	        	  // DSA key type.
	        	  masterKey = new DsaPrivateKey(key.getX(), new DsaDomainParameters(key.getParams().getP(), key.getParams().getQ(), key.getParams().getG()));
	          }
	          else
	          {
	              throw new FendetraInvalidKeyException("(fendetra) can't identify DSA private key.");
	          }
	      }
	      else if (argKey instanceof KcdsaKey)
	      {
	          if (argKey instanceof KcdsaPrivateKey)
	          {
	        	  KcdsaPrivateKey key = (KcdsaPrivateKey)argKey;
	        	  // Same conversion for KCDSA: private value x plus p, q, g from the key's
	        	  // parameters.
	        	  masterKey = new KcdsaPrivateKeyParameters(key.getX(), new KcdsaParameters(key.getParams().getP(), key.getParams().getQ(), key.getParams().getG()));
	          }
	          else
	          {
	              throw new FendetraInvalidKeyException("(fendetra) can't identify KCDSA private key.");
	          }
	      }
	      
          // Drops any bytes fed before this init, so the signature covers only data supplied
          // afterwards.
          digest.reset();
	      // appRandom is set by Signature.initSign(key, random) before this method runs; with the
	      // one-argument initSign it keeps whatever value it already held.
	      random = appRandom;

	      if (random != null)
	      {
	          // A caller-supplied SecureRandom is passed to the signer together with the key.
	          signer.init(true, new ParametersWithRandom(masterKey,random));
	      }
	      else
	      {
	          signer.init(true, masterKey);
	      }
	}
	
    protected byte[] engineSign() throws SignatureException 
    {
		// The hash fills a digest-sized buffer and is the only input the signer sees; the raw
		// message never reaches it.
		byte[] hash = new byte[digest.getDigestSize()];
        digest.doFinal(hash, 0);
        BigInteger[]sigValue = null;
	
		try{
			sigValue = signer.generateSignature(hash);
			// r and s from the signer are returned as one DER sequence; any failure becomes a
			// FendetraSignatureException.
			return this.derEncode(sigValue[0],sigValue[1]);		
		}catch (Exception e) {
			throw new FendetraSignatureException(e.toString());
		}
    }

	protected void engineInitVerify(PublicKey argKey) throws InvalidKeyException 
	{
		CipherParameters masterKey = null;
		
		if (argKey instanceof DSAKey)
		{
		    if (argKey instanceof DSAPublicKey)
		    {
		    	DSAPublicKey key = (DSAPublicKey)argKey;
		    	// The public value y and the domain p, q, g are copied into the signer's DSA
		    	// public key type.
		    	masterKey = new DsaPublicKey(key.getY(), new DsaDomainParameters(key.getParams().getP(), key.getParams().getQ(), key.getParams().getG()));
		    }
		    else
		    {
		        throw new FendetraInvalidKeyException("(fendetra) can't identify DSA public key. ");
		    }
		}
		else if (argKey instanceof KcdsaKey)
		{
		    if (argKey instanceof KcdsaPublicKey)
		    {
		    	KcdsaPublicKey key = (KcdsaPublicKey)argKey;
		    	// KCDSA public keys are converted the same way, using y and p, q, g.
		    	masterKey = new KcdsaPublicKeyParameters(key.getY(), new KcdsaParameters(key.getParams().getP(), key.getParams().getQ(), key.getParams().getG()));
		    }
		    else
		    {
		        throw new FendetraInvalidKeyException("(fendetra) can't identify KCDSA public key. ");
		    }
		}

        // Clears partial data so verification hashes only bytes supplied after this init;
        // verification takes no randomness.
        digest.reset();
		signer.init(false, masterKey);
	}
	
    protected void engineUpdate(byte b) throws SignatureException {
        digest.update(b);
    }

    protected void engineUpdate(byte[] out, int off, int len) throws SignatureException {
        digest.update(out, off, len);
    }


	
    /**
     * Packs r and s into a DsaSignature and returns its DER form; errors are rethrown as
     * FendetraIOException.
     */
    protected byte[] derEncode(BigInteger r, BigInteger s)
    throws IOException 
    {
    	try{
    		DsaSignature sigValue = new DsaSignature(r, s);
    		return sigValue.getDEREncoded();
    	}catch(Exception e){
    		throw new FendetraIOException("(fendetra) sigValue Encoding Error : "+e.toString());
    	}
    }
    /**
     * Returns a two-element array {r, s}; any parse error, including a wrong ASN.1 type, becomes a
     * FendetraIOException.
     */
    protected BigInteger[] derDecode(byte[] encoding) 
    throws IOException 
    {
    	BigInteger[]returnValue = new BigInteger[2];
    	try{
    		DsaSignature sigValue = DsaSignature.getInstance(Asn1Object.getInstance(encoding));
    		returnValue[0]= sigValue.getR();
    		returnValue[1]= sigValue.getS();
    		return returnValue;
    	}catch(Exception e){
    		throw new FendetraIOException("(fendetra) sigValue Decoding Error : "+e.toString());
    	}
    }

    /**
     * Returns the unsigned big-endian magnitude of a non-negative value. When the bit length is a
     * multiple of 8, toByteArray adds a leading zero sign byte, and that byte is dropped. For
     * example, 255 has bitLength 8, so toByteArray gives {0x00, 0xFF} and {0xFF} is returned. 127
     * has bitLength 7, so {0x7F} is returned unchanged. Zero has bitLength 0 and gives an empty
     * array.
     */
    protected byte[] getBytes(BigInteger big)
    {
        byte[]  bytes = big.toByteArray();

        if (big.bitLength() % 8 != 0)
        {
                return bytes;
        }
        else
        {
            byte[]    tmp = new byte[big.bitLength() / 8];

            System.arraycopy(bytes, 1, tmp, 0, tmp.length);

            return tmp;
        }
    }

}
