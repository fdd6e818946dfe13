/*
 * Supplies the shared behaviour of a period value on top of getPeriodType() and getValue(index),
 * which this class calls but does not define. The field count, the field types and the lookup by
 * type all come from the period type. Values are read by index. Equality, hashing and string
 * output are all built from those two calls, so any two implementations with the same fields and
 * values behave alike.
 */
package unnamed;

import org.joda.convert.ToString;
import org.joda.time.DurationFieldType;
import org.joda.time.MutablePeriod;
import org.joda.time.Period;

public abstract class AbstractPeriod implements PeriodValue {

    public DurationFieldType[] getFieldTypes() {
        int size = size();
        DurationFieldType[] types = new DurationFieldType[size];
        for (int i = 0; i < size; i++) {
            types[i] = getFieldType(i);
        }
        return types;
    }

    public int[] getValues() {
        int size = size();
        int[] values = new int[size];
        for (int i = 0; i < size; i++) {
            values[i] = getValue(i);
        }
        return values;
    }

    @Override
    public DurationFieldType getFieldType(int index) {
        return getPeriodType().getFieldType(index);
    }

    public boolean isSupported(DurationFieldType type) {
        return getPeriodType().isSupported(type);
    }

    public int indexOf(DurationFieldType type) {
        return getPeriodType().indexOf(type);
    }

    @Override
    public int get(DurationFieldType type) {
        // A type the period type does not contain gives 0 instead of an exception, so callers can
        // ask for any field.
        int index = indexOf(type);
        if (index == -1) {
            return 0;
        }
        return getValue(index);
    }

    @Override
    public int size() {
        return getPeriodType().size();
    }

    @Override
    @ToString
    public String toString() {
        return PeriodFormatterRegistry.getDefault().print(this);
    }

    /**
     * A null printer falls back to the default registry formatter used by toString().
     */
    public String toString(PeriodPrinter printer) {
        if (printer == null) {
            return toString();
        }
        return printer.print(this);
    }

    public Period toPeriod() {
        return new Period(this);
    }

    public MutablePeriod toMutablePeriod() {
        return new MutablePeriod(this);
    }

    @Override
    public boolean equals(Object partial) {
        if (this == partial) {
            return true;
        }
        // Any PeriodValue implementation can compare equal, not only subclasses of this class.
        if (partial instanceof PeriodValue == false) {
            return false;
        }
        PeriodValue other = (PeriodValue)partial;
        if (this.size() != other.size()) {
            return false;
        }
        int size = size();
        for (int i = 0; i < size; i++) {
            // Fields must match in the same order, and field types are compared by reference, not
            // with equals.
            if (getValue(i) != other.getValue(i) ||
                    getFieldType(i) != other.getFieldType(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int total = 17;
        int size = size();
        for (int i = 0; i < size; i++) {
            // The hash starts at 17 and folds in each value, then each type hash, with multiplier
            // 27. For one field with value 3: 17*27+3 = 462, then 462*27 plus the type's hash.
            total = 27 * total + getValue(i);
            total = 27 * total + getFieldType(i).hashCode();
        }
        return total;
    }

}
