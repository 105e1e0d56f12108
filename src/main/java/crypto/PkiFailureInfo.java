/*
 * Reads a failure-information bit string and renders each set bit by name; bit positions map to
 * NAMES by index.
 */
package crypto;

public class PkiFailureInfo extends ASN1BitString {

    private static final String[] NAMES = { "badAlg", "badMessageCheck", "badRequest", "badTime", "badCertId",
        "badDataFormat", "wrongAuthority", "incorrectData", "missingTimeStamp", "badPOP", "certRevoked",
        "certConfirmed", "wrongIntegrity", "badRecipientNonce", "timeNotAvailable", "unacceptedPolicy",
        "unacceptedExtension", "addInfoNotAvailable", "badSenderNonce", "badCertTemplate", "signerNotTrusted",
        "transactionIdInUse", "unsupportedVersion", "notAuthorized", "systemUnavail", "systemFailure",
        "duplicateCertReq" };

    public PkiFailureInfo(ASN1BitString bits) {
        super(bits.getBytes(), bits.getPadBits());
    }

    public static PkiFailureInfo getInstance(Object obj) {
        if (obj == null || obj instanceof PkiFailureInfo)
            return (PkiFailureInfo) obj;
        return new PkiFailureInfo(ASN1BitString.getInstance(obj));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Bit i is taken from the most significant end of byte i/8, so data[0] = 0x40 sets bit 1
        // and prints badMessageCheck. Bits beyond NAMES or beyond the data are ignored, and no set
        // bits give an empty string.
        for (int i = 0; i < NAMES.length && i < data.length * 8; i++)
            if ((data[i / 8] & (0x80 >> (i % 8))) != 0)
                sb.append(sb.length() == 0 ? "" : ", ").append(NAMES[i]);
        return sb.toString();
    }
}
