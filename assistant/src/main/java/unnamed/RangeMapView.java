/*
 * Read view that exposes its contents as a map from Guava ranges to values.
 */
package unnamed;

import com.google.common.collect.Range;

import java.util.Map;

public interface RangeMapView<K extends Comparable, V> {
    Map<Range<K>, V> asMapOfRanges();
}
