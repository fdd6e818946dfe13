/*
 * Implements the comparison, equality, hashing, text and conversion methods of a duration purely
 * from getMillis(), which subclasses supply. Every result, including equals and hashCode, depends
 * only on that millisecond count, so any two ReadableDuration objects with the same length compare
 * and hash alike. The isEqual, isLongerThan and isShorterThan checks all go through compareTo and
 * treat a null argument as a zero-length duration.
 */
package unnamed;

import org.joda.convert.ToString;
import org.joda.time.Duration;
import org.joda.time.Period;

/**
 * AbstractDuration provides most of the methods for classes that implement
 * ReadableDuration, based on the duration's length in milliseconds.
 */
public abstract class AbstractDuration implements ReadableDuration {
    public AbstractDuration() {
    }

    public boolean equals(Object duration) {
        if (this == duration) {
            return true;
        }
        // Equality is by length alone and holds across any ReadableDuration implementation, not
        // only this class.
        if ((duration instanceof ReadableDuration) == false) {
            return false;
        }
        ReadableDuration other = (ReadableDuration) duration;
        return getMillis() == other.getMillis();
    }

    public boolean isEqual(ReadableDuration duration) {
        if (duration == null) {
            duration = Duration.ZERO;
        }
        return compareTo(duration) == 0;
    }

    public boolean isLongerThan(ReadableDuration duration) {
        if (duration == null) {
            duration = Duration.ZERO;
        }
        return compareTo(duration) > 0;
    }

    public boolean isShorterThan(ReadableDuration duration) {
        if (duration == null) {
            duration = Duration.ZERO;
        }
        return compareTo(duration) < 0;
    }

    @ToString
    public String toString() {
        // Builds an ISO-8601 seconds form: 1500 ms gives PT1.500S, 2000 ms gives PT2S, 5 ms is
        // padded from PT5 to PT0005 and gives PT0.005S, and -5 ms gives PT-0.005S.
        long millis = getMillis();
        StringBuffer buf = new StringBuffer();
        buf.append("PT");
        boolean negative = (millis < 0);
        FormatUtils.appendUnpaddedInteger(buf, millis);
        // pad so that at least three fraction digits and one seconds digit exist
        while (buf.length() < (negative ? 7 : 6)) {
            // For negatives the zeros go in at index 3, after the minus sign, so they sit between
            // the sign and the digits.
            buf.insert(negative ? 3 : 2, "0");
        }
        // Whole seconds drop the three zero fraction digits instead of printing a decimal point.
        if (((millis / 1000L) * 1000L) == millis) {
            buf.setLength(buf.length() - 3);
        } else {
            buf.insert(buf.length() - 3, ".");
        }
        buf.append('S');
        return buf.toString();
    }

    public int compareTo(ReadableDuration duration) {
        long thisMillis = getMillis();
        long otherMillis = duration.getMillis();
        if (thisMillis < otherMillis) {
            return -1;
        }
        if (thisMillis > otherMillis) {
            return 1;
        }
        return 0;
    }

    public int hashCode() {
        long len = getMillis();
        return (int) (len ^ (len >>> 32));
    }

    public Duration toDuration() {
        return new Duration(getMillis());
    }

    public Period toPeriod() {
        return new Period(getMillis());
    }

}
