/*
 * Signs and verifies with KCDSA over SHA-256. Update bytes are buffered in full, and the buffer is
 * handed to the KCDSA signer, which hashes it with its own SHA-256 digest. USTDSASigner supplies
 * key conversion and signer initialisation. The buffering sign, verify and update methods here
 * replace the base ones, so the base digest sees no message data. The buffer is emptied on every
 * init, after each completed sign or verify, and when decoding a signature fails.
 */
package fendetra.jce.provider.signer;

import com.fendetra.exception.FendetraIOException;
import com.fendetra.exception.FendetraSignatureException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;

import crypto.Asn1Object;
import crypto.DsaSignature;
import crypto.KcdsaSigner;
import crypto.Sha256Digest;

/**
 * KCDSA signature engine with SHA-256; the whole message is buffered and handed to the signer at once.
 */
public class SHA256WithKCDSA extends USTDSASigner
{
	/**
	 * Unhashed message accumulated by the update calls; read whole by sign and verify, then reset.
	 */
	protected ByteArrayOutputStream mOut;

	public SHA256WithKCDSA()
	{
		
		// The digest given to super goes unused for message data, because update is overridden to
		// buffer raw bytes instead.
		super("SHA256WithKCDSA", new Sha256Digest(), new KcdsaSigner());
		mOut = new ByteArrayOutputStream();
		
		// The signer hashes the raw buffered message itself, so it must carry the SHA-256 digest.
		signer.setDigest(new Sha256Digest());
	}
	
	@Override
	protected byte[] engineSign() throws SignatureException {
		BigInteger[]sigValue = null;
		try{
			
			sigValue = signer.generateSignature(mOut.toByteArray());
			// Reset only on success, once the signer has consumed the buffer, so later signatures
			// do not include these bytes.
			mOut.reset();		
			return this.derEncode(sigValue[0],sigValue[1]);	
		}catch (Exception e) {
			throw new FendetraSignatureException(e.toString());
		}
	}

	@Override
	protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
		BigInteger[] sigValue = null;
		try{
			sigValue = this.derDecode(sigBytes);			
		}catch(Exception e){
			// Stale bytes are discarded before reporting the decode error, keeping the next verify
			// call independent.
			mOut.reset();
			throw new FendetraSignatureException("(fendetra) error decoding signature bytes.");
		}	
	
		// r is sigValue[0] and s is sigValue[1], as ordered by derDecode.
		boolean result = signer.verifySignature(mOut.toByteArray(), sigValue[0], sigValue[1]);
		mOut.reset();
		return result;
	}

	@Override
	protected void engineUpdate(byte b) throws SignatureException {
		mOut.write(b);
	}

	@Override
	protected void engineUpdate(byte[] out, int off, int len)
			throws SignatureException {
		mOut.write(out, off, len);
	}

	@Override
	protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
		// Discards any partial message from a previous use before the base class rekeys the signer
		// for signing.
		mOut.reset();
		super.engineInitSign(privateKey);
	}

	@Override
	protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
		mOut.reset();
		super.engineInitVerify(publicKey);
	}
	
    /**
     * DER-encodes (r, s) as a DsaSignature; any failure surfaces as FendetraIOException with the
     * cause's text.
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
     * Parses DER into a DsaSignature and returns {r, s}; any parse failure is rethrown as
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

}
