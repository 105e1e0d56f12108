/*
 * Static helpers. compareDateParts is null-safe and compares the year, month and day arrays by
 * content. hashDateParts XORs the three content hashes, so equal parts give equal hashes.
 */
package crypto;

import java.util.Arrays;

public final class ValueUtil {

    public static String toHex(long value) {
        return Long.toHexString(value);
    }

    public static boolean compareDateParts(DateParts a, DateParts b) {
        // Two nulls compare equal; one null against a non-null compares unequal.
        if (a == null || b == null)
            return a == b;
        return Arrays.equals(a.year, b.year) && Arrays.equals(a.month, b.month) && Arrays.equals(a.day, b.day);
    }

    public static int hashDateParts(DateParts dateParts) {
        return Arrays.hashCode(dateParts.year) ^ Arrays.hashCode(dateParts.month) ^ Arrays.hashCode(dateParts.day);
    }
}
