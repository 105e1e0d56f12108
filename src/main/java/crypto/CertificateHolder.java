/*
 * Parses X.509 certificate bytes through the provider named in the call and keeps only the
 * certificate's public key, which the getter returns as stored.
 */
package crypto;

import com.fendetra.DebugLog;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

public final class CertificateHolder {

    PublicKey publicKey = null;

    private void parseCertificate(byte[] raw) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509", "fendetra");
            ByteArrayInputStream byteStream = new ByteArrayInputStream(raw);
            Certificate cert = certificateFactory.generateCertificate(byteStream);
            publicKey = cert.getPublicKey();
        } catch (Exception e) {
            // On any parse failure the error is only logged, and publicKey keeps its earlier
            // value, which is null if nothing was parsed yet.
            DebugLog.logLine("Create Cert error : " + e.toString());
        }
    }

	private PublicKey getPublicKey2() {
		return publicKey;
	}
}
