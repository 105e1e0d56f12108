/*
 * Static helpers that convert between token character fields and Java values. They parse a UTC
 * timestamp from a char array, convert dates to and from zero-padded year, month and day parts,
 * pad strings to 32 characters, strip a BigInteger's sign byte and copy a Vector into a
 * certificate array. The helpers share no state. Those that take an object return null for a null
 * argument, except toAttributeArray, which dereferences its Vector.
 */
package crypto;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

public final class TokenUtils {

  public static Date parseDate(char[] toParse) {

    Date result = null;

    if (toParse != null) {
      // Only input longer than two characters is parsed; for example, 16 characters leave the 14
      // that the pattern yyyyMMddHHmmss expects, while shorter input or a ParseException leaves
      // the result null.
      if (toParse.length > 2) {
        // die letzten beiden Zeichen werden nicht ausgewertet
        String dateTime = new String(toParse, 0, toParse.length - 2);
        try {
          SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
          // Reading the digits as UTC keeps the resulting instant independent of the JVM's default
          // time zone.
          sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
          result = sdf.parse(dateTime);
        }
        catch (ParseException e) {
        }
      }
    }

    return result;
  }

  private static Date toDate(DateParts dateParts) {
    Date result = null;

    if (dateParts != null) {
      // Non-digit parts make Integer.parseInt throw NumberFormatException, which this method does
      // not catch.
      int year = Integer.parseInt(new String(dateParts.year));
      int month = Integer.parseInt(new String(dateParts.month));
      int day = Integer.parseInt(new String(dateParts.day));
      GregorianCalendar gregorianCalendar = new GregorianCalendar();
      // Month parts are 1-based while Calendar months count from JANUARY, so "03" becomes JANUARY
      // + 2; hour, minute and second keep the current clock values of the new calendar.
      gregorianCalendar.set(year, Calendar.JANUARY + (month - 1), day);
      result = gregorianCalendar.getTime();
    }

    return result;
  }

  private static DateParts toDateParts(Date date) {
    DateParts result = null;

    if (date != null) {
      GregorianCalendar gregorianCalendar = new GregorianCalendar();
      gregorianCalendar.setTime(date);
      int year = gregorianCalendar.get(Calendar.YEAR);
      // Calendar.MONTH is 0-based, hence the +1; a date in March gives 3, which is then padded to
      // "03".
      int month = gregorianCalendar.get(Calendar.MONTH) + 1;
      int day = gregorianCalendar.get(Calendar.DAY_OF_MONTH);
      result = new DateParts();
      result.year = padNumber(year, 4);
      result.month = padNumber(month, 2);
      result.day = padNumber(day, 2);
    }
    return result;
  }

  /**
   * Left-pads the decimal digits with '0' up to length, or keeps only the first length characters
   * when longer: (7, 2) gives "07", (12345, 4) gives "1234", and an exact fit returns the digit
   * array itself.
   */
  public static char[] padNumber(int number, int length) {
    char[] intChars = Integer.toString(number).toCharArray();
    char[] result;
    if (intChars.length > length) {
      result = new char[length];
      for (int i = 0; i < result.length; i++) {
        result[i] = intChars[i];
      }
    }
    else {
      if (intChars.length < length) {
        result = new char[length];
        int paddingSize = result.length - intChars.length;
        for (int i = 0; i < result.length; i++) {
          result[i] = (i < paddingSize) ? '0' : intChars[i - paddingSize];
        }
      }
      else {
        result = intChars;
      }
    }
    return result;
  }

  private static char[] toFixedChars(String s) {
    char[] chars = null;
    if (s != null) {
      int len = s.length();
      chars = new char[32];
      s.getChars(0, Math.min(len, 32), chars, 0);
      // Spaces fill from the string's length up to 32; for strings of 32 or more characters the
      // loop never runs and the copy stops at 32.
      for (int i = len; i < 32; i++)
        chars[i] = ' ';
    }
    return chars;
  }

  private static byte[] stripLeadingZero(BigInteger bigInteger) {
    byte result[] = null;

    if (bigInteger == null)
      return result;

    byte[] bigIntegerBytes = bigInteger.toByteArray();
    // toByteArray adds a zero sign byte when a positive value's top bit is set, so 255 gives
    // {0x00, 0xFF} and this returns {0xFF}; zero itself becomes an empty array.
    if (bigIntegerBytes.length > 0 && bigIntegerBytes[0] == 0) {
      result = new byte[bigIntegerBytes.length - 1];
      for (int i = 0; i < result.length; i++) {
        result[i] = bigIntegerBytes[i + 1];
      }
    }
    else
      result = bigIntegerBytes;

    return result;
  }

  public static CertificateObject[] toAttributeArray(Vector vector) {
    int length = vector.size();
    CertificateObject[] array = new CertificateObject[length];

    for (int i = 0; i < length; i++) {
      Object element = vector.elementAt(i);
      // Elements that are not CertificateObject, nulls included, become null entries, so the array
      // keeps the Vector's size and order.
      array[i] = element instanceof CertificateObject ? (CertificateObject) element : null;
    }
    return array;
  }

}
