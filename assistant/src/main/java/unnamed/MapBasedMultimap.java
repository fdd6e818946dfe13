/*
 * Abstract generic class that passes a map of keys to value collections to its superclass
 * constructor and adds nothing else.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;

public abstract class MapBasedMultimap<K, V> extends com.google.common.collect.g<K, V> {
    public MapBasedMultimap(Map<K, Collection<V>> map) {
        super(map);
    }

}
