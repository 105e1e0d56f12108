package crypto;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Class to represent Abstract Value of Date Type.
 * 
 * <p>
 * If a date value is present, it is stored as a DateParts object in the
 * value field of the AbstractValue representation.
 */

public class DateValue extends AbstractValue {

    DateValue() {
    }

    /**
     * Constructor with Long identifier.
     * 
     * @param identifier
     *            the value of the identifier for this Value.
     */
    public DateValue(Long identifier) {
        super(identifier);
    }

    // --- Convenience Accessors for Field Presence and Value ---

    private void setDate(Date date) {
        // A null date leaves the parts null, but the value is still marked present below.
        DateParts dparts = null;

        if (date != null) {
            Calendar cal = new GregorianCalendar();
            cal.setTime(date);
            int y = cal.get(Calendar.YEAR);
            int m = cal.get(Calendar.MONTH) + 1; // Calendar months start at 0
            int d = cal.get(Calendar.DAY_OF_MONTH);

            dparts = new DateParts();
            // The year is padded to width 4 and month and day to width 2; for example, Calendar
            // month index 2 (March) is stored as month 3.
            dparts.year = TokenUtils.padNumber(y, 4);
            dparts.month = TokenUtils.padNumber(m, 2);
            dparts.day = TokenUtils.padNumber(d, 2);
        }
        // Store objects in the standard AbstractValue carrier.
        this.attribute.value = dparts;
        this.present = true;
    }

    private Date getDate() {
        Date date = null;

        DateParts dparts = (DateParts) this.attribute.value;
        if (dparts != null) {
            // Integer.parseInt throws NumberFormatException if a stored part is not a decimal
            // number.
            int y = Integer.parseInt(new String(dparts.year));
            int m = Integer.parseInt(new String(dparts.month));
            int d = Integer.parseInt(new String(dparts.day));

            Calendar cal = new GregorianCalendar();
            cal.set(y, Calendar.JANUARY + (m - 1), d); // stored months start at 1
            date = cal.getTime();
        }

        return date;
    }

    // --- Methods Inherited from Object ---

    /**
     * Compares this DateValue with another object for equality.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;

        if (obj instanceof DateValue) {
            DateValue o = (DateValue) obj;

            // Two absent values are equal whatever their mode or tag; a present value never equals
            // an absent one.
            if (this == o) isEqual = true;
            else if (!this.present && !o.present) isEqual = true;
            else if (this.present && o.present) {
                isEqual =
                        (this.mode == o.mode) &&
                                (this.attribute.tag == o.attribute.tag) &&
                                (ValueUtil.compareDateParts((DateParts) this.attribute.value, (DateParts) o.attribute.value));
            }
        }

        return isEqual;
    }

    /**
     * Compute a hash function code for this DateValue.
     */
    @Override
    public int hashCode() {
        if (!this.present) return 0;
        // Null parts contribute 0, so the hash then depends only on the tag.
        return ((int) this.attribute.tag) ^
                ((this.attribute.value != null) ? ValueUtil.hashDateParts((DateParts) this.attribute.value) : 0);
    }

}
