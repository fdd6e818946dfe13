/*
 * Supplies the day-of-year field by delegating to a chronology object: get and isLeap pass the
 * instant to its t and V, the range unit is its years field and the minimum is fixed at 1. Each
 * maximum depends on whether a year is known: a year taken from an instant, a partial or a values
 * array goes to z, and with no year A is returned.
 */
package unnamed;

import org.joda.time.DateTimeFieldType;

public final class DayOfYearField extends DelegatedDateTimeField {

    public final org.joda.time.chrono.a iChronology;

    public DayOfYearField(org.joda.time.chrono.a chronology, DurationUnitField durationField) {
        super(DateTimeFieldType.dayOfYear(), durationField);
        iChronology = chronology;
    }

    @Override
    public int get(long instant) {
        return iChronology.t(instant);
    }

    @Override
    public int getMaximumValue() {
        return iChronology.A();
    }

    @Override
    public int getMaximumValue(long instant) {
        int year = iChronology.P(instant);
        return iChronology.z(year);
    }

    @Override
    public int getMaximumValue(PartialDate partial) {
        if (partial.isSupported(DateTimeFieldType.year())) {
            int year = partial.get(DateTimeFieldType.year());
            return iChronology.z(year);
        }
        return iChronology.A();
    }

    @Override
    public int getMaximumValue(PartialDate partial, int[] values) {
        int size = partial.size();
        // values is indexed like the partial's field types, so it must hold at least
        // partial.size() entries; the first year field found decides.
        for (int i = 0; i < size; i++) {
            if (partial.getFieldType(i) == DateTimeFieldType.year()) {
                int year = values[i];
                return iChronology.z(year);
            }
        }
        return iChronology.A();
    }

    @Override
    public int getMinimumValue() {
        return 1;
    }

    @Override
    public DurationUnitField getRangeDurationField() {
        return iChronology.years();
    }

    @Override
    public boolean isLeap(long instant) {
        return iChronology.V(instant);
    }

    // Values outside 1..(max - 1) fall back to the maximum of the instant's year.
    @Override
    public int getMaximumValueForSet(long instant, int dayOfYear) {
        // For example, if A gave 10, maxDay is 9: a dayOfYear of 5 returns 9, while 0 or 10
        // returns the instant's own maximum.
        int maxDay = iChronology.A() - 1;
        if (dayOfYear > maxDay || dayOfYear < 1) {
            return getMaximumValue(instant);
        }
        return maxDay;
    }

}
