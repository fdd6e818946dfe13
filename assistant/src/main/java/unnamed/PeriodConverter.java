/*
 * Converter for PeriodValue objects, shared through one INSTANCE: it names PeriodValue as its
 * value type, reads the period type from the value, and hands the value to a PeriodWriter; other
 * object types fail the cast.
 */
package unnamed;

import org.joda.time.PeriodType;

public class PeriodConverter extends AbstractConverter implements ObjectConverter {

    public static final PeriodConverter INSTANCE = new PeriodConverter();

    @Override
    public Class<?> getValueType() {
        return PeriodValue.class;
    }

    @Override
    public PeriodType getPeriodType(Object object) {
        PeriodValue period = (PeriodValue) object;
        return period.getPeriodType();
    }

    @Override
    public void setPeriodInto(PeriodWriter writer, Object object, WriteContext context) {
        writer.setPeriod((PeriodValue) object);
    }

}
