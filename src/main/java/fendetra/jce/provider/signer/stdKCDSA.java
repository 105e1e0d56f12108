/*
 * HAS160WithKCDSA signature that buffers the whole message in mOut and hands it to the inherited
 * signer at sign or verify time. Signatures travel as DER-encoded r and s pairs, built and parsed
 * with DsaSignature. The buffer is cleared at init and after each sign or verify, so messages do
 * not run together.
 */
package fendetra.jce.provider.signer;

import com.fendetra.exception.FendetraIOException;
import com.fendetra.exception.FendetraSignatureException;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

import crypto.Asn1Object;
import crypto.DsaSignature;
import crypto.Has160Digest;
import crypto.NybergRueppelSigner;

public class stdKCDSA extends USTDSASigner {

    /**
     * Holds every updated byte until sign or verify, because the signer is given the complete
     * message in one call.
     */
    protected ByteArrayOutputStream mOut = new ByteArrayOutputStream();

    public stdKCDSA() {
        super("HAS160WithKCDSA", new Has160Digest(), new NybergRueppelSigner());
        // The signer receives its own Has160Digest instance, separate from the one passed to
        // super.
        this.signer.setDigest(new Has160Digest());
    }

    @Override
    protected byte[] engineSign() throws java.security.SignatureException {
        try {
            BigInteger hiddenMessage[] = null;

            // generateSignature returns r at index 0 and s at index 1, and derEncode packs the
            // pair into one DER value.
            hiddenMessage = this.signer.generateSignature(mOut.toByteArray());

            mOut.reset();

            return derEncode(hiddenMessage[0], hiddenMessage[1]);
        } catch (Exception e) {
            throw new FendetraSignatureException(e.toString());
        }

    }

    @Override
    protected boolean engineVerify(byte[] sigBytes) throws java.security.SignatureException {

        BigInteger[] kcdsaSig = null;

        // Decode signature into r and s components

        try {
            kcdsaSig = derDecode(sigBytes);
        } catch (Exception e) {
            // A signature that cannot be parsed still clears the buffer, so the next message is
            // not appended to this one.
            mOut.reset();
            throw new FendetraSignatureException("(fendetra) error decoding signature bytes.    " + e.toString());
        }

        boolean verifyResult = this.signer.verifySignature(mOut.toByteArray(), kcdsaSig[0], kcdsaSig[1]);

        mOut.reset();

        return verifyResult;
    }

    @Override
    protected void engineUpdate(byte b) throws java.security.SignatureException {
        mOut.write(b);
    }

    @Override
    protected void engineUpdate(byte[] b, int off, int len) throws java.security.SignatureException {
        mOut.write(b, off, len);
    }

    @Override
    protected void engineInitSign(java.security.PrivateKey privateKey) throws java.security.InvalidKeyException {
        // Clearing before delegating discards bytes from an abandoned operation.
        mOut.reset();
        super.engineInitSign(privateKey);
    }

    @Override
    protected void engineInitVerify(java.security.PublicKey publicKey) throws java.security.InvalidKeyException {
        mOut.reset();
        super.engineInitVerify(publicKey);
    }

    @Override
    protected byte[] derEncode(BigInteger r, BigInteger s) throws java.io.IOException {
        byte[] sigBytes;

        try {
            // Build a signature value from r and s and DER-encode it.
            DsaSignature sigValue = new DsaSignature(r, s);
            sigBytes = sigValue.getDEREncoded();
        } catch (Exception ase) {
            throw new FendetraIOException("(fendetra) sigValue Encoding Error : " + ase.toString());
        }

        return sigBytes;
    }

    @Override
    protected BigInteger[] derDecode(byte[] bSig) throws java.io.IOException {
        BigInteger[] sigAry = new BigInteger[2];

        try {
            // Construct a signature value from the input signature
            DsaSignature sigValue = DsaSignature.getInstance(Asn1Object.getInstance(bSig));
            sigAry[0] = sigValue.getR();
            sigAry[1] = sigValue.getS();
        } catch (Exception ase) {
            throw new FendetraIOException("(fendetra) sigValue Decoding Error : " + ase.toString());
        }

        return sigAry;
    }
}
