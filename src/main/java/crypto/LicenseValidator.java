/*
 * Checks a license record against the clock and this machine. verifyLicense reads a version byte,
 * a host-binding byte and a 24-byte time field, and may check that the current time lies between a
 * start time and an expiry time decoded from that field. It then rebuilds a hash over the record's
 * header, the time field, the host id, a fixed product string, an 8-byte mask and the record's
 * tail, and compares it with 28 bytes stored in the record. The host id comes from running an
 * OS-specific command and reading its output. Failures raise CryptoCheckedException, some after
 * recording an error code through JceUtil.
 */
package crypto;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;

public final class LicenseValidator {
    /**
     * formatTime borrows this formatter's calendar rather than its pattern.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
    private static SimpleTimeZone kstZone = new SimpleTimeZone((9 * 60 * 60 * 1000) /* KST(GMT +09:00)*/, "KST");

    private final static int MILLIS_PER_HOUR = 60 * 60 * 1000;

    /**
     * formatTime fills this lazily with dateFormat's calendar set to kstZone, and every later call
     * shares it.
     */
    private static Calendar calendar = null;

    /**
     * Reads this layout: byte 0 selects the time rule, byte 1 the host binding, bytes 3 to 26 the
     * time field, bytes 27 to 54 the stored hash, and bytes 55 onward a tail, so the record must
     * be at least 55 bytes. A mismatching hash throws, so false is returned only when byte 0 is
     * neither '0' nor '1' and the hash matches.
     */
    private static boolean verifyLicense(byte[] license) throws CryptoCheckedException {
        byte[] licTimeBin;
        byte[] hostIdStr = null;
        boolean flagTime = false;
        byte[] lastVer = new byte[24];
        // These 24 bytes serve both as the time field and as part of the hash input.
        System.arraycopy(license, 3, lastVer, 0, 24);

        // checking supported license version and time
        if (license[0] == '0') {
            licTimeBin = lastVer;
            // checking the license time 
            flagTime = true;

            if (flagTime) {
                // extracting the license time // some codes are repeated
                long curTime = System.currentTimeMillis();

                // Uses the same decoding and range test as checkLicenseTime: the first eight
                // decoded bytes give the start time and the next eight the expiry, and both are
                // compared with the current milliseconds.
                byte[] decodedBytes = Base64Codec.decode(licTimeBin);

                byte[] tmpAccTime = new byte[8];
                byte[] tmpExpTime = new byte[8];

                System.arraycopy(decodedBytes, 0, tmpAccTime, 0, 8);
                long startTime = Packer.readLong(tmpAccTime, 0);

                System.arraycopy(decodedBytes, 8, tmpExpTime, 0, 8);
                long exprTime = Packer.readLong(tmpExpTime, 0);

                // checking the license start time
                if (curTime < startTime) {
                    JceUtil.setErrorCode("20008");
                    throw new CryptoCheckedException("(northwind) License's time check Error : This license time is previously current time, "
                            + " Present time : " + formatTime(curTime)
                            + " license start time : " + formatTime(startTime));
                }

                // checking the license expired time
                if (curTime > exprTime) {
                    JceUtil.setErrorCode("20008");
                    throw new CryptoCheckedException("(northwind) License's time check Error : This license hour is current time after, "
                            + " Present time : " + formatTime(curTime)
                            + " license expired time : " + formatTime(exprTime));
                }
            }
        } else if (license[0] == '1') {
            // this license version carries no time check
            flagTime = true;
        }
        // A '0' in byte 1 binds the license to the host id from getHostId, lowercased, as part of
        // the hash input.
        switch (license[1]) {
            case '0': {
                // host ID
                hostIdStr = (getHostId()).getBytes();
                if (hostIdStr == null) {
                    throw new CryptoCheckedException("(northwind) Can't find hostid in System");
                }
            }
        }
        // A fixed product string joins the hash input, so a stored hash matches only when it was
        // built with the same string.
        byte[] packageName = ("USToolkit for Java").getBytes();

        byte[] mask = new byte[8];

        // The mask is the IEEE 754 bit pattern of 1.0, written as its high 32 bits at offset 0 and
        // its low 32 bits at offset 4.
        long maskLongValue = Double.doubleToLongBits(1);
        Packer.writeInt(mask, 0, (int) (maskLongValue >>> 32));
        Packer.writeInt(mask, 4, (int) (maskLongValue & 0x00000000FFFFFFFF));

        // Whatever follows the header, the time field and the stored hash (3 + 24 + 28 = 55 bytes)
        // also joins the hash input. Example: a 70-byte license gives a 15-byte tail.
        byte[] randomNum = new byte[(int) (license.length - 32 - 23)];

        System.arraycopy(license, (int) (32 + 23), randomNum, 0, (int) (license.length - 32 - 23));

        // 연결하고 해쉬 돌리기
        byte[] tmpArr = new byte[(int) (3 + lastVer.length + hostIdStr.length + packageName.length + mask.length + randomNum.length)];

        // The concatenation order is header, time field, host id, product string, mask, then tail,
        // and each offset is the sum of the lengths before it. Any change to this order changes
        // the hash.
        System.arraycopy(license, 0, tmpArr, 0, 3);
        System.arraycopy(lastVer, 0, tmpArr, 3, lastVer.length);
        System.arraycopy(hostIdStr, 0, tmpArr, (int) (3 + lastVer.length), (int) (hostIdStr.length));
        System.arraycopy(packageName, 0, tmpArr, (int) (3 + lastVer.length + hostIdStr.length), (int) (packageName.length));
        System.arraycopy(mask, 0, tmpArr, (int) (3 + lastVer.length + hostIdStr.length + packageName.length), (int) (mask.length));
        System.arraycopy(randomNum, 0, tmpArr, (int) (3 + lastVer.length + hostIdStr.length + packageName.length + mask.length), (int) (randomNum.length));

        byte[] tmpValue = null;

        // Hashes the concatenation with three chained SHA-1 rounds and Base64Codec.encode.
        tmpValue = sha1Repeated(tmpArr);

        byte[] licValue = new byte[28];
        // The stored value is the 28 bytes right after the time field.
        System.arraycopy(license, (int) (3 + 24), licValue, 0, 28);

        boolean flagValue = Packer.isEqual(licValue, tmpValue); // 실제 값과 라이센스의 해쉬값이 다를 때	
        if (flagValue == false) {
            throw new CryptoCheckedException("(northwind) Hash Value do not match");
        }

        // flagValue is always true at this point, so the result reduces to flagTime.
        if (flagTime == true && flagValue == true) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Reads the file in a single read sized by available(). Any exception, including a missing
     * file, gives null instead of being thrown.
     */
    private static byte[] readFile(String filePath) {
        try {
            FileInputStream fi;

            // FIXME 루프를 돌면서 읽는 것이 아니라서.
            fi = new FileInputStream(filePath);

            byte[] bytes = new byte[fi.available()];
            fi.read(bytes);
            fi.close();
            return bytes;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Decodes licTimeBin and checks that the current time lies between the start time in decoded
     * bytes 0 to 7 and the expiry in bytes 8 to 15, with both ends inclusive. It either returns
     * true or throws with both times formatted. Example: a start of 1000, an expiry of 5000 and a
     * current time of 6000 fail the expiry test.
     */
    private static boolean checkLicenseTime(byte[] licTimeBin) throws CryptoCheckedException {
        long curTime = System.currentTimeMillis();

        byte[] decodedBytes = Base64Codec.decode(licTimeBin);

        byte[] tmpAccTime = new byte[8];
        byte[] tmpExpTime = new byte[8];

        System.arraycopy(decodedBytes, 0, tmpAccTime, 0, 8);
        long startTime = Packer.readLong(tmpAccTime, 0);

        System.arraycopy(decodedBytes, 8, tmpExpTime, 0, 8);
        long exprTime = Packer.readLong(tmpExpTime, 0);

        // checking the license start time
        if (curTime < startTime) {
            JceUtil.setErrorCode("20008");
            throw new CryptoCheckedException("(northwind) License's time check Error : This license time is previously current time, "
                    + " Present time : " + formatTime(curTime)
                    + " license start time : " + formatTime(startTime));
        }

        // checking the license expired time
        if (curTime > exprTime) {
            JceUtil.setErrorCode("20008");
            throw new CryptoCheckedException("(northwind) License's time check Error : This license hour is current time after, "
                    + " Present time : " + formatTime(curTime)
                    + " license expired time : " + formatTime(exprTime));
        }
        return true;
    }

    /**
     * Hashes with SHA-1 three times, feeding each digest in as the next input, and encodes the
     * final digest with Base64Codec.encode. Any exception, such as a missing SHA1 provider,
     * returns null.
     */
    private static byte[] sha1Repeated(byte[] arInput) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");

            byte[] digestValue;
            for (int i = 0; i < 3; i++) {
                // digest() resets the MessageDigest, so each round hashes only the previous
                // digest.
                messageDigest.update(arInput);
                digestValue = messageDigest.digest();
                arInput = digestValue;
            }
            return Base64Codec.encode(arInput);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the local host's address text in lower case. On failure it sets error code 300000
     * only when JceUtil.getErrorCode() returns 0, then throws.
     */
    private static String getHostIp() throws CryptoCheckedException {
        try {
            return InetAddress.getLocalHost().getHostAddress().toLowerCase();
        } catch (Exception e) {
            if (JceUtil.getErrorCode() == 0) {
                JceUtil.setErrorCode("300000");
            }
            throw new CryptoCheckedException("(northwind) Can't find hostIP    " + e.toString());
        }
    }

    private static String getHostId() throws CryptoCheckedException {

        try {
            String hostid = null;
            // check for properties.
            String osname = System.getProperty("os.name");
            // OS names are matched case-insensitively by prefix, so any name starting with
            // "Windows" takes the vol branch. An OS that matches no branch leaves hostid null.
            if (osname.regionMatches(true, 0, "Windows", 0, 7)) {
                hostid = readWindowsVolumeSerial("vol");
            } else if (osname.regionMatches(true, 0, "SunOS", 0, 5)
                    || osname.regionMatches(true, 0, "AIX", 0, 3)) {
                hostid = runHostIdCommand("hostid");
            } else if (osname.regionMatches(true, 0, "Linux", 0, 5)) {
                hostid = runHostIdCommand("hostid");
            } else if (osname.regionMatches(true, 0, "HP", 0, 2)) {
                hostid = runHostIdCommand("uname -i");
            }

            // The catch below also catches this throw and rethrows it with a wrapped message, so
            // every failure in this method surfaces as "Can't find hostid".
            if (hostid == null) {
                JceUtil.setErrorCode("300000");
                throw new CryptoCheckedException("(northwind) hostid not found in system");
            } else {
                // The id is lowercased before it enters the hash, so the case of the command
                // output does not change the result.
                return hostid.toLowerCase();
            }
        } catch (Exception e) {
            if (JceUtil.getErrorCode() == 0) {
                JceUtil.setErrorCode("300000");
            }
            throw new CryptoCheckedException("(northwind) Can't find hostid    " + e.toString());
        }
    }

    /**
     * Runs the given command (vol) for the drive that holds user.home, through command.com on
     * Windows 98 and cmd elsewhere. It returns the nine characters around the dash on the last
     * output line that contains one. Example: a line ending "is 1A2B-3C4D" yields "1A2B-3C4D". If
     * the dash is fewer than four characters from the line start, substring throws inside the try
     * and the method returns null.
     */
    private static String readWindowsVolumeSerial(String command) {
        String hostid = null;
        try {
            String line;
            Process p;
            String osname;
            String drv_char;
            Runtime ruunTm = Runtime.getRuntime();

            // 디스크 드라이버 가져오기
            osname = System.getProperty("os.name");
            drv_char = System.getProperty("user.home");
            // The first character of the home path is taken as the drive letter.
            drv_char = drv_char.substring(0, 1);
            if (osname.equals("Windows 98")) {
                p = ruunTm.exec("command.com /c " + command + " " + drv_char + ":");
            } else {
                p = ruunTm.exec("cmd /c " + command + " " + drv_char + ":");
            }
            BufferedReader ine = new BufferedReader(new InputStreamReader(p.getInputStream()));

            while ((line = ine.readLine()) != null) {
                line = line.trim();
                if (line.indexOf("-") > 0) {
                    hostid = line.substring(line.indexOf("-") - 4, line.indexOf("-") + 5);
                }
            }

            ine.close();
            p.destroy();
            return hostid;
        } catch (Exception e) {
            System.err.println("(northwind) window volume read error    " + e.toString());
            return null;
        }
    }

    /**
     * Runs the command and returns its last output line, trimmed, since each line overwrites the
     * one before it. No output gives null, and errors are printed to stderr and also give null.
     */
    private static String runHostIdCommand(String command) {
        String hostid = null;
        try {
            Process p;
            Runtime ruunTm = Runtime.getRuntime();
            p = ruunTm.exec(command);
            BufferedReader ine = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = ine.readLine()) != null) {
                line = line.trim();
                hostid = line;
            }

            ine.close();
            p.destroy();

            return hostid;
        } catch (Exception e) {
            System.err.println("(northwind) Sun, AIX, HP hostid read error    " + e.toString());
            return null;
        }
    }

    /**
     * Reads the command's whole output one character at a time, reuses the command parameter to
     * hold that text, and returns whatever parseLinuxSerial finds. On an exception, serial is
     * still null and is returned.
     */
    private static String readDiskSerial(String command) {
        String serial = null;

        try {
            Process p;

            Runtime ruunTm = Runtime.getRuntime();
            p = ruunTm.exec(command);

            BufferedInputStream in = new BufferedInputStream(p.getInputStream());
            StringBuffer text = new StringBuffer();
            int c;
            while ((c = in.read()) != -1) {
                text.append((char) c);
            }

            command = text.toString();

            in.close();

            serial = parseLinuxSerial(command);

            return serial;
        } catch (Exception e) {
            System.err.println("(northwind) Linux's HDD Serial Number read error    " + e.toString());
            return serial;
        }
    }

    /**
     * Scans newline-separated lines for "SerialNo" and returns the trimmed text from nine
     * characters past it, which skips the label and one separator; the last matching line wins.
     * Example: "Model=X, SerialNo=ABC" gives "ABC". A label at the very start of a line is
     * ignored, because the index must exceed 0.
     */
    private static String parseLinuxSerial(String command) {
        String serial = null;
        int index;
        String line;
        try {
            StringTokenizer token = new StringTokenizer(command, "\n");
            while (token.hasMoreTokens()) {
                line = token.nextToken().trim();

                if (line != null) {
                    line = line.trim();
                    index = line.indexOf("SerialNo");
                    if (index > 0) {
                        serial = line.substring(index + 9).trim();
                    }
                }
            }
            return serial;
        } catch (Exception e) {
            System.err.println("(northwind) Linux's linuxParseHDDSerial error    " + e.toString());
            return null;
        }
    }

    /**
     * Renders milliseconds as year, month, day, hour, minute and second in the fixed +9 hour zone,
     * separated by single spaces and without zero padding. Calendar months start at 0, hence the
     * +1. The cached calendar is static state that every call reuses.
     */
    public static String formatTime(long cal) {
        if (calendar == null) {
            calendar = dateFormat.getCalendar();
            calendar.setTimeZone(kstZone);
        }
        calendar.setTimeInMillis(cal);
        StringBuffer sb = new StringBuffer();
        sb.append(calendar.get(Calendar.YEAR));
        sb.append(" ");
        sb.append(calendar.get(Calendar.MONTH) + 1);
        sb.append(" ");
        sb.append(calendar.get(Calendar.DAY_OF_MONTH));
        sb.append(" ");
        sb.append(calendar.get(Calendar.HOUR_OF_DAY));
        sb.append(" ");
        sb.append(calendar.get(Calendar.MINUTE));
        sb.append(" ");
        sb.append(calendar.get(Calendar.SECOND));
        return sb.toString();
    }
}
