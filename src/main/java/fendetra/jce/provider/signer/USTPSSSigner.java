/*
 * Implements RSA-PSS signing and verification on the JCA Signature API through a PssSigner built
 * from the given RSA block cipher and digest. Each init converts the JCA RSA key into
 * RsaKeyParameters and creates a fresh PssSigner, so the salt length in force at init time is the
 * one used. Message bytes go straight into that PssSigner's digest. engineSign then assembles the
 * PSS encoded block from the signer's own buffers and runs the RSA operation, while verification
 * is left entirely to PssSigner. The salt length starts at the digest size and changes only
 * through a PssParameterSpec.
 */
package fendetra.jce.provider.signer;

import com.fendetra.exception.FendetraInvalidKeyException;
import com.fendetra.exception.FendetraInvalidParameterException;
import com.fendetra.exception.FendetraSignatureException;
import com.fendetra.exception.FendetraUnsupportedOperationException;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;

import crypto.AsymmetricBlockCipher;
import crypto.CryptoException2;
import crypto.Digest2;
import crypto.ParametersWithRandom;
import crypto.PssEncodingException;
import crypto.PssParameterSpec;
import crypto.PssSigner;
import crypto.RsaKeyParameters;
import crypto.RsaPrivateCrtKeyParameters;

public class USTPSSSigner 
	extends Signature
{

    /**
     * Raw RSA engine handed to every new PssSigner; the same instance is reused across inits.
     */
    private AsymmetricBlockCipher 	signer;
    private Digest2 digest;
    /**
     * Salt length in bytes; read only when a PssSigner is created, so a change applies from the
     * next init.
     */
    private int	saltLength;
    /**
     * Created by each init; update, sign and verify all dereference it, so one of the init methods
     * must run first.
     */
    private PssSigner pss;
    
    protected USTPSSSigner(
    		String sigName,
    		AsymmetricBlockCipher signer, 
    		Digest2 digest)
    {
    	super(sigName);

        this.signer = signer;
        this.digest = digest;
        // Default salt length equals the hash length, e.g. 32 bytes for SHA-256.
        this.saltLength = digest.getDigestSize();
    }

	public static RsaKeyParameters generatePublicKeyParameter(
	        final RSAPublicKey pub)
	    {
	        // The false flag marks these parameters as public: modulus plus public exponent.
	        return new RsaKeyParameters(
	                false, pub.getModulus(), pub.getPublicExponent());
	    }

    public static RsaKeyParameters generatePrivateKeyParameter(
            final RSAPrivateKey pri)
        {
            // CRT keys pass all their components through; other private keys are reduced to
            // modulus and private exponent with the private flag set.
            if (pri instanceof RSAPrivateCrtKey)
            {
                RSAPrivateCrtKey toRet = (RSAPrivateCrtKey)pri;
                return new RsaPrivateCrtKeyParameters(
                    toRet.getModulus(), toRet.getPublicExponent(),
                    toRet.getPrivateExponent(), toRet.getPrimeP(),
                    toRet.getPrimeQ(), toRet.getPrimeExponentP(),
                    toRet.getPrimeExponentQ(), toRet.getCrtCoefficient());
            }
            else
            {
                return new RsaKeyParameters(
                        true, pri.getModulus(), pri.getPrivateExponent());
            }
        }

    protected void engineInitVerify(PublicKey pubKey)
    		throws InvalidKeyException
    {
    	if (!(pubKey instanceof RSAPublicKey))
    	{
    		throw new FendetraInvalidKeyException("(fendetra) Supplied key is not a RSAPublicKey instance");
    	}

        // A new PssSigner per init picks up the current saltLength and discards any previous
        // message state.
        pss = new PssSigner(signer, digest, saltLength);
        pss.init(false, generatePublicKeyParameter((RSAPublicKey)pubKey));
    }

    protected void engineInitSign(PrivateKey privKey, SecureRandom random)
    		throws InvalidKeyException
    {
    	if (!(privKey instanceof RSAPrivateKey))
    	{
    		throw new FendetraInvalidKeyException("(fendetra) Supplied key is not a RSAPrivateKey instance");
    	}

    	// Stored so engineSign uses this generator for the salt.
    	appRandom = random;
    	pss = new PssSigner(signer, digest, saltLength);
    	// The random source also goes to PssSigner together with the key.
    	pss.init(true, new ParametersWithRandom(
    	        generatePrivateKeyParameter((RSAPrivateKey)privKey), random));
    }

    protected void engineInitSign(PrivateKey privKey)
			throws InvalidKeyException
    {
	    	if (!(privKey instanceof RSAPrivateKey))
	    	{
	    		throw new FendetraInvalidKeyException("(fendetra) Supplied key is not a RSAPrivateKey instance");
	    	}

		    pss = new PssSigner(signer, digest, saltLength);
		    // The key goes in without a random source; engineSign still needs randomness for the
		    // salt and falls back as described there.
		    pss.init(true, generatePrivateKeyParameter((RSAPrivateKey)privKey));
	    }


    protected void engineUpdate(byte b)
			throws SignatureException
    {
    	// Bytes go directly into the PssSigner's digest, which engineSign and
    	// PssSigner.verifySignature both read.
    	pss.digest.update(b);
    }

    protected void engineUpdate(byte[] b, int off, int len)
    		throws SignatureException
    {
    	pss.digest.update(b, off, len);
    }

    protected byte[] engineSign()
    		throws SignatureException
    {
        try
        {
            PssSigner pss = this.pss;

            // PSS needs room for the hash, the salt, a separator byte and the trailer byte. With
            // SHA-512 and the default 64-byte salt, the bound is 512 + 512 + 9 = 1033, so emBits
            // must be at least 1033.
            if (pss.emBits < 8 * pss.digestSize + 8 * pss.saltLength + 9)
            {
                throw new PssEncodingException("(fendetra) Your RSA KeyLength is smaller than MessageDigestLength in RSA/PSSPadding or Encoding error");
            }

            // mHash is written just before the salt slot at the end of mBuffer; the bytes ahead of
            // it form the prefix of the hashed M' block.
            pss.digest.doFinal(pss.mBuffer, pss.mBuffer.length - pss.digestSize - pss.saltLength);

            // A zero salt length skips the random fill; otherwise the salt comes from appRandom,
            // or from a new SecureRandom when appRandom is null, and is copied into the tail of
            // mBuffer.
            if (pss.saltLength != 0)
            {
                (appRandom != null ? appRandom : new SecureRandom()).nextBytes(pss.salt);
                System.arraycopy(pss.salt, 0, pss.mBuffer, pss.mBuffer.length - pss.saltLength, pss.saltLength);
            }

            byte[] h = new byte[pss.digestSize];

            // H is the hash of the whole M' buffer (prefix, mHash, salt); it seeds the mask and
            // also ends up in the block.
            pss.digest.update(pss.mBuffer, 0, pss.mBuffer.length);
            pss.digest.doFinal(h, 0);

            // Marks the separator byte of DB: DB is the leading block.length - digestSize - 1
            // bytes, and the 0x01 sits just before the salt at its end.
            pss.block[pss.block.length - pss.saltLength - 1 - pss.digestSize - 1] = 1;
            System.arraycopy(pss.salt, 0, pss.block, pss.block.length - pss.saltLength - pss.digestSize - 1, pss.saltLength);

            // MGF1 over H yields exactly one mask byte per DB byte, and XOR-ing hides the
            // separator and salt.
            byte[] dbMask = pss.mgf1(h, 0, h.length, pss.block.length - pss.digestSize - 1);
            for (int i = 0; i != dbMask.length; i++)
            {
                pss.block[i] ^= dbMask[i];
            }

            // The shift is block.length*8 - emBits, because * and - bind tighter than >>. With a
            // 256-byte block and emBits 2047, the mask is 255 >> 1 = 0x7F, clearing the top bit so
            // the encoding stays below the modulus.
            pss.block[0] &= 255 >> pss.block.length * 8 - pss.emBits;

            // H follows the masked DB and precedes the final trailer byte.
            System.arraycopy(h, 0, pss.block, pss.block.length - pss.digestSize - 1, pss.digestSize);

            // trailer field 0xBC
            pss.block[pss.block.length - 1] = -68;

            // The RSA private-key operation on the full encoded block produces the signature.
            byte[] signature = pss.engine.processBlock(pss.block, 0, pss.block.length);

            PssSigner.wipe(pss.block);

            return signature;
        }
		catch (CryptoException2 e)
		{
			// Crypto-layer failures, including the size check above, surface as
			// FendetraSignatureException.
			throw new FendetraSignatureException(e.getMessage());
		}
    }

    protected boolean engineVerify(byte[] sigBytes)
    		throws SignatureException
    {
    	// Verification, including the hash of the streamed message, is done wholly inside
    	// PssSigner.
    	return pss.verifySignature(sigBytes);
    }

    protected void engineSetParameter(AlgorithmParameterSpec params)
    		throws InvalidParameterException
    {
    	// Only the salt length is taken from the spec, and it applies at the next init; any other
    	// spec type is rejected.
    	if (params instanceof PssParameterSpec)
    	{
    		PssParameterSpec pssSpec = (PssParameterSpec)params;

    		saltLength = pssSpec.saltLength;
    	}
    	else
    	{
    			throw new FendetraInvalidParameterException("(fendetra) Only PSSParameterSpec supported");
    		}
    	}

    protected void engineSetParameter(String param, Object value)
    {
    	// Named string parameters are not supported; calling this always throws.
    	throw new FendetraUnsupportedOperationException("(fendetra) engineSetParameter unsupported");
    }

    protected Object engineGetParameter(String param)
    {
    	throw new FendetraUnsupportedOperationException("(fendetra) engineGetParameter unsupported");
    }
}
