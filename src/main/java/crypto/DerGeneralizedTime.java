/*
 * Represents an ASN.1 GeneralizedTime by its text and converts it to and from Date. A Date is
 * written with the pattern yyyyMMddHHmmss'Z' from DerUtcTime.format. parse accepts fractional
 * seconds and a Z, a numeric offset or no zone.
 */
package crypto;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DerGeneralizedTime extends Asn1Object {

    final String time;

    public DerGeneralizedTime(String time) {
        this.time = time;
    }

    public DerGeneralizedTime(Date time) {
        this.time = DerUtcTime.format("yyyyMMddHHmmss'Z'").format(time);
    }

    public static DerGeneralizedTime getInstance(Object obj) {
        if (obj == null || obj instanceof DerGeneralizedTime)
            return (DerGeneralizedTime) obj;
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    public static DerGeneralizedTime getInstance(TaggedChoice obj, boolean explicit) {
        DerObject o = obj.getObject();
        if (explicit || o instanceof DerGeneralizedTime)
            return getInstance(o);
        return new DerGeneralizedTime(new String(DerOctetString.getInstance(o).getOctets(), StandardCharsets.ISO_8859_1));
    }

    public String getTime() {
        return time;
    }

    public Date getDate() throws ParseException {
        return parse(time);
    }

    static Date parse(String t) throws ParseException {
        // Exactly 14 digits are required, followed by an optional fraction after a dot or comma
        // and an optional Z or ±hhmm. Forms without seconds are rejected.
        if (!t.matches("\\d{14}([.,]\\d+)?(Z|[+-]\\d{4})?"))
            throw new ParseException("bad GeneralizedTime: " + t, 0);
        int end = t.length();
        String zone = null;
        if (t.endsWith("Z")) {
            end--;
            zone = "+0000";
        }
        else if (t.length() > 5 && (t.charAt(end - 5) == '+' || t.charAt(end - 5) == '-')) {
            end -= 5;
            zone = t.substring(end);
        }
        // Fraction digits are padded and cut to milliseconds: ".5" gives 500 and ".123456" gives
        // 123. Without a fraction, 000 is used.
        String millis = end > 14 ? (t.substring(15, end) + "00").substring(0, 3) : "000";
        SimpleDateFormat f = DerUtcTime.format("yyyyMMddHHmmssSSSZ");
        // With no zone the text is parsed in the default time zone, so the result depends on the
        // host setting.
        if (zone == null) {
            f = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            f.setTimeZone(TimeZone.getDefault());
            f.setLenient(false);
            return f.parse(t.substring(0, 14) + millis);
        }
        // A trailing Z has become +0000, so the SSSZ pattern reads it as UTC.
        return f.parse(t.substring(0, 14) + millis + zone);
    }

    @Override
    void encode(Asn1OutputStream out) throws IOException {
        out.writeEncoded(0, GENERALIZED_TIME, time.getBytes(StandardCharsets.ISO_8859_1));
    }

    @Override
    public int hashCode() {
        return time.hashCode();
    }

    @Override
    boolean asn1Equals(DerObject o) {
        return o instanceof DerGeneralizedTime && time.equals(((DerGeneralizedTime) o).time);
    }

    @Override
    public String toString() {
        return time;
    }
}
