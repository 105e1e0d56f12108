/*
 * Wraps either a UTCTime or a GeneralizedTime. getInstance accepts an existing Time or any
 * convertible object whose DER form is one of the two. The two getters choose the accessor by
 * type.
 */
package crypto;

import java.text.ParseException;
import java.util.Date;

public class Time extends ASN1Encodable {

    private final Asn1Object time;

    private Time(Asn1Object time) {
        this.time = time;
    }

    public static Time getInstance(Object obj) {
        if (obj == null || obj instanceof Time)
            return (Time) obj;
        // Input that is not Asn1Convertible fails here with ClassCastException, before the type
        // check.
        DerObject o = ((Asn1Convertible) obj).getDERObject();
        if (o instanceof DerUtcTime || o instanceof DerGeneralizedTime)
            return new Time((Asn1Object) o);
        throw new IllegalArgumentException("unknown object in getInstance: " + obj.getClass().getName());
    }

    public String getTimeString() {
        if (time instanceof DerUtcTime)
            return ((DerUtcTime) time).getAdjustedTime();
        return ((DerGeneralizedTime) time).getTime();
    }

    public Date getDate() {
        try {
            if (time instanceof DerUtcTime)
                return ((DerUtcTime) time).getDate();
            return ((DerGeneralizedTime) time).getDate();
        }
        catch (ParseException e) {
            // A string that can't be parsed becomes an unchecked exception carrying the parse
            // message.
            throw new IllegalStateException("invalid date string: " + e.getMessage());
        }
    }

    @Override
    public DerObject toASN1Object() {
        return time;
    }
}
