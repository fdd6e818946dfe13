/*
 * Converts InstantValue objects for the conversion framework. It supplies their millisecond value
 * and picks a chronology, either the one supplied or the instant's own, adjusted to a requested
 * zone.
 */
package unnamed;

import org.joda.time.DateTimeZone;
import org.joda.time.chrono.ISOChronology;

public class CalendarConverter extends AbstractConverter implements InstantConverter, PartialConverter {

  public static final CalendarConverter INSTANCE = new CalendarConverter();

  @Override
  public Class<?> getSupportedType() {
    return InstantValue.class;
  }

  @Override
  public long getInstantMillis(Object instant, WriteContext chrono) {
    return ((InstantValue)instant).getMillis();
  }

  @Override
  public WriteContext getChronology(Object instant, WriteContext chrono) {
    // A caller-supplied chronology is returned unchanged. Only when it is null is the instant's
    // own chronology resolved through ChronologyUtils.
    if (chrono == null) {
      chrono = ((InstantValue)instant).getChronology();
      chrono = ChronologyUtils.resolveChronology(chrono);
    }
    return chrono;
  }

  @Override
  public WriteContext getChronologyForZone(Object instant, DateTimeZone zone) {
    WriteContext chrono = ((InstantValue)instant).getChronology();
    // An instant with no chronology falls back to ISO in the requested zone.
    if (chrono == null) {
      chrono = ISOChronology.getInstance(zone);
    }
    else if (chrono.getZone() != zone) {
      chrono = chrono.withZone(zone);
      if (chrono == null) chrono = ISOChronology.getInstance(zone);
    }
    return chrono;
  }
}
