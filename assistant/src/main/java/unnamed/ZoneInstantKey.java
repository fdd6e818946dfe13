/*
 * Immutable key combining a time zone, an instant and an index, with equals and hashCode over all
 * three so it works in hash-based maps and sets.
 */
package unnamed;

import org.joda.time.DateTimeZone;
import org.joda.time.Instant;

public class ZoneInstantKey {
    public final DateTimeZone zone;
    public final Instant instant;
    public final int index;

    public ZoneInstantKey(DateTimeZone zone, Instant instant, int index) {
        this.zone = zone;
        this.instant = instant;
        this.index = index;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Using instanceof rather than a class check lets subclass instances compare equal to this
        // class.
        if (!(obj instanceof ZoneInstantKey))
            return false;
        ZoneInstantKey other = (ZoneInstantKey) obj;
        // A null field matches only another null.
        if (instant == null) {
            if (other.instant != null)
                return false;
        } else if (!instant.equals(other.instant))
            return false;
        if (index != other.index)
            return false;
        if (zone == null) {
            if (other.zone != null)
                return false;
        } else if (!zone.equals(other.zone))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Null fields contribute 0, so all fields null with index 0 give 31·31·31 = 29791, and
        // index 1 gives 29822.
        result = prime * result + ((instant == null) ? 0 : instant.hashCode());
        result = prime * result + index;
        result = prime * result + ((zone == null) ? 0 : zone.hashCode());
        return result;
    }

}
