/*
 * Holds a UTCTime value as two-digit-year text, built either from a string as given or from a Date
 * formatted in UTC, and writes it as ISO-8859-1 bytes. getAdjustedTime expands the year using a
 * pivot of 50. getDate validates that text, fills in missing seconds and hands it to
 * DerGeneralizedTime.parse.
 */
package crypto;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

public class DerUtcTime extends Asn1Object {

    final String time;

    public DerUtcTime(String time) {
        this.time = time;
    }

    public DerUtcTime(Date time) {
        Calendar cal = new GregorianCalendar(new SimpleTimeZone(0, "Z"));
        cal.setTime(time);
        int year = cal.get(Calendar.YEAR);
        // Two digits cover only 1950 to 2049, the range the pivot in getAdjustedTime maps back, so
        // any other year is rejected.
        if (year < 1950 || year > 2049)
            throw new IllegalArgumentException("UTCTime cannot hold year " + year);
        this.time = format("yyMMddHHmmss'Z'").format(time);
    }

    static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(new SimpleTimeZone(0, "Z"));
        // Non-lenient parsing rejects out-of-range fields instead of rolling them over.
        f.setLenient(false);
        return f;
    }

    public static DerUtcTime getInstance(Object obj) {
        if (obj == null || obj instanceof DerUtcTime)
            return (DerUtcTime) obj;
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    public static DerUtcTime getInstance(TaggedChoice obj, boolean explicit) {
        DerObject o = obj.getObject();
        if (explicit || o instanceof DerUtcTime)
            return getInstance(o);
        // With implicit tagging, the content octets are read as ISO-8859-1 text, one char per
        // byte.
        return new DerUtcTime(new String(DerOctetString.getInstance(o).getOctets(), StandardCharsets.ISO_8859_1));
    }

    public String getTime() {
        return time;
    }

    public String getAdjustedTime() {
        // The string comparison acts on the leading digits: "491231..." gives "20491231..." and
        // "500101..." gives "19500101...".
        return (time.compareTo("50") < 0 ? "20" : "19") + time;
    }

    public Date getDate() throws ParseException {
        String t = getAdjustedTime();
        // The expected form is 12 digits (yyyyMMddHHmm), optional seconds, then Z or a +hhmm/-hhmm
        // offset.
        if (!t.matches("\\d{12}(\\d\\d)?(Z|[+-]\\d{4})"))
            throw new ParseException("bad UTCTime: " + time, 0);
        // Lengths 13 and 17 mean seconds are missing (12 digits plus Z or a 5-char offset), so
        // "00" is inserted; for example, 201001011230Z becomes 20100101123000Z.
        if (t.length() == 13 || t.length() == 17)
            t = t.substring(0, 12) + "00" + t.substring(12);
        return DerGeneralizedTime.parse(t);
    }

    @Override
    void encode(Asn1OutputStream out) throws IOException {
        out.writeEncoded(0, UTC_TIME, time.getBytes(StandardCharsets.ISO_8859_1));
    }

    @Override
    public int hashCode() {
        return time.hashCode();
    }

    @Override
    boolean asn1Equals(DerObject o) {
        return o instanceof DerUtcTime && time.equals(((DerUtcTime) o).time);
    }

    @Override
    public String toString() {
        return time;
    }
}
