/*
 * Holds a date as separate character arrays for year, month and day.
 */
package crypto;

/**
 * CK_DATE
 */
public final class DateParts {
    public char[] year;
    public char[] month;
    public char[] day;
}
