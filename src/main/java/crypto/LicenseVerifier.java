/*
 * Checks a Base64 license string against an embedded RSA public key and records the result in
 * static state that every instance shares. Each constructor returns at once when the static flag
 * is already set, so the check repeats only until one succeeds. The no-argument constructor reads
 * the license and an optional text encoding from a properties file in the working directory. A
 * verified payload is either a machine binding (the volume serial of the home drive, or the MAC
 * address of an active interface) or a yyyyMMdd expiry date. Failures surface as USTKTSAException.
 */
package crypto;

import com.fendetra.exception.USTKTSAException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.nio.file.FileStore;
import java.nio.file.FileSystems;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

public final class LicenseVerifier
{
    /**
     * Static and shared by all instances; set to true only by the expiry and machine-binding
     * checks after the signature has verified.
     */
    private static boolean licensed = false;
    /**
     * Encoding returned by getEncoding. It defaults to EUC-KR and is replaced from the properties
     * file or by the two-argument constructor.
     */
    private static String encoding = "EUC-KR";

    /**
     * The properties file path is relative to the working directory. Once licensed, this returns
     * before reading the file, so the encoding is not reloaded either.
     */
    public LicenseVerifier() throws USTKTSAException {
        if (licensed) {
            return;
        }
        final File file = new File("./CC_TSALicense.properties");
        if (!file.exists()) {
            throw new USTKTSAException("(fendetra) The CC_TSALicense.properties file does not exist.");
        }
        final Properties properties = new Properties();
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(file);
            properties.load(fileReader);
            final String license = properties.getProperty("license");
            // A missing key and a whitespace-only value both produce the same error.
            if (license == null) {
                throw new USTKTSAException("(fendetra) The license does not exist in the CC_TSALicense.Properties file.");
            }
            if (license.trim().equals("")) {
                throw new USTKTSAException("(fendetra) The license does not exist in the CC_TSALicense.Properties file.");
            }
            // The license is verified before the encoding is read, so a failing license leaves the
            // earlier encoding in place.
            applyLicense(license);
            final String configuredEncoding = properties.getProperty("encoding");
            // A null or blank encoding resets to EUC-KR rather than keeping an earlier value.
            if (configuredEncoding == null) {
                LicenseVerifier.encoding = "EUC-KR";
            }
            else if (configuredEncoding.trim().equals("")) {
                LicenseVerifier.encoding = "EUC-KR";
            }
            else {
                LicenseVerifier.encoding = configuredEncoding;
            }
        }
        catch (FileNotFoundException e) {
            throw new USTKTSAException("(fendetra) The CC_TSALicense.properties file does not exist.");
        }
        catch (IOException e) {
            throw new USTKTSAException("(fendetra) The CC_TSALicense.Properties file is invalid.");
        }
        finally {
            if (fileReader != null) {
                try {
                    // A close failure is wrapped and thrown, and Java lets it replace any
                    // exception already propagating from the try block.
                    fileReader.close();
                }
                catch (IOException e) {
                    throw new USTKTSAException(e);
                }
            }
        }
    }
    
    public LicenseVerifier(final String license) throws USTKTSAException {
        if (LicenseVerifier.licensed) {
            return;
        }
        applyLicense(license);
    }
    
    /**
     * Unlike the other constructors, this one sets the encoding even when already licensed. When
     * not licensed, it sets the encoding only after applyLicense succeeds.
     */
    public LicenseVerifier(final String license, final String encoding) throws USTKTSAException {
        if (!LicenseVerifier.licensed) {
            applyLicense(license);
        }
        LicenseVerifier.encoding = encoding;
    }
    
    public static boolean isLicensed() {
        return LicenseVerifier.licensed;
    }
    
    public static String getEncoding() {
        return LicenseVerifier.encoding;
    }
    
    private static void applyLicense(final String license) throws USTKTSAException {
        // The decoded license is a payload followed by a 128-byte RSA signature.
        final byte[] decoded = Base64Codec.decode(license);
        // The payload length is the total minus the signature; for example, 136 decoded bytes give
        // an 8-byte payload, which fits a yyyyMMdd date.
        final byte[] payload = new byte[decoded.length - 128];
        final byte[] signature = new byte[128];
        System.arraycopy(decoded, 0, payload, 0, payload.length);
        System.arraycopy(decoded, payload.length, signature, 0, 128);
        if (!verifySignature(payload, signature)) {
            throw new USTKTSAException("(fendetra) License Verify fail.");
        }
        // A payload starting with a type tag is bound to this machine; otherwise it holds an expiry date.
        final String type = new String(payload, 0, 4);
        // Any of the four tags leads to the same machine-binding check, and that path returns
        // without looking at an expiry date.
        if (type.equals("PASS") || type.equals("OCSP") || type.equals("CERT") || type.equals("TSPS")) {
            checkLicenseType(payload);
            return;
        }
        // An untagged payload is parsed as a date, and a parse failure is reported as a wrong
        // license.
        try {
            checkExpiry(payload);
            // Reached only when checkExpiry returned, meaning the stored date is still in the
            // future.
            LicenseVerifier.licensed = true;
        }
        catch (ParseException e) {
            throw new USTKTSAException("(fendetra) License is Wrong!!!");
        }
    }
    
    private static boolean verifySignature(final byte[] data, final byte[] signed) throws USTKTSAException {
        final RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(new BigInteger("C2CC3C796451C32297882A1225391177949A2C36DC663F6978BD30A451FD14546B5C3DDEB850F918FEAC4C7D2FD2929193BB3186EF313F9E1580E2CDC3FC7990DBA02ED5F663D59283725ED658EDC94A2359F64FFD417CD43A29A62285D3F80F4E855846E9D75B2C92FF8B623A20A36BEEB18B4516327478A60BCDFCC27DF46D", 16), new BigInteger("010001", 16));
        try {
            final PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(rsaPublicKeySpec);
            final Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            verifier.update(data);
            return verifier.verify(signed);
        }
        catch (Exception e) {
            throw new USTKTSAException("(fendetra) License Verify fail.");
        }
    }
    
    private static void checkExpiry(final byte[] payload) throws ParseException, USTKTSAException {
        // Decodes the whole payload with the platform default charset. SimpleDateFormat.parse
        // reads a leading yyyyMMdd and ignores any text after it.
        final String text = new String(payload);
        // Licensed only while now is strictly before midnight of the stored date in the JVM
        // default zone; for example, payload 20300101 stops working at the start of that day.
        // Calendar.getTime gives the current instant whatever zone the calendar uses.
        if (Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul")).getTime().before(new SimpleDateFormat("yyyyMMdd").parse(text))) {
            return;
        }
        LicenseVerifier.licensed = false;
        throw new USTKTSAException("(fendetra) License is expired!! - " + text);
    }
    
    private static void checkLicenseType(final byte[] payload) throws USTKTSAException {
        // Fields after the type tag: kind ("V" volume serial, "M" MAC address) | length | value
        final String[] fields = new String(payload).substring(4, payload.length).split("\\|");
        final Map<String, String> env = System.getenv();
        if (fields[0].equals("V")) {
            // Volume binding is accepted only when the OS environment variable contains "Windows".
            if (env.get("OS") != null && env.get("OS").indexOf("Windows") >= 0) {
                // The declared length in the second field must equal the length of the value
                // before any comparison is made.
                if (fields[2].length() == Integer.parseInt(fields[1])) {
                    // The serial comes back as hex without leading zeros and is upper-cased, so
                    // the licensed value must be in that form to match.
                    final String volumeSerial = getVolumeSerial(env.get("HOMEDRIVE")).toUpperCase();
                    if (volumeSerial.equals("")) {
                        throw new USTKTSAException("(fendetra) License is Wrong!!! - ServerInfo.");
                    }
                    if (fields[2].equals(volumeSerial)) {
                        LicenseVerifier.licensed = true;
                    }
                    else {
                        LicenseVerifier.licensed = false;
                        throw new USTKTSAException("(fendetra) License is Wrong!!");
                    }
                }
                else {
                    throw new USTKTSAException("(fendetra) License is Wrong!!! - LicenseInfo Len.");
                }
            }
            else {
                throw new USTKTSAException("(fendetra) License is Wrong!!! - The OS information is different from the licensed OS information.");
            }
        }
        else if (fields[0].equals("M")) {
            // The same declared-length check applies to MAC binding.
            if (fields[2].length() == Integer.parseInt(fields[1])) {
                final Vector<String> macAddresses = getMacAddresses();
                if (macAddresses.size() != 0) {
                    // The loop stops at the first match. The flag is cleared on each mismatch, so
                    // after the loop it shows whether any address matched.
                    for (int i = 0; i < macAddresses.size(); ++i) {
                        // Addresses are lower-case hex without separators, e.g. 001a2b3c4d5e, so
                        // the licensed value must be written that way.
                        if (fields[2].equals(macAddresses.get(i))) {
                            LicenseVerifier.licensed = true;
                            break;
                        }
                        LicenseVerifier.licensed = false;
                    }
                    if (!LicenseVerifier.licensed) {
                        throw new USTKTSAException("(fendetra) License is Wrong!!");
                    }
                }
                else {
                    throw new USTKTSAException("(fendetra) License is Wrong!!! - ServerInfo.");
                }
            }
            else {
                throw new USTKTSAException("(fendetra) License is Wrong!!! - LicenseInfo Len.");
            }
        }
        else {
            throw new USTKTSAException("(fendetra) License is Wrong!!! - Unsupported OS.");
        }
    }
    
    /**
     * Takes the first file store whose toString contains the drive text and reads its volume:vsn
     * attribute. Returns an empty string when no store matches.
     */
    private static String getVolumeSerial(final String drive) throws USTKTSAException {
        for (final FileStore fileStore : FileSystems.getDefault().getFileStores()) {
            try {
                if (fileStore.toString().indexOf(drive) < 0) {
                    continue;
                }
                // The serial is an int, and toHexString prints negative values as 32-bit two's
                // complement; for example, -1 becomes ffffffff.
                return Integer.toHexString((int)fileStore.getAttribute("volume:vsn"));
            }
            catch (IOException e) {
                throw new USTKTSAException("(fendetra) License is Wrong!! - LicenseInfo");
            }
        }
        return "";
    }
    
    /**
     * Collects hex hardware addresses of interfaces that are up. Interfaces with no hardware
     * address are skipped.
     */
    private static Vector<String> getMacAddresses() throws USTKTSAException {
        final Vector<String> vector = new Vector<String>();
        try {
            final Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                final NetworkInterface networkInterface = networkInterfaces.nextElement();
                final byte[] hardwareAddress = networkInterface.getHardwareAddress();
                if (hardwareAddress != null) {
                    if (networkInterface.isUp()) {
                        final StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < hardwareAddress.length; ++i) {
                            String hex = Integer.toHexString(hardwareAddress[i] & 0xFF);
                            // Pads single hex digits; for example, byte 0x0A becomes "0a".
                            if (hex.length() != 2) {
                                hex = "0" + hex;
                            }
                            sb.append(hex);
                        }
                        vector.add(sb.toString());
                    }
                }
            }
        }
        catch (IOException e) {
            throw new USTKTSAException("(fendetra) License is Wrong!! - LicenseInfo");
        }
        return vector;
    }
}
